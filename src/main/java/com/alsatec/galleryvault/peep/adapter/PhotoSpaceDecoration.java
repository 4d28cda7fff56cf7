/*
 * Adds a left gap of spacing pixels before each item except the one at position 0, so the first
 * item sits flush.
 */
package com.alsatec.galleryvault.peep.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PhotoSpaceDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public PhotoSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildPosition(view);

        // With spacing 8, positions 0, 1 and 2 get left offsets 0, 8 and 8.
        if(0 != position) {
            outRect.left = spacing;
        }
    }
}
