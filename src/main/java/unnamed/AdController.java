/*
 * Shows a full-screen LoadingView in an activity and drives it through resume, pause and destroy.
 * A static flag records whether a controller is currently resumed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

public final class AdController {
	/**
	 * Shared by all instances, so the most recent resume or pause call on any controller decides
	 * its value.
	 */
	public static boolean resumed;
	private LoadingView loadingView;

	public AdController(Activity act) {
		loadingView = new LoadingView(act);
		act.setContentView(loadingView);
    }

    public final void resume(Context ctx) {
    	this.loadingView.startLoading(ctx);
    	AdController.resumed = true;
    }

    public final void clearBackground() {
        loadingView.clearBackground();
    }

    public final void pause() {
    	this.loadingView.clearSpinner();
    	AdController.resumed = false;
    }

    public final void showLoadingBackground(Context ctx) {
    	this.loadingView.setBackgroundDrawable(new BitmapDrawable(
                AdUtils.loadAssetBitmap(ctx, "loading_background", false)));
    }
    
    public final void destroy() {
    	this.loadingView.destroy();
    	// After this, every other method throws NullPointerException, so destroy must be the last
    	// call.
    	this.loadingView = null;    	
    }
}
