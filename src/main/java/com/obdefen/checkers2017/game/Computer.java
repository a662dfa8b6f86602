/*
 * Picks a move by negamax with alpha-beta pruning: each move is played on a copy of the position
 * and scored from the other side's view, negated. A side with no legal move scores LOSS, and at
 * depth zero the score is the material difference.
 */
package com.obdefen.checkers2017.game;

import java.util.ArrayList;

/**
 * The computer's player: a search of the legal moves a few plies deep that counts material.
 */
public class Computer {
    private static final int LOSS = -100000;

    /** The best move of the side to move, searching depth plies, or null when it has none. */
    public static Move bestMove(Position position, int depth) {
        Move best = null;
        // Starting one below LOSS means even a losing move, worth LOSS, beats it, so a move is
        // returned whenever one exists.
        int alpha = LOSS - 1;
        for (Move m : new MoveValidator(position).legal(position, position.whiteTurn)) {
            Position next = new Position(position);
            next.play(m);
            int value = -search(next, depth - 1, LOSS - 1, -alpha);
            if (value > alpha) {
                alpha = value;
                best = m;
            }
        }
        return best;
    }

    private static int search(Position position, int depth, int alpha, int beta) {
        ArrayList<Move> moves = new MoveValidator(position).legal(position, position.whiteTurn);
        if (moves.isEmpty()) {
            return LOSS;
        }
        if (depth <= 0) {
            return material(position, position.whiteTurn) - material(position, !position.whiteTurn);
        }
        for (Move m : moves) {
            Position next = new Position(position);
            next.play(m);
            alpha = Math.max(alpha, -search(next, depth - 1, -beta, -alpha));
            // Cut-off: the opponent already has a better line elsewhere.
            if (alpha >= beta) {
                break;
            }
        }
        return alpha;
    }

    /** Men count 2, queens 5. */
    private static int material(Position position, boolean white) {
        int value = 0;
        for (Piece p : position.getPieces(white)) {
            value += p.queen ? 5 : 2;
        }
        return value;
    }
}
