/*
 * Shows the three fixed setting rows in a RecyclerView and reports row taps to an optional
 * listener by position. Each row's title comes from string resources and its icon from
 * iconResources at the same index, with a shared arrow image. Colors are pulled from ThemeManager
 * by refreshColors and pushed into holders on each bind; every holder remembers the ThemeItem it
 * last applied so an equal item is not applied again. The constructor also reads the unlock mode
 * into lockType and magicEnabled.
 */
package com.alsatec.galleryvault.setting.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.tools.theme.ThemeItem;
import com.alsatec.tools.theme.ThemeManager;
import com.alsatec.tools.theme.ThemeType;

import java.util.ArrayList;
import java.util.List;

public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.SettingViewHolder> {
    /**
     * Finds the row views once; the click listener reads the adapter's itemClickListener at tap
     * time, so a listener set after the holder is created still receives taps.
     */
    class SettingViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private ImageView iconView;
        private TextView titleView;
        private ImageView rowIcon;

        private ThemeItem titleColor;
        private ThemeItem iconColor;

        public SettingViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            rowIcon = (ImageView) itemView.findViewById(R.id.itme_row);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored; getLayoutPosition gives the row's
                    // position in the last layout pass.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }

        /**
         * Icon and title are read at the same position, so iconResources and titles must stay the
         * same length: getItemCount uses titles.size(), and a fourth title without a fourth icon
         * would index past the end of the array.
         */
        private void bind(int position) {
            iconView.setBackgroundResource(iconResources[position]);
            titleView.setText(titles.get(position));
            rowIcon.setBackgroundResource(arrowIconRes);
            applyColors();
        }

        /**
         * Views keep their layout colors until refreshColors has stored a non-null item. After
         * that, a recycled holder whose cached item differs from the adapter's current one is
         * recolored on its next bind.
         */
        public void applyColors() {
            if (SettingListAdapter.this.titleColor != null && !SettingListAdapter.this.titleColor.equals(titleColor)) {
                titleView.setTextColor(SettingListAdapter.this.titleColor.getColor());
                this.titleColor = SettingListAdapter.this.titleColor;
            }

            if (SettingListAdapter.this.iconColor != null && !SettingListAdapter.this.iconColor.equals(iconColor)) {
                // Tints the icon by setting a color filter rather than swapping the drawable.
                iconView.setColorFilter(SettingListAdapter.this.iconColor.getColor());
                this.iconColor = SettingListAdapter.this.iconColor;
            }
        }
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Order matches the constructor's titles: entry 0 pairs with the first title, and so on.
     */
    private int[] iconResources = {R.drawable.ic_break_in_icon,
                                R.drawable.ic_menu_magics,
                                R.drawable.ic_menu_password,};
    private int lockType;
    private List<String> titles;
    private Context context;

    /**
     * Both stay null until refreshColors runs, which makes applyColors a no-op.
     */
    private ThemeItem titleColor;
    private ThemeItem iconColor;

    private int arrowIconRes = R.drawable.ic_next;

    private boolean magicEnabled = true;
    private OnItemClickListener itemClickListener;

    /**
     * Titles are copied from resources into a list in the same order as iconResources; the unlock
     * mode is read once here and not re-read later.
     */
    public SettingListAdapter(Context context) {
        this.context = context;
        String[] titleTexts = {this.context.getString(R.string.peep_first_toolbar_title),
                this.context.getString(R.string.setting_magic),
                this.context.getString(R.string.setting_password),
        };
        loadLockType();
        titles = new ArrayList<>();
        for (String title : titleTexts) {
            titles.add(title);
        }
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public SettingViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Passes attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.setting_list_item, parent, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(SettingViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * Reads both theme items, then notifyDataSetChanged rebinds every visible row, and each bind
     * calls applyColors with the new items.
     */
    public void refreshColors() {
        ThemeManager themeManager = ThemeManager.getInstance(context);
        titleColor = themeManager.getItem(ThemeType.ITEM_TITLE_COLOR);
        iconColor = themeManager.getItem(ThemeType.ICON_COLOR);

        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Modes 1 and 2 set magicEnabled to false and modes 3 to 7 set it to true; any other value
     * leaves its initial true. For example, a mode of 2 gives false and a mode of 9 gives true.
     */
    private void loadLockType() {
        lockType = AppLockManager.getInstance().getUnlockMode(context);
        switch (lockType) {
            case 1:
            case 2:
                magicEnabled = false;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                magicEnabled = true;
                break;
            default:
                break;
        }
    }
}
