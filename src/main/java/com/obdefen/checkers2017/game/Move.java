/*
 * Records a move as the list of squares it visits, built square by square while the player taps or
 * while captures are searched. startsWith lets a partly tapped move be matched against the legal
 * ones.
 */
package com.obdefen.checkers2017.game;

import java.util.ArrayList;

/**
 * The squares a move visits: the start square first, then each landing square.
 */
public class Move {
    private final ArrayList<Square> squares = new ArrayList<Square>();

    public Move() {
    }

    /**
     * Copies the squares of start and adds one, so each capture branch gets its own move.
     */
    Move(Move start, int row, int column) {
        squares.addAll(start.squares);
        addSquare(row, column);
    }

    public void addSquare(int row, int column) {
        squares.add(new Square(row, column));
    }

    public Square getSquare(int i) {
        return squares.get(i);
    }

    public int getSquareCount() {
        return squares.size();
    }

    /** True when the first squares of this move are those of the given one. */
    boolean startsWith(Move start) {
        if (start.getSquareCount() > getSquareCount()) {
            return false;
        }
        for (int i = 0; i < start.getSquareCount(); i++) {
            if (getSquare(i).getRow() != start.getSquare(i).getRow() || getSquare(i).getColumn() != start.getSquare(i).getColumn()) {
                return false;
            }
        }
        return true;
    }
}
