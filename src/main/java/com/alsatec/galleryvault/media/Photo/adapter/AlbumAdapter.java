/*
 * Shows private photo albums in a RecyclerView, one row per PrivacyPhotoAlbum with its name, photo
 * count and a cover image. The cover is the album's first photo, loaded by Glide through a custom
 * stream loader that turns the photo's id into a ThumbnailFetcher. Once that bitmap arrives, the
 * row's background is tinted with the image's dominant color. Taps on the cover reach an
 * ItemClickListener with the row position. setAlbums and setClickListener supply state before the
 * list is shown, and release drops it when the owner goes away.
 */
package com.alsatec.galleryvault.media.Photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhotoAlbum;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.util.MediaHelper;
import com.alsatec.galleryvault.media.util.ThumbnailFetcher;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty; setAlbums replaces it with the caller's own list object, so the clear() in
     * release empties that same list.
     */
    private List<PrivacyPhotoAlbum> albums = new ArrayList<>();
    private ItemClickListener clickListener;
    private RequestManager requestManager;
    private Context context;

    public AlbumAdapter(Context context) {
        this.context = context;
        // Glide request manager tied to the given context's lifecycle; every cover load goes
        // through it.
        requestManager = Glide.with(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.privacy_media_album_item, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AlbumViewHolder) holder).bindAlbum(albums.get(position));
    }

    @Override
    public int getItemCount() {
        // The list is null only after release, and the adapter then reports no rows.
        return albums == null ? 0 : albums.size();
    }

    /**
     * Keeps the list by reference and sends no change notification, so the RecyclerView shows the
     * new list only after the caller notifies it.
     */
    public void setAlbums(List<PrivacyPhotoAlbum> albums) {
        this.albums = albums;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns null for a missing or empty list; any other out-of-range position throws
     * IndexOutOfBoundsException from get.
     */
    public PrivacyPhotoAlbum getAlbum(int position) {
        if (albums == null || albums.isEmpty()) {
            return null;
        }
        return albums.get(position);
    }

    /**
     * Pauses pending Glide loads before dropping the manager, then drops the listener, list and
     * context; afterwards getItemCount reports 0.
     */
    public void release() {
        clickListener = null;
        if (requestManager != null) {
            requestManager.pauseRequests();
            requestManager = null;
        }

        if (albums != null) {
            albums.clear();
            albums = null;
        }

        context = null;
    }

    private class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView countView;
        private ImageView coverView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.privacy_album_photo_cover);
            // Only the cover image is clickable, not the whole row.
            coverView.setOnClickListener(this);

            titleView = (TextView) itemView.findViewById(R.id.privacy_album_photo_title);
            countView = (TextView) itemView.findViewById(R.id.privacy_album_photo_count);
        }

        public void bindAlbum(PrivacyPhotoAlbum album) {
            titleView.setText(album.getName());
            // The selected state is what lets a TextView with marquee ellipsizing scroll a long
            // title.
            titleView.setSelected(true);
            // The count is the size of the album's photo list, so an album holding 12 photos shows
            // "12".
            countView.setText(String.valueOf(album.getPhotos().size()));

            // The model is the first photo's id; an album with no photos makes get(0) throw, the
            // catch below prints it, and no cover load is started.
            try {
                // The loader ignores the requested width and height and builds a ThumbnailFetcher
                // for the id with the fixed argument 100.
                requestManager.using(new StreamModelLoader<Integer>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(Integer id, int width, int height) {
                        return new ThumbnailFetcher(context, id, 100);
                    }
                }).load(Integer.valueOf(album.getPhotos().get(0).getId())).asBitmap().listener(new RequestListener<Integer, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Integer id, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its default failure handling
                        // for the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Integer id, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Tint the album tile with the cover's dominant color
                        itemView.setBackgroundColor(MediaHelper.getDominantColor(resource));
                        // Returning false lets Glide still put the bitmap into coverView after the
                        // tint is applied.
                        return false;
                    }
                }).into(coverView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getLayoutPosition gives the position as currently laid out, which can differ
                // from the adapter position while updates are pending.
                clickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
