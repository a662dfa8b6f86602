/*
 * Robolectric tests that play the game screen the way a user does: taps on the board view, the
 * end-of-game dialog and its buttons, and the computer's turn. Game state lives in MainActivity's
 * static fields, which are shared across tests. reset restores the flags before each test, and the
 * helpers write to position and handler directly. Work posted to the main looper runs only when a
 * test idles it, so each helper idles after acting.
 */
package com.obdefen.checkers2017.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdefen.checkers2017.FileStorage;
import com.obdefen.checkers2017.MainActivity;
import com.obdefen.checkers2017.MySurfaceView2;
import com.obdefen.checkers2017.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    /**
     * Every test starts as a two-player game with highlights, tips and help shown and info as
     * text. startOnePlayer then switches off two-player mode.
     */
    @Before
    public void reset() {
        MainActivity.twoPlayerMode = true;
        MainActivity.highlightMoves = true;
        MainActivity.showTips = true;
        MainActivity.showHelp = true;
        MainActivity.infoAsImage = false;
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A one-player game of the variant, as the menu starts it. */
    private void startOnePlayer(String type) {
        MainActivity.twoPlayerMode = false;
        // A null type extra gives the default variant, which computerOpensEnglish treats as
        // English.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    private void waitForComputer() throws InterruptedException {
        // Polls for up to 1000 rounds of 10 ms, idling the main looper each time so that what the
        // computer's thread posts gets run. The test fails if the computer is still thinking after
        // that.
        for (int i = 0; i < 1000 && activity.computerThinking; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.computerThinking);
    }

    /** Leaves one man of one side on the board, the other side to move, and follows the move. */
    private Dialog endGame(boolean whiteLeft) {
        for (Piece[] row : MainActivity.position.board) {
            Arrays.fill(row, null);
        }
        // One man of the chosen colour stays on 4,3, and the side to move has no pieces left.
        MainActivity.position.board[4][3] = new Piece(4, 3, whiteLeft, false);
        MainActivity.position.whiteTurn = !whiteLeft;
        // Sends message 1 to the game's handler and idles so it is handled. The assertions that
        // follow show that this opens the end dialog and shows the overlay.
        MainActivity.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.dialogShowing);
        assertEquals(View.VISIBLE, MainActivity.overlay.getVisibility());
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        // Which buttons are visible tells which choices the dialog offers, so a hidden button
        // fails the test instead of being clicked.
        assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the board view's square, as a finger gives it. */
    private void tap(int row, int column) {
        // One square is the view width divided by the board size, and the tap lands on the centre
        // of the square. With an 800 pixel view and 8 squares, (2,1) is tapped at x 150, y 250.
        // Only ACTION_DOWN is sent.
        float square = (float) MainActivity.boardView.getWidth() / MySurfaceView2.boardSize;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (column + 0.5f) * square, (row + 0.5f) * square, 0);
        MainActivity.boardView.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the squares as row, column pairs and taps each square in turn.
     */
    private void move(int... squares) {
        for (int i = 0; i < squares.length; i += 2) {
            tap(squares[i], squares[i + 1]);
        }
    }

    @Test
    public void twoPlayersPlayEnglishByTaps() {
        start();
        // English starts with black, which moves down the board from rows 0-2.
        assertFalse(MainActivity.position.isWhiteTurn());
        tap(2, 1);
        assertTrue(activity.boardTable.is(2, 1, BoardTable.SELECTED));
        assertTrue(activity.boardTable.is(3, 0, BoardTable.TARGET) && activity.boardTable.is(3, 2, BoardTable.TARGET));
        tap(3, 2);
        assertNull(MainActivity.position.getPiece(2, 1));
        assertEquals(MainActivity.PieceType.BLACK_MAN, activity.boardTable.getPiece(3, 2));
        assertTrue(MainActivity.position.isWhiteTurn());
        move(5, 2, 4, 3);
        move(2, 5, 3, 4);
        // White must capture with the man on 4,3: another man is a wrong tap.
        assertTrue(activity.boardTable.is(4, 3, BoardTable.MANDATORY));
        // A tap on a white man that cannot capture is marked INVALID and leaves white to move.
        tap(5, 0);
        assertTrue(activity.boardTable.is(5, 0, BoardTable.INVALID));
        assertTrue(MainActivity.position.isWhiteTurn());
        // The capture jumps from 4,3 to 2,1, which the black man left empty, and removes the man
        // on 3,2.
        move(4, 3, 2, 1);
        assertNull(MainActivity.position.getPiece(3, 2));
        assertEquals(MainActivity.PieceType.WHITE_MAN, activity.boardTable.getPiece(2, 1));
        assertFalse(MainActivity.position.isWhiteTurn());
    }

    @Test
    public void computerOpensEnglish() throws InterruptedException {
        startOnePlayer(null);
        waitForComputer();
        // In English the computer plays black, which moves first, so once it has moved it is
        // white's turn.
        assertTrue(MainActivity.position.isWhiteTurn());
        assertTrue(MainActivity.boardView.isEnabled());
    }

    @Test
    public void computerAnswersAMove() throws InterruptedException {
        startOnePlayer("RUSSIAN");
        move(5, 0, 4, 1);
        waitForComputer();
        assertTrue(MainActivity.position.isWhiteTurn());
        // The computer's answer took no white piece and black still has all 12 men.
        assertEquals(12, MainActivity.position.getPieces(false).size());
    }

    @Test
    public void wonGameLeadsToNextLevel() {
        startOnePlayer("RUSSIAN");
        // In Russian the player is white, so white being the side left on the board is a win.
        Dialog dialog = endGame(true);
        assertEquals(activity.getString(R.string.you_won), ((TextView) dialog.findViewById(R.id.dialogText)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.reset).getVisibility());
        click(dialog, R.id.nextLevel);
        assertEquals("1", MainActivity.level);
        // The new level is stored as text under Level.xml as well as in the static field.
        assertEquals("1", FileStorage.load("Level.xml"));
        assertFalse(dialog.isShowing());
        // Next level starts a fresh game: 12 men a side.
        assertEquals(24, MainActivity.position.getPieces(true).size() + MainActivity.position.getPieces(false).size());
    }

    @Test
    public void lostGamePlaysAgainAtTheSameLevelOrExits() {
        startOnePlayer("RUSSIAN");
        Dialog dialog = endGame(false);
        assertEquals(View.GONE, dialog.findViewById(R.id.nextLevel).getVisibility());
        click(dialog, R.id.reset);
        // Playing again after a loss keeps level "0" and starts a new game with white to move and
        // no dialog.
        assertEquals("0", MainActivity.level);
        assertTrue(MainActivity.position.isWhiteTurn() && !MainActivity.dialogShowing);
        click(endGame(false), R.id.exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promoComesOnEveryThirdNextLevel() {
        startOnePlayer("RUSSIAN");
        int promos = 0;
        for (int i = 0; i < 3; i++) {
            // Clearing the latest alert before each round means that each check sees only the
            // alert opened by that round's click.
            ShadowAlertDialog.reset();
            click(endGame(true), R.id.nextLevel);
            if (ShadowAlertDialog.getLatestAlertDialog() != null) {
                promos++;
                ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Exactly one of the three wins showed an alert, and its positive button closed it before
        // the next round.
        assertEquals(1, promos);
        assertEquals("3", MainActivity.level);
    }
}
