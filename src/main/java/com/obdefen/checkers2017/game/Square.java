/*
 * An immutable row and column pair. Moves are made of Squares, which play reads.
 */
package com.obdefen.checkers2017.game;

public class Square {
    private final int row;
    private final int column;

    public Square(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
