/*
 * Pads grid items with a full space at the outer side edges and half a space between columns and
 * rows.
 */
package com.alsatec.tools.ad.ui;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
        // With space 10 and 3 spans, column 0 gets left 10 and right 5, column 1 gets 5 and 5, and
        // column 2 gets 5 and 10.
        int cloumn = parent.getChildAdapterPosition(view)%spanCount;
        outRect.left = cloumn==0?space:space/2;
        outRect.right =cloumn+1==spanCount?space:space/2;
        outRect.bottom = space/2;
        outRect.top = space/2;
    }
}
