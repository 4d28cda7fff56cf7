/*
 * Supplies full-screen pages for a ViewPager, one per PeepPhoto copied in at construction or
 * through setPhotos. Each page is inflated when the pager asks for it, loads its photo at half the
 * screen size and reports taps with its position to a PagerPhotoClickListener; getPhoto lets the
 * host look up the photo behind a page.
 */
package com.alsatec.galleryvault.peep.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestManager;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.view.TouchImageView;
import com.alsatec.galleryvault.peep.cache.PeepPhoto;
import com.alsatec.galleryvault.peep.mvp.PeepPhotoPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class PeepPhotoPagerAdapter extends PagerAdapter {

    private PeepPhotoPresenterImpl imageLoader;

    private RequestManager requestManager;
    private Context context;
    private List<PeepPhoto> photos = new ArrayList<PeepPhoto>();
    private LayoutInflater inflater;

    private int screenWidth;
    private int screenHeight;

    private PagerPhotoClickListener clickListener;

    TouchImageView photoView;
    ImageView logoView;
    TextView logoText;

    public PeepPhotoPagerAdapter(Context context, List<PeepPhoto> photos) {
        super();
        this.context = context;
        this.photos.clear();
        this.photos.addAll(photos);

        // Screen size is read once here and used for every page's decode size.
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;

        inflater = LayoutInflater.from(context);
        imageLoader = new PeepPhotoPresenterImpl(context.getApplicationContext());

        // Glide.get returns the app-wide Glide instance, so the LOW memory category shrinks its
        // caches for the whole app, not just this pager.
        Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
        requestManager = Glide.with(context);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a plain identity check
        // matches a key to its view.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the page is added to the container by hand below.
        View page = inflater.inflate(R.layout.peep_display_item,container,false);

        photoView = (TouchImageView) page.findViewById(R.id.peep_photo_image);
        logoView = (ImageView) page.findViewById(R.id.peep_photo_logo);
        logoText = (TextView) page.findViewById(R.id.peep_logo_text);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != clickListener) {
                    // position is fixed when the page is built; since getItemPosition returns
                    // POSITION_NONE, pages are rebuilt after a data change and pick up new
                    // positions.
                    clickListener.onItemClick(v,position);
                }
            }
        });

        loadPhoto(photoView, position);

        container.addView(page);
        return page;
    }

    // Forces every page to be rebuilt on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private void loadPhoto(ImageView imageView, int position) {
        PeepPhoto photo = photos.get(position);
        // Decodes at half the screen size in each direction, e.g. 1080x1920 gives 540x960. This
        // saves memory at the cost of sharpness when zoomed. The loader decrypts the file first,
        // as the grid does.
        imageLoader.displayPeepPhoto(photo.getOriginPath(), imageView, screenWidth/2, screenHeight/2);
    }

    public void setOnPhotoClickListener(PagerPhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface PagerPhotoClickListener {
        void onItemClick(View view, int position);
    }

    public void setPhotos(List<PeepPhoto> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public PeepPhoto getPhoto(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus 1.
        return photos.get(position);
    }

}
