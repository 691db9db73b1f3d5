package com.zenberen;

import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Internal configuration representation for a widget
 */
public final class WidgetConfig {
    
    public static int MODE_1 = 1;
    public static int MODE_2 = 2;
    public static int MODE_3 = 3;
    public static int MODE_4 = 4;
    public static int MODE_6 = 6;
    public static int MODE_7 = 7;
    public static int MODE_8 = 8;
    public static int MODE_9 = 9;
    public static int MODE_10 = 10;
    /** mode of an RSS source icon */
    public static int RSS_MODE = MODE_3;
    
    /** reference to the imageview */
    public ImageView icon;
    /** layout parameters for the imageview */
    public WindowManager.LayoutParams layoutParams;
    public String label;
    public boolean clickable;
    public String iconUrl;
    public int mode;
    /** id of the widget */
    public Integer id;
    
    /** true for a hosted app widget */
    public boolean isWidget;
    
    /**
     * id comes before mode here, unlike the field order. Both are int, so swapping them still
     * compiles.
     */
    public WidgetConfig(final ImageView imageView, final WindowManager.LayoutParams params,
            final String label, final boolean clickable,
            final String iconUrl, final int id, final int mode,
            final boolean isWidget) {
        this.icon = imageView;
        this.layoutParams = params;
        this.label = label;
        this.clickable = clickable;
        this.iconUrl = iconUrl;
        // The int is boxed, so id is never null after construction.
        this.id = id;
        this.isWidget = isWidget;
        this.mode = mode;
    }
}
