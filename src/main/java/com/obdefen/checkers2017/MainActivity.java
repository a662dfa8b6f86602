/*
 * Runs the game screen: onCreate sizes the board view, loads the level and starts a game, and the
 * fields keep the position of the game in play with its validator and board table. Each turn
 * starts in setupTurn, which clears the marks and finds the pieces that must capture. The computer
 * searches a copy of the position on a background thread. Its move is applied on the main thread,
 * where message 1 on handler readies the next turn and then ends the game or lets the computer
 * answer.
 */
package com.obdefen.checkers2017;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obdefen.checkers2017.game.BoardTable;
import com.obdefen.checkers2017.game.Computer;
import com.obdefen.checkers2017.game.Move;
import com.obdefen.checkers2017.game.MoveValidator;
import com.obdefen.checkers2017.game.Piece;
import com.obdefen.checkers2017.game.Position;
import com.obdefen.checkers2017.game.Square;

import java.util.ArrayList;

/**
 * The game screen: the board, the game in play and the computer.
 */
public class MainActivity extends Activity {

    /**
     * Callbacks from the board view: onUpdate after the view's size changes, and onSquareTapped
     * with the row and column under a tap.
     */
    public interface BoardListener {
        void onUpdate();

        void onSquareTapped(int rowId, int columnId);

        void onRefresh();
    }

    public enum PieceType {WHITE_MAN, WHITE_QUEEN, BLACK_MAN, BLACK_QUEEN}

    /**
     * The rules of each variant: board size, rows of men, whether white moves first, whether men
     * capture backward, whether queens fly, and whether the capture taking the most pieces must be
     * chosen. The rules particular to one variant are kept by MoveValidator and Position.
     */
    public enum GameType {
        ENGLISH(8, 3, false, false, false, false),
        RUSSIAN(8, 3, true, true, true, false),
        INTERNATIONAL(10, 4, true, true, true, true),
        SPANISH(8, 3, true, false, true, true),
        ITALIAN(8, 3, true, false, false, true),
        THAI(8, 2, true, false, true, false),
        TURKISH(8, 2, true, false, true, true),
        CZECH(8, 3, true, false, true, false),
        POOL(8, 3, false, true, true, false),
        POLISH(10, 4, true, true, true, true);

        public final int size;
        public final int rows;
        public final boolean whiteFirst;
        public final boolean backCapture;
        public final boolean flying;
        /**
         * flying lets queens slide any number of empty squares; with most, MoveValidator drops
         * captures that take fewer pieces than the longest.
         */
        public final boolean most;

        GameType(int size, int rows, boolean whiteFirst, boolean backCapture, boolean flying, boolean most) {
            this.size = size;
            this.rows = rows;
            this.whiteFirst = whiteFirst;
            this.backCapture = backCapture;
            this.flying = flying;
            this.most = most;
        }
    }

    public static boolean isNewGame;
    public static boolean dialogShowing;
    public static int historyIndex;
    public static ArrayList<Integer> history;
    public static GameType gameType = GameType.ENGLISH;
    public static String typeExtra;
    public static MySurfaceView2 boardView;
    public static View overlay;
    public static boolean twoPlayerMode;
    public static InterstitialAd interstitialAd;
    /**
     * The level as text, default 0; changeSidesClicked parses it, so it must hold a whole number.
     */
    public static String level = "0";
    public static boolean newBoardShown;
    /**
     * Made in onCreate on the main looper: message 2 redraws the board, and message 1 closes a
     * finished move.
     */
    public static Handler handler;
    public static boolean highlightMoves = true;
    public static boolean showTips = true;
    public static boolean showHelp = true;
    public static boolean infoAsImage = false;
    /**
     * Pieces of the side to move that have an allowed capture, each listed once, rebuilt by
     * setupTurn.
     */
    public static ArrayList<Piece> mandatoryPieces;
    public static int wrongTapCount;
    public static Position position;
    public static ArrayList<Move> possibleMoves;

    public boolean adNotShown;
    public boolean computerThinking;
    public boolean computerWhite;
    public Move currentMove = new Move();
    public MoveValidator validator;
    public boolean currentPlayer;
    public BoardTable boardTable;
    public ArrayList<Square> selectedSquares = new ArrayList<Square>();
    public boolean mandatoryCapture;
    public ImageView infoImage;
    public int moveStep;
    public boolean moveInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FileStorage.setup(this);
        // A missing level file means level 0.
        String saved = FileStorage.load("Level.xml");
        level = saved == null ? "0" : saved;
        typeExtra = getIntent().getStringExtra("type");
        // Without a type extra the game is English; an unknown name makes valueOf throw.
        gameType = typeExtra == null ? GameType.ENGLISH : GameType.valueOf(typeExtra);

