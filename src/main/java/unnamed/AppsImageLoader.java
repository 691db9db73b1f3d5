/*
 * Places a 300 by 250 dp image view with a loading placeholder into a container, then starts an
 * AppsImageTask whose messages LoadHandler applies to that same view.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class AppsImageLoader {

	/**
	 * container and imageView are read by LoadHandler, so show must run before the task reports
	 * back.
	 */
	LinearLayout container;
	ImageView imageView;
	/**
	 * Created together with the loader, so it delivers messages on the thread that built the
	 * loader, and that thread needs a Looper.
	 */
	private Handler mHandler = new LoadHandler(this);

	
	public final void show(LinearLayout toContainer) {
		int imgWidth = ScreenLayoutHelper.dpToPx(toContainer.getContext(), 300);
		int imgHeight = ScreenLayoutHelper.dpToPx(toContainer.getContext(), 250);
		
		this.container = toContainer;
		this.imageView = new ImageView(this.container.getContext());

		this.imageView.setLayoutParams(new LinearLayout.LayoutParams(
        		imgWidth,
        		imgHeight));    	    		

		BitmapDrawable background = new BitmapDrawable(AdUtils.loadAssetBitmap(this.container.getContext(), "loading_apps", true));    		
		this.imageView.setBackgroundDrawable(background);
		this.container.addView(this.imageView);
		
    	new AppsImageTask(mHandler).execute();
    	
	}
}
