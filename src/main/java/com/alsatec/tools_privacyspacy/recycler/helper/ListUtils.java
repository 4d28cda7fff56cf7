package com.alsatec.tools_privacyspacy.recycler.helper;

import android.support.v7.widget.RecyclerView;

public class ListUtils {

    /**
     * Sets the overscroll mode of the list (0 = View.OVER_SCROLL_ALWAYS: the edge glow shows
     * even when the items fit on the screen).
     */
    public static void setUp(RecyclerView recyclerView, int overScrollMode) {
        recyclerView.setOverScrollMode(overScrollMode);
    }
}
