/*
 * Feeds a horizontal RecyclerView with peep photos, sizing each item so that up to three fill the
 * screen width minus the left margin counted twice. setPhotos copies the list, computes photoWidth
 * and refreshes; each bind then loads the photo at that width through Glide, first calling
 * FooterFileUtils.decryptFile when the path is reported as encrypted. Only positions 0 to 2 are
 * filled, and the third gets a cover when four or more photos exist. Taps on a photo go to the
 * ItemClickListener set by the owner.
 */
package com.alsatec.galleryvault.peep.msg;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.peep.cache.PeepPhoto;
import com.alsatec.galleryvault.peep.unlock.ItemClickListener;
import com.alsatec.galleryvault.peep.utils.CropImageView;
import com.alsatec.tools_privacyspacy.utils.FooterFileUtils;

import java.util.ArrayList;
import java.util.List;

public class PeepMsgAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Owned copy; setPhotos clears and refills it, so later changes to the caller's list do not
     * reach the adapter.
     */
    private List<PeepPhoto> photos = new ArrayList<>();

    private RequestManager requestManager;

    private int screenWidth;
    /**
     * Zero until setPhotos runs and sets it from screenWidth and the photo count; photoHeight, by
     * contrast, is a fixed dimension.
     */
    private int photoWidth;
    private int photoHeight;
    private int marginLeft;

    private ItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PhotoViewHolder.
        bindViewHolder((PhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PeepMsgAdapter(Context context, int screenWidth) {
        this.context = context;
        this.screenWidth = screenWidth;
        this.photoHeight = context.getResources().getDimensionPixelSize(R.dimen.peep_warining_photo_height);
        this.marginLeft = context.getResources().getDimensionPixelSize(R.dimen.peep_msg_layout_margin_left);

        // One Glide RequestManager tied to the given context is reused for every load.
        requestManager = Glide.with(context);
    }

    public PhotoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.peep_msg_listtem, null);
        return new PhotoViewHolder(view);
    }

    public void bindViewHolder(PhotoViewHolder holder, int position) {
        holder.bindPhoto(position);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CropImageView photoView;
        private ImageView coverView;

        public PhotoViewHolder(View view) {
            super(view);
            photoView = (CropImageView) view.findViewById(R.id.msg_item_photo);
            coverView = (ImageView) view.findViewById(R.id.msg_item_cover);
            // Only the photo view reports clicks; the cover view gets no listener here.
            photoView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getLayoutPosition gives the item's position in the current layout; nothing is
                // sent when no listener has been set.
                clickListener.onItemClick(v, getLayoutPosition());
            }
        }

        // Only the first three photos are shown; the third gets a cover when there are more.
        private void bindPhoto(int position) {
            // Positions above 2 leave the holder's views as inflated, with no image loaded.
            if (position <= 2) {
                PeepPhoto photo = photos.get(position);

                String originPath = photo.getOriginPath();
                displayPhoto(originPath, photoView);

                // With five photos, position 2 gets a cover sized like the photo, photoWidth by
                // photoHeight; with three photos it gets none.
                if (position == 2 && getItemCount() >= 4) {

                    FrameLayout.LayoutParams coverLp = new FrameLayout.LayoutParams(photoWidth, photoHeight);
                    coverView.setLayoutParams(coverLp);
                    coverView.setVisibility(View.VISIBLE);

                }
            }

        }

    }

    private void displayPhoto(String path, ImageView imageView) {
        try {
            // decryptFile is called with a null second argument before the path is handed to
            // Glide.
            if (FooterFileUtils.isEncrypted(path)) {
                FooterFileUtils.decryptFile(path, null);
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(photoWidth, photoHeight);

            imageView.setLayoutParams(lp);

            Log.d("PeepMsgAdapter", "displayPhoto: path=" + path);
            Log.d("PeepMsgAdapter", "displayPhoto: mWidth=" + photoWidth);

            // Glide decodes the file as a Bitmap and caches the resized result on disk
            // (DiskCacheStrategy.RESULT) rather than the source.
            requestManager.load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);


        } catch (Exception e) {
            // Any exception from decrypting or loading is printed and swallowed, leaving that item
            // without a new image.
            e.printStackTrace();
        }
    }

    public void setPhotos(List<PeepPhoto> photoList) {
        photos.clear();
        photos.addAll(photoList);
        int size = photoList.size();

        // at most three photos share the available width
        int shownCount = size <= 3 ? size : 3;

        // With screenWidth 1080 and marginLeft 30, five photos give (1080 - 60) / 3 = 340 px each
        // and two photos give 1020 / 2 = 510 px; integer division drops any remainder.
        photoWidth = (screenWidth - 2 * marginLeft) / shownCount;
        // Rebinds every item so each picks up the new photoWidth.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
