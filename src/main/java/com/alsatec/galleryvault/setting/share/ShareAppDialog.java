/*
 * A bottom-anchored, full-width dialog that lists, in a grid backed by ShareAppAdapter, the apps
 * able to handle a given intent, minus this app itself. Picking an app reaches the listener
 * through the adapter, which also dismisses the dialog. Pressing back dismisses it and calls
 * onDismissed.
 */
package com.alsatec.galleryvault.setting.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;

import com.alsatec.galleryvault.R;

import java.util.List;

public class ShareAppDialog extends AlertDialog{
    private GridView appGrid;
    private Intent intent;
    private ShareAppListener listener;

    public ShareAppDialog( Context context,Intent intent,ShareAppListener listener) {
        super(context);
        this.intent = intent;
        this.listener = listener;
    }

    final private void setWindowLayout(){
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_app_dialog);
        // Back can close the dialog; onBackPressed below also tells the listener when that
        // happens.
        setCancelable(true);
        setWindowLayout();
        appGrid = (GridView) findViewById(R.id.share_apps_list);
        //Find available application

        PackageManager packageManager = getContext().getPackageManager();

        // With no flags, every activity whose filter matches the stored intent is listed.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list != null) {
            list = removeOwnApp(list);
        }

        appGrid.setAdapter(new ShareAppAdapter(getContext(),list,listener,ShareAppDialog.this));
    }

    /**
     * Removes the first entry whose package name equals this app's own and stops there. The list
     * passed in is changed in place and returned.
     */
    private List<ResolveInfo> removeOwnApp(List<ResolveInfo> apps){
        String currentPackageName = getContext().getPackageName();
        int size = apps.size();
        for (int i = 0;i < size;i++){
            ResolveInfo item = apps.get(i);
            if (item.activityInfo.packageName.equals(currentPackageName)){
                apps.remove(i);
                break;
            }
        }
        return apps;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        listener.onDismissed();
    }
}
