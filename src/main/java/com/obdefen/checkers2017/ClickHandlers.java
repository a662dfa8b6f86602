/*
 * Wires the game's dialog buttons (new game, next level, reset, settings, exit) and the board's
 * tap handling to static state on MainActivity. Each getter stores the calling activity in a
 * shared static field, and all but the board getter also store the dialog, before returning one
 * shared listener, so the most recent getter call decides which activity and dialog every listener
 * acts on. The new game, next level and reset listeners clear the move history, run the setup for
 * the current game type, start the game and redraw; next level and reset also try an interstitial
 * ad. The board listener grows the current move one tapped square at a time, validates it after
 * each tap, updates the selection, target, mandatory and invalid marks, and applies the move once
 * it is complete.
 */
package com.obdefen.checkers2017;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.obdefen.checkers2017.game.BoardTable;
import com.obdefen.checkers2017.game.Move;
import com.obdefen.checkers2017.game.MoveValidator;
import com.obdefen.checkers2017.game.Piece;
import com.obdefen.checkers2017.game.Square;

import java.util.ArrayList;

public class ClickHandlers {
    /**
     * Written by every getter, so all listeners work on whichever activity was passed most
     * recently.
     */
    public static MainActivity activity;
    /**
     * Dialog that the dialog listeners close; getBoardTouchListener leaves it unchanged.
     */
    public static Dialog dialog;


    /**
     * Starts a fresh game of the current type without any ad step, then hides the overlay.
     */
    public static View.OnClickListener newGameListener = new View.OnClickListener() {
        public void onClick(View v) {
            MainActivity.isNewGame = true;
            MainActivity.dialogShowing = false;
            // History restarts as a single 0 entry with the index on it; the next level and reset
            // listeners reset it the same way.
            MainActivity.historyIndex = 0;
            MainActivity.history = new ArrayList<Integer>();
            MainActivity.history.add(0);
            // Picks the board setup for the variant; a game type with no case here gets no setup
            // call before startGame.
            switch(MainActivity.gameType) {
                case ENGLISH: {
                    activity.setupEnglish();
                    break;
                }
                case RUSSIAN: {
                    activity.setupRussian();
                    break;
                }
                case INTERNATIONAL: {
                    activity.setupInternational();
                    break;
                }
                case SPANISH: {
                    activity.setupSpanish();
                    break;
                }
                case ITALIAN: {
                    activity.setupItalian();
                    break;
                }
                case THAI: {
                    activity.setupThai();
                    break;
                }
                case TURKISH: {
                    activity.setupTurkish();
                    break;
                }
                case CZECH: {
                    activity.setupCzech();
                    break;
                }
                case POOL: {
                    activity.setupPool();
                    break;
                }
                case POLISH: {
                    activity.setupPolish();
                    break;
                }
            }
            // Runs only after the variant setup, so the game starts and is drawn from the newly
            // built board.
            activity.startGame();
            activity.updateViews();
            MainActivity.boardView.setEnabled(true);
            // In single-player mode with the computer moving first, taps are blocked again and
            // changeSidesClicked(null) is called.
            if (!MainActivity.twoPlayerMode && MainActivity.isComputerFirst()) {
                MainActivity.boardView.setEnabled(false);
                activity.changeSidesClicked(null);
            }
            // Unlike the other dialog listeners, this one hides the overlay instead of darkening
            // it, and hideBackground also cancels the dialog.
            hideBackground();
        }
    };

