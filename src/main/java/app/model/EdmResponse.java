/*
 * Holds a reply code and a list of catalogue items, each with a title, a cover page, a web URL and
 * a list of page images. getImageUrl picks the image to show from the last two.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/** GetEDMList reply, filled by JsonParser.parseEdmList. */
public class EdmResponse {
    private int code;
    /**
     * Starts empty; setEdms puts the given list object itself in its place.
     */
    private List<Item> items = new ArrayList<>();

    public int getCode() { return code; }
    public void setRetCode(int code) { this.code = code; }
    public List<Item> getItems() { return items; }
    public void setEdms(List<Item> edms) { items = edms; }

    /**
     * An inner class, so each item is created through an EdmResponse and keeps a reference to it.
     */
    public class Item {
        private String title;
        private String coverPage;
        private String webUrl;
        /**
         * Must not be null, as getImageUrl calls isEmpty on it; [a.jpg, b.jpg] gives a.jpg, while
         * an empty list falls back to coverPage.
         */
        private List<String> subset = new ArrayList<>();

        public void setTitle(String title) { this.title = title; }
        public void setCoverPage(String coverPage) { this.coverPage = coverPage; }
        public String getWebUrl() { return webUrl; }
        public void setWebUrl(String webUrl) { this.webUrl = webUrl; }
        public void setSubset(List<String> subset) { this.subset = subset; }

        /** The first page of the catalogue (a full URL); cover_page comes as a bare file name. */
        public String getImageUrl() { return subset.isEmpty() ? coverPage : subset.get(0); }
    }
}
