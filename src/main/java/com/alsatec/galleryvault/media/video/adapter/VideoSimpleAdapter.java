/*
 * Shows videos as rows with a thumbnail, title, size and duration. It marks the rows that the
 * SelectionBar reports as selected, and it passes taps and long presses to the ItemClickListener
 * by layout position. Thumbnails come through Glide with a one-off model loader that maps a video
 * id to a ThumbnailFetcher, and Glide decodes the stream that fetcher returns. The caller sets the
 * list, the selection bar and the listener, and must notify the adapter itself, since setVideos
 * does not.
 */
package com.alsatec.galleryvault.media.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.SelectionBar;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.util.MediaHelper;
import com.alsatec.galleryvault.media.util.ThumbnailFetcher;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoSimpleAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount works before setVideos; may later hold the caller's list or
     * null.
     */
    private List<PrivacyVideo> videos = new ArrayList<>();
    private Context context;
    private RequestManager glide;
    private ItemClickListener itemClickListener;
    private SelectionBar selectionBar;

    public VideoSimpleAdapter(Context context) {
        this.context = context;
        glide = Glide.with(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's, so that context's theme
        // applies to the row layout.
        LayoutInflater inflater = LayoutInflater.from(context);
        View listItem = inflater.inflate(R.layout.video_listitem, parent, false);
        return new VideoSimpleHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoSimpleHolder videoHolder = (VideoSimpleHolder) holder;
        videoHolder.bindVideo(videos.get(position));
        // updateChooseIcon always sets the icon, so a reused holder drops the old row's state; it
        // needs selectionBar to be set beforehand.
        videoHolder.updateChooseIcon(position);
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public void setVideos(List<PrivacyVideo> videos) {
        this.videos = videos;
    }

    public void setSelectionManager(SelectionBar manager) {
        this.selectionBar = manager;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public PrivacyVideo getVideo(int position) {
        // Null for a missing or empty list; a bad index on a non-empty list still throws.
        return videos != null && !videos.isEmpty() ? videos.get(position) : null;
    }

    /**
     * Drops every reference and pauses the request manager's requests; no bind may happen
     * afterwards, since bindVideo and applyTheme dereference context and glide.
     */
    public void release() {
        context = null;
        selectionBar = null;
        itemClickListener = null;
        videos = null;
        if (glide != null) {
            glide.pauseRequests();
            glide = null;
        }
    }

    public class VideoSimpleHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener, View.OnLongClickListener {
        ImageView icon, chooseIcon;
        TextView title;
        TextView size;
        TextView duration;

        VideoSimpleHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            title = (TextView) itemView.findViewById(R.id.item_title);
            size = (TextView) itemView.findViewById(R.id.item_date);
            duration = (TextView) itemView.findViewById(R.id.item_duration);
            chooseIcon = (ImageView) itemView.findViewById(R.id.choose_icon);
            // Theme colours are read once per holder, so a theme change only shows in newly
            // created holders.
            applyTheme();
        }

        private void applyTheme() {
            Theme theme = ThemeUtils.loadTheme(context);
            title.setTextColor(theme.getAccent());
            size.setTextColor(theme.getPrimary());
            duration.setTextColor(theme.getPrimary());
        }

        public void bindVideo(final PrivacyVideo video) {
            // The thumbnail request starts before the text is set; a failure while building it is
            // caught inside loadThumbnail, so the text is still filled in.
            loadThumbnail(video, icon);
            title.setText(video.getTitle());
            size.setText(Formatter.formatFileSize(context, video.getSize()));
            duration.setText(MediaHelper.formatDurationCompact(video.getDurations()));
        }

        public void updateChooseIcon(int position) {
            // Visible only in selection mode and when SelectionBar reports this position as
            // selected.
            if (selectionBar.isSelectionMode() && selectionBar.isSelected(position)) {
                chooseIcon.setVisibility(View.VISIBLE);
            } else {
                chooseIcon.setVisibility(View.GONE);
            }
        }

        /**
         * 异步加载视频缩略图
         */
        private void loadThumbnail(final PrivacyVideo video, ImageView imageView) {
            try {
                // The loader turns the model, the video id, into a ThumbnailFetcher; Glide then
                // decodes the stream it opens into the bitmap set on the view.
                glide.using(new StreamModelLoader<Integer>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(Integer videoId, int width, int height) {
                        return new ThumbnailFetcher(context, videoId, 101);
                    }
                }).load(video.getId()).asBitmap().into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, getLayoutPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemClickListener != null)
                itemClickListener.onItemLongClick(v, getLayoutPosition());
            // Consumes the long press even with no listener, so no click follows it.
            return true;
        }
    }
}
