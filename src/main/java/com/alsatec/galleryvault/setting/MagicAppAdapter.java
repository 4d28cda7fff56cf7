/*
 * Shows a fixed grid of six disguise choices and keeps track of which one is picked. Each cell's
 * label and icon come from two parallel resource arrays indexed by adapter position. The picked
 * index is read from the "GalleryVaultPrefs" preferences when the adapter is built. Tapping a cell
 * stores the new index in those preferences and in selectedIndex, reports it through
 * MagicItemListener, and redraws every cell so the selection tick moves. Tint colours come from a
 * Theme loaded once in the constructor.
 */
package com.alsatec.galleryvault.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;

public class MagicAppAdapter extends RecyclerView.Adapter {

    private static final String TAG = "MagicAppListAdapter";
    private Theme theme;
    /**
     * labelIds and iconIds are parallel: entry n of each is the label and icon for grid position
     * n. Both need six entries to match getItemCount and the range check in onClick.
     */
    private static final int[] labelIds = {
            R.string.setting_magic_app_name0,
            R.string.setting_magic_app_name1,
            R.string.setting_magic_app_name2,
            R.string.setting_magic_app_name3,
            R.string.setting_magic_app_name4,
            R.string.setting_magic_app_name5
    };
    private static final int[] iconIds = {
            R.drawable.ic_launcher,
            R.drawable.ic_calculator,
            R.drawable.ic_record,
            R.drawable.ic_radio,
            R.drawable.ic_notes,
            R.drawable.ic_compass
    };
    /**
     * The chosen position is 0 when nothing is stored yet. It is -1 after the fragment's switch
     * turns the feature off, which leaves no cell ticked.
     */
    private int selectedIndex = 0;
    private MagicItemListener listener;
    private Context context;

    public MagicAppAdapter(Context context) {
        this.context = context;

        SharedPreferences sp = context.getSharedPreferences("GalleryVaultPrefs", Activity.MODE_PRIVATE);

        selectedIndex = sp.getInt("magic_select_item", 0);

        // The theme is read only here, so a theme change made while this adapter is alive is not
        // reflected until a new adapter is built.
        theme = ThemeUtils.loadTheme(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.magic_app_list_item, null);
        return new MagicAppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MagicAppViewHolder holder = (MagicAppViewHolder) viewHolder;
        Log.d(TAG, "onBindViewHolder: mMagicSelected:" + selectedIndex + " position:" + position);
        // The >= 0 test makes -1 mean "nothing selected". For example, -1 matches no position from
        // 0 to 5, so every tip is hidden.
        if (selectedIndex >= 0 && selectedIndex == position) {
            holder.selectedTip.setVisibility(View.VISIBLE);
            // The tick's background is tinted with the theme colour. SRC_IN keeps the drawable's
            // shape and replaces its colour.
            holder.selectedTip.getBackground().setColorFilter(theme.getColorValue(), PorterDuff.Mode.SRC_IN);
        } else {
            holder.selectedTip.setVisibility(View.INVISIBLE);
        }
        holder.iconBackground.getBackground().setColorFilter(theme.getOffset(), PorterDuff.Mode.SRC_IN);
        // The position indexes both arrays directly, so it must stay below their length of six.
        holder.label.setText(labelIds[position]);
        holder.label.setTextColor(theme.getPrimary());
        holder.icon.setImageResource(iconIds[position]);
    }

    @Override
    public int getItemCount() {
        return 6;
    }

    private class MagicAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FrameLayout iconBackground;
        ImageView icon;
        TextView label;
        ImageView selectedTip;

        public MagicAppViewHolder(View itemView) {
            super(itemView);

            iconBackground = (FrameLayout) itemView.findViewById(R.id.magic_app_icon_bg);
            iconBackground.setBackgroundResource(R.drawable.ic_bg_magic_app);

            icon = (ImageView) itemView.findViewById(R.id.magic_app_icon);
            label = (TextView) itemView.findViewById(R.id.magic_app_label);
            selectedTip = (ImageView) itemView.findViewById(R.id.app_selected_tip);
            selectedTip.setBackgroundResource(R.drawable.ic_theme_select);

            View appItem = itemView.findViewById(R.id.magic_app_item);
            appItem.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            //get position
            int position = getLayoutPosition();
            Log.d(TAG, "onClick: position:" + position);
            // The upper bound of 6 mirrors getItemCount and the array lengths.
            if (position >= 0 && position < 6) {
                // Saving first updates selectedIndex before the listener runs and before the
                // redraw. That way the redrawn grid puts the tick on the tapped cell.
                saveSelection(context, position);

                listener.onMagicSelected(position);

                //refresh
                notifyDataSetChanged();
            }
        }
    }


    public void setListener(MagicItemListener listener) {
        this.listener = listener;
    }


    /**
     * The index is written synchronously with commit and then mirrored into selectedIndex. Nothing
     * is redrawn here: callers such as onClick and the fragment's switch handler call
     * notifyDataSetChanged themselves. The fragment passes -1 to clear the tick.
     */
    public void saveSelection(Context context, int position) {
        SharedPreferences sp = context.getSharedPreferences("GalleryVaultPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("magic_select_item", position);
        edit.commit();

        this.selectedIndex = position;
    }

    public interface MagicItemListener {
        void onMagicSelected(int position);
    }

}
