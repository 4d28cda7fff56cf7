/*
 * Shows a list of videos with a choose icon and keeps its own list of chosen videos, separate from
 * the list it displays. The caller supplies the list with setVideos and marks items with
 * selectVideo or deselectVideo. It must then refresh the adapter, because only onBindViewHolder
 * redraws the choose icon. Each row's holder fills in the title, size and duration text and asks
 * Glide for a thumbnail through an inline decoder. That decoder reads the MediaStore thumbnail by
 * id and falls back to building one from the file. release drops every reference, and no bind may
 * run after it.
 */
package com.alsatec.galleryvault.media.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.util.MediaHelper;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectableVideoAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, stored by reference; positions passed to the select methods index into
     * it.
     */
    private List<PrivacyVideo> videos;
    /**
     * Chosen videos, kept free of duplicates by the contains checks (which compare with equals);
     * only release sets it to null.
     */
    private List<PrivacyVideo> selectedVideos = new ArrayList<>();
    /**
     * Request manager tied to the constructor's context; release pauses its requests and then
     * drops it.
     */
    private RequestManager glide;
    private Context context;
    private ItemClickListener itemClickListener;

    public SelectableVideoAdapter(Context context) {
        this.context = context;
        glide = Glide.with(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View listItem = inflater.inflate(R.layout.video_listitem, parent, false);
        return new SelectableVideoHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectableVideoHolder videoHolder = (SelectableVideoHolder) holder;
        // updateChooseIcon sets the icon one way or the other, so a recycled holder does not keep
        // the previous row's selection state.
        videoHolder.bindVideo(videos.get(position));
        updateChooseIcon(videoHolder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        SelectableVideoHolder videoHolder = (SelectableVideoHolder) holder;
        // Cancels the Glide load still bound to the recycled thumbnail view, so a late decode does
        // not land in a row that now shows another video.
        Glide.clear(videoHolder.icon);
    }

    @Override
    public int getItemCount() {
        // A null list, before setVideos or after release, counts as zero rows.
        return videos == null ? 0 : videos.size();
    }

    /**
     * Adds the video at position once; a second call for the same video does nothing. Nothing is
     * redrawn here, so the caller must notify the adapter for the choose icon to appear.
     */
    public void selectVideo(int position) {
        if (selectedVideos != null && !selectedVideos.contains(videos.get(position))) {
            selectedVideos.add(videos.get(position));
        }
    }

    /**
     * Removes the video at position if present; like selectVideo, it does not refresh any row.
     */
    public void deselectVideo(int position) {
        if (selectedVideos != null && selectedVideos.contains(videos.get(position))) {
            selectedVideos.remove(videos.get(position));
        }
    }

    public boolean isSelected(int position) {
        // False when no selection list exists or it is empty; otherwise, whether the video at
        // position is in it.
        return selectedVideos != null && !selectedVideos.isEmpty() ? selectedVideos.contains
                (videos.get(position)) : false;
    }

    private void updateChooseIcon(SelectableVideoHolder holder, int index) {
        if (isSelected(index)) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
        }
    }

    public void setVideos(List<PrivacyVideo> videos) {
        this.videos = videos;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes the caller makes show up in
     * isSelected.
     */
    public List<PrivacyVideo> getSelectedVideos() {
        return selectedVideos;
    }

    public void clearSelection() {
        // Rebinding every row hides each choose icon again.
        selectedVideos.clear();
        notifyDataSetChanged();
    }

    public void release() {
        if (glide != null) {
            // Pauses outstanding thumbnail loads before the manager is dropped.
            glide.pauseRequests();
            glide = null;
        }

        if (selectedVideos != null) {
            selectedVideos.clear();
            selectedVideos = null;
        }

        videos = null;
        context = null;
        itemClickListener = null;
    }

    private class SelectableVideoHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {
        ImageView icon, chooseIcon;
        TextView title;
        TextView size;
        TextView duration;

        public SelectableVideoHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            title = (TextView) itemView.findViewById(R.id.item_title);
            size = (TextView) itemView.findViewById(R.id.item_date);
            duration = (TextView) itemView.findViewById(R.id.item_duration);
            chooseIcon = (ImageView) itemView.findViewById(R.id.choose_icon);
            // Theme colours are read once per holder here, not on each bind, so they stay fixed
            // while the holder is reused.
            applyTheme();
        }

        private void applyTheme() {
            Theme theme = ThemeUtils.loadTheme(context);
            title.setTextColor(theme.getAccent());
            size.setTextColor(theme.getPrimary());
        }

        public void bindVideo(final PrivacyVideo video) {
            title.setText(video.getTitle());
            size.setText(formatSize(video.getSize()));
            duration.setText(formatDuration(video.getDurations()));

            // The File model names the request for Glide; the decoder below ignores the source
            // stream and builds the bitmap itself.
            glide.load(new File(video.getSourcePath())).asBitmap().decoder(new ResourceDecoder<ImageVideoWrapper, Bitmap>() {
                @Override
                public Resource<Bitmap> decode(ImageVideoWrapper source, int width, int height) throws IOException {
                    // Looks up the system's stored mini thumbnail for this video id first.
                    Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context
                            .getContentResolver(), video.getId(), MediaStore.Images
                            .Thumbnails.MINI_KIND, new BitmapFactory.Options());
                    // With no stored thumbnail, takes a frame from the file at the source path
                    // instead; if that is also null, obtain returns null too.
                    if (bitmap == null) {
                        bitmap = ThumbnailUtils.createVideoThumbnail(video.getSourcePath(),
                                MediaStore.Images.Thumbnails.MINI_KIND);
                    }
                    return BitmapResource.obtain(bitmap, Glide.get(context).getBitmapPool());
                }

                @Override
                public String getId() {
                    // Cache key for the decoded bitmap: the path joined with the id, so
                    // "/videos/a.mp4" and 42 give "/videos/a.mp442".
                    return video.getSourcePath() + video.getId();
                }
            }).placeholder(R.drawable.ic_video_loading).into(icon);
        }

        private String formatSize(long sizeBytes) {
            return Formatter.formatFileSize(context, sizeBytes);
        }

        private String formatDuration(long durationMillis) {
            return MediaHelper.formatDuration(durationMillis);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition reports the row's position as of the last layout pass.
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
