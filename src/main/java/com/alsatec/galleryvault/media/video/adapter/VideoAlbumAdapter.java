/*
 * Shows video albums as cards with a name, a video count and a cover taken from the album's first
 * video. The cover is loaded through Glide with a one-off model loader that turns the video id
 * into a ThumbnailFetcher. When the bitmap arrives, its dominant colour tints the whole card.
 * Clicks reach the ItemClickListener only from the cover image, and getAlbum lets the caller map
 * the reported position back to an album.
 */
package com.alsatec.galleryvault.media.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.util.MediaHelper;
import com.alsatec.galleryvault.media.util.ThumbnailFetcher;
import com.alsatec.galleryvault.media.video.bean.VideoAlbum;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoAlbumAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so getItemCount works before setAlbums; may later hold the caller's list or
     * null.
     */
    private List<VideoAlbum> albums = new ArrayList<>();//专辑列表
    private RequestManager glide;
    private ItemClickListener itemClickListener;
    private Context context;

    public VideoAlbumAdapter(Context context) {
        glide = Glide.with(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.privacy_media_album_item, parent, false);
        return new AlbumHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumHolder albumHolder = (AlbumHolder) holder;
        albumHolder.bindAlbum(albums.get(position));
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    public void setAlbums(List<VideoAlbum> albums) {
        // Stores the caller's list by reference and does not notify the adapter; release later
        // clears this same list.
        this.albums = albums;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public VideoAlbum getAlbum(int position) {
        // Null for a missing or empty list; an index past the end of a non-empty list still
        // throws.
        return albums != null && !albums.isEmpty() ? albums.get(position) : null;
    }

    public void release() {
        itemClickListener = null;
        if (glide != null) {
            glide.pauseRequests();
            glide = null;
        }

        if (albums != null) {
            // Clears the list in place, which also empties the list the caller passed to
            // setAlbums.
            albums.clear();
            albums = null;
        }

        context = null;
    }

    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView cover;
        private TextView title, count;

        public AlbumHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.privacy_album_photo_cover);
            // The click listener sits on the cover only, so taps elsewhere on the card are not
            // reported.
            cover.setOnClickListener(this);
            title = (TextView) itemView.findViewById(R.id.privacy_album_photo_title);
            // The selected state lets a marquee-ellipsized title scroll without having focus.
            title.setSelected(true);
            count = (TextView) itemView.findViewById(R.id.privacy_album_photo_count);
        }

        public void bindAlbum(VideoAlbum album) {
            title.setText(album.getName());
            count.setText(String.valueOf(album.getVideos().size()));
            try {
                // The model is the first video's id. An empty album throws at get(0), which the
                // catch below logs, so no cover load starts.
                glide.using(new StreamModelLoader<Integer>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(Integer videoId, int width, int height) {
                        return new ThumbnailFetcher(context, videoId, 101);
                    }
                }).load(album.getVideos().get(0).getId()).asBitmap()
                        .listener(new RequestListener<Integer, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, Integer model,
                                             Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Integer model,
                                             Target<Bitmap> target, boolean isFromMemoryCache,
                                             boolean isFirstResource) {
                                // Tints the card with the cover's dominant colour; returning false
                                // still lets Glide put the bitmap into the cover view.
                                itemView.setBackgroundColor(MediaHelper.getDominantColor(resource));
                                return false;
                            }
                        })
                        .into(cover);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
