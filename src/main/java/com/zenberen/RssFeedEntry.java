package com.zenberen;

/**
 * Model for a news feed
 */

public final class RssFeedEntry {
    
    /** url of the rss feed **/
    public String link;
    /** title of the rss feed **/
    public String title;
    /** description of the rss feed **/
    String description;
    /** feed URL (RSS sources) or backend app id (EXTRA sources): the 3rd constructor argument */
    String feedUrl, appId;
    /** Base the feed hosts are fetched through: "http://" keeps them, a run sets "http://127.0.0.1:PORT/". */
    public static String feedBase = "http://";
    /** date of the rss feed **/
    String pubDate;
    /** url of the image for the feed **/
    String imageUrl;
    /** author of the rss feed **/
    public String author;
    /** category of the rss feed **/
    String category;
    /** position of the rss feed **/
    int position;
    
    /**
     * @param link
     *            url of the rss feed
     * @param title
     *            title of the rss feed
     * @param description
     *            description of the rss feed
     * @param pubDate
     *            date of the rss feed
     * @param imageUrl
     *            url of the image for the feed
     * @param author
     *            name of the author of the rss feed
     * @param category
     *            category of the rss feed
     * @param position
     *            position of the rss feed amongst the collection of rss feeds
     */
    public RssFeedEntry(final String link, final String title,
            final String description, final String pubDate,
            final String imageUrl, final String author, final String category,
            final int position) {
        // Values are stored as given, with no null checks. Only link and title are public.
        // SwipeTouchListener reads title for analytics labels, so a null title appears there as
        // "null".
        this.link = link;
        this.title = title;
        this.description = description;
        this.feedUrl = this.appId = description;
        this.pubDate = pubDate;
        this.imageUrl = imageUrl;
        this.author = author;
        this.category = category;
        this.position = position;
    }
    
}
