/*
 * Binds a list of Theme objects to rows, each showing the theme's background; the selected row
 * also shows a check flag tinted with that theme's own colorValue. A tap saves the tapped theme
 * twice, as Gson JSON and through saveThemeColors. It then logs the choice to EventReporter and
 * CenterStats under "flank_theme" and moves the selection to that theme in the shared list. Last,
 * it broadcasts "android.intent.action.THEME_CHANGED".
 */
package com.alsatec.galleryvault.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alsatec.center.stats.CenterStats;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.util.EventReporter;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    /**
     * Shared with the caller; clicks change the selected flags of these objects in place.
     */
    private List<Theme> themes;
    private LayoutInflater inflater;
    private Context context;

    public ThemeAdapter(Context context, List<Theme> themes) {
        this.themes = themes;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public ThemeViewHolder newViewHolder(ViewGroup parent, int viewType) {
        ThemeViewHolder holder = new ThemeViewHolder(inflater.inflate(R.layout.theme_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(ThemeViewHolder holder, int position) {
        Theme theme = themes.get(position);
        holder.themeIcon.setBackgroundResource(theme.getBackgroundRes());
        if (theme.isSelected()) {
            holder.chooseFlag.setVisibility(View.VISIBLE);
            // Unlike LockThemeAdapter, the tint comes from the row's own Theme, so there is no
            // null fallback.
            holder.chooseFlag.getBackground().setColorFilter(theme.getColorValue(), PorterDuff.Mode.SRC_IN);
        } else {
            holder.chooseFlag.setVisibility(View.GONE);
        }
        holder.itemLayout.setTag(position);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                // The tag set at bind time is the index into themes.
                int pos = (int) v.getTag();
                // The theme is persisted twice: once as Gson JSON via saveThemeJson and once via
                // saveThemeColors; both are written before the selection changes.
                ThemeUtils.saveThemeJson(context, gson.toJson(themes.get(pos)));
                // The label comes from the position, e.g. pos 3 gives "theme_icon_3"; both
                // trackers receive the same label.
                EventReporter.logEvent(context, "flank_theme", "theme_choice", "theme_icon_" + pos);

                Map<String, String> map = new HashMap<>();
                map.put("theme_choice", "theme_icon_" + pos);
                CenterStats.logEvent(context, "flank_theme", map);

                ThemeUtils.saveThemeColors(context, themes.get(pos));
                // Clearing first and then setting leaves exactly one selected entry; in the
                // reverse order the tapped entry would be cleared as well.
                clearSelection();
                themes.get(pos).setSelected(true);
                // Sent last, after both saves and the selection change.
                Intent intent = new Intent("android.intent.action.THEME_CHANGED");
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Resets selected on every entry; an empty list leaves nothing to reset.
     */
    private void clearSelection() {
        int size = themes.size();
        for (int i = 0; i < size; i++) {
            themes.get(i).setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView themeIcon;
        public ImageView chooseFlag;
        public RelativeLayout itemLayout;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            themeIcon = (ImageView)itemView.findViewById(R.id.theme_icon);
            chooseFlag = (ImageView)itemView.findViewById(R.id.choose_flag);
            // Setting the background once here gives bindItem a drawable to tint.
            chooseFlag.setBackgroundResource(R.drawable.ic_theme_select);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.item_theme);
        }
    }
}
