/*
 * Supplies one list row per offer. A Standard-type offer becomes a LinearLayout wrapping a single
 * AdCardView with title, description, cached icon, star image and background, styled with the
 * activity's font. The constructor copies the offers and computes screen sizing once, and getView
 * reads that sizing for icon padding. For any other ad type, getView returns convertView
 * unchanged.
 */
package com.zenberen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.AdCardView;
import unnamed.AdType;
import unnamed.AdUtils;
import unnamed.Offer;
import unnamed.ScreenLayoutHelper;

final class AppListAdapter extends BaseAdapter
{
    private UpdateStatusActivity activity;
    private Context context;
    ArrayList<Offer> items;
    private ScreenLayoutHelper sizer;

    public AppListAdapter(UpdateStatusActivity activity, Context context, ArrayList<Offer> offers)
    {
      this.activity = activity;
      // Because the list is copied, the row count stays fixed even if the source list changes
      // later.
      items = new ArrayList<>(offers);
      this.context = context;
      // Sizing is computed once here; getView reads getWidthPx from this helper for the icon
      // padding.
      sizer = new ScreenLayoutHelper(this.context, this.context.getResources().getDisplayMetrics());
      sizer.computeGrid();
      sizer.updateDensityBuckets();
    }

    public final int getCount()
    {
      return items.size();
    }

    public final Object getItem(int position)
    {
      return null;
    }

    public final long getItemId(int position)
    {
      return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
      Offer offer = items.get(position);
      if (offer.getAdType() == AdType.Standard)
      {
        LinearLayout layout;
        String trackingUrl = offer.getTrackingUrl();
        AdCardView card;
        // A recycled row must be a LinearLayout whose first child is the card. The card is
        // detached and added back below, so each row ends up with exactly one card.
        if (convertView == null)
        {
          layout = new LinearLayout(context);
          card = new AdCardView(context);
        }
        else
        {
        	layout = (LinearLayout)convertView;
        	card = (AdCardView)layout.getChildAt(0);
        	layout.removeAllViews();
        }
        card.coverImage.setImageDrawable(new BitmapDrawable(AdUtils.loadCachedBitmap(context, "star5", false, true)));
        String iconTitle = null;
        // Title and description come from the creative at getIconIndex when creatives exist. Each
        // falls back to the offer's own field when the creative value is null or empty.
        if(offer.getCreatives()!=null)
        	iconTitle = offer.getCreatives().get(offer.getIconIndex()).getTitle();
        if("".equals(iconTitle) || iconTitle == null)
        	iconTitle = offer.getTitle();
        String iconDesc = null;
        if(offer.getCreatives()!=null)
        	iconDesc = offer.getCreatives().get(offer.getIconIndex()).getDescription();
        if("".equals(iconDesc) || iconDesc == null)
        	iconDesc = offer.getDescription();
        // When both sources give nothing, fixed default text is shown instead.
        if ("".equals(iconDesc) || iconDesc == null)
        	card.descText.setText("Download this FREE app");
        else
        	card.descText.setText(iconDesc);
        // When the title stays null it is not set, so a recycled card keeps its previous title.
        if (iconTitle != null)
        	card.titleText.setText(iconTitle);
        layout.getContext();
        Bitmap bitmap = BitmapFactory.decodeFile(offer.getCachedImageUrl());
        card.setIcon(bitmap);
        int padding = sizer.getWidthPx();
        card.iconContainer.setPadding(padding, padding, padding, padding);
        // The row's tag holds this offer's tracking URL.
        layout.setTag(trackingUrl);
        card.titleText.setTypeface(activity.fontFace, Typeface.BOLD);
    	card.titleText.setTextColor(Color.parseColor("#68696b"));
    	card.titleText.setSingleLine(true);
    	card.descText.setTypeface(activity.fontFace);
    	card.descText.setTextColor(Color.parseColor("#9a9b9c"));
    	card.descText.setMaxLines(2);
    	card.descText.setEllipsize(TextUtils.TruncateAt.END);
        card.setPadding(4, 4, 4, 4);
        card.setBackgroundDrawable(new BitmapDrawable(AdUtils.loadCachedBitmap(context, "rectangle_bg", false, true)));
        layout.addView(card);
        return layout;
      }
      // Non-Standard offers get convertView back as passed in, which may be null.
      return convertView;
    }
  }
