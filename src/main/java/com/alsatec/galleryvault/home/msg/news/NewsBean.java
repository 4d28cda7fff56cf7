/*
 * Holds one news item as public fields that Gson fills from JSON. It also provides a toString for
 * logging and a fixed sample item for testing.
 */
package com.alsatec.galleryvault.home.msg.news;

import com.google.gson.Gson;

public class NewsBean {
    public String contentId;
    public String title;
    public String summary;
    public String iconUrl;
    public String posterUrl;
    public String webUrl;
    public int contentType;
    public String param1;
    public String param2;
    /**
     * Counts shown under the card. NewsMsgLayout increments them locally when the user votes or
     * shares, then saves the bean.
     */
    public int upCount;
    public int downCount;
    public int shareCount;

    @Override
    public String toString() {
        return "NewsBean{" +
                "contentId='" + contentId + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", posterUrl='" + posterUrl + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", contentType=" + contentType +
                ", param1='" + param1 + '\'' +
                ", param2='" + param2 + '\'' +
                ", upCount=" + upCount +
                ", downCount=" + downCount +
                ", shareCount=" + shareCount +
                '}';
    }

    /**
     * In this sample, posterUrl is overwritten by iconUrl, so the icon and the poster load the
     * same image.
     */
    public static NewsBean creatTestData() {
        NewsBean b = new NewsBean();

        b.contentId = "33";
        b.title = "Test";
        b.summary = "this is summary, this is summary, this is summary, this is summary, this is summary," +
                " this is summary, this is summary, this is summary, this is summary," +
                " this is summary, this is summary, this is summary, this is summary, ";
        b.iconUrl = "https://images.example/icon.png";
        b.posterUrl = "http://cdn.example/111111.png";
        b.posterUrl = b.iconUrl;
        b.webUrl = "https://news.example/";

        b.contentType = 6;
        b.downCount = 19;
        b.upCount = 190;
        b.shareCount = 100;

        return b;
    }

    public static NewsBean objectFromData(String str) {
        // Gson matches JSON keys to the field names above. Missing keys leave nulls and zeros, and
        // unknown keys are ignored.
        return new Gson().fromJson(str, NewsBean.class);
    }
}
