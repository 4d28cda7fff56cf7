/*
 * Adds a 12 px gap below every item and 12 px to the right of layout positions 1 and 2, leaving
 * the row's third item flush.
 */
package com.alsatec.tools.ad.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AppWallRvItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if (position>0 && position<=2){
            outRect.right = 12;
        }
        outRect.bottom = 12;
    }
}
