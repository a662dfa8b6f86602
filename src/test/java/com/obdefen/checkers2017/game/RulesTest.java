/*
 * Checks each variant's rules by building positions by hand and asking the activity's validator
 * about moves given as lists of squares. The validator answers INVALID, VALID_START for the valid
 * beginning of a capture that must go on, or VALID_FULL for a complete move. After each new game
 * the board is emptied and white is to move, so a test places only the pieces it needs. White men
 * advance toward row 0.
 */
package com.obdefen.checkers2017.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdefen.checkers2017.ClickHandlers;
import com.obdefen.checkers2017.MainActivity;
import com.obdefen.checkers2017.MainActivity.GameType;
import com.obdefen.checkers2017.MySurfaceView2;
import com.obdefen.checkers2017.game.MoveValidator.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules of the ten variants, as the game's setups and MoveValidator give them. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private MainActivity activity;

    @Before
    public void startActivity() {
        MainActivity.twoPlayerMode = true;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A new game of the variant, as the game starts one, on an emptied board with white to move. */
    private void start(GameType type) {
        // The new-game handler rebuilds the position, board view and board table for the type set
        // here, before the board is emptied.
        MainActivity.gameType = type;
        ClickHandlers.getNewGameListener(activity, null).onClick(null);
        for (Piece[] row : MainActivity.position.board) {
            Arrays.fill(row, null);
        }
        MainActivity.position.whiteTurn = true;
    }

    private void put(int row, int column, boolean white, boolean queen) {
        MainActivity.position.board[row][column] = new Piece(row, column, white, queen);
    }

    /**
     * Builds a Move from row, column pairs and validates it against MainActivity.position.
     */
    private Result check(int... squares) {
        Move move = new Move();
        for (int i = 0; i < squares.length; i += 2) {
            move.addSquare(squares[i], squares[i + 1]);
        }
        return activity.validator.validate(move, true);
    }

    private int moveCount(int row, int column) {
        // Counts the legal moves of the piece on that square, as getMoves lists them.
        return activity.validator.getMoves(MainActivity.position.getPiece(row, column), MainActivity.position, true).size();
    }

    @Test
    public void eachSetupLaysOutItsBoard() {
        // Men per side, indexed by GameType ordinal, so this array must follow the enum's order.
        int[] men = {12, 12, 20, 12, 12, 8, 16, 12, 12, 20};
        for (GameType type : GameType.values()) {
            MainActivity.gameType = type;
            ClickHandlers.getNewGameListener(activity, null).onClick(null);
            Position p = MainActivity.position;
            assertEquals(type.name(), type.size, MySurfaceView2.boardSize);
            assertEquals(type.name(), type.size, activity.boardTable.getSize());
            assertEquals(type.name(), men[type.ordinal()], p.getPieces(true).size());
            assertEquals(type.name(), men[type.ordinal()], p.getPieces(false).size());
            // English and Pool start with black; every other variant starts with white.
            assertEquals(type.name(), type != GameType.ENGLISH && type != GameType.POOL, p.isWhiteTurn());
            assertTrue(activity.mandatoryCapture);
            for (Piece piece : p.getPieces(true)) {
                // Every white man stands on a square where row + column is odd, except in Turkish,
                // which fills whole rows.
                assertTrue(type.name(), type == GameType.TURKISH || (piece.row + piece.column) % 2 == 1);
            }
        }
    }

    @Test
    public void menCaptureBackwardOnlyWhereAllowed() {
        for (GameType type : new GameType[]{GameType.ENGLISH, GameType.RUSSIAN, GameType.INTERNATIONAL, GameType.SPANISH, GameType.POOL}) {
            start(type);
            // The black man on 5,4 is behind the white man, which advances toward row 0.
            put(4, 3, true, false);
            put(5, 4, false, false);
            // Where backCapture is set, the backward capture to 6,5 is the move, and since a
            // capture is available the forward step to 3,2 is refused. Without backCapture the
            // step is the only legal move.
            assertEquals(type.name(), type.backCapture ? Result.VALID_FULL : Result.INVALID, check(4, 3, 6, 5));
            assertEquals(type.name(), type.backCapture ? Result.INVALID : Result.VALID_FULL, check(4, 3, 3, 2));
        }
    }

    @Test
    public void queensFlyOrStepAndThaiQueensLandJustBeyond() {
        start(GameType.ENGLISH);
        put(7, 0, true, true);
        put(4, 3, false, false);
        // The black man is three squares along the diagonal. An English queen moves one square, so
        // neither the long jump to 3,4 nor the two-square slide to 5,2 is allowed, and the step to
        // 6,1 is.
        assertEquals(Result.INVALID, check(7, 0, 3, 4));
        assertEquals(Result.INVALID, check(7, 0, 5, 2));
        assertEquals(Result.VALID_FULL, check(7, 0, 6, 1));
        start(GameType.RUSSIAN);
        put(7, 0, true, true);
        put(4, 3, false, false);
        // A Russian queen flies and may land on any empty square past the jumped man: 3,4, 2,5,
        // 1,6 or 0,7, which makes four moves.
        assertEquals(4, moveCount(7, 0));
        assertEquals(Result.VALID_FULL, check(7, 0, 1, 6));
        start(GameType.THAI);
        put(7, 0, true, true);
        put(4, 3, false, false);
        // The Thai queen also captures from a distance, but it lands only on 3,4, the square right
        // behind the man.
        assertEquals(1, moveCount(7, 0));
        assertEquals(Result.VALID_FULL, check(7, 0, 3, 4));
    }

    @Test
    public void theCaptureTakingMostPiecesMustBeChosen() {
        for (GameType type : new GameType[]{GameType.INTERNATIONAL, GameType.RUSSIAN}) {
            start(type);
            // The man on 6,1 can take one piece, landing on 4,3. The man on 6,7 can take two: 5,6,
            // landing on 4,5, then 3,6, landing on 2,7.
            put(6, 1, true, false);
            put(5, 2, false, false);
            put(6, 7, true, false);
            put(5, 6, false, false);
            put(3, 6, false, false);
            // With most set, the single capture is refused because a capture of two is on the
            // board. Russian lets either capture be chosen.
            assertEquals(type.name(), type.most ? Result.INVALID : Result.VALID_FULL, check(6, 1, 4, 3));
            // Stopping on 4,5 is only the start of a move, because the second capture from there
            // must follow.
            assertEquals(type.name(), Result.VALID_START, check(6, 7, 4, 5));
            assertEquals(type.name(), Result.VALID_FULL, check(6, 7, 4, 5, 2, 7));
        }
    }

    @Test
    public void italianMenSpareQueensAndCzechQueensCaptureFirst() {
        start(GameType.ITALIAN);
        put(5, 2, true, false);
        put(4, 3, false, true);
        put(5, 6, true, false);
        put(4, 7, false, false);
        // An Italian man may not capture the queen on 4,3. The other man's jump would land off the
        // board, so no capture is forced and the plain step to 4,1 is allowed.
        assertEquals(Result.INVALID, check(5, 2, 3, 4));
        assertEquals(Result.VALID_START, check(5, 2));
        assertEquals(Result.VALID_FULL, check(5, 2, 4, 1));
        start(GameType.CZECH);
        put(5, 2, true, false);
        put(4, 3, false, false);
        put(0, 7, true, true);
        put(2, 5, false, false);
        // The man's capture is refused while the white queen can capture 2,5 by landing on 3,4.
        assertEquals(Result.INVALID, check(5, 2, 3, 4));
        assertEquals(Result.VALID_FULL, check(0, 7, 3, 4));
    }

    @Test
    public void turkishMenMoveForwardOrSidewaysAndQueensAlongLines() {
        start(GameType.TURKISH);
        put(5, 3, true, false);
        // A Turkish man alone on 5,3 has three moves: forward to 4,3, and sideways to 5,2 and 5,4.
        // A diagonal step is not among them.
        assertEquals(3, moveCount(5, 3));
        assertEquals(Result.INVALID, check(5, 3, 4, 2));
        put(5, 4, false, false);
        // Men capture sideways too: from 5,3 over 5,4 to 5,5.
        assertEquals(Result.VALID_FULL, check(5, 3, 5, 5));
        start(GameType.TURKISH);
        put(7, 0, true, true);
        put(7, 4, false, false);
        // The queen captures along its row from 7,0 over 7,4 and may land past it on 7,6. The
        // diagonal step to 6,1 is refused here.
        assertEquals(Result.VALID_FULL, check(7, 0, 7, 6));
        assertEquals(Result.INVALID, check(7, 0, 6, 1));
    }

    @Test
    public void russianManCrownedDuringCaptureGoesOnAsQueen() {
        start(GameType.RUSSIAN);
        put(2, 1, true, false);
        put(1, 2, false, false);
        put(1, 4, false, false);
        // The man jumps 1,2 and lands on 0,3, white's far row, and is crowned there. As a queen it
        // then flies back over 1,4 to 3,6, two squares past, which a man could not do.
        assertEquals(Result.VALID_FULL, check(2, 1, 0, 3, 3, 6));
        activity.currentMove = new Move();
        activity.currentMove.addSquare(2, 1);
        activity.currentMove.addSquare(0, 3);
        activity.currentMove.addSquare(3, 6);
        activity.applyMove(true);
        // applyMove crowns the piece partway through the move, and both black men are removed.
        assertTrue(MainActivity.position.getPiece(3, 6).queen);
        assertEquals(1, MainActivity.position.getPieces(true).size() + MainActivity.position.getPieces(false).size());
        start(GameType.INTERNATIONAL);
        put(3, 2, true, false);
        put(2, 3, false, false);
        put(2, 5, false, false);
        // The same shape one row lower never reaches row 0, so it is the plain man's double
        // capture, backward for the second jump, and is complete as given.
        assertEquals(Result.VALID_FULL, check(3, 2, 1, 4, 3, 6));
    }
}
