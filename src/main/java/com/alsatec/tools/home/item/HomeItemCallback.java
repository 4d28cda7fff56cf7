package com.alsatec.tools.home.item;

import android.content.Context;

import com.alsatec.tools.home.msg.HomeMsgModel;

/**
 * The host implements these to learn when a message item has been handled, opened or ignored.
 */
public interface HomeItemCallback {
    void onMsgHandled(HomeItemData data, int position);

    void onMsgOpened(final Context context, HomeMsgModel data);

    void onMsgIgnored(final Context context, HomeMsgModel data);
}
