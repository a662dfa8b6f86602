/*
 * Generates the legal moves for the position's variant. pieceMoves lists a piece's plain steps
 * and, through the recursive capture, every full capture sequence; captures then drops the
 * sequences the variant forbids, and legal prefers captures over plain moves. validate checks
 * tapped moves against the position given to the constructor. The board is changed while captures
 * are searched and set back afterward, so two searches must not run on one position at once.
 */
package com.obdefen.checkers2017.game;

import com.obdefen.checkers2017.MainActivity.GameType;

import java.util.ArrayList;

/**
 * The moves that the position's variant allows, and whether a move being tapped in is one of them.
 */
public class MoveValidator {
    public enum Result {INVALID, VALID_START, VALID_FULL}

    private static final int[][] DIAGONAL = {{-1, -1}, {-1, 1}, {1, -1}, {1, 1}};
    private static final int[][] ORTHOGONAL = {{-1, 0}, {0, -1}, {0, 1}, {1, 0}};

    private final Position position;

    public MoveValidator(Position position) {
        this.position = position;
    }

    /**
     * Every legal move of the piece; with mandatory true, only its captures while its side has any
     * capture, as the variant's rules on captures require.
     */
    public ArrayList<Move> getMoves(Piece piece, Position position, boolean mandatory) {
        ArrayList<Move> moves = new ArrayList<Move>();
        // Without mandatory, plain moves and all captures of the piece go into one list, with none
        // of the variant's capture rules applied.
        if (!mandatory) {
            pieceMoves(position, piece, moves, moves);
            return moves;
        }
        for (Move m : legal(position, piece.white)) {
            if (m.getSquare(0).getRow() == piece.row && m.getSquare(0).getColumn() == piece.column) {
                moves.add(m);
            }
        }
        return moves;
    }

    public Result validate(Move move, boolean player) {
        Result result = Result.INVALID;
        // A full match returns at once, while a prefix match is kept. With the legal move (a, b),
        // tapping a gives VALID_START and a, b gives VALID_FULL.
        for (Move m : legal(position, player)) {
            if (m.startsWith(move)) {
                if (m.getSquareCount() == move.getSquareCount()) {
                    return Result.VALID_FULL;
                }
                result = Result.VALID_START;
            }
        }
        return result;
    }

    /** The side's legal moves: its captures that the variant allows, or else its plain moves. */
    public ArrayList<Move> legal(Position position, boolean white) {
        ArrayList<Move> steps = new ArrayList<Move>();
        ArrayList<Move> captures = captures(position, white, steps);
        return captures.isEmpty() ? steps : captures;
    }

    /** The side's captures that the variant allows; its plain moves go to steps. */
    public ArrayList<Move> captures(Position position, boolean white, ArrayList<Move> steps) {
        ArrayList<Move> captures = new ArrayList<Move>();
        boolean queenCaptures = false;
        int most = 0;
        for (Piece piece : position.getPieces(white)) {
            int count = captures.size();
            pieceMoves(position, piece, captures, steps);
            queenCaptures |= piece.queen && captures.size() > count;
        }
        // A capture visits one square more than the pieces it takes, so the longest count marks
        // the biggest capture.
        for (Move m : captures) {
            most = Math.max(most, m.getSquareCount());
        }
        // Walks backward so that removals do not shift the moves still to check. Under most,
        // captures of 3 and 2 squares leave only the 3-square one.
        for (int i = captures.size() - 1; i >= 0; i--) {
            Square s = captures.get(i).getSquare(0);
            boolean queen = position.board[s.getRow()][s.getColumn()].queen;
            if ((position.type.most && captures.get(i).getSquareCount() < most)
                    || (position.type == GameType.CZECH && queenCaptures && !queen)) {
                captures.remove(i);
            }
        }
        return captures;
    }

    private void pieceMoves(Position position, Piece piece, ArrayList<Move> captures, ArrayList<Move> steps) {
        Move start = new Move();
        start.addSquare(piece.row, piece.column);
        // The piece leaves its square while its captures are searched, so that it can pass it again.
        position.board[piece.row][piece.column] = null;
        capture(position, piece, piece.queen, start, new ArrayList<Piece>(), captures);
        position.board[piece.row][piece.column] = piece;
        for (int[] d : directions(position, piece, piece.queen, false)) {
            // A plain step takes one empty square; a flying queen goes on adding each empty square
            // until it meets a piece or the edge.
            for (int r = piece.row + d[0], c = piece.column + d[1]; position.inside(r, c) && position.board[r][c] == null; r += d[0], c += d[1]) {
                steps.add(new Move(start, r, c));
                if (!piece.queen || !position.type.flying) {
                    break;
                }
            }
        }
    }

    private void capture(Position position, Piece piece, boolean queen, Move move, ArrayList<Piece> taken, ArrayList<Move> captures) {
        Square at = move.getSquare(move.getSquareCount() - 1);
        boolean found = false;
        for (int[] d : directions(position, piece, queen, true)) {
            int r = at.getRow() + d[0];
            int c = at.getColumn() + d[1];
            while (queen && position.type.flying && position.inside(r, c) && position.board[r][c] == null) {
                r += d[0];
                c += d[1];
            }
            Piece target = position.getPiece(r, c);
            // The target must be an opposing piece not yet taken in this sequence, and in Italian
            // a man may not take a queen. Taken pieces stay on the board, so they still block
            // landings.
            if (target == null || target.white == piece.white || taken.contains(target)
                    || (position.type == GameType.ITALIAN && !queen && target.queen)) {
                continue;
            }
            taken.add(target);
            for (r += d[0], c += d[1]; position.inside(r, c) && position.board[r][c] == null; r += d[0], c += d[1]) {
                found = true;
                // In Russian, a man that reaches its far row during a capture goes on capturing as
                // a queen.
                boolean crowned = queen || (position.type == GameType.RUSSIAN && r == position.farRow(piece.white));
                capture(position, piece, crowned, new Move(move, r, c), taken, captures);
                // Men, non-flying queens and Thai queens land only on the first square past the
                // target.
                if (!queen || !position.type.flying || position.type == GameType.THAI) {
                    break;
                }
            }
            taken.remove(target);
        }
        // Only the end of a sequence is recorded, after at least one piece was taken. A white man
        // at (5,2) jumping a piece on (4,3) gives the move (5,2), (3,4) when nothing more follows.
        if (!found && !taken.isEmpty()) {
            captures.add(move);
        }
    }

    private static int[][] directions(Position position, Piece piece, boolean queen, boolean capture) {
        int[][] all = position.type == GameType.TURKISH ? ORTHOGONAL : DIAGONAL;
        if (queen) {
            return all;
        }
        int forward = piece.white ? -1 : 1;
        ArrayList<int[]> allowed = new ArrayList<int[]>();
        for (int[] d : all) {
            // Men keep the forward directions, white toward lower rows, plus the sideways ones
            // only Turkish has, and all of them when capturing under backCapture. An English white
            // man gets (-1,-1) and (-1,1).
            if (d[0] == forward || d[0] == 0 || (capture && position.type.backCapture)) {
                allowed.add(d);
            }
        }
        return allowed.toArray(new int[0][]);
    }
}
