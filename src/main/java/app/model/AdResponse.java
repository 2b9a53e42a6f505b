/*
 * Holds a reply code and a list of ads, each with a title, an image URL and a YouTube id. Setters
 * and getters pair under different names: setRetCode fills getCode, setAds fills getItems and
 * setCoverPage fills getImageUrl.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/** GetAdvertisementList reply, filled by JsonParser.parseAdvertisements. */
public class AdResponse {
    private int code;
    /**
     * Starts empty, so a reply without ads reads as an empty list; setAds puts the given list
     * object itself in its place, null included.
     */
    private List<AdItem> items = new ArrayList<>();

    public int getCode() { return code; }
    public void setRetCode(int code) { this.code = code; }
    public List<AdItem> getItems() { return items; }
    public void setAds(List<AdItem> ads) { items = ads; }

    /**
     * An inner class, so each ad is created through an AdResponse and keeps a reference to it.
     */
    public class AdItem {
        private String title;
        private String imageUrl;
        private String youtube;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getImageUrl() { return imageUrl; }
        public void setCoverPage(String coverPage) { imageUrl = coverPage; }
        public void setYoutube(String youtube) { this.youtube = youtube; }

        /** The list carries only the YouTube video id; this is its watch page. */
        public String getLinkUrl() { return "https://www.youtube.com/watch?v=" + youtube; }
    }
}
