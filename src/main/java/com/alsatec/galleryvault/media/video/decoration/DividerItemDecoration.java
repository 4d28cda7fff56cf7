/*
 * Paints a solid divider strip after each visible child of a RecyclerView: below each item for
 * vertical lists, and to the right of each item otherwise. Strips are drawn in onDrawOver with one
 * shared Paint, so setDividerColor and setDividerSize take effect on the next draw pass. Size is
 * in pixels and starts at 1.
 */
package com.alsatec.galleryvault.media.video.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int orientation;
    private int size = 1;
    private Paint paint;
    private int color;

    public DividerItemDecoration(int orientation) {
        this.orientation = orientation;
        this.paint = new Paint();
    }

    public DividerItemDecoration() {
        this(LinearLayoutManager.VERTICAL);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // Orientation is the list's scroll direction. A vertical list stacks its items, so its
        // separators run horizontally, and any value other than VERTICAL takes the
        // vertical-divider path.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalDividers(canvas, parent);
        } else {
            drawVerticalDividers(canvas, parent);
        }
    }

    public void setDividerColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setDividerSize(int size) {
        this.size = size;
    }

    protected void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        // Only attached children are visited, so the dividers follow scrolling, and every visible
        // child gets a strip, the last one included.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + size;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    protected void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child with bottom 100 and bottomMargin 8, with size 2, gets a strip from
            // y 108 to 110 that spans the parent's width inside its left and right padding.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + size;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
