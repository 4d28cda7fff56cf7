package com.alsatec.galleryvault.applock.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 pattern grid. Cells are numbered 0..8 row by row; a finished stroke is reported as the
 * string of its cell numbers, e.g. "0125".
 */
public class PatternView extends View {

    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }

    private final List<Integer> cells = new ArrayList<Integer>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private OnPatternListener listener;
    private boolean wrong;
    private float touchX;
    private float touchY;
    private boolean drawing;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the drawn path in red until the pattern is cleared.
     */
    public void setWrong(boolean wrong) {
        this.wrong = wrong;
        invalidate();
    }

    public boolean isDrawing() {
        return drawing;
    }

    public void clearPattern() {
        cells.clear();
        wrong = false;
        drawing = false;
        invalidate();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * column + cellWidth() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * row + cellHeight() / 2;
    }

    /**
     * Returns the cell under the point when it is near the cell's centre, else -1.
     */
    private int cellAt(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) / 3;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i % 3);
            float dy = y - centerY(i / 3);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    private void addCell(float x, float y) {
        int cell = cellAt(x, y);
        if (cell >= 0 && !cells.contains(cell)) {
            cells.add(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                addCell(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCell(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCell(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                addCell(touchX, touchY);
                drawing = false;
                if (!cells.isEmpty()) {
                    StringBuilder pattern = new StringBuilder();
                    for (int cell : cells) {
                        pattern.append(cell);
                    }
                    listener.onPatternDetected(pattern.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = wrong ? Color.RED : Color.WHITE;
        dotPaint.setColor(color);
        pathPaint.setColor(color);
        float dotRadius = Math.min(cellWidth(), cellHeight()) / 10;
        for (int i = 0; i < 9; i++) {
            float radius = cells.contains(i) ? dotRadius * 1.6f : dotRadius;
            canvas.drawCircle(centerX(i % 3), centerY(i / 3), radius, dotPaint);
        }
        if (!cells.isEmpty()) {
            path.reset();
            for (int i = 0; i < cells.size(); i++) {
                int cell = cells.get(i);
                if (i == 0) {
                    path.moveTo(centerX(cell % 3), centerY(cell / 3));
                } else {
                    path.lineTo(centerX(cell % 3), centerY(cell / 3));
                }
            }
            if (drawing) {
                path.lineTo(touchX, touchY);
            }
            canvas.drawPath(path, pathPaint);
        }
    }
}
