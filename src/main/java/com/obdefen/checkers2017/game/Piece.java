/*
 * A piece on the board: its colour, whether it is crowned, and its square as byte row and column,
 * which Position keeps matching its grid.
 */
package com.obdefen.checkers2017.game;

public class Piece {
    byte row;
    byte column;
    public final boolean white;
    public boolean queen;

    public Piece(int row, int column, boolean white, boolean queen) {
        this.row = (byte) row;
        this.column = (byte) column;
        this.white = white;
        this.queen = queen;
    }

    public byte getRow() {
        return row;
    }

    public byte getColumn() {
        return column;
    }
}
