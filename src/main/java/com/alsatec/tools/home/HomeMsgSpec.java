/*
 * Describes one kind of home message: how to build its layout, its priority and view type, whether
 * it applies in a given context, and a fresh model instance.
 */
package com.alsatec.tools.home;

import android.content.Context;
import android.view.ViewGroup;

import com.alsatec.tools.home.msg.HomeMsgLayout;
import com.alsatec.tools.home.msg.HomeMsgModel;

public interface HomeMsgSpec<T extends HomeMsgModel> {
    /**
     * create new layout instance
     */
    HomeMsgLayout createLayout(Context context, ViewGroup parent);

    int getPriority();

    boolean isAvailable(Context context);

    /**
     * create new data instance
     */
    T getModel();

    int getViewType();
}
