/*
 * Lists photo albums to pick from, each row showing a Glide-loaded cover from the album's cover
 * path, the album name and its photo count. Text colors come from the app theme, read once when
 * each view holder is created. Row taps reach the ItemClickListener with the tapped position.
 * onCreateViewHolder and onBindViewHolder only delegate to the public createAlbumViewHolder and
 * bindHolder.
 */
package com.alsatec.galleryvault.media.Photo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.bean.PhotoAlbum;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;

import java.util.ArrayList;

public class AlbumSelectAdapter extends RecyclerView.Adapter {
    private RequestManager requestManager;

    /**
     * Null until setAlbums is called; getItemCount reports 0 while it is null.
     */
    private ArrayList<PhotoAlbum> albums;
    private ItemClickListener clickListener;
    private Context context;

    public AlbumSelectAdapter(Context context) {
        requestManager = Glide.with(context);
        this.context = context;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    public AlbumSelectViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_select_album_list_item, parent, false);
        return new AlbumSelectViewHolder(itemView);
    }

    public void bindHolder(AlbumSelectViewHolder holder, int position) {
        holder.bindAlbum(albums.get(position));
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in the adapter.
     */
    public ArrayList<PhotoAlbum> getAlbums() {
        return albums;
    }

    /**
     * No change notification is sent; the caller has to refresh the RecyclerView.
     */
    public void setAlbums(ArrayList<PhotoAlbum> albums) {
        this.albums = albums;
    }

    class AlbumSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView coverView;
        TextView titleView;
        TextView countView;

        public AlbumSelectViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.album_cover);
            titleView = (TextView) itemView.findViewById(R.id.album_title);
            countView = (TextView) itemView.findViewById(R.id.album_count);

            // The theme is loaded per holder, so a theme change reaches only rows created after
            // it.
            applyTheme();

            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        private void applyTheme() {
            // The accent color goes to the title and the primary color to the count.
            Theme theme = ThemeUtils.loadTheme(context);
            titleView.setTextColor(theme.getAccent());
            countView.setTextColor(theme.getPrimary());
        }

        public void bindAlbum(PhotoAlbum album) {
            // Starting a new Glide load into the same ImageView replaces the previous request, so
            // a recycled row stops loading the old cover.
            requestManager.load(album.getCoverPath()).asBitmap().into(coverView);
            titleView.setText(album.getName());
            countView.setText(String.valueOf(album.getCount()));
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null) {
                clickListener.onItemLongClick(v, getLayoutPosition());
            }
            // Returning false leaves the long press unconsumed, so an ordinary click can still
            // follow it.
            return false;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AlbumSelectViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }
}
