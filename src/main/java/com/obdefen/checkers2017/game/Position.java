/*
 * Holds the board grid, whose turn it is and the variant whose rules apply. A new game's layout is
 * built from the GameType, a copy is made from another position, and moves are applied with play.
 * Each Piece stores its own row and column as well as its place in the grid, and play updates
 * both. play does not check that a move is legal, so it must be given moves that were already
 * validated.
 */
package com.obdefen.checkers2017.game;

import com.obdefen.checkers2017.MainActivity.GameType;

import java.util.ArrayList;

/**
 * The pieces on the board, whose turn it is, and the variant whose rules they follow.
 */
public class Position {
    final GameType type;
    final int size;
    /**
     * Indexed as [row][column]; null means an empty square. The tests empty and fill it directly.
     */
    final Piece[][] board;
    boolean whiteTurn;

    /** The starting position of the variant: men on the dark squares of the nearest rows. */
    public Position(GameType type) {
        this.type = type;
        size = type.size;
        board = new Piece[size][size];
        whiteTurn = type.whiteFirst;
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                // Turkish fills every square of rows 1, 2, size-3 and size-2. The other variants
                // use the dark squares, where row + column is odd, in the first and last type.rows
                // rows. On 8 by 8 with three rows, that puts four men in each of rows 0-2 and 5-7,
                // which is 12 a side.
                boolean used = type == GameType.TURKISH ? (r == 1 || r == 2 || r == size - 3 || r == size - 2)
                        : (r + c) % 2 == 1 && (r < type.rows || r >= size - type.rows);
                if (used) {
                    // Men in the bottom half (r >= size/2) are white, so white advances toward row
                    // 0, which farRow uses.
                    board[r][c] = new Piece(r, c, r >= size / 2, false);
                }
            }
        }
    }

    public Position(Position other) {
        type = other.type;
        size = other.size;
        whiteTurn = other.whiteTurn;
        board = new Piece[size][size];
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                Piece p = other.board[r][c];
                // The copy gets new Piece objects, so playing on the copy never moves the other
                // position's pieces. Their coordinates come from the grid index.
                board[r][c] = p == null ? null : new Piece(r, c, p.white, p.queen);
            }
        }
    }

    public Piece getPiece(int row, int column) {
        // An off-board square gives null, the same as an empty one, so callers can look at
        // neighbours without checking bounds first.
        return inside(row, column) ? board[row][column] : null;
    }

    boolean inside(int row, int column) {
        return row >= 0 && column >= 0 && row < size && column < size;
    }

    public boolean isWhiteTurn() {
        return whiteTurn;
    }

    /**
     * Scans row by row, so the list runs from the top row down, left to right within each row. It
     * holds the live pieces, not copies.
     */
    public ArrayList<Piece> getPieces(boolean white) {
        ArrayList<Piece> pieces = new ArrayList<Piece>();
        for (Piece[] row : board) {
            for (Piece p : row) {
                if (p != null && p.white == white) {
                    pieces.add(p);
                }
            }
        }
        return pieces;
    }

    int farRow(boolean white) {
        return white ? 0 : size - 1;
    }

    /** Plays a move: the pieces it jumps leave the board and a man ending on the far row is crowned. */
    public void play(Move move) {
        Square from = move.getSquare(0);
        Piece piece = board[from.getRow()][from.getColumn()];
        // The start square is cleared first, so a capture route that ends where it began still
        // leaves the piece on the board.
        board[from.getRow()][from.getColumn()] = null;
        for (int i = 1; i < move.getSquareCount(); i++) {
            Square a = move.getSquare(i - 1);
            Square b = move.getSquare(i);
            // signum gives the unit step for each leg, whether diagonal or straight. Each leg must
            // lie exactly on such a line, or r and c never reach b.
            int dr = Integer.signum(b.getRow() - a.getRow());
            int dc = Integer.signum(b.getColumn() - a.getColumn());
            // Clears every square strictly between the two ends of the leg. For a flying capture,
            // that removes the jumped piece wherever it stands on the line. For example, (4,3) to
            // (2,1) clears only (3,2); a one-square step clears nothing.
            for (int r = a.getRow() + dr, c = a.getColumn() + dc; r != b.getRow() || c != b.getColumn(); r += dr, c += dc) {
                board[r][c] = null;
            }
            // In Russian draughts a man is crowned as soon as it reaches the far row.
            if (b.getRow() == farRow(piece.white) && (type == GameType.RUSSIAN || i == move.getSquareCount() - 1)) {
                piece.queen = true;
            }
        }
        // If the move has only its starting square, the loop never runs, and the piece is put back
        // where it started.
        Square to = move.getSquare(move.getSquareCount() - 1);
        piece.row = (byte) to.getRow();
        piece.column = (byte) to.getColumn();
        board[piece.row][piece.column] = piece;
        // The turn changes once per move, however many legs the move has.
        whiteTurn = !whiteTurn;
    }
}
