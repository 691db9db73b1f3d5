/*
 * Builds a white frame holding a horizontal scroller of banner images, with a semi-transparent
 * hint label centered on top. setBanners copies the offer list and calls refresh, which rebuilds
 * the images from each offer's cached file. resetCarousel and hideHint only move the scroller and
 * switch the hint.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar's banner page: a horizontal strip with one image per pending offer, each opening its
 * offer on click, and a swipe hint over it until hideHint.
 */
public final class AdCarouselView extends FrameLayout {

	private HorizontalScrollView scroller;
	private LinearLayout strip;
	private TextView hint;
	private List<Offer> banners = new ArrayList<Offer>();

	public AdCarouselView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		scroller = new HorizontalScrollView(context);
		strip = new LinearLayout(context);
		strip.setOrientation(LinearLayout.HORIZONTAL);
		// A wrap-content width lets the strip grow past the screen, so the scroller can pan across
		// it.
		scroller.addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(scroller, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		hint = new TextView(context);
		hint.setText("Swipe for more offers");
		hint.setTextColor(Color.WHITE);
		hint.setBackgroundColor(Color.argb(160, 0, 0, 0));
		hint.setPadding(12, 6, 12, 6);
		// The hint is added after the scroller, so the frame draws it on top of the banners.
		addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setBanners(List<Offer> offers) {
		// The list is copied so that later changes to the caller's list do not reach the strip
		// until the next setBanners.
		banners = new ArrayList<Offer>(offers);
		refresh();
	}

	/** Rebinds one image per banner from the offers' cached images. */
	public void refresh() {
		// All views are dropped first, so repeated refresh calls never duplicate images.
		strip.removeAllViews();
		for (Offer offer : banners) {
			Bitmap image = offer.getCachedImageUrl() == null ? null : BitmapFactory.decodeFile(offer.getCachedImageUrl());
			// An offer with no cached path, or with a file that does not decode, is skipped. Three
			// offers with one uncached give two images, and the skipped offer gets no click
			// target.
			if (image == null) {
				continue;
			}
			ImageView view = new ImageView(getContext());
			view.setAdjustViewBounds(true);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setImageBitmap(image);
			view.setOnClickListener(new OfferClickListener(offer));
			strip.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** Back to the first banner, with the hint shown again. */
	public void resetCarousel() {
		// Only the scroll position and the hint change; the images stay as they are.
		scroller.scrollTo(0, 0);
		hint.setVisibility(View.VISIBLE);
	}

	public void hideHint() {
		hint.setVisibility(View.GONE);
	}
}