    /**
     * Closes the dialog, shows an interstitial only if one is already loaded, then finishes the
     * activity.
     */
    public static View.OnClickListener exitListener = new View.OnClickListener() {
        public void onClick(View v) {
            MainActivity.dialogShowing = false;
            if (MainActivity.overlay != null) {
                // Alpha 200 of 255; the next level, reset and settings listeners use the same
                // value, while hideBackground uses 160.
                MainActivity.overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
            }
            dismissDialog();
            // A missing ad class (NoClassDefFoundError) or any other exception is swallowed, so
            // finish() below runs on every path.
            try {
                // The ad is tried only on API level 9 or higher and only when Play services
                // reports SUCCESS.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
                        if (MainActivity.interstitialAd != null) {
                            if (MainActivity.interstitialAd.isLoaded()) {
                                MainActivity.interstitialAd.show();
                                // A shown ad is replaced by a new InterstitialAd that starts
                                // loading at once, so a later isLoaded check can find a fresh ad.
                                MainActivity.interstitialAd = new InterstitialAd(activity);
                                MainActivity.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                                MainActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
                            }
                        }
                    }
                }
            }
            catch (NoClassDefFoundError ignored) {

            }
            catch (Exception ignored) {

            }
            activity.finish();
        }
    };

    /**
     * Raises the level by one and saves it, starts a new game, then either shows the promo or
     * tries an interstitial ad.
     */
    public static View.OnClickListener nextLevelListener = new View.OnClickListener() {
        public void onClick(View v) {
            MainActivity.dialogShowing = false;
            MainActivity.historyIndex = 0;
            MainActivity.history = new ArrayList<Integer>();
            MainActivity.history.add(0);
            if (MainActivity.overlay != null) {
                MainActivity.overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
            }
            // The level is held as a string: "3" becomes 4 here, and "4" is both assigned to
            // MainActivity.level and written to Level.xml. A non-numeric level throws
            // NumberFormatException.
            int new_level = Integer.valueOf(MainActivity.level) + 1;
            FileStorage.save("Level.xml", MainActivity.level = String.valueOf(new_level));
            switch(MainActivity.gameType) {
                case ENGLISH: {
                    activity.setupEnglish();
                    break;
                }
                case RUSSIAN: {
                    activity.setupRussian();
                    break;
                }
                case INTERNATIONAL: {
                    activity.setupInternational();
                    break;
                }
                case SPANISH: {
                    activity.setupSpanish();
                    break;
                }
                case ITALIAN: {
                    activity.setupItalian();
                    break;
                }
                case THAI: {
                    activity.setupThai();
                    break;
                }
                case TURKISH: {
                    activity.setupTurkish();
                    break;
                }
                case CZECH: {
                    activity.setupCzech();
                    break;
                }
                case POOL: {
                    activity.setupPool();
                    break;
                }
                case POLISH: {
                    activity.setupPolish();
                    break;
                }
            }
            activity.startGame();
            activity.updateViews();
            // Set before the ad step; it is cleared again only when no ad was shown and the
            // computer moves first.
            MainActivity.newBoardShown = true;

            // The promo branch never sets adNotShown, so the block below then runs only if the
            // flag was already true.
            if(Promo.isDue())
            {
                activity.showPromo();
            }
            else
            {
                // Every path that ends without show() sets adNotShown: no loaded ad, no ad object,
                // Play services unavailable, API below 9, or an exception.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
                            if (MainActivity.interstitialAd != null) {
                                if (MainActivity.interstitialAd.isLoaded()) {
                                    MainActivity.interstitialAd.show();
                                } else {
                                    ClickHandlers.activity.adNotShown = true;
                                }
                                // As long as an ad object existed, a new ad is requested whether
                                // or not the old one was shown.
                                MainActivity.interstitialAd = new InterstitialAd(activity);
                                MainActivity.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                                MainActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
                            } else {
                                ClickHandlers.activity.adNotShown = true;
                            }
                        } else {
                            ClickHandlers.activity.adNotShown = true;
                        }
                    } else {
                        ClickHandlers.activity.adNotShown = true;
                    }
                } catch (NoClassDefFoundError error) {
                    ClickHandlers.activity.adNotShown = true;
                } catch (Exception ex) {
                    ClickHandlers.activity.adNotShown = true;
                }
            }

            MainActivity.boardView.setEnabled(true);
            // When no ad covered the screen, the computer-first move starts here, the flag is
            // cleared, and onPause then onResume are called on the activity. When an ad was shown,
            // this block is skipped and newBoardShown stays true.
            if (activity.adNotShown) {
                if (!MainActivity.twoPlayerMode && MainActivity.isComputerFirst()) {
                    MainActivity.boardView.setEnabled(false);
                    activity.changeSidesClicked(null);
                    MainActivity.newBoardShown = false;
                }
                activity.adNotShown = false;
                activity.onPause();
                activity.onResume();
            }
            // The dialog is cancelled last, after the new game and the ad handling.
            dismissDialog();
        }
    };

    /**
     * Restarts the current level: the same steps as the next level listener, without the level
     * increase or the promo check.
     */
    public static View.OnClickListener resetListener = new View.OnClickListener() {
        public void onClick(View v) {
            MainActivity.dialogShowing = false;
            MainActivity.historyIndex = 0;
            MainActivity.history = new ArrayList<Integer>();
            MainActivity.history.add(0);
            if (MainActivity.overlay != null) {
                MainActivity.overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
            }
            switch(MainActivity.gameType) {
                case ENGLISH: {
                    activity.setupEnglish();
                    break;
                }
                case RUSSIAN: {
                    activity.setupRussian();
                    break;
                }
                case INTERNATIONAL: {
                    activity.setupInternational();
                    break;
                }
                case SPANISH: {
                    activity.setupSpanish();
                    break;
                }
                case ITALIAN: {
                    activity.setupItalian();
                    break;
                }
                case THAI: {
                    activity.setupThai();
                    break;
                }
                case TURKISH: {
                    activity.setupTurkish();
                    break;
                }
                case CZECH: {
                    activity.setupCzech();
                    break;
                }
                case POOL: {
                    activity.setupPool();
                    break;
                }
                case POLISH: {
                    activity.setupPolish();
                    break;
                }
            }
            activity.startGame();
            activity.updateViews();
            MainActivity.newBoardShown = true;
            // Same ad handling as the next level listener: every path that does not call show()
            // sets adNotShown.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
                        if (MainActivity.interstitialAd != null) {
                            if (MainActivity.interstitialAd.isLoaded()) {
                                MainActivity.interstitialAd.show();
                            } else {
                                ClickHandlers.activity.adNotShown = true;
                            }
                            MainActivity.interstitialAd = new InterstitialAd(activity);
                            MainActivity.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                            MainActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
                        } else {
                            ClickHandlers.activity.adNotShown = true;
                        }
                    } else {
                        ClickHandlers.activity.adNotShown = true;
                    }
                } else {
                    ClickHandlers.activity.adNotShown = true;
                }
            } catch (NoClassDefFoundError error) {
                ClickHandlers.activity.adNotShown = true;
            } catch (Exception ex) {
                ClickHandlers.activity.adNotShown = true;
            }
            MainActivity.boardView.setEnabled(true);
            // With no ad shown, the computer-first move starts here and the flag is cleared before
            // the pause and resume calls.
            if (activity.adNotShown) {
                if (!MainActivity.twoPlayerMode && MainActivity.isComputerFirst()) {
                    MainActivity.boardView.setEnabled(false);
                    activity.changeSidesClicked(null);
                    MainActivity.newBoardShown = false;
                }
                activity.adNotShown = false;
                activity.onPause();
                activity.onResume();
            }
            dismissDialog();
        }
    };

    /**
     * Opens SetActivity with the current type extra and finishes this activity, so it is removed
     * from the back stack.
     */
    public static View.OnClickListener settingsListener = new View.OnClickListener() {
        public void onClick(View v) {
            MainActivity.dialogShowing = false;
            if (MainActivity.overlay != null) {
                MainActivity.overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
            }
            dismissDialog();
            Intent i = new Intent(activity, SetActivity.class);
            i.putExtra("type", MainActivity.typeExtra);
            activity.startActivity(i);
            activity.finish();
        }
    };

    /**
     * onUpdate and onRefresh both post message 2 to MainActivity.handler; onSquareTapped drives
     * move entry.
     */
    public static MainActivity.BoardListener boardTouchListener = new MainActivity.BoardListener() {
        @Override
        public void onUpdate() {
            MainActivity.handler.sendEmptyMessage(2);
        }

        @Override
        public void onSquareTapped(int rowId, int columnId) {
            // Taps outside the board, or made while the computer is thinking, are ignored before
            // any state changes.
            if (rowId<0 || columnId<0 ||
                    rowId>= MySurfaceView2.boardSize | columnId>=MySurfaceView2.boardSize || activity.computerThinking) {
                return;
            }

            // The tapped square is appended to the move in progress, and the whole move is
            // validated for currentPlayer as INVALID, VALID_START (a legal partial move) or
            // VALID_FULL.
            activity.currentMove.addSquare(rowId, columnId);
            MoveValidator.Result result = activity.validator.validate(activity.currentMove, activity.currentPlayer);

            // An invalid extension drops the move and every mark, then validates the tapped square
            // alone as the start of a new move, so tapping another piece switches the selection in
            // one tap.
            if (result == MoveValidator.Result.INVALID) {
                MainActivity.boardView.selectionShown = false;
                activity.boardTable.resetSelection();

                activity.boardTable.clearInvalid();
                activity.boardTable.clearPath();

                activity.selectedSquares.clear();

                activity.currentMove = new Move();
                activity.currentMove.addSquare(rowId, columnId);

                result = activity.validator.validate(activity.currentMove, activity.currentPlayer);
                // With mandatory capture on, the mandatory marks are cleared and, only when
                // highlightMoves is set, rebuilt from MainActivity.mandatoryPieces.
                if (activity.mandatoryCapture) {
                    activity.boardTable.clearMandatory();

                    if (MainActivity.highlightMoves) {
                        if (MainActivity.showTips) {
                            TextView text = activity.findViewById(R.id.textInfo);
                            text.setText(R.string.mandatory);
                            if (MainActivity.infoAsImage) {
                                activity.infoImage.setImageBitmap(ScreenUtils.skewBitmap(activity.textToBitmap(activity.getString(R.string.mandatory))));
                            }
                        }

                        // This is the shared list itself, so the removals below also shrink
                        // MainActivity.mandatoryPieces.
                        ArrayList<Piece> pieces = MainActivity.mandatoryPieces;
                        if (pieces != null) {
                            int piecesSize = pieces.size();

                            // Drop pieces that cannot start a valid move
                            for (int i = 0; i < piecesSize; i++) {
                                byte piece_row = pieces.get(i).getRow();
                                byte piece_column = pieces.get(i).getColumn();
                                Move m = new Move();
                                m.addSquare(piece_row, piece_column);
                                // After a removal, i-- visits the element that shifted into slot
                                // i: removing B from [A, B, C] moves C to index 1, and the next
                                // pass checks index 1 again.
                                if (activity.validator.validate(m, activity.currentPlayer) == MoveValidator.Result.INVALID) {
                                    pieces.remove(i);
                                    piecesSize = pieces.size();
                                    i--;
                                }
                            }
                            piecesSize = pieces.size();
                            // Old highlights are cleared before the remaining pieces are marked
                            // mandatory.
                            MainActivity.boardView.clearHighlights();

                            for (int i = 0; i < piecesSize; i++) {
                                Piece p = pieces.get(i);
                                activity.boardTable.setMandatory(p.getRow(), p.getColumn(),true);
                            }
                        }
                    }
                }
            }

            // Still invalid even as a single square: the square is marked invalid if it holds a
            // piece of the tapping side. On level "10" that side comes from
            // position.isWhiteTurn(); on every other level only white pieces count.
            if (result == MoveValidator.Result.INVALID) {
                MainActivity.PieceType p = activity.boardTable.getPiece(rowId, columnId);
                if (p != null && ((!MainActivity.level.equals("10") && (p == MainActivity.PieceType.WHITE_MAN || p == MainActivity.PieceType.WHITE_QUEEN)) ||
                        (MainActivity.level.equals("10") && (MainActivity.position.isWhiteTurn() ? (p == MainActivity.PieceType.WHITE_MAN || p == MainActivity.PieceType.WHITE_QUEEN) : (p == MainActivity.PieceType.BLACK_MAN || p == MainActivity.PieceType.BLACK_QUEEN))))) {
                    activity.boardTable.setInvalid(rowId, columnId,true);
                    if (MainActivity.highlightMoves && MainActivity.showTips) {
                        // On levels "0" and "1" with help on, every third such tap shows the
                        // selection hint: the counter goes 0, 1, 2, then the hint appears and it
                        // resets to 0.
                        if (MainActivity.level.equals("0") || MainActivity.level.equals("1")) {
                            if (MainActivity.showHelp) {
                                if (MainActivity.wrongTapCount < 2) {
                                    MainActivity.wrongTapCount++;
                                } else {
                                    MainActivity.wrongTapCount = 0;
                                    Hints.showSelectionHint(activity);
                                }
                            }
                        }
                    }
                }
            }
            // A valid partial move marks the square as selected and on the path, clears the old
            // target, mandatory and invalid marks, and records the square in selectedSquares.
            if (result == MoveValidator.Result.VALID_START) {
                BoardTable board_table = activity.boardTable;
                board_table.setSelected(rowId, columnId, true);
                board_table.clearTargets();
                board_table.clearMandatory();
                board_table.clearInvalid();
                board_table.setPath(rowId, columnId,true);
                Square selected = new Square(rowId, columnId);
                activity.selectedSquares.add(selected);

                // The piece is read from the move's first square, not from the square just tapped.
                int startRow = activity.currentMove.getSquare(0).getRow();
                int startColumn = activity.currentMove.getSquare(0).getColumn();
                Piece p = MainActivity.position.getPiece(startRow, startColumn);
                // possibleMoves is computed only on the first selected square and is then narrowed
                // on each further tap of the same move.
                if (activity.selectedSquares.size() == 1) {
                    MainActivity.possibleMoves = activity.validator.getMoves(p, MainActivity.position,true);
                }

                if (activity.mandatoryCapture) {
                    if (MainActivity.possibleMoves != null) {
                        // For each selected step i, every move whose i-th square differs is
                        // removed; j-- and moveArraySize-- keep the scan on the element that
                        // shifted down. For example, selections (5,2) then (3,4) keep only moves
                        // that begin with those two squares.
                        int queueSize = activity.selectedSquares.size();
                        int moveArraySize = MainActivity.possibleMoves.size();
                        // Keep only the moves that follow the squares selected so far
                        for (int i = 0; i < queueSize; i++) {
                            for (int j = 0; j < moveArraySize; j++) {
                                Move move = MainActivity.possibleMoves.get(j);
                                Square step = move.getSquare(i);
                                if (activity.selectedSquares.get(i).getRow() != step.getRow() ||
                                        activity.selectedSquares.get(i).getColumn() != step.getColumn()) {
                                    MainActivity.possibleMoves.remove(j);
                                    j--;
                                    moveArraySize--;
                                }
                            }
                        }

                        // Each square of the remaining moves that is not already selected becomes
                        // a target, which marks where the piece can still go.
                        moveArraySize = MainActivity.possibleMoves.size();
                        for (int i = 0; i < moveArraySize; i++) {
                            Move candidate = MainActivity.possibleMoves.get(i);
                            int stepCount = candidate.getSquareCount();
                            for (int j = 0; j < stepCount; j++) {
                                Square step = candidate.getSquare(j);
                                boolean exists = false;
                                queueSize = activity.selectedSquares.size();

                                for (int k = 0; k < queueSize; k++) {
                                    if (activity.selectedSquares.get(k).getRow() == step.getRow() &&
                                            activity.selectedSquares.get(k).getColumn() == step.getColumn()) {
                                        exists = true;
                                        break;
                                    }
                                }

                                if (!exists) {
                                    board_table.setTarget(step.getRow(), step.getColumn(),true);
                                }
                            }
                        }

                    }
                }

                // Passes the updated table to the board view.
                MainActivity.boardView.setBoardTable(activity.boardTable);

            } else if (result == MoveValidator.Result.VALID_FULL) {
                // A complete move clears the selection, resets moveStep, sets moveInProgress and
                // applies the move, then posts message 1 to the handler.
                activity.selectedSquares.clear();
                activity.moveStep = 0;
                activity.moveInProgress = true;
                activity.applyMove(true);
                MainActivity.handler.sendEmptyMessage(1);
            }
            // Runs after every tap that passes the bounds check, including invalid ones.
            activity.updateViews();
        }

        @Override
        public void onRefresh() {
            MainActivity.handler.sendEmptyMessage(2);
        }
    };

    /**
     * Stores the activity and dialog that all listeners will use, then returns the shared new game
     * listener.
     */
    public static View.OnClickListener getNewGameListener(MainActivity mainActivity, Dialog dialogP) {
        activity = mainActivity;
        dialog = dialogP;
        return newGameListener;
    }

    /**
     * Stores only the activity; the stored dialog is left as it was.
     */
    public static MainActivity.BoardListener getBoardTouchListener(MainActivity mainActivity) {
        activity = mainActivity;
        return boardTouchListener;
    }

    /**
     * Does nothing when no dialog is stored or it is no longer showing, so it can be called more
     * than once.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public static View.OnClickListener getExitListener(MainActivity mainActivity, Dialog dialogP) {
        activity = mainActivity;
        dialog = dialogP;
        return exitListener;
    }

    /**
     * Cancels the dialog, then sets the overlay to alpha 160 and removes it from layout with GONE.
     */
    public static void hideBackground() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (MainActivity.overlay != null) {
            MainActivity.overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
            MainActivity.overlay.setVisibility(View.GONE);
        }
    }

    public static View.OnClickListener getNextLevelListener(MainActivity mainActivity, Dialog dialogP) {
        activity = mainActivity;
        dialog = dialogP;
        return nextLevelListener;
    }

    public static View.OnClickListener getResetListener(MainActivity mainActivity, Dialog dialogP) {
        activity = mainActivity;
        dialog = dialogP;
        return resetListener;
    }

    public static View.OnClickListener getSettingsListener(MainActivity mainActivity, Dialog dialogP) {
        activity = mainActivity;
        dialog = dialogP;
        return settingsListener;
    }
}
