package com.zenberen;

import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mb.mopub.mobileads.MoPubErrorCode;
import mb.mopub.mobileads.MoPubView;

import unnamed.AdConfig;
import unnamed.ScreenLayoutHelper;
import unnamed.SwipeScrollView;

/**
 * Builds a banner layout. A row holds a square icon beside a title and a scrolling subtitle, and
 * sits above an ad container that wraps a MoPub banner. The class is also that banner's listener.
 */
public final class BannerAdView
    implements MoPubView.BannerAdListener
{

    public BannerAdView(InAppService inappservice, ScreenLayoutHelper screenlayouthelper1)
    {
        new DisplayMetrics();
        screenLayout = 0;
        inappservice.getResources().getDisplayMetrics();
        // Masking with 0xf keeps only the screen size class: 2 is normal, 3 large, 4 xlarge. Any
        // other value, such as small, leaves text size and line limits at the TextView defaults.
        screenLayout = inappservice.getResources().getConfiguration().screenLayout & 0xf;
        // Value 1 is portrait. It only changes the subtitle line count on large and xlarge
        // screens.
        orientation = inappservice.getResources().getConfiguration().orientation;
        rootLayout = new LinearLayout(inappservice);
        rootLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));
        rootLayout.setOrientation(1);
        mainRow = new LinearLayout(inappservice);
        // Weights 0.3 and 0.7 share rootLayout's height with adContainer. While adContainer is
        // GONE, mainRow fills rootLayout alone.
        mainRow.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1, 0.3F));
        mainRow.setOrientation(0);
        adContainer = new LinearLayout(inappservice);
        adContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1, 0.7F));
        adContainer.setOrientation(0);
        adContainer.setTag("msg_innerBanner");
        iconContainer = new LinearLayout(inappservice);
        int i = screenlayouthelper1.getSpacingPx() + screenlayouthelper1.getMarginPx();
        // The icon cell is square, with the menu offset less spacing and margin on each side. For
        // example, an offset of 120, spacing of 8 and margin of 4 give 108 px.
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(screenlayouthelper1.getMenuOffset() - i, screenlayouthelper1.getMenuOffset() - i);
        iconContainer.setPadding(screenlayouthelper1.getSpacingPx(), 0, 0, 0);
        iconContainer.setGravity(48);
        iconContainer.setLayoutParams(layoutparams);
        iconContainer.setGravity(17);
        iconImage = new ImageView(inappservice);
        iconImage.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        iconImage.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));
        textContainer = new LinearLayout(inappservice);
        textContainer.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));
        textContainer.setOrientation(1);
        int l = screenlayouthelper1.getWidthPx();
        // Left padding is the spacing; top, right and bottom all take getWidthPx.
        textContainer.setPadding(screenlayouthelper1.getSpacingPx(), l, l, l);
        titleView = new TextView(inappservice);
        android.widget.LinearLayout.LayoutParams titleParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        titleParams.gravity = 3;
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(3);
        // Applied only on large and xlarge screens, where the title keeps to one line.
        int bottomPadding = screenlayouthelper1.getDpiPx() * 5;
        // text size and line count depend on the screen size class
        if(screenLayout == 2)
        {
            titleView.setTextSize(2, 15F);
            titleView.setMaxLines(2);
        } else
        if(screenLayout == 3)
        {
            titleView.setTextSize(2, 18F);
            titleView.setMaxLines(1);
            titleView.setPadding(0, 0, 0, bottomPadding);
        } else
        if(screenLayout == 4)
        {
            titleView.setTextSize(2, 20F);
            titleView.setMaxLines(1);
            titleView.setPadding(0, 0, 0, bottomPadding);
        }
        // A multiplier of 1.1 widens line spacing by 10% with no fixed extra pixels.
        titleView.setLineSpacing(0.0F, 1.1F);
        textRow = new SwipeScrollView(inappservice);
        android.widget.LinearLayout.LayoutParams rowParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        rowParams.gravity = 49;
        textRow.setLayoutParams(rowParams);
        textRow.setBackgroundColor(0);
        subtitleView = null;
        subtitleView = new TextView(inappservice);
        android.widget.LinearLayout.LayoutParams subtitleParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        subtitleParams.gravity = 3;
        subtitleView.setLayoutParams(subtitleParams);
        subtitleView.setGravity(3);
        // Text past the line limit ends in an ellipsis instead of wrapping further.
        subtitleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        if(screenLayout == 2)
        {
            subtitleView.setTextSize(2, 15F);
            subtitleView.setSingleLine(true);
        } else
        if(screenLayout == 3)
        {
            subtitleView.setTextSize(2, 18F);
            if(orientation == 1)
                subtitleView.setMaxLines(2);
            else
                subtitleView.setMaxLines(1);
        } else
        if(screenLayout == 4)
        {
            subtitleView.setTextSize(2, 20F);
            if(orientation == 1)
                subtitleView.setMaxLines(2);
            else
                subtitleView.setMaxLines(1);
        }
        subtitleView.setLineSpacing(0.0F, 1.1F);
        textRow.addView(subtitleView);
        textContainer.addView(titleView, 0);
        textContainer.addView(textRow, 1);
        iconContainer.addView(iconImage);
        mainRow.addView(iconContainer, 0);
        mainRow.addView(textContainer, 1);
        // 8 is View.GONE, so the ad area takes no space until made visible.
        adContainer.setVisibility(8);
        rootLayout.addView(mainRow, 0);
        rootLayout.addView(adContainer);
        mopubView = new MoPubView(inappservice);
        mopubView.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));
        // Each construction reads the ad unit id from a new AdConfig.
        mopubView.setAdUnitId(new AdConfig().bannerAdUnitId);
        mopubView.setBannerAdListener(this);
        // The banner view is attached last, after its ad unit id and listener are set.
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
