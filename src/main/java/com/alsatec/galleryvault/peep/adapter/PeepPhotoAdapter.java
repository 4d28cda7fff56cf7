/*
 * Binds a list of PeepPhoto entries to grid cells that each show the photo and the date and time
 * it was added. setPhotos copies a new list in and redraws; each bind sizes the cell to half the
 * screen width and hands the path to its own PeepPhotoPresenterImpl to load at a fixed decode
 * size. Taps on a photo go to the registered ItemClickListener, and release drops the list and
 * listener when the screen is torn down.
 */
package com.alsatec.galleryvault.peep.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.peep.cache.PeepPhoto;
import com.alsatec.galleryvault.peep.mvp.PeepPhotoPresenterImpl;
import com.alsatec.galleryvault.peep.unlock.ItemClickListener;
import com.alsatec.galleryvault.peep.utils.CropImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PeepPhotoAdapter extends RecyclerView.Adapter<PeepPhotoAdapter.PhotoViewHolder>{
    private ItemClickListener clickListener;

    /**
     * Used here only as an image loader, built from the application context rather than the
     * activity context.
     */
    private PeepPhotoPresenterImpl imageLoader;

    private RequestManager requestManager;

    private Context context;

    private List<PeepPhoto> photos;

    private int screenWidth;

    private int photoWidth;

    private int photoHeight;

    public PeepPhotoAdapter(Context context) {
        super();
        this.context = context;
        imageLoader = new PeepPhotoPresenterImpl(context.getApplicationContext());

        requestManager = Glide.with(context);
        photos = new ArrayList<PeepPhoto>();
        // photoWidth and photoHeight are decode sizes passed to the loader. They are separate from
        // the cell height read in displayPhoto.
        photoWidth = context.getResources().getDimensionPixelSize(R.dimen.peep_photo_width);
        photoHeight = context.getResources().getDimensionPixelSize(R.dimen.glide_override_height);

    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.peep_home_listitem, parent, false);
        return new PhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        holder.displayPhoto(position);
    }

    @Override
    public int getItemCount() {
        // photos is null after release, so the grid then sees zero items instead of throwing.
        return (photos == null) ? 0 : photos.size();
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CropImageView photoView;
        private TextView timeView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (CropImageView) itemView.findViewById(R.id.peep_photo);
            timeView = (TextView) itemView.findViewById(R.id.peep_photo_time);
            photoView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(null != clickListener) {
                // getLayoutPosition gives the position as currently laid out, which the activity
                // forwards to the display screen.
                clickListener.onItemClick(v,getLayoutPosition());
            }
        }

        public void displayPhoto(int position) {
            Log.d("PeepPhotoAdapter", "disPlayPhoto: position=" + position);
            PeepPhoto photo = photos.get(position);
            // Re-read on every bind, so a width change such as rotation is picked up by the next
            // bind.
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // The cell height; the photoHeight field is the decode height.
            int cellHeight = context.getResources().getDimensionPixelSize(R.dimen.peep_first_photo_height);
            String path = photo.getOriginPath();
            Log.d("PeepPhotoAdapter", "disPlayPhoto: mScreenWidth=" + screenWidth);
            Log.d("PeepPhotoAdapter", "disPlayPhoto: mPhotoHeight=" + cellHeight);
            Log.d("PeepPhotoAdapter", "disPlayPhoto: path=" + path);

            // Two grid columns, so each cell is half the screen wide: a 1080 px wide screen gives
            // 540 px cells at the fixed cell height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth/2,cellHeight);
            photoView.setLayoutParams(params);
            imageLoader.displayPeepPhoto(path, photoView,photoWidth,photoHeight);
            String formatDate = formatDateTime(context,photo.getDateAdded());
            timeView.setText(formatDate);
        }
    }

    public static String formatDateTime(Context context, long timeMills) {
        // Both formats follow the device locale, and the time format follows its 12 or 24 hour
        // setting.
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        // timeMills is read as milliseconds since the epoch.
        Date date = new Date(timeMills);
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }

    public void setOnPhotoClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPhotos(List<PeepPhoto> photos) {
        // Copies into the adapter's own list, so later changes to the caller's list do not reach
        // the grid until setPhotos is called again.
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public void release() {
        if(null != requestManager) {
            // Pausing stops Glide work queued through this manager before the reference is
            // dropped.
            requestManager.pauseRequests();
            requestManager = null;
        }

        if(null != photos) {
            if(!photos.isEmpty()) {
                photos.clear();
            }
            photos = null;
        }

        clickListener = null;
    }
}
