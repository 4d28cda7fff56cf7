/*
 * Runs on an IntentService worker thread to refresh which registered home message providers
 * currently have something to show. For each provider it creates or updates the stored item for
 * that type, sets its has-message flag and fills default levels. It then posts an EventBus
 * ItemData named update_home_msg so subscribers can reload.
 */
package com.alsatec.galleryvault.home.msg;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.alsatec.galleryvault.bean.homemsg.HomeMsgItem;
import com.alsatec.galleryvault.util.ItemData;
import com.alsatec.tools.home.HomeMsgSpec;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeMsgService extends IntentService {


    public HomeMsgService() {
        super("HomeMsgService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if ("action.home.msg.scan".equals(intent.getAction())) {
            scanProviders();
        }
    }

    private void scanProviders() {
        List<HomeMsgSpec> providers = HomeMsgManager.getAllProviders();
        int providerCount = providers.size();
        HomeMsgManager manager = HomeMsgManager.getInstance(getApplicationContext());
        for (int i = 0; i < providerCount; i++) {
            HomeMsgSpec provider = providers.get(i);
            // The provider's getPriority value is the key stored as msgType for the item.
            int msgType = provider.getPriority();
            HomeMsgItem item = manager.getItemByType(msgType);
            if (provider.isAvailable(getApplicationContext())) {
                //available now
                if (item == null) {
                    item = new HomeMsgItem();
                    item.setMsgType(msgType);
                }
                item.setHasHomeMsg(true);
                HomeMsgManager.fillDefaultLevel(item);
                Log.d("wxy", "hasHomeMsg "+ "updateHomeMsgItem" + item);
                manager.saveItem(item);
            } else if (item != null) {
                //unavailable now
                item.setHasHomeMsg(false);
                // An unavailable provider with no stored row gets no row. An existing row is kept
                // and only flagged false, so its counters and level survive.
                Log.d("wxy", "updateHomeMsgItem" + item);
                manager.saveItem(item);
            }
        }

        ItemData data = new ItemData();
        data.name = "update_home_msg";
        // Posted after the loop even when no provider is registered, so subscribers hear that each
        // scan finished.
        EventBus.getDefault().post(data);
    }
}
