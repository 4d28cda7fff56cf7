/*
 * Pages through videos, with one inflated page per video showing a fitted thumbnail and a visible
 * play icon. Both the image and the play icon send clicks to a single PagerItemClickListener, and
 * the play icon carries its video in its tag. setVideos replaces the list and, together with
 * getItemPosition, makes the pager rebuild every page.
 */
package com.alsatec.galleryvault.media.video.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.util.ThumbnailFetcher;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoPreviewAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Starts empty so getCount works before setVideos; release sets it to null.
     */
    private List<PrivacyVideo> videos = new ArrayList<>();
    private Context context;
    private RequestManager glide;
    private PagerItemClickListener listener;

    public VideoPreviewAdapter(Context context) {
        this.context = context;
        glide = Glide.with(context);
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its own root view, as returned by instantiateItem.
        return view == object;
    }

    // 数据变化时让所有页面重新创建
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.photo_page_item, container,
                false);
        // The page view is added to the container before being returned; destroyItem removes it
        // again.
        container.addView(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view_big_photo);
        ImageView playIcon = (ImageView) view.findViewById(R.id.video_play);
        playIcon.setVisibility(View.VISIBLE);
        // The tag holds the PrivacyVideo, so a click handler can read it back from the view.
        playIcon.setTag(videos.get(position));
        playIcon.setOnClickListener(this);
        imageView.setOnClickListener(this);
        loadImage(imageView, position);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onPagerItemClick(v);
        }
    }

    /**
     * 异步加载视频缩略图
     */
    private void loadImage(ImageView imageView, int position) {
        // The thumbnail comes from a ThumbnailFetcher keyed by the video id and is scaled with
        // fitCenter to fit inside the view.
        final PrivacyVideo video = videos.get(position);
        try {
            glide.using(new StreamModelLoader<Integer>() {
                @Override
                public DataFetcher<InputStream> getResourceFetcher(Integer videoId, int width, int height) {
                    return new ThumbnailFetcher(context, videoId, 101);
                }
            }).load(video.getId()).asBitmap().fitCenter().into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVideos(List<PrivacyVideo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void setPagerItemClickListener(PagerItemClickListener listener) {
        this.listener = listener;
    }

    public PrivacyVideo getVideo(int index) {
        // Throws for an out-of-range index, and for any index after release.
        return videos.get(index);
    }

    public void release() {
        videos = null;
        context = null;
        if (glide != null) {
            glide.pauseRequests();
            glide = null;
        }
    }

    public interface PagerItemClickListener {
        void onPagerItemClick(View view);
    }
}
