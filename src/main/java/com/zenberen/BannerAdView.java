/*
 * Builds an ad banner layout in code. A horizontal row holds an icon box and a text column, the
 * text column holding a title and a scrollable subtitle, and below the row sits a hidden container
 * that holds a MoPubView. Text sizes and line limits are chosen once in the constructor from the
 * screen size class and orientation, so a later configuration change takes effect only in a new
 * instance. The views are public fields, so the caller fills in the icon, title and subtitle and
 * sets adContainer's visibility. The instance is the banner listener of its own MoPubView.
 */
package com.zenberen;

import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mb.mopub.mobileads.MoPubErrorCode;
import mb.mopub.mobileads.MoPubView;

import unnamed.AdConfig;
import unnamed.ScreenLayoutHelper;
import unnamed.SwipeScrollView;

public final class BannerAdView
    implements MoPubView.BannerAdListener
{

    public BannerAdView(InAppService service, ScreenLayoutHelper layoutHelper)
    {
        new DisplayMetrics();
        screenLayout = 0;
        service.getResources().getDisplayMetrics();
        // Only the screen size class is kept, and only normal, large and xlarge are handled. Any
        // other value, such as small, leaves text size and line limits at the TextView defaults.
        screenLayout = service.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Portrait only changes the subtitle line count on large and xlarge
        // screens.
        orientation = service.getResources().getConfiguration().orientation;
        rootLayout = new LinearLayout(service);
        rootLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        mainRow = new LinearLayout(service);
        // mainRow and adContainer both ask for MATCH_PARENT height, with weights 0.3 and 0.7. With
        // MATCH_PARENT, LinearLayout hands out the negative leftover space by weight, so when both
        // are visible mainRow ends up with about 70% of rootLayout's height and adContainer with
        // about 30%.
        mainRow.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.3F));
        mainRow.setOrientation(LinearLayout.HORIZONTAL);
        adContainer = new LinearLayout(service);
        adContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.7F));
        adContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The tag lets code that holds only the view tree find this container, for example through
        // findViewWithTag.
        adContainer.setTag("msg_innerBanner");
        iconContainer = new LinearLayout(service);
        // The icon box is square. Its side is getMenuOffset minus spacing and margin: with a menu
        // offset of 120 px, spacing of 8 px and margin of 4 px, it is 108 by 108 px.
        int iconInset = layoutHelper.getSpacingPx() + layoutHelper.getMarginPx();
        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(layoutHelper.getMenuOffset() - iconInset, layoutHelper.getMenuOffset() - iconInset);
        iconContainer.setPadding(layoutHelper.getSpacingPx(), 0, 0, 0);
        iconContainer.setGravity(Gravity.TOP);
        iconContainer.setLayoutParams(iconParams);
        // This call replaces the TOP gravity set two lines above, so the image is centred in its
        // box.
        iconContainer.setGravity(Gravity.CENTER);
        iconImage = new ImageView(service);
        iconImage.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        iconImage.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textContainer = new LinearLayout(service);
        textContainer.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textContainer.setOrientation(LinearLayout.VERTICAL);
        int edgePadding = layoutHelper.getWidthPx();
        // The left padding is the helper's spacing, and the other three sides use getWidthPx.
        textContainer.setPadding(layoutHelper.getSpacingPx(), edgePadding, edgePadding, edgePadding);
        titleView = new TextView(service);
        android.widget.LinearLayout.LayoutParams titleParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.LEFT;
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.LEFT);
        // This gap is used only under large and xlarge titles: a y density of 3 gives 15 px.
        int bottomPadding = layoutHelper.getYDensity() * 5;
        // text size and line count depend on the screen size class
        if(screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
            titleView.setMaxLines(2);
        } else
        if(screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
            titleView.setMaxLines(1);
            titleView.setPadding(0, 0, 0, bottomPadding);
        } else
        if(screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F);
            titleView.setMaxLines(1);
            titleView.setPadding(0, 0, 0, bottomPadding);
        }
        titleView.setLineSpacing(0.0F, 1.1F);
        // The subtitle is wrapped in textRow, not added to textContainer directly, so textRow sets
        // where it sits under the title.
        textRow = new SwipeScrollView(service);
        android.widget.LinearLayout.LayoutParams rowParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        textRow.setLayoutParams(rowParams);
        textRow.setBackgroundColor(Color.TRANSPARENT);
        subtitleView = null;
        subtitleView = new TextView(service);
        android.widget.LinearLayout.LayoutParams subtitleParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleParams.gravity = Gravity.LEFT;
        subtitleView.setLayoutParams(subtitleParams);
        subtitleView.setGravity(Gravity.LEFT);
        // Text that goes past the line limit is cut with an ellipsis at the end. On normal screens
        // this applies to a single line.
        subtitleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        if(screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
            subtitleView.setSingleLine(true);
        } else
        if(screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
            // For example, a large tablet held upright shows up to two subtitle lines, and turned
            // sideways it shows one.
            if(orientation == Configuration.ORIENTATION_PORTRAIT)
                subtitleView.setMaxLines(2);
            else
                subtitleView.setMaxLines(1);
        } else
        if(screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F);
            if(orientation == Configuration.ORIENTATION_PORTRAIT)
                subtitleView.setMaxLines(2);
            else
                subtitleView.setMaxLines(1);
        }
        subtitleView.setLineSpacing(0.0F, 1.1F);
        textRow.addView(subtitleView);
        // The fixed indexes keep the title above the subtitle row and, in mainRow, the icon to the
        // left of the text.
        textContainer.addView(titleView, 0);
        textContainer.addView(textRow, 1);
        iconContainer.addView(iconImage);
        mainRow.addView(iconContainer, 0);
        mainRow.addView(textContainer, 1);
        // The ad area takes no space until made visible.
        adContainer.setVisibility(View.GONE);
        rootLayout.addView(mainRow, 0);
        rootLayout.addView(adContainer);
        mopubView = new MoPubView(service);
        mopubView.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The ad unit id comes from a fresh AdConfig on each construction.
        mopubView.setAdUnitId(new AdConfig().bannerAdUnitId);
        mopubView.setBannerAdListener(this);
        adContainer.addView(mopubView);
    }

    public MoPubView mopubView;
    private int screenLayout;
    private int orientation;
    private SwipeScrollView textRow;
    private LinearLayout mainRow;
    public TextView subtitleView;
    public LinearLayout adContainer;
    public LinearLayout rootLayout;
    public LinearLayout textContainer;
    public LinearLayout iconContainer;
    public ImageView iconImage;
    public TextView titleView;

    public final void onBannerLoaded(MoPubView mopubview)
    {
        new StringBuilder("onBannerLoaded ").append(mopubview);
    }

    public final void onBannerFailed(MoPubView mopubview, MoPubErrorCode mopuberrorcode)
    {
        new StringBuilder("onBannerFailed ").append(mopuberrorcode);
    }

    public final void onBannerClicked(MoPubView mopubview)
    {
        new StringBuilder("onBannerClicked ").append(mopubview);
    }

    public final void onBannerExpanded(MoPubView mopubview)
    {
        new StringBuilder("onBannerExpanded ").append(mopubview);
    }

    public final void onBannerCollapsed(MoPubView mopubview)
    {
        new StringBuilder("onBannerCollapsed ").append(mopubview);
    }
}
