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
import unnamed.Creative;
import unnamed.Offer;
import unnamed.ScreenLayoutHelper;

/**
 * Lists a copy of the pending offers. Only offers of the Standard ad type are rendered as cards.
 */
final class AppListAdapter extends BaseAdapter
{
    private UpdateStatusActivity activity;
    private Context context;
    ArrayList items;
    private ScreenLayoutHelper sizer;

    public AppListAdapter(UpdateStatusActivity activity, Context context, ArrayList offers)
    {
      this.activity = activity;
      // The list is copied, so later changes to the caller's list do not change the count.
      items = new ArrayList(offers);
      this.context = context;
      sizer = new ScreenLayoutHelper(this.context, this.context.getResources().getDisplayMetrics());
      sizer.computeGrid();
      sizer.updateDensityBuckets();
    }

    public final int getCount()
    {
      return items.size();
    }

    /**
     * Items are not exposed by position, and every id is 0, so callers must not rely on either.
     */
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
      Offer o = (Offer)items.get(position);
      if (o.getAdType() == AdType.Standard)
      {
        LinearLayout layout;
        String text = o.getTrackingUrl();
        AdCardView view;
        if (convertView == null)
        {
          layout = new LinearLayout(context);
          view = new AdCardView(context);
        }
        else
        {
        	// A recycled view must be a LinearLayout whose first child is an AdCardView, as built
        	// in the branch above.
        	layout = (LinearLayout)convertView;
        	view = (AdCardView)layout.getChildAt(0);
        	// The card is detached here and re-added at the end, so it never has two parents.
        	layout.removeAllViews();
        }
        view.coverImage.setImageDrawable(new BitmapDrawable(AdUtils.loadCachedBitmap(context, "star5", false, true)));
        String iconTitle = null;
        // Creative texts take priority. Empty or missing ones fall back to the offer's own title
        // and description, then to a fixed description.
        if(o.getCreatives()!=null)
        	iconTitle = ((Creative)o.getCreatives().get(o.getIconIndex())).getTitle();
        if("".equals(iconTitle) || iconTitle == null)
        	iconTitle = o.getTitle();
        String iconDesc = null;
        if(o.getCreatives()!=null)
        	iconDesc = ((Creative)o.getCreatives().get(o.getIconIndex())).getDescription();
        if("".equals(iconDesc) || iconDesc == null)
        	iconDesc = o.getDescription();
        if ("".equals(iconDesc) || iconDesc == null)
        	view.descText.setText("Download this FREE app");
        else
        	view.descText.setText(iconDesc);
        if (iconTitle != null)
        	view.titleText.setText(iconTitle);
        layout.getContext();
        // decodeFile returns null when the file is missing or cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(o.getCachedImageUrl());
        view.setIcon(bitmap);
        int v = sizer.getWidthPx();
        view.iconContainer.setPadding(v, v, v, v);
        // The tracking URL is kept as the row's tag.
        layout.setTag(text);
        view.titleText.setTypeface(activity.fontFace, Typeface.BOLD);
    	view.titleText.setTextColor(Color.parseColor("#68696b"));
    	view.titleText.setSingleLine(true);
    	view.descText.setTypeface(activity.fontFace);
    	view.descText.setTextColor(Color.parseColor("#9a9b9c"));
    	view.descText.setMaxLines(2);
    	view.descText.setEllipsize(TextUtils.TruncateAt.END);
        view.setPadding(4, 4, 4, 4);
        view.setBackgroundDrawable(new BitmapDrawable(AdUtils.loadCachedBitmap(context, "rectangle_bg", false, true)));
        layout.addView(view);
        return layout;
      }
      // For non-Standard offers the recycled view is returned unchanged, which is null when
      // nothing was recycled.
      return convertView;
    }
  }
