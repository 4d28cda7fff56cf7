/*
 * Pairs an album name with its list of PrivacyVideo items; the setter keeps the caller's list
 * reference, so later changes to that list show up here.
 */
package com.alsatec.galleryvault.media.video.bean;

import java.util.List;

public class VideoAlbum {

    private String name;
    private List<PrivacyVideo> videos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PrivacyVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<PrivacyVideo> videos) {
        this.videos = videos;
    }
}
