/*
 * Paints a square grid of boardSize squares from a board table, colouring each square by its marks
 * and drawing the pieces over it. It also turns touches into row and column taps for the listener.
 * It holds no game state: MainActivity sets boardSize, hands it the table in updateViews and
 * disables it while the computer is thinking.
 */
package com.obdefen.checkers2017;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.obdefen.checkers2017.game.BoardTable;

/**
 * The board: draws the squares, the pieces and the marks of the board table, and reports taps.
 */
public class MySurfaceView2 extends SurfaceView {
    /**
     * Squares per side, shared by every instance; set from the variant before a game starts.
     */
    public static int boardSize = 8;

    public boolean selectionShown;
    private BoardTable boardTable;
    private MainActivity.BoardListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MySurfaceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A SurfaceView skips onDraw unless this is cleared.
        setWillNotDraw(false);
    }

    public void setBoardListener(MainActivity.BoardListener listener) {
        this.listener = listener;
    }

    public void setBoardTable(BoardTable table) {
        boardTable = table;
        selectionShown = true;
        invalidate();
    }

    public void clearHighlights() {
        selectionShown = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onUpdate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || listener == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Squares are sized from the shorter side: with 800 pixels and 8 squares each is 100
            // pixels, so a tap at x 250, y 730 gives row 7, column 2.
            float square = (float) Math.min(getWidth(), getHeight()) / boardSize;
            listener.onSquareTapped((int) (event.getY() / square), (int) (event.getX() / square));
        }
        // Returning true keeps the rest of the gesture coming here, though only the first touch
        // reports a square.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (boardTable == null) {
            return;
        }
        float square = (float) Math.min(getWidth(), getHeight()) / boardSize;
        for (int r = 0; r < boardSize; r++) {
            for (int c = 0; c < boardSize; c++) {
                // Squares where row plus column is odd are dark.
                int color = (r + c) % 2 == 1 ? Color.rgb(139, 90, 43) : Color.rgb(240, 217, 181);
                // Only one mark colours a square: invalid wins over selected or path, which win
                // over target, and target wins over mandatory.
                if (boardTable.is(r, c, BoardTable.INVALID)) {
                    color = Color.rgb(200, 30, 30);
                } else if (boardTable.is(r, c, BoardTable.SELECTED) || boardTable.is(r, c, BoardTable.PATH)) {
                    color = Color.rgb(230, 200, 0);
                } else if (boardTable.is(r, c, BoardTable.TARGET)) {
                    color = Color.rgb(40, 160, 60);
                } else if (boardTable.is(r, c, BoardTable.MANDATORY)) {
                    color = Color.rgb(240, 130, 0);
                }
                paint.setColor(color);
                canvas.drawRect(c * square, r * square, (c + 1) * square, (r + 1) * square, paint);
                MainActivity.PieceType piece = boardTable.getPiece(r, c);
                if (piece != null) {
                    boolean white = piece == MainActivity.PieceType.WHITE_MAN || piece == MainActivity.PieceType.WHITE_QUEEN;
                    float x = (c + 0.5f) * square;
                    float y = (r + 0.5f) * square;
                    paint.setColor(white ? Color.rgb(128, 128, 128) : Color.rgb(200, 200, 200));
                    // Each piece is a ring and then a fill, with radii 0.42 and 0.38 of a square;
                    // queens add a gold disc.
                    canvas.drawCircle(x, y, square * 0.42f, paint);
                    paint.setColor(white ? Color.WHITE : Color.rgb(30, 30, 30));
                    canvas.drawCircle(x, y, square * 0.38f, paint);
                    if (piece == MainActivity.PieceType.WHITE_QUEEN || piece == MainActivity.PieceType.BLACK_QUEEN) {
                        paint.setColor(Color.rgb(255, 190, 0));
                        canvas.drawCircle(x, y, square * 0.16f, paint);
                    }
                }
            }
        }
    }
}
