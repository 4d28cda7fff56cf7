package com.alsatec.tools.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * factory to create a view.
 */
public interface HomeViewFactory {
    /**
     * Builds a view for the given parent and returns it.
     */
    public View createView(Context context, ViewGroup parent);
}
