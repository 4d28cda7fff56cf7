/*
 * Backs the share dialog's grid with a list of resolved share targets, one row per entry showing
 * that entry's icon and label. Tapping a row logs a share event with that app's package name,
 * passes the entry to the listener, and then dismisses the owning dialog.
 */
package com.alsatec.galleryvault.setting.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.util.EventReporter;

import java.util.List;

public class ShareAppAdapter extends BaseAdapter{
    private Context context;
    private List<ResolveInfo> apps;
    /**
     * Reassigned on every getView call, so this field and iconView refer to the most recently
     * built row.
     */
    private TextView labelView;
    private ImageView iconView;
    private ShareAppListener listener;
    private ShareAppDialog dialog;

    public ShareAppAdapter(Context context, List<ResolveInfo> apps, ShareAppListener listener,ShareAppDialog dialog){
        this.context = context;
        this.apps = apps;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just list positions.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the recycled view passed in is overwritten rather
        // than reused.
        view = LayoutInflater.from(context).inflate(R.layout.share_app_list_item,viewGroup,false);
        labelView = (TextView) view.findViewById(R.id.share_app_name);
        PackageManager packageManager = context.getPackageManager();
        Drawable icon = apps.get(position).loadIcon(packageManager);
        iconView = (ImageView) view.findViewById(R.id.share_app_icon);
        iconView.setImageDrawable(icon);
        labelView.setText(apps.get(position).loadLabel(packageManager).toString());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = apps.get(position).activityInfo.packageName;
                EventReporter.logEvent(context,"flank_share","share_channel",packageName);
                // The listener is told about the selection before the dialog is dismissed.
                listener.onAppSelected(apps.get(position));
                dialog.dismiss();
            }
        });

        return view;
    }
}
