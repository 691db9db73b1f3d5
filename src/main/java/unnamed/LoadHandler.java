/*
 * Applies the outcome of an AppsImageTask to its AppsImageLoader on the handler's thread. what 1
 * carries a Bitmap in obj, which is shown as a clickable image; what 2 empties the container.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;

final class LoadHandler extends Handler {
	private AppsImageLoader owner;

	LoadHandler(AppsImageLoader owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
        // Message codes other than 1 and 2 are ignored.
        switch(msg.what){
        case 1:
			// Success
        	ViewGroup.LayoutParams layoutParams = this.owner.container.getLayoutParams();
        	int height = layoutParams.height;
        	
    		int minHeight = ScreenLayoutHelper.dpToPx(this.owner.container.getContext(), 50);

    		// shrink the image to the container height, keeping its aspect ratio
    		if (height < minHeight) {
	    		// 0.83 approximates 250/300, the height-to-width ratio of the 300 by 250 dp view
	    		// set up in show. For example, a height of 40 px gives a width of (int)(40 / 0.83)
	    		// = 48.
	    		int width = (int)(height / 0.83);
	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	        			width,
	        			height);
	    		this.owner.imageView.setLayoutParams(params);
    		}
    		
        	this.owner.imageView.setOnClickListener(new BuzzCityClickListener());
        	// Removes the loading placeholder set in show, so only the bitmap is visible.
        	this.owner.imageView.setBackgroundDrawable(null);
        	this.owner.imageView.setImageBitmap((Bitmap)msg.obj);
            break;
        case 2:
        	// hide all
        	this.owner.container.removeAllViews();
        	AdUtils.applyAdLayout(2, this.owner.container);
            // Error
            break;
        }
    }
}
