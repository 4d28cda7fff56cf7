/*
 * Lets the user pick photos from a grid of file paths, keeping the chosen paths in its own list
 * and showing a choose icon on each row whose path is in it. Thumbnails are loaded by Glide,
 * center-cropped, with a loading placeholder. selectPhoto, deselectPhoto and clearSelection only
 * change the list, and the caller redraws rows afterward to update the icons. Image taps reach the
 * ItemClickListener with the row position, and getSelectedPaths hands the picked paths back.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectablePhotoAdapter extends RecyclerView.Adapter {
    private RequestManager requestManager;

    private Context context;
    private ItemClickListener clickListener;
    private List<String> photoPaths;
    /**
     * Selection is stored by path value, not position, so two rows with the same path are selected
     * or deselected together.
     */
    private List<String> selectedPaths = new ArrayList<>();

    public SelectablePhotoAdapter(Context context) {
        this.context = context;
        requestManager = Glide.with(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.privacy_photo_list_item, parent, false);
        return new SelectablePhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectablePhotoViewHolder selectablePhotoViewHolder = (SelectablePhotoViewHolder) holder;
        // centerCrop fills the ImageView bounds and crops the overflow, and
        // DiskCacheStrategy.RESULT keeps only the transformed result on disk.
        requestManager.load(photoPaths.get(position))
                .asBitmap()
                .placeholder(R.drawable.ic_photo_loading)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(selectablePhotoViewHolder.imageView);

        // Called on every bind so a recycled holder gains or drops the icon for this row's path.
        updateChooseIcon(selectablePhotoViewHolder, position);
    }

    @Override
    public int getItemCount() {
        return photoPaths == null ? 0 : photoPaths.size();
    }

    public void setPhotoPaths(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Adds the path only if it is absent, so the list never holds duplicates; selecting position 3
     * twice leaves one entry. Does nothing after release.
     */
    public void selectPhoto(int position) {
        if (selectedPaths == null) {
            return;
        }

        if (!isSelected(position)) {
            selectedPaths.add(photoPaths.get(position));
        }
    }

    public void deselectPhoto(int position) {
        if (selectedPaths == null) {
            return;
        }

        // remove(Object) drops the first equal path, and because select never adds duplicates,
        // that is the only copy.
        if (isSelected(position)) {
            selectedPaths.remove(photoPaths.get(position));
        }
    }

    public void clearSelection() {
        if (selectedPaths != null) {
            selectedPaths.clear();
        }
    }

    public boolean isSelected(int position) {
        // False after release or when nothing is selected; otherwise looks up this position's
        // path, which needs photoPaths set and the position in range.
        return selectedPaths != null && !selectedPaths.isEmpty() && selectedPaths.contains(photoPaths.get(position));
    }

    /**
     * Returns the live list, not a copy, so later selection changes, or the clear() in release,
     * alter what the caller holds.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    private void updateChooseIcon(SelectablePhotoViewHolder holder, int position) {
        if (isSelected(position)) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
        }
    }

    private class SelectablePhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;
        ImageView chooseIcon;
        public SelectablePhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image_view);
            chooseIcon = (ImageView) itemView.findViewById(R.id.choose_icon);

            // Only the image receives clicks, not the whole row.
            imageView.setOnClickListener(this);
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
            return false;
        }
    }

    /**
     * Clears the selection list before dropping it, so a caller still holding the list from
     * getSelectedPaths sees it emptied; Glide loads are paused before the manager is dropped.
     */
    public void release() {
        if (selectedPaths != null) {
            selectedPaths.clear();
            selectedPaths = null;
        }

        if (requestManager != null) {
            requestManager.pauseRequests();
            requestManager = null;
        }

        photoPaths = null;

        clickListener = null;

        context = null;
    }
}
