package com.zenberen;

/**
 * Model for a news feed
 */

public final class RssFeedEntry {
    
    /** name of the source's icon bitmap **/
    public String sourceId;
    /** title of the rss feed **/
    public String title;
    /** the 3rd constructor argument, also kept as feedUrl and appId **/
    String description;
    /** feed URL (RSS sources) or backend app id (EXTRA sources): the 3rd constructor argument */
    String feedUrl, appId;
    /** Base the feed hosts are fetched through: "http://" keeps them, a run sets "http://127.0.0.1:PORT/". */
    public static String feedBase = "http://";
    /** name of the bar strip bitmap **/
    String barStripName;
    /** name of the frame bitmap **/
    String frameName;
    /** colour of the source, as a colour string such as "#8a2a8f" **/
    public String color;
    /** name of the source's second icon bitmap **/
    String namespace;
    /** icon mode, one of the WidgetConfig MODE_ values **/
    int mode;
    
    /**
     * @param sourceId
     *            name of the source's icon bitmap
     * @param title
     *            title of the rss feed
     * @param description
     *            description of the rss feed
     * @param barStripName
     *            name of the bar strip bitmap
     * @param frameName
     *            name of the frame bitmap
     * @param color
     *            colour of the source
     * @param namespace
     *            name of the source's second icon bitmap
     * @param mode
     *            icon mode, one of the WidgetConfig MODE_ values
     */
    public RssFeedEntry(final String sourceId, final String title,
            final String description, final String barStripName,
            final String frameName, final String color, final String namespace,
            final int mode) {
        // Values are stored as given, with no null checks.
        // SwipeTouchListener reads title for analytics labels, so a null title appears there as
        // "null".
        this.sourceId = sourceId;
        this.title = title;
        this.description = description;
        this.feedUrl = this.appId = description;
        this.barStripName = barStripName;
        this.frameName = frameName;
        this.color = color;
        this.namespace = namespace;
        this.mode = mode;
    }
    
}
