/*
 * Builds a fixed-height row holding a sideways scroller of offer images, one per offer in list
 * order, each opening its offer through OfferClickListener when tapped.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of offer images side by side, scrolled sideways when they don't fit; a tap on an
 * image opens its offer.
 */
public final class ImageStripView extends LinearLayout {

	public ImageStripView(Context context, ArrayList<Offer> offers, int rowHeight) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
		setGravity(Gravity.CENTER_HORIZONTAL);
		// the same padding and image width ratio as AdImageRow, so the rows line up
		int spacing = ScreenLayoutHelper.getYDensity(context) << 2;
		setPadding(spacing, 0, spacing, spacing);
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.setHorizontalScrollBarEnabled(false);
		LinearLayout strip = new LinearLayout(context);
		strip.setOrientation(HORIZONTAL);
		for (int i = 0; i < offers.size(); i++) {
			Offer offer = offers.get(i);
			ImageView imageView = new ImageView(context);
			// Each image is wider than it is tall: a 100 px row gives 100 / 0.83, about 120.5,
			// truncated to 120 px.
			LayoutParams params = new LayoutParams((int) (rowHeight / 0.83), LayoutParams.MATCH_PARENT);
			// Only the gaps between images get the spacing, so the first image sits flush against
			// the padding.
			params.setMargins(i == 0 ? 0 : spacing, 0, 0, 0);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Without a cached image the view stays blank but can still be tapped.
			if (offer.getCachedImageUrl() != null) {
				imageView.setImageURI(Uri.parse(offer.getCachedImageUrl()));
			}
			imageView.setOnClickListener(new OfferClickListener(offer));
			// The tag holds the list index as text, for example "0" for the first offer.
			imageView.setTag(String.valueOf(i));
			strip.addView(imageView);
		}
		scroll.addView(strip);
		addView(scroll);
	}
}