        boardView = findViewById(R.id.board);
        boardView.setBoardListener(ClickHandlers.getBoardTouchListener(this));
        int w = ScreenUtils.getScreenWidth(this);
        int h = ScreenUtils.getScreenHeight(this);
        boolean landscape = w > h;
        // The board is square: three quarters of the height in landscape, the full width in
        // portrait; a 1920 by 1080 screen gives 810 pixels.
        int boardSize = landscape ? h * 3 / 4 : w;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(boardSize, boardSize);
        ScreenUtils.setMargins(params, landscape, w, h, boardSize);
        boardView.setLayoutParams(params);
        overlay = findViewById(R.id.overlay);
        infoImage = findViewById(R.id.infoImage);
        findViewById(R.id.textInfo).setVisibility(infoAsImage ? View.GONE : View.VISIBLE);
        findViewById(R.id.changeSides).setVisibility(twoPlayerMode ? View.GONE : View.VISIBLE);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    boardView.invalidate();
                } else if (msg.what == 1) {
                    moveInProgress = false;
                    setupTurn();
                    updateViews();
                    // A side with no legal move has lost, so the game ends.
                    if (validator.legal(position, currentPlayer).isEmpty()) {
                        showEndDialog();
                    } else if (!twoPlayerMode && currentPlayer == computerWhite) {
                        changeSidesClicked(null);
                    }
                }
            }
        };
        // Runs the new-game click handler, with no dialog and no view, to start the first game.
        ClickHandlers.getNewGameListener(this, null).onClick(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While an end dialog is showing, the overlay stays up.
        if (!dialogShowing) {
            overlay.setVisibility(View.GONE);
        }
        // Right after a new board in one-player mode, the computer takes the opening move when
        // isComputerFirst holds.
        if (newBoardShown) {
            newBoardShown = false;
            if (!twoPlayerMode && isComputerFirst()) {
                boardView.setEnabled(false);
                changeSidesClicked(null);
            }
        }
    }

    /**
     * True for the variants where white does not open, English and Pool.
     */
    public static boolean isComputerFirst() {
        return !gameType.whiteFirst;
    }

    /**
     * Builds a fresh position and board table for the variant and sets the view's grid size for
     * drawing and taps. startGame should follow, as the validator keeps the position it was built
     * with.
     */
    private void setup(GameType type) {
        position = new Position(type);
        MySurfaceView2.boardSize = type.size;
        boardTable = new BoardTable(type.size);
        mandatoryCapture = true;
    }

    public void setupEnglish() {
        setup(GameType.ENGLISH);
    }

    public void setupRussian() {
        setup(GameType.RUSSIAN);
    }

    public void setupInternational() {
        setup(GameType.INTERNATIONAL);
    }

    public void setupSpanish() {
        setup(GameType.SPANISH);
    }

    public void setupItalian() {
        setup(GameType.ITALIAN);
    }

    public void setupThai() {
        setup(GameType.THAI);
    }

    public void setupTurkish() {
        setup(GameType.TURKISH);
    }

    public void setupCzech() {
        setup(GameType.CZECH);
    }

    public void setupPool() {
        setup(GameType.POOL);
    }

    public void setupPolish() {
        setup(GameType.POLISH);
    }

    /**
     * The computer starts as black, and the validator is built over the current position.
     */
    public void startGame() {
        validator = new MoveValidator(position);
        computerWhite = false;
        computerThinking = false;
        setupTurn();
    }

    /** Readies the side to move: a new move, cleared marks, and its pieces that must capture. */
    private void setupTurn() {
        currentPlayer = position.isWhiteTurn();
        currentMove = new Move();
        selectedSquares.clear();
        boardTable.resetSelection();
        boardTable.clearTargets();
        boardTable.clearPath();
        boardTable.clearInvalid();
        boardTable.clearMandatory();
        mandatoryPieces = new ArrayList<Piece>();
        // Plain moves go to a throwaway list; the first square of each allowed capture is where
        // its piece stands.
        for (Move m : validator.captures(position, currentPlayer, new ArrayList<Move>())) {
            Piece p = position.getPiece(m.getSquare(0).getRow(), m.getSquare(0).getColumn());
            if (!mandatoryPieces.contains(p)) {
                mandatoryPieces.add(p);
                // With highlightMoves off the mark is set off, so the piece is listed but not
                // shown.
                boardTable.setMandatory(p.getRow(), p.getColumn(), highlightMoves);
            }
        }
    }

    /**
     * Copies the position's pieces into the board table and hands the table to the view, which
     * turns selection on and redraws.
     */
    public void updateViews() {
        boardTable.update(position);
        boardView.setBoardTable(boardTable);
        ((TextView) findViewById(R.id.textLevel)).setText(getString(R.string.level, level));
    }

    public void applyMove(boolean animate) {
        position.play(currentMove);
    }

    /** The computer takes over the side to move and plays it on a background thread. */
    public void changeSidesClicked(View view) {
        if (computerThinking) {
            return;
        }
        computerWhite = position.isWhiteTurn();
        computerThinking = true;
        boardView.setEnabled(false);
        // The search uses a copy, so the shared position is not touched off the main thread.
        final Position copy = new Position(position);
        // Depth is one more than the level, at most five: level 0 gives 1 ply, level 2 gives 3,
        // and level 7 gives 5.
        final int depth = 1 + Math.min(Integer.parseInt(level), 4);
        new Thread(new Runnable() {
            public void run() {
                final Move move = Computer.bestMove(copy, depth);
                handler.post(new Runnable() {
                    public void run() {
                        computerThinking = false;
                        boardView.setEnabled(true);
                        // A null move means the side had no legal move: nothing is played, and the
                        // board is only enabled again.
                        if (move != null) {
                            currentMove = move;
                            moveInProgress = true;
                            applyMove(true);
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
            }
        }).start();
    }

    private void showEndDialog() {
        // The game ends when the side to move has no legal move, so black to move means white won.
        // In one-player mode the player won when that side is not the computer's.
        boolean whiteWon = !position.isWhiteTurn();
        boolean won = whiteWon != computerWhite;
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_end);
        ((TextView) dialog.findViewById(R.id.dialogText)).setText(twoPlayerMode ? (whiteWon ? R.string.white_won : R.string.black_won)
                : (won ? R.string.you_won : R.string.you_lost));
        Button nextLevel = dialog.findViewById(R.id.nextLevel);
        Button reset = dialog.findViewById(R.id.reset);
        Button newGame = dialog.findViewById(R.id.newGame);
        // Next level is offered after a win, reset after a loss, and new game only between two
        // players. The dialog cannot be cancelled, so the player must use one of its buttons.
        nextLevel.setVisibility(!twoPlayerMode && won ? View.VISIBLE : View.GONE);
        reset.setVisibility(!twoPlayerMode && !won ? View.VISIBLE : View.GONE);
        newGame.setVisibility(twoPlayerMode ? View.VISIBLE : View.GONE);
        nextLevel.setOnClickListener(ClickHandlers.getNextLevelListener(this, dialog));
        reset.setOnClickListener(ClickHandlers.getResetListener(this, dialog));
        newGame.setOnClickListener(ClickHandlers.getNewGameListener(this, dialog));
        dialog.findViewById(R.id.settings).setOnClickListener(ClickHandlers.getSettingsListener(this, dialog));
        dialog.findViewById(R.id.exit).setOnClickListener(ClickHandlers.getExitListener(this, dialog));
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout((int) ScreenUtils.getDialogWidth(this), (int) ScreenUtils.getDialogHeight(this));
        overlay.setVisibility(View.VISIBLE);
        dialogShowing = true;
    }

    public void showPromo() {
        new AlertDialog.Builder(this).setMessage(R.string.promo).setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        // Running onPause and onResume after the promotion closes hides the
                        // overlay unless an end dialog is up, and lets the computer open on a
                        // board that was just shown.
                        onPause();
                        onResume();
                    }
                }).show();
    }

    /**
     * Draws black text at 16 scaled pixels on a bitmap one pixel wider than the text and one pixel
     * taller than the font spacing, with the baseline at minus the ascent.
     */
    public Bitmap textToBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 16);
        paint.setColor(Color.BLACK);
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 1, (int) (paint.getFontSpacing() + 1), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -paint.ascent(), paint);
        return bitmap;
    }
}
