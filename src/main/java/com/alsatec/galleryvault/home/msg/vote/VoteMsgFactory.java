/*
 * Factory for the vote card on the home message list. isAvailable always returns false, so the
 * card is never offered. Its model holds a fixed text at priority 1007 and view type 100.
 */
package com.alsatec.galleryvault.home.msg.vote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alsatec.galleryvault.R;
import com.alsatec.tools.home.HomeMsgSpec;
import com.alsatec.tools.home.msg.HomeMsgLayout;
import com.alsatec.tools.home.msg.HomeMsgModel;

public class VoteMsgFactory implements HomeMsgSpec<HomeMsgModel<String>> {
    @Override
    public HomeMsgLayout createLayout(Context context, ViewGroup root) {
        return (HomeMsgLayout) LayoutInflater.from(context).inflate(R.layout.home_msg_vote_layout, root, false);
    }

    @Override
    public HomeMsgModel<String> getModel() {
        // The priority comes from getPriority, so the model and the factory report the same value,
        // 1007.
        HomeMsgModel<String> demoModel = new HomeMsgModel<>(getPriority());
        demoModel.setData("this is a demo vote");
        return demoModel;
    }

    @Override
    public boolean isAvailable(Context ctx) {
        return false;
    }

    @Override
    public int getPriority() {
        return 1007;
    }

    @Override
    public int getViewType() {
        return 100;
    }
}
