/*
 * Builds the two parts of a floating icon: an ImageView that fills its parent and centres its
 * drawable without scaling, and WindowManager.LayoutParams that place a window at pixel x and y.
 * The caller pairs the two when adding the view to a window manager.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

public final class IconViewFactory {
    private Context mContext;

    public IconViewFactory(Context context) {
        mContext = context;
    }

    public final ImageView createIconView() {
        ImageView iconView = new ImageView(mContext);
        iconView.setScaleType(ImageView.ScaleType.CENTER);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        iconView.setLayoutParams(params);
        
        return iconView;
    }

	public static WindowManager.LayoutParams createIconParams(
			final int x, final int y, final int width, final int height) {
		
		// The window is a system alert drawn above other apps. Being not focusable, it leaves key
		// events to the window behind, and the translucent format lets its transparent pixels show
		// what lies underneath.
		WindowManager.LayoutParams iconParams = new WindowManager.LayoutParams(width,
				height,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
				WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING |
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		
		iconParams.gravity = Gravity.NO_GRAVITY;
		iconParams.setTitle("Icon");
		iconParams.x = x;
		iconParams.y = y;

		return iconParams;
	}

}
