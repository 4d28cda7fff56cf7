/*
 * Shows videos as rows with a title, size, duration and thumbnail, and marks the rows that an
 * external SelectionBar reports as selected by position. Holder creation and binding are public
 * methods; the RecyclerView callbacks only delegate to them. Taps and long presses go to the
 * ItemClickListener with the row's layout position, so selection logic stays with the caller. The
 * thumbnail comes from an inline Glide decoder that reads the MediaStore mini thumbnail for the
 * video id and falls back to a frame taken from the file.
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
import com.alsatec.galleryvault.media.Photo.SelectionBar;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.util.MediaHelper;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;

import java.io.IOException;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, stored by reference; setVideos does not notify the adapter.
     */
    private List<PrivacyVideo> videos;

    private Context context;
    private RequestManager glide;
    private ItemClickListener itemClickListener;
    /**
     * Supplies the selection mode and the selected positions; it must be set before the first
     * bind, because updateChooseIcon uses it without a null check.
     */
    private SelectionBar selectionBar;

    public VideoListAdapter(Context context) {
        glide = Glide.with(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((VideoItemHolder) holder, position);
    }

    /**
     * viewType is ignored; every row uses the same layout.
     */
    public VideoItemHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View listItem = inflater.inflate(R.layout.video_listitem, parent, false);
        return new VideoItemHolder(listItem);
    }

    public void bindItemHolder(VideoItemHolder holder, int position) {
        holder.bindVideo(videos.get(position));
        // The choose icon is always set one way or the other, so recycled holders drop the old
        // row's state.
        holder.updateChooseIcon(position);
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public void setVideos(List<PrivacyVideo> videos) {
        this.videos = videos;
    }

    public PrivacyVideo getVideo(int position) {
        // Null for a missing or empty list; a bad index on a non-empty list still throws.
        return videos != null && !videos.isEmpty() ? videos.get(position) : null;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectionManager(SelectionBar manager) {
        this.selectionBar = manager;
    }

    public class VideoItemHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener, View.OnLongClickListener {
        ImageView icon, chooseIcon;
        TextView title;
        TextView size;
        TextView duration;

        VideoItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            title = (TextView) itemView.findViewById(R.id.item_title);
            size = (TextView) itemView.findViewById(R.id.item_date);
            duration = (TextView) itemView.findViewById(R.id.item_duration);
            chooseIcon = (ImageView) itemView.findViewById(R.id.choose_icon);
            // Theme colours are applied once, when the holder is created, so they stay fixed while
            // the holder is reused.
            applyTheme();
        }

        private void applyTheme() {
            Theme theme = ThemeUtils.loadTheme(context);
            title.setTextColor(theme.getAccent());
            size.setTextColor(theme.getPrimary());
            duration.setTextColor(theme.getPrimary());
        }

        public void bindVideo(final PrivacyVideo video) {
            title.setText(video.getTitle());
            // The formatted file size goes into the item_date view.
            size.setText(Formatter.formatFileSize(context, video.getSize()));
            duration.setText(MediaHelper.formatDurationCompact(video.getDurations()));

            try {
                // The path string is the Glide model; the decoder ignores the source stream and
                // builds the bitmap from MediaStore or the file. Any exception while building the
                // request is caught and logged.
                glide.load(video.getSourcePath())
                        .asBitmap().decoder(new ResourceDecoder<ImageVideoWrapper, Bitmap>() {
                    @Override
                    public Resource<Bitmap> decode(ImageVideoWrapper source, int width, int height) throws IOException {
                        // Prefers the stored mini thumbnail for this video id over decoding the
                        // file.
                        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                                video.getId(), MediaStore.Video.Thumbnails.MINI_KIND, new
                                        BitmapFactory.Options());
                        if (bitmap == null) {
                            // Falls back to taking a frame from the file; if that is null too,
                            // obtain returns null.
                            bitmap = ThumbnailUtils.createVideoThumbnail(video.getSourcePath(),
                                    MediaStore.Video.Thumbnails.MINI_KIND);
                        }
                        return BitmapResource.obtain(bitmap, Glide.get(context).getBitmapPool());
                    }

                    @Override
                    public String getId() {
                        // Cache key of path plus id, so "/videos/a.mp4" with id 7 gives
                        // "/videos/a.mp47".
                        return video.getSourcePath() + video.getId();
                    }
                }).placeholder(R.drawable.ic_video_loading).into(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void updateChooseIcon(int position) {
            // Shown only while selection mode is on and this position is selected; SelectionBar is
            // asked by position, not by video.
            if (selectionBar.isSelectionMode() && selectionBar.isSelected(position)) {
                chooseIcon.setVisibility(View.VISIBLE);
            } else {
                chooseIcon.setVisibility(View.GONE);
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
