/*
 * Base row layout for home list items that implements HomeItemBinder by storing the bound item,
 * its position and the callback in protected fields that subclasses read. clear does nothing here.
 */
package com.alsatec.tools.home.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HomeItemLayout<T extends HomeItemData> extends LinearLayout implements HomeItemBinder<T> {

    protected T item;
    protected int position = 0;
    protected HomeItemCallback listener;

    public HomeItemLayout(Context context) {
        super(context);
    }

    public HomeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void clear() {

    }

    @Override
    public void bind(T item, int position) {
        // Only the values are recorded; any view update has to come from an override, which should
        // call this to keep item and position current.
        this.item = item;
        this.position = position;
    }

    @Override
    public void setListener(HomeItemCallback listener) {
        this.listener = listener;
    }
}
