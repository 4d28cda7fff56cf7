/*
 * Binds a list of ThemeInfo entries to rows that show each entry's background and, for the
 * selected entry, a check flag tinted with the saved theme's color. bindItem stores the row
 * position as the row's tag, and the click listener reads it back to choose an action. A tap on
 * the first row applies the default theme and a tap on the last opens an image picker, both
 * through the hosting LockThemeActivity. Any other row opens LockThemePreviewActivity with its
 * ThemeInfo. The constructor's context must therefore be a LockThemeActivity, or the cast fails on
 * those two taps.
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

import com.alsatec.galleryvault.R;

import java.util.List;

public class LockThemeAdapter extends RecyclerView.Adapter<LockThemeAdapter.LockThemeViewHolder> {

    /**
     * Kept as the caller's reference, so item count and the first/last click routing follow its
     * current size.
     */
    private List<ThemeInfo> themes;
    private LayoutInflater inflater;
    private Context context;

    public LockThemeAdapter(Context context, List<ThemeInfo> themes) {
        this.themes = themes;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public LockThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * Passing false lets RecyclerView attach the inflated row itself.
     */
    public LockThemeViewHolder newViewHolder(ViewGroup parent, int viewType) {
        LockThemeViewHolder holder = new LockThemeViewHolder(inflater.inflate(R.layout.lock_theme_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(LockThemeViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Holders are recycled, so both branches must set the flag's visibility; otherwise a reused
     * row would keep the previous row's flag.
     */
    public void bindItem(LockThemeViewHolder holder, int position) {
        ThemeInfo theme = themes.get(position);
        holder.themeIcon.setBackgroundResource(theme.backgroundRes);
        if (theme.selected) {
            holder.chooseFlag.setVisibility(View.VISIBLE);
            // The saved theme is reloaded on every bind of a selected row, so the tint follows the
            // stored theme.
            Theme savedTheme = ThemeUtils.loadTheme(context);
            int colorValue;
            // Fall back to a fixed tint if loadTheme returns null
            if (savedTheme == null) {
                colorValue = 0xff4949b2;
            } else {
                colorValue = savedTheme.getColorValue();
            }
            // SRC_IN keeps the drawable's shape and replaces its colors with colorValue.
            holder.chooseFlag.getBackground().setColorFilter(colorValue, PorterDuff.Mode.SRC_IN);
        } else {
            holder.chooseFlag.setVisibility(View.GONE);
        }
        // The listener reads this tag when the row is clicked. Example: with 5 entries, tag 0
        // applies the default, tag 4 opens the picker, and tags 1 to 3 open the preview.
        holder.itemLayout.setTag(position);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // The first and the last entries are handled by the activity itself
                if (pos == 0) {
                    ((LockThemeActivity)context).applyDefaultTheme();
                } else if (pos == (themes.size() - 1)) {
                    ((LockThemeActivity)context).openImagePicker();
                } else {
                    Intent intent = new Intent(context, LockThemePreviewActivity.class);
                    ThemeInfo themeInfo = themes.get(pos);
                    // ThemeInfo is Serializable, so the whole entry travels in the Intent.
                    intent.putExtra("themeInfo", themeInfo);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class LockThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView themeIcon;
        public ImageView chooseFlag;
        public RelativeLayout itemLayout;

        public LockThemeViewHolder(View itemView) {
            super(itemView);
            themeIcon = (ImageView)itemView.findViewById(R.id.theme_icon);
            chooseFlag = (ImageView)itemView.findViewById(R.id.choose_flag);
            // Setting the background once here gives bindItem a drawable to tint through
            // getBackground().
            chooseFlag.setBackgroundResource(R.drawable.ic_theme_select);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.item_theme);
        }
    }
}
