package com.zenberen;

import android.text.Spanned;

import java.net.URL;
import java.util.Date;

/**
 * Items order by publication date, latest first; equal dates compare as 0.
 */
public final class FeedItem implements Comparable {

    private String title;
    private URL url;
    private String description;
    private String pubDate;
    private Spanned text;

    @Override
    public final int compareTo(Object o) {
        FeedItem comp = (FeedItem) o;
        // Both dates are parsed with Date(String), so pubDate must be set and in a format it
        // accepts, or this throws.
        Date date1 = new Date(comp.pubDate);
        Date date2 = new Date(pubDate);
        long epoch1 = date1.getTime();
        long epoch2 = date2.getTime();
        // A later date on this item returns a negative value, so sorting gives descending dates.
        if (epoch2 > epoch1) {
            return -1;
        } else if (epoch2 < epoch1) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * @return the title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public final void setTitle(final String title) {
        this.title = title;
    }

    /**
     * @return the url
     */
    public final URL getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public final void setUrl(final URL url) {
        this.url = url;
    }

    /**
     * @param description the description to set
     */
    public final void setDescription(final String description) {
        this.description = description;
        // strips the first <img ...> tag from the description
        if (description.contains("<img ")) {
            String imgTag = this.description.substring(this.description.indexOf("<img "));
            String imgString = imgTag.substring(0, imgTag.indexOf(">") + 1);
            this.description = this.description.replace(imgString, "");
        }
    }

    /**
     * @return the description
     */
    public final String getDescription() {
        return description;
    }

    /**
     * @param pubDate the pubDate to set
     */
    public final void setPubDate(final String pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * @return the pubDate
     */
    public final String getPubDate() {
        return pubDate;
    }

    public static void noOp() {
    }

    /**
     * @return the text
     */
    public final Spanned getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public final void setText(final Spanned text) {
        this.text = text;
    }
}
