package com.alsatec.tools.home.item;

import android.content.Context;

import com.alsatec.tools.home.msg.HomeMsgModel;

/**
 * The host implements these to learn when items are bound and when message items appear or
 * disappear.
 */
public interface HomeItemCallback {
    void onItemBind(HomeItemData data, int position);

    void onItemShown(final Context context, HomeMsgModel data);

    void onItemHidden(final Context context, HomeMsgModel data);
}
