/*
 * Plugs the media suggestion into the home message list: isAvailable asks MediaMsgManager whether
 * to show and caches the message text. getModel wraps that text for the MediaMsgLayout that
 * createLayout builds.
 */
package com.alsatec.galleryvault.media.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alsatec.tools.home.HomeMsgSpec;
import com.alsatec.tools.home.msg.HomeMsgLayout;
import com.alsatec.tools.home.msg.HomeMsgModel;

public class MediaMsgProvider implements HomeMsgSpec{
    private String message;

    @Override
    public HomeMsgLayout createLayout(Context context, ViewGroup container) {
        return new MediaMsgLayout(context);
    }

    @Override
    public HomeMsgModel getModel() {
        HomeMsgModel<String> model = new HomeMsgModel<>(1003);
        model.setData(message);
        return model;
    }

    @Override
    public boolean isAvailable(Context context) {
        boolean available = false;
        // shouldShow runs first because getMsgText reads the current message that shouldShow
        // chooses. getModel only has text after this call.
        boolean shouldShow = MediaMsgManager.shouldShow(context);
        try {
            message = MediaMsgManager.getMsgText(context);
        } catch (Exception e) {
            e.printStackTrace();
            return available;
        }
        if (shouldShow && !TextUtils.isEmpty(message)) {
            available = true;
        }
        return available;
    }

    @Override
    public int getPriority() {
        return 1003;
    }

    @Override
    public int getViewType() {
        return 100;
    }
}
