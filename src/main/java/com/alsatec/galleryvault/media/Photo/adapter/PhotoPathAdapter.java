/*
 * Shows a grid of photos given by file path, loaded through Glide with a loading placeholder. Each
 * row gets a choose icon when a shared SelectionBar reports selection mode and that position as
 * selected. Taps on the image reach the ItemClickListener with the row position. Binding reads
 * both the path list and the SelectionBar, so both are set first; release pauses Glide and drops
 * the listener, selection and context.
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
import com.alsatec.galleryvault.media.Photo.SelectionBar;
import com.alsatec.galleryvault.media.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PhotoPathAdapter extends RecyclerView.Adapter {
    private RequestManager requestManager;

    private Context context;
    private ItemClickListener clickListener;
    private SelectionBar selection;
    /**
     * Null until setPhotoPaths is called; getItemCount reports 0 meanwhile.
     */
    private ArrayList<String> photoPaths;

    public PhotoPathAdapter(Context context) {
        this.context = context;
        requestManager = Glide.with(context);
    }

    public PhotoPathViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.privacy_photo_list_item, parent, false);
        return new PhotoPathViewHolder(itemView);
    }

    public void bindPhoto(PhotoPathViewHolder holder, int position) {
        String photoPath = photoPaths.get(position);

        try {
            // DiskCacheStrategy.RESULT keeps only the decoded, resized result on disk; if setting
            // up the request throws, the exception is printed and the choose icon is still
            // updated.
            requestManager.load(photoPath).asBitmap().placeholder(R.drawable.ic_photo_loading).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every bind so a holder recycled from another row shows the selection mark for
        // this position.
        updateChooseIcon(holder, position);
    }

    @Override
    public int getItemCount() {
        return photoPaths == null ? 0 : photoPaths.size();
    }

    public class PhotoPathViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        ImageView chooseIcon;

        public PhotoPathViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image_view);
            chooseIcon = (ImageView) itemView.findViewById(R.id.choose_icon);

            // Only the image receives taps, not the whole row.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    private void updateChooseIcon(PhotoPathViewHolder holder, int position) {
        // setSelection must have been called first; the icon shows only when selection mode is on
        // and this position is selected, and is hidden otherwise so recycled rows drop a stale
        // mark.
        if (selection.isSelectionMode() && selection.isSelected(position)) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
        }
    }

    public void setPhotoPaths(List<String> paths) {
        // The argument must be an ArrayList or the cast throws ClassCastException; the list is
        // kept by reference and no refresh is triggered.
        photoPaths = (ArrayList<String>) paths;
    }

    /**
     * Null for a missing or empty list; otherwise an out-of-range position throws.
     */
    public String getPhotoPath(int position) {
        if (photoPaths == null || photoPaths.isEmpty()) {
            return null;
        }

        return photoPaths.get(position);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelection(SelectionBar selection) {
        this.selection = selection;
    }

    /**
     * Pauses pending loads before dropping the request manager; the path list itself is kept.
     */
    public void release() {
        if (requestManager != null) {
            requestManager.pauseRequests();
            requestManager = null;
        }

        context = null;
        clickListener = null;
        selection = null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoPathViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }
}
