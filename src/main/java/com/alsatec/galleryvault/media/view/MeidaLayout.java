package com.alsatec.galleryvault.media.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.mvp.MediaViewImpl;
import com.alsatec.tools.home.item.HomeItemLayout;

/**
 * Home row with the photo and the video vault tiles (root of homeitem_media_layout). Each bind
 * reloads both covers, so new vault content shows after an import.
 */
public class MeidaLayout extends HomeItemLayout {

    private MediaViewImpl photoView;
    private MediaViewImpl videoView;

    public MeidaLayout(Context context) {
        super(context);
    }

    public MeidaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeidaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        photoView = (MediaViewImpl) findViewById(R.id.home_media_photo);
        videoView = (MediaViewImpl) findViewById(R.id.home_media_video);
        // 0 is the photo vault, 1 the video vault.
        photoView.switchMediaType(0);
        videoView.switchMediaType(1);
    }

    @Override
    public void clear() {
        super.clear();
        photoView.resetCover();
        videoView.resetCover();
    }
}
