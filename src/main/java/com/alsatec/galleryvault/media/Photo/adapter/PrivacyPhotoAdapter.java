/*
 * Shows the grid of hidden photos, loading each thumbnail through Glide with a stream loader that
 * turns the photo's id into a ThumbnailFetcher. A shared SelectionBar decides which rows carry a
 * choose icon. Clicks and long clicks on the whole row reach an ItemClickListener with the layout
 * position. setPhotos, setSelection and setClickListener supply state before binding, and release
 * drops it and pauses Glide.
 */
package com.alsatec.galleryvault.media.Photo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.SelectionBar;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.util.ThumbnailFetcher;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PrivacyPhotoAdapter extends RecyclerView.Adapter {
    private RequestManager requestManager;

    private Context context;
    private ItemClickListener clickListener;
    /**
     * Starts empty; setPhotos replaces it with the caller's list without notifying the
     * RecyclerView.
     */
    private List<PrivacyPhoto> photos = new ArrayList<>();
    private SelectionBar selection;

    public PrivacyPhotoAdapter(Context context) {
        this.context = context;
        requestManager = Glide.with(context);
    }

    public void setPhotos(List<PrivacyPhoto> photos) {
        this.photos = photos;
    }

    public PrivacyPhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.privacy_photo_list_item, parent, false);
        return new PrivacyPhotoViewHolder(itemView);
    }

    /**
     * Loads the thumbnail and then sets the choose icon, so a recycled holder gets both this
     * photo's image and its selection state.
     */
    public void bindHolder(PrivacyPhotoViewHolder holder, int position) {
        PrivacyPhoto photo = photos.get(position);
        loadThumbnail(holder, photo, position);
        updateChooseIcon(holder, position);
    }

    private void updateChooseIcon(PrivacyPhotoViewHolder holder, int position) {
        // setSelection must come before the first bind because selection is dereferenced here; the
        // icon is visible only when selection mode is on and this position is selected.
        if (selection.isSelectionMode() && selection.isSelected(position)) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
        }
    }

    private void loadThumbnail(PrivacyPhotoViewHolder holder, final PrivacyPhoto photo, final int position) {
        // A new loader is built on each bind; it ignores the requested width and height and always
        // makes a ThumbnailFetcher with the photo id and the fixed argument 100, whose stream
        // Glide decodes into a bitmap.
        requestManager.using(new StreamModelLoader<Integer>() {
            @Override
            public DataFetcher<InputStream> getResourceFetcher(Integer id, int width, int height) {
                return new ThumbnailFetcher(context, id, 100);
            }
        }).load(photo.getId()).asBitmap().into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public class PrivacyPhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;
        ImageView chooseIcon;

        PrivacyPhotoViewHolder(View itemView) {
            super(itemView);
            // Both listeners sit on the whole row rather than on the image alone.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            imageView = (ImageView) itemView.findViewById(R.id.item_image_view);
            chooseIcon = (ImageView) itemView.findViewById(R.id.choose_icon);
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
            // Returning true consumes the long press, so no ordinary click fires when the finger
            // lifts.
            return true;
        }
    }

    public void setSelection(SelectionBar selection) {
        this.selection = selection;
    }

    @Override
    public long getItemId(int position) {
        // Uses the photo id as the item id, which RecyclerView reads when stable ids are enabled.
        return photos.get(position).getId();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Null for a missing or empty list; otherwise get throws for an invalid index.
     */
    public PrivacyPhoto getPhoto(int index) {
        if (photos == null || photos.isEmpty()) {
            return null;
        }
        return photos.get(index);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PrivacyPhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    /**
     * Drops the list, context, listener and selection, and pauses pending Glide loads before
     * dropping the manager.
     */
    public void release() {
        photos = null;
        context = null;
        clickListener = null;
        selection = null;
        if (requestManager != null) {
            requestManager.pauseRequests();
            requestManager = null;
        }
    }
}
