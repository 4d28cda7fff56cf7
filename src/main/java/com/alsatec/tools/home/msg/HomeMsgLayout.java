/*
 * Base row layout for message items, where T is an item whose payload is a HomeMsgModel. bind
 * keeps the item, its position and the unwrapped model, and setListener keeps the callback, all in
 * protected fields for subclasses.
 */
package com.alsatec.tools.home.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alsatec.tools.home.item.HomeItemBinder;
import com.alsatec.tools.home.item.HomeItemCallback;
import com.alsatec.tools.home.item.HomeItemData;

public class HomeMsgLayout<T extends HomeItemData<? extends HomeMsgModel>> extends LinearLayout implements HomeItemBinder<T> {

    protected T item;
    /**
     * Payload of item, re-read on every bind so it always matches the current item.
     */
    protected HomeMsgModel data;
    protected int position = 0;
    protected HomeItemCallback listener;

    public HomeMsgLayout(Context context) {
        super(context);
    }

    public HomeMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeMsgLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void clear() {

    }

    @Override
    public void bind(T item, int position) {
        this.item = item;
        this.position = position;
        // item must be non-null here; a null item throws NullPointerException.
        this.data = item.getData();
    }

    @Override
    public void setListener(HomeItemCallback listener) {
        this.listener = listener;
    }
}
