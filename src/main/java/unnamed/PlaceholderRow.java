/*
 * Builds a row of the given height, fills it through AdUtils.applyAdLayout with type 5, styles it
 * like AdImageRow, and keeps it GONE until a caller shows it.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public final class PlaceholderRow extends LinearLayout {
    private BitmapDrawable background;

    public PlaceholderRow(Context context, int height) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        AdUtils.applyAdLayout(5, this);
        // Relies on applyAdLayout having added at least one child; its width becomes height
        // divided by 0.83, so 100 gives 120 px.
        getChildAt(0).setLayoutParams(new LayoutParams((int)(height/ 0.83), LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER_HORIZONTAL);
        this.background = new BitmapDrawable(AdUtils.loadCachedBitmap(context, "rectangle_bg", false, true));
        setBackgroundDrawable(this.background);
        // Four times the density value on the sides and bottom, the same as AdImageRow.
        int spacing = ScreenLayoutHelper.getYDensity(context) << 2;
        setPadding(spacing, 0, spacing, spacing);
        setVisibility(View.GONE);
    }
}
