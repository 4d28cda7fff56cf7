/*
 * An item decoration that gives each grid cell a bottom gap of spacing pixels and splits spacing
 * horizontally by column, so the gaps between columns come out the same width. The column is the
 * adapter position modulo the span count, and right-to-left layouts mirror the insets.
 */
package com.alsatec.tools_privacyspacy.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * GridItem Decoration with space divider
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    /**
     * Constructor with a spacing divider, its unit is pixel
     */
    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a GridLayoutManager on the RecyclerView; any other layout manager
        // throws ClassCastException.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = parent.getChildAdapterPosition(view) % spanCount;

        if (view.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Mirrored version of the left-to-right formulas below, so in right-to-left layouts
            // column 0 sits at the right edge with no outer gap.
            outRect.left = spacing - (column + 1) * spacing / spanCount;
            outRect.right = (column) * spacing / spanCount;
        } else {
            // With spacing 30 and 3 spans, columns 0, 1 and 2 get left/right of 0/20, 10/10 and
            // 20/0, so neighbouring cells are 20 apart and the outer edges get none; integer
            // division can drop a pixel when spacing is not divisible by spanCount.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }

        // Only a bottom inset is set, so there is no gap above the first row.
        outRect.bottom = spacing;
    }

}
