package com.alsatec.tools.ad;

import android.widget.ImageView;

/**
 * 用于图片加载的帮助类
 */
public interface FineAdImageLoadHelper {
    /**
     * 将图片链接对应的图片加载到目标控件中
     */
    void loadImage(ImageView imageView, String adImgUrl);
}
