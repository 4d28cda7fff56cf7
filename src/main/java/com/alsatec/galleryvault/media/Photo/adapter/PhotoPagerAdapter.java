/*
 * Pages full-size private photos in a ViewPager, inflating one zoomable TouchImageView page per
 * PrivacyPhoto and letting the PrivacyPhotoPresenter put the image into it. Each bound photo's
 * private path is remembered, and release hands that list to the presenter's encryptForPlay before
 * dropping its references. Page taps reach a PhotoPageClickListener with their position. Destroyed
 * pages are removed from the container and their Glide request is cleared.
 */
package com.alsatec.galleryvault.media.Photo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.Photo.presenter.PrivacyPhotoPresenter;
import com.alsatec.galleryvault.media.Photo.view.TouchImageView;
import com.alsatec.galleryvault.media.mvp.MediaContract;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PrivacyPhoto> photos = new ArrayList<>();
    private PrivacyPhotoPresenter presenter;

    /**
     * Private paths of every photo bound so far, each stored once, in the order first bound.
     */
    private List<String> loadedPaths = new ArrayList<>();

    private PhotoPageClickListener pageListener;

    public PhotoPagerAdapter(Context context, MediaContract.PhotoView presenter) {
        this.context = context;
        // The presenter passed in must be a PrivacyPhotoPresenter, or this cast throws
        // ClassCastException.
        this.presenter = (PrivacyPhotoPresenter) presenter;
        inflater = LayoutInflater.from(context);
        // Sets Glide's process-wide memory category to LOW, shrinking its memory cache and bitmap
        // pool for every screen, not only this pager.
        Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Makes the pager recreate every page on notifyDataSetChanged()
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view returned by instantiateItem; after it leaves the container,
        // clearing its Glide request lets the bitmap be released.
        container.removeView((View) object);
        try {
            Glide.clear((View) ((View) object).findViewById(R.id.image_view_big_photo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.photo_page_item, container, false);
        TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.image_view_big_photo);

        // The captured final position stays correct because getItemPosition forces every page to
        // be rebuilt on each data change.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageListener != null) {
                    pageListener.onPageClick(v, position);
                }
            }
        });

        bindPage(imageView, position);
        // The same root view is added and returned, which is what isViewFromObject compares by
        // identity.
        container.addView(itemView);
        return itemView;
    }

    private void bindPage(View itemView, int position) {
        // Receives the TouchImageView from instantiateItem, not the page root, so the cast to
        // ImageView holds.
        ImageView imageView = (ImageView) itemView;

        PrivacyPhoto photo = photos.get(position);

        try {
            presenter.displayThumbnail(photo, imageView, position);

            // The contains check keeps loadedPaths free of duplicates when the user swipes back;
            // viewing photos 0, 1, 0 stores two paths.
            if(!loadedPaths.contains(photos.get(position).getPrivatePath())){
                loadedPaths.add(photos.get(position).getPrivatePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls notifyDataSetChanged itself, and through POSITION_NONE this rebuilds all pages.
     */
    public void setPhotos(List<PrivacyPhoto> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    /**
     * No bounds check; an invalid index throws.
     */
    public PrivacyPhoto getPhoto(int index) {
        return photos.get(index);
    }

    public void setPageListener(PhotoPageClickListener pageListener) {
        this.pageListener = pageListener;
    }

    public void release() {
        // Has to run before presenter is nulled below; it receives every path bound during the
        // pager's life.
        presenter.encryptForPlay(loadedPaths);
        photos = null;
        context = null;
        presenter = null;
        inflater = null;
    }

    public interface PhotoPageClickListener {
        void onPageClick(View view, int position);
    }
}
