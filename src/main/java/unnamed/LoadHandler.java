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
        switch(msg.what){
        case 1:
			// Sucess
        	ViewGroup.LayoutParams layoutParams = this.owner.container.getLayoutParams();
        	int hh = layoutParams.height;
        	
    		int apps_height_dp_50_min = ScreenLayoutHelper.dpToPx(this.owner.container.getContext(), 50);

    		// shrink the image to the container height, keeping its aspect ratio
    		if (hh < apps_height_dp_50_min) {
	    		int wippLyout = (int)(hh / 0.83);
	        	LinearLayout.LayoutParams params231 = new LinearLayout.LayoutParams(
	        			wippLyout,
	        			hh);
	    		this.owner.imageView.setLayoutParams(params231);
    		}
    		
        	this.owner.imageView.setOnClickListener(new BuzzCityClickListener());
        	this.owner.imageView.setBackgroundDrawable(null);
        	Bitmap bitmap = (Bitmap)msg.obj;
        	this.owner.imageView.setImageBitmap(bitmap);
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
