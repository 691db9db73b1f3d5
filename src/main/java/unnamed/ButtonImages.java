/*
 * Loads the theme's art by file name as PNGs from the files directory in AppConfig, without the
 * orientation subfolders, and keeps it in public fields for other views to read. A missing or
 * unreadable file leaves a Bitmap field null, while a Drawable field still gets a BitmapDrawable
 * wrapping that null bitmap. loadPopupImages fills only the two stop-dialog images and can run on
 * its own; loadImages calls it and then fills everything else. Each call decodes the files again
 * and replaces the fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The theme's button, tab and tile art, read by name from the downloaded image packs. The service
 * builds one instance and hands it to the bar, the icon grid (tile borders) and the stop dialog.
 */
public final class ButtonImages {
    /**
     * Every load needs this context for its resources, and the instance holds it for as long as it
     * lives.
     */
    private Context context;

    public Drawable popupStopBackground;
    public Drawable popupStopButtonRight;

    public Drawable nextArrowDrawable;
    public Drawable settingsDrawable;
    public Drawable searchDrawable;
    public Drawable homeDrawable;
    public Drawable tabBackground;
    public Drawable noShadowWhite;

    public Bitmap addBitmap;
    public Bitmap stopBitmap;
    public Bitmap deleteBitmap;
    public Bitmap closeBitmap;
    public Bitmap arrowBitmap;

    public Bitmap fbNewsfeedOffBitmap;
    public Bitmap fbNewsfeedOnBitmap;
    public Bitmap fbNotificationsOffBitmap;
    public Bitmap fbNotificationsOnBitmap;
    public Bitmap fbStatusOffBitmap;
    public Bitmap fbStatusOnBitmap;
    public Bitmap twitterNewsfeedOffBitmap;
    public Bitmap twitterNewsfeedOnBitmap;
    public Bitmap twitterMessagesOffBitmap;
    public Bitmap twitterMessagesOnBitmap;
    public Bitmap twitterStatusOffBitmap;
    public Bitmap twitterStatusOnBitmap;

    // tile backgrounds, named after the sides that carry a border
    public Drawable borderNone;
    public Drawable borderLeft;
    public Drawable borderRight;
    public Drawable borderTop;
    public Drawable borderBottom;
    public Drawable borderTopLeft;
    public Drawable borderTopRight;
    public Drawable borderBottomLeft;
    public Drawable borderBottomRight;
    public Drawable borderLeftRight;
    public Drawable borderTopBottom;
    public Drawable borderTopLeftRight;
    public Drawable borderLeftRightBottom;
    public Drawable borderTopRightBottom;
    public Drawable borderTopLeftBottom;
    public Drawable borderAll;

    public ButtonImages(Context context) {
        this.context = context;
    }

    private Bitmap bitmap(String name) {
        // A name maps to filesDirPath + name + ".png", so "add" reads filesDirPath + "add.png";
        // the result is null when the file is missing or AppConfig.configure has not run.
        return AdUtils.loadCachedBitmap(context, name, false, true);
    }

    private Drawable drawable(String name) {
        // Never returns null: a missing image gives a drawable around a null bitmap, so a null
        // check on the field does not show that the image is missing.
        return new BitmapDrawable(context.getResources(), bitmap(name));
    }

    /** Only the stop/start prompt's background and its right button. */
    public void loadPopupImages() {
        popupStopBackground = drawable("popup_stopdialog_background");
        popupStopButtonRight = drawable("popup_stopdialog_button_right");
    }

    public void loadImages() {
        loadPopupImages();

        nextArrowDrawable = drawable("next_arrow");
        settingsDrawable = drawable("settings_button");
        searchDrawable = drawable("search_button");
        homeDrawable = drawable("home_button");
        tabBackground = drawable("tab_background");
        noShadowWhite = drawable("noshadow_white");

        addBitmap = bitmap("add");
        stopBitmap = bitmap("drop_stop");
        deleteBitmap = bitmap("drop_delete");
        closeBitmap = bitmap("close_matrix_x");
        arrowBitmap = bitmap("slide_arrow");

        fbNewsfeedOffBitmap = bitmap("fb_newsfeed_off");
        fbNewsfeedOnBitmap = bitmap("fb_newsfeed_on");
        fbNotificationsOffBitmap = bitmap("fb_notifications_off");
        fbNotificationsOnBitmap = bitmap("fb_notifications_on");
        fbStatusOffBitmap = bitmap("fb_status_off");
        fbStatusOnBitmap = bitmap("fb_status_on");
        twitterNewsfeedOffBitmap = bitmap("twitter_newsfeed_off");
        twitterNewsfeedOnBitmap = bitmap("twitter_newsfeed_on");
        twitterMessagesOffBitmap = bitmap("twitter_messages_off");
        twitterMessagesOnBitmap = bitmap("twitter_messages_on");
        twitterStatusOffBitmap = bitmap("twitter_status_off");
        twitterStatusOnBitmap = bitmap("twitter_status_on");

        // borderNone is the very same object as noShadowWhite, so it must be assigned after that
        // line, and a change to one drawable's bounds or state shows on the other.
        borderNone = noShadowWhite;
        // The sixteen border drawables cover every subset of the four sides: none, four single
        // sides, six pairs, four triples and all four.
        borderLeft = drawable("border_left");
        borderRight = drawable("border_right");
        borderTop = drawable("border_top");
        borderBottom = drawable("border_bottom");
        borderTopLeft = drawable("border_top_left");
        borderTopRight = drawable("border_top_right");
        borderBottomLeft = drawable("border_bottom_left");
        borderBottomRight = drawable("border_bottom_right");
        borderLeftRight = drawable("border_left_right");
        borderTopBottom = drawable("border_top_bottom");
        borderTopLeftRight = drawable("border_top_left_right");
        borderLeftRightBottom = drawable("border_left_right_bottom");
        borderTopRightBottom = drawable("border_top_right_bottom");
        borderTopLeftBottom = drawable("border_top_left_bottom");
        borderAll = drawable("border_all");
    }
}
