/*
 * Lays out a list of Facebook native ads as an app wall in a RecyclerView. Position 0 uses a large
 * top layout with a cover image, positions 1 to 3 use a grid layout, and every later position uses
 * a list layout. setNativeAds swaps in the whole list and redraws. Each view type has its own
 * holder, which takes its theme colors from ThemeManager once at creation and fills in ad content
 * on every bind, registering the row for ad interaction.
 */
package com.alsatec.tools.ad.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.alsatec.tools.ad.R;
import com.alsatec.tools.theme.ThemeManager;
import com.alsatec.tools.theme.ThemeType;

import java.util.List;

public class FbAppWallAdapter extends RecyclerView.Adapter {
    /**
     * These view type ids are compared only inside this adapter, between getItemViewType and the
     * two switch statements, so their values only need to differ from each other.
     */
    private static final int TYPE_TOP_ITEM = 100;
    private static final int TYPE_GRID_ITEM = 101;
    private static final int TYPE_LIST_ITEM = 102;

    /**
     * The adapter keeps the caller's list by reference and does not copy it. It is null until
     * setNativeAds is first called, and getItemCount reports 0 in that case.
     */
    private List<NativeAd> nativeAds;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = null;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TOP_ITEM:// first item
                itemView = inflater.inflate(R.layout.ad_wall_top_item, parent, false);
                holder = new AdWallTopHolder(itemView);
                ((AdWallTopHolder) holder).applyTheme(parent.getContext());
                break;
            case TYPE_GRID_ITEM:// 2nd to 4th item
                itemView = inflater.inflate(R.layout.ad_wall_grid_item, parent, false);
                holder = new AdWallGridHolder(itemView);
                ((AdWallGridHolder) holder).applyTheme(parent.getContext());
                break;
            case TYPE_LIST_ITEM:// remain item
                itemView = inflater.inflate(R.layout.ad_wall_list_item, parent, false);
                holder = new AdWallListHolder(itemView);
                ((AdWallListHolder) holder).applyTheme(parent.getContext());
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the position with the same rule used at creation, so
        // each cast matches the holder built for that type.
        switch (getItemViewType(position)) {
            case TYPE_TOP_ITEM:
                ((AdWallTopHolder) holder).showAd(nativeAds.get(position));
                break;
            case TYPE_GRID_ITEM:
                ((AdWallGridHolder) holder).showAd(nativeAds.get(position));
                break;
            case TYPE_LIST_ITEM:
                ((AdWallListHolder) holder).showAd(nativeAds.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return nativeAds == null ? 0 : nativeAds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: positions 0, 1, 3 and 4 give TOP, GRID, GRID and LIST. A list of only 2 ads has
        // one top row, one grid row and no list rows.
        return position == 0 ? TYPE_TOP_ITEM : position <= 3 ? TYPE_GRID_ITEM : TYPE_LIST_ITEM;
    }

    public void setNativeAds(List<NativeAd> nativeAds) {
        this.nativeAds = nativeAds;
        // Every row is redrawn because the new list can differ from the old one in size and order.
        notifyDataSetChanged();
    }

    public class AdWallTopHolder extends RecyclerView.ViewHolder {
        public ImageView mTopCover;
        public ImageView mTopIcon;
        public TextView mTopTitle;
        public TextView mTopDetail;
        public TextView mTopAction;

        public AdWallTopHolder(View itemView) {
            super(itemView);
            // The top, grid and list layouts share the ad_item_icon and ad_item_title ids, so each
            // holder looks them up by the same names. The top layout uses its own ids for the
            // cover and the action.
            mTopCover = (ImageView) itemView.findViewById(R.id.ad_top_cover);
            mTopIcon = (ImageView) itemView.findViewById(R.id.ad_item_icon);
            mTopTitle = (TextView) itemView.findViewById(R.id.ad_item_title);
            mTopDetail = (TextView) itemView.findViewById(R.id.ad_item_detail);
            mTopAction = (TextView) itemView.findViewById(R.id.ad_top_action);
        }

        public void showAd(NativeAd ad) {
            // When the subtitle is empty, the detail line is hidden and the title may wrap to two
            // lines to use the freed space.
            if (TextUtils.isEmpty(ad.getAdSubtitle())) {
                mTopDetail.setVisibility(View.GONE);
                mTopTitle.setMaxLines(2);
            } else {
                mTopDetail.setVisibility(View.VISIBLE);
                mTopDetail.setText(ad.getAdSubtitle());
            }

            mTopTitle.setText(ad.getAdTitle());
            mTopAction.setText(ad.getAdCallToAction());

            // The icon and cover are fetched and set by the SDK helper, so the images can appear
            // after the text has already been bound.
            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), mTopIcon);
            NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), mTopCover);

            // Registering the whole row makes taps and impressions on it go to this ad. Because
            // this runs on every bind, a recycled row is re-registered to the newly bound ad.
            ad.registerViewForInteraction(itemView);
        }

        public void applyTheme(Context context) {
            ThemeManager instance = ThemeManager.getInstance(context);
            mTopTitle.setTextColor(instance.getItem(ThemeType.ITEM_TITLE_COLOR).getColor());
            mTopDetail.setTextColor(instance.getItem(ThemeType.ITEM_SUB_TITLE_COLOR).getColor());
            mTopAction.setBackgroundColor(instance.getItem(ThemeType.WIDGET_COLOR).getColor());
            itemView.setBackgroundColor(instance.getItem(ThemeType.BODY_BG_COLOR).getColor());
        }
    }

    public class AdWallGridHolder extends RecyclerView.ViewHolder {
        public ImageView mGridIcon;
        public TextView mGridTitle;
        public TextView mGridAction;

        public AdWallGridHolder(View itemView) {
            super(itemView);
            mGridIcon = (ImageView) itemView.findViewById(R.id.ad_item_icon);
            mGridTitle = (TextView) itemView.findViewById(R.id.ad_item_title);
            mGridAction = (TextView) itemView.findViewById(R.id.ad_item_action);
        }

        /**
         * Grid cells show only the icon, title and call to action, with no subtitle or cover
         * image.
         */
        public void showAd(NativeAd ad) {

            mGridTitle.setText(ad.getAdTitle());
            mGridAction.setText(ad.getAdCallToAction());

            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), mGridIcon);

            ad.registerViewForInteraction(itemView);
        }

        public void applyTheme(Context context) {
            ThemeManager instance = ThemeManager.getInstance(context);
            mGridTitle.setTextColor(instance.getItem(ThemeType.ITEM_TITLE_COLOR).getColor());
            mGridAction.setBackgroundColor(instance.getItem(ThemeType.WIDGET_COLOR).getColor());
            itemView.setBackgroundColor(instance.getItem(ThemeType.BODY_BG_COLOR).getColor());
        }
    }

    public class AdWallListHolder extends RecyclerView.ViewHolder {
        public ImageView mItemIcon;
        public TextView mItemTitle;
        public TextView mItemDetail;
        public TextView mItemAction;

        public AdWallListHolder(View itemView) {
            super(itemView);
            mItemIcon = (ImageView) itemView.findViewById(R.id.ad_item_icon);
            mItemTitle = (TextView) itemView.findViewById(R.id.ad_item_title);
            mItemDetail = (TextView) itemView.findViewById(R.id.ad_item_detail);
            mItemAction = (TextView) itemView.findViewById(R.id.ad_item_action);
        }

        public void showAd(NativeAd ad) {
            // This follows the same subtitle rule as the top row: when the detail line is hidden,
            // the title may use two lines.
            if (TextUtils.isEmpty(ad.getAdSubtitle())){
                mItemDetail.setVisibility(View.GONE);
                mItemTitle.setMaxLines(2);
            } else {
                Log.d("xxx", "showAd: "+ad.getAdSubtitle());
                mItemDetail.setVisibility(View.VISIBLE);
                mItemDetail.setText(ad.getAdSubtitle());
            }

            mItemTitle.setText(ad.getAdTitle());
            mItemAction.setText(ad.getAdCallToAction());

            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), mItemIcon);

            ad.registerViewForInteraction(itemView);
        }

        /**
         * Unlike the grid holder, the list holder also colors the detail line with the subtitle
         * color, because list rows can show a subtitle.
         */
        public void applyTheme(Context context) {
            ThemeManager instance = ThemeManager.getInstance(context);
            mItemTitle.setTextColor(instance.getItem(ThemeType.ITEM_TITLE_COLOR).getColor());
            mItemDetail.setTextColor(instance.getItem(ThemeType.ITEM_SUB_TITLE_COLOR).getColor());
            mItemAction.setBackgroundColor(instance.getItem(ThemeType.WIDGET_COLOR).getColor());
            itemView.setBackgroundColor(instance.getItem(ThemeType.BODY_BG_COLOR).getColor());
        }
    }
}
