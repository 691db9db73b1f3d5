/*
 * Shows one Offer as a single clickable image row of the given height. The image width is derived
 * from that height, the picture comes from the offer's cached image URI when there is one, and
 * clicks go to an OfferClickListener for that offer.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class AdImageRow extends LinearLayout {
    private BitmapDrawable background;
    private Offer ad;
    private ImageView imageView;

    public AdImageRow(Context context, Offer ad, int rowHeight) {
        super(context);
        this.ad = ad;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        Offer item = this.ad;
        ImageView imageView = new ImageView(context);
        // Width is height divided by 0.83, about 1.2 times the height; a rowHeight of 100 gives
        // (int) 120.48, so 120 px.
        imageView.setLayoutParams(new LayoutParams((int) (rowHeight/ 0.83), LayoutParams.MATCH_PARENT));
        // With no cached URL the image stays empty but still reacts to clicks.
        if (item.getCachedImageUrl() != null) {
            imageView.setImageURI(Uri.parse(item.getCachedImageUrl()));
        }
        imageView.setOnClickListener(new OfferClickListener(item));
        imageView.setTag(String.valueOf(0));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageView = imageView;
        setGravity(Gravity.CENTER_HORIZONTAL);
        this.background = new BitmapDrawable(AdUtils.loadCachedBitmap(context, "rectangle_bg", false, true));
        setBackgroundDrawable(this.background);
        // Shifting left by 2 multiplies by four; a density value of 2 gives 8 px of padding on the
        // left, right and bottom, none on top.
        int padding = ScreenLayoutHelper.getYDensity(context) << 2;
        setPadding(padding, 0, padding, padding);
        addView(this.imageView);
    }
}
