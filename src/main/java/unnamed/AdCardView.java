/*
 * Builds a horizontal ad card with a square icon slot on the left and a content row on the right,
 * split into a text column (title over description) and an action column (install image over cover
 * image). Every size comes from a ScreenLayoutHelper set up in the constructor, and text size and
 * max lines follow the screen size class and orientation. setIcon fills the icon slot after
 * construction, and recycle passes the card's images and drawables to AdUtils for release once the
 * card is no longer shown.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdCardView extends LinearLayout {
    private BitmapDrawable background;
    public TextView descText, titleText;
    public LinearLayout iconContainer;
    private LinearLayout contentRow, textColumn, actionColumn;
    private ShapeDrawable shape;
    private ImageView iconView, installImage;
    public ImageView coverImage;
    private WebView webView;

    /**
     * Passes the install and cover image views and the background and shape drawables to AdUtils
     * release helpers; the icon bitmap given to setIcon is not among them.
     */
    public final void recycle() {
        AdUtils.recycleImageViewBitmap(this.installImage);
        AdUtils.recycleImageViewBitmap(this.coverImage);
        AdUtils.recycleBitmapDrawable(this.background);
        AdUtils.recycleDrawable(this.shape);
    }

    public AdCardView(Context context) {
        super(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The mask keeps only the size class, which the title and description branches compare
        // against; a size class other than normal, large or xlarge matches no branch and keeps the
        // TextView defaults.
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        int orientation = context.getResources().getConfiguration().orientation;
        // Both setup calls run before any getter below is read, and those getters supply every
        // pixel size in this card.
        ScreenLayoutHelper config = new ScreenLayoutHelper(context, metrics);
        config.computeGrid();
        config.updateDensityBuckets();
        // The card is getMenuOffset pixels tall and leaves a gap of 9 times getYDensity below
        // itself.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, config.getMenuOffset());
        params.setMargins(0, 0, 0, 9 * config.getYDensity());
        setLayoutParams(params);
        setOrientation(LinearLayout.HORIZONTAL);
        // Kept in a field so recycle can release this background bitmap later.
        this.background = new BitmapDrawable(AdUtils.loadCachedBitmap(context, "rectangle_bg", false, true));
        setBackgroundDrawable(this.background);
        this.iconContainer = new LinearLayout(context);
        // The icon slot is square, the card height minus spacing and margin; for example, offset
        // 120, spacing 10 and margin 20 give a 90 by 90 slot.
        int iconSize = config.getMenuOffset() - (config.getSpacingPx() + config.getMarginPx());
        params = new LayoutParams(iconSize, iconSize);
        this.iconContainer.setPadding(config.getSpacingPx(), 0, 0, 0);
        this.iconContainer.setGravity(Gravity.TOP);
        this.iconContainer.setLayoutParams(params);
        // CENTER replaces the TOP set just above, because the last setGravity wins.
        this.iconContainer.setGravity(Gravity.CENTER);
        this.contentRow = new LinearLayout(context);
        this.contentRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.contentRow.setOrientation(LinearLayout.HORIZONTAL);
        this.textColumn = new LinearLayout(context);
        // Width 0 with weights 0.7 and 0.3 splits the content row's width 70 to 30 between text
        // and action columns; 400 px gives 280 and 120.
        this.textColumn.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.7f));
        this.textColumn.setOrientation(LinearLayout.VERTICAL);
        int padding = config.getWidthPx();
        this.textColumn.setPadding(config.getSpacingPx(), padding, 0, padding);
        this.actionColumn = new LinearLayout(context);
        this.actionColumn.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.3f));
        this.actionColumn.setOrientation(LinearLayout.VERTICAL);
        this.actionColumn.setGravity(Gravity.CENTER_VERTICAL);
        padding = config.getWidthPx();
        // Eight times getYDensity on the left and right, and the same getWidthPx top and bottom
        // padding as the text column.
        this.actionColumn.setPadding(config.getYDensity() * 8, padding, 8*config.getYDensity(), padding);
        this.installImage = new ImageView(context);
        this.installImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // FIT_XY stretches the install bitmap to the column width without keeping its aspect
        // ratio.
        this.installImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.installImage.setImageDrawable(new BitmapDrawable(AdUtils.loadCachedBitmap(context, "install_button", false, true)));
        // Bottom padding of 12 times getYDensity separates the install image from the cover image
        // added below it.
        this.installImage.setPadding(0, 0, 0, config.getYDensity() * 12);
        this.coverImage = new ImageView(context);
        this.coverImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.titleText = new TextView(context);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        this.titleText.setLayoutParams(params);
        this.titleText.setGravity(Gravity.LEFT);
        padding = 5*config.getYDensity();
        // Normal screens get a 17 sp title that may wrap to two lines; large and xlarge get 20 or
        // 21 sp on a single line with 5 times getYDensity of bottom padding.
        if(screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL){
            this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
            this.titleText.setMaxLines(2);
        } else if(screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE){
            this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            this.titleText.setMaxLines(1);
            this.titleText.setPadding(0, 0, 0, padding);
        } else if(screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0f);
            this.titleText.setMaxLines(1);
            this.titleText.setPadding(0, 0, 0, padding);
        }
        this.titleText.setLineSpacing(0, 1.1f);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = 49;
        this.descText = null;
        this.descText = new TextView(context);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        this.descText.setLayoutParams(params);
        this.descText.setGravity(Gravity.LEFT);
        // Text beyond the max line count is cut with an ellipsis at the end.
        this.descText.setEllipsize(TextUtils.TruncateAt.END);
        if(screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL){
            this.descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            this.descText.setMaxLines(2);
        } else if(screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE){
            this.descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            // On large and xlarge screens the description gets two lines in portrait but only one
            // in landscape.
            if(orientation == Configuration.ORIENTATION_PORTRAIT){
                this.descText.setMaxLines(2);
            } else{
                this.descText.setMaxLines(1);
            }
        } else if(screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            this.descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            if(orientation == Configuration.ORIENTATION_PORTRAIT){
                this.descText.setMaxLines(2);
            } else{
                this.descText.setMaxLines(1);
            }
        }
        this.descText.setLineSpacing(0, 1.1f);
        // The indexes fix the order: title above description, and install image above cover image.
        textColumn.addView(this.titleText, 0);
        textColumn.addView(this.descText, 1);
        actionColumn.addView(this.installImage, 0);
        actionColumn.addView(this.coverImage, 1);
        this.iconView = new ImageView(context);
        this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.iconView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Eight values are the x and y radius of each of the four corners, all 8 px; null inset
        // and inner radii give a solid rounded rectangle.
        float[] outerRadii = new float[] {8, 8, 8, 8, 8, 8, 8, 8};
        this.shape = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        this.shape.getPaint().setColor(Color.parseColor("#58595b"));
        this.shape.getPaint().setStrokeWidth(1.0f);
        // The 4 px padding insets the bitmap so the grey rounded background shows as a border
        // around the icon.
        this.iconView.setPadding(4, 4, 4, 4);
        this.iconView.setBackgroundDrawable(this.shape);
        this.iconContainer.addView(this.iconView);
        // The web view shares the icon slot and gets the same rounded grey background, but starts
        // GONE so only iconView takes space until it is made visible.
        this.webView = new WebView(context);
        this.webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        outerRadii = new float[] {8, 8, 8, 8, 8, 8, 8, 8};
        this.shape = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        this.shape.getPaint().setColor(Color.parseColor("#58595b"));
        this.shape.getPaint().setStrokeWidth(1.0f);
        this.webView.setPadding(4, 4, 4, 4);
        this.webView.setBackgroundDrawable(this.shape);
        this.webView.setVisibility(View.GONE);
        this.iconContainer.addView(this.webView);

        contentRow.addView(this.textColumn, 0);
        contentRow.addView(this.actionColumn, 1);

        // Icon slot at index 0 on the left, content row at index 1 filling the rest.
        addView(this.iconContainer, 0);
        addView(this.contentRow, 1);
    }

    /**
     * Forces the icon visible even if it was hidden before.
     */
    public final void setIcon(Bitmap icon) {
        this.iconView.setImageBitmap(icon);
        this.iconView.setVisibility(View.VISIBLE);
    }
}
