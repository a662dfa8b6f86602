/*
 * Holds what the board view draws: a piece kind and a set of mark bits for every square of a grid
 * sized to the variant. update copies the pieces from a position, and the setters and clearers
 * change one mark at a time.
 */
package com.obdefen.checkers2017.game;

import com.obdefen.checkers2017.MainActivity.PieceType;

/**
 * What the board shows: the piece on each square and the marks of the move being tapped in.
 */
public class BoardTable {
    /**
     * Each mark is its own bit, so one square can carry several; 5 means selected and path.
     */
    public static final int SELECTED = 1, TARGET = 2, PATH = 4, MANDATORY = 8, INVALID = 16;

    private final PieceType[][] pieces;
    private final int[][] flags;

    public BoardTable(int size) {
        pieces = new PieceType[size][size];
        flags = new int[size][size];
    }

    public int getSize() {
        return pieces.length;
    }

    /**
     * The table and the position must have the same size, since every square of the table is read
     * from the position.
     */
    public void update(Position position) {
        for (int r = 0; r < pieces.length; r++) {
            for (int c = 0; c < pieces.length; c++) {
                Piece p = position.getPiece(r, c);
                pieces[r][c] = p == null ? null : p.white ? (p.queen ? PieceType.WHITE_QUEEN : PieceType.WHITE_MAN)
                        : (p.queen ? PieceType.BLACK_QUEEN : PieceType.BLACK_MAN);
            }
        }
    }

    public PieceType getPiece(int row, int column) {
        return pieces[row][column];
    }

    public boolean is(int row, int column, int flag) {
        return (flags[row][column] & flag) != 0;
    }

    private void set(int row, int column, int flag, boolean on) {
        // On sets the bit and off clears it, leaving the rest: flags 3 with TARGET off becomes 3 &
        // ~2 = 1.
        flags[row][column] = on ? flags[row][column] | flag : flags[row][column] & ~flag;
    }

    /**
     * Removes one mark from every square and keeps the others.
     */
    private void clear(int flag) {
        for (int[] row : flags) {
            for (int c = 0; c < row.length; c++) {
                row[c] &= ~flag;
            }
        }
    }

    public void setSelected(int row, int column, boolean on) {
        set(row, column, SELECTED, on);
    }

    public void setTarget(int row, int column, boolean on) {
        set(row, column, TARGET, on);
    }

    public void setPath(int row, int column, boolean on) {
        set(row, column, PATH, on);
    }

    public void setMandatory(int row, int column, boolean on) {
        set(row, column, MANDATORY, on);
    }

    public void setInvalid(int row, int column, boolean on) {
        set(row, column, INVALID, on);
    }

    public void resetSelection() {
        clear(SELECTED);
    }

    public void clearTargets() {
        clear(TARGET);
    }

    public void clearPath() {
        clear(PATH);
    }

    public void clearMandatory() {
        clear(MANDATORY);
    }

    public void clearInvalid() {
        clear(INVALID);
    }
}
