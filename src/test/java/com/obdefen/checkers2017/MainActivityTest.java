package com.obdefen.checkers2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.obdefen.checkers2017.game.BoardTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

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

    /** A tap on the board view's square, as a finger gives it. */
    private void tap(int row, int column) {
        float square = (float) MainActivity.boardView.getWidth() / MySurfaceView2.boardSize;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (column + 0.5f) * square, (row + 0.5f) * square, 0);
        MainActivity.boardView.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void move(int... squares) {
        for (int i = 0; i < squares.length; i += 2) {
            tap(squares[i], squares[i + 1]);
        }
    }

    @Test
    public void twoPlayersPlayEnglishByTaps() {
        start();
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
        tap(5, 0);
        assertTrue(activity.boardTable.is(5, 0, BoardTable.INVALID));
        assertTrue(MainActivity.position.isWhiteTurn());
        move(4, 3, 2, 1);
        assertNull(MainActivity.position.getPiece(3, 2));
        assertEquals(MainActivity.PieceType.WHITE_MAN, activity.boardTable.getPiece(2, 1));
        assertFalse(MainActivity.position.isWhiteTurn());
    }
}
