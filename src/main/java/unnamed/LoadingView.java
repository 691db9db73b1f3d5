/*
 * Builds a full-screen vertical loading screen: a video button at the top, a spinner with a status
 * line in the middle, and an ad container at the bottom filled by AdUtils.applyAdLayout.
 * startLoading starts the spinner's endless rotation and sets the background; clearSpinner and
 * clearBackground undo those two steps separately. destroy tears down the ad view and drops the
 * spinner, text and button references, so startLoading and clearSpinner must not be called after
 * it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenberen.InAppService;

import mb.mopub.mobileads.MoPubView;

public final class LoadingView extends LinearLayout {
    private ProgressBar spinner;
    private TextView statusText;
    private LinearLayout adContainer;
    private Button videoButton;
    /**
     * Static and package-visible so VideoClickListener reads it when the button is clicked.
     */
    static String videoUrl = "http://www.youtube.com/watch?v=6LAjXRqEs1I";

    public LoadingView(Activity activity) {
        super(activity);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams layoutParams;
        int rowWidth;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        rowWidth = activity.getResources().getDisplayMetrics().widthPixels;
        this.videoButton = new Button(activity);
        // The button is half the screen width and two ninths of that tall; a 1080 px width gives
        // 540 by 120, with 60 px margins above and below.
        int rowHeight = (int)((rowWidth / 2) * 2.0 / 9.0);
        layoutParams = new LayoutParams(rowWidth / 2, rowHeight);
        layoutParams.setMargins(0, rowHeight / 2, 0, rowHeight / 2);
        this.videoButton.setLayoutParams(layoutParams);
        this.videoButton.setBackgroundDrawable(new BitmapDrawable(AdUtils.loadAssetBitmap(activity, "youtube_button", true)));
        this.videoButton.setOnClickListener(new VideoClickListener(activity));
        addView(this.videoButton);
        // The variable is reused as a fifth of the screen height; 1920 gives 384, so the spinner
        // is 288 px square and the status line is 384 px tall.
        rowWidth = screenHeight / 5;
        LinearLayout loadingContainer = new LinearLayout(activity);
        loadingContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loadingContainer.setOrientation(VERTICAL);
        loadingContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        int spinnerSize = (int)(rowWidth * 0.75);
        this.spinner = new ProgressBar(activity);
        this.spinner.setIndeterminate(true);
        BitmapDrawable spinnerDrawable = new BitmapDrawable(AdUtils.loadAssetBitmap(activity, "loading_spinner", true));
        this.spinner.setIndeterminateDrawable(spinnerDrawable);
        layoutParams = new LayoutParams(spinnerSize, spinnerSize);
        this.spinner.setLayoutParams(layoutParams);
        this.spinner.setId(111);
        this.statusText = new TextView(activity);
        this.statusText.setTypeface(InAppService.appTypeface, Typeface.BOLD_ITALIC);
        // The message is chosen once from the network state at construction and is not refreshed
        // later.
        String statusMessage = AdUtils.isNetworkConnected(activity) ? "Loading..." : "No Network Connectivity";
        this.statusText.setText(statusMessage);
        this.statusText.setEllipsize(TextUtils.TruncateAt.END);
        int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Normal screens get 24 sp; every other size class, small included, gets 30 sp.
        int textSize = screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL ? 24 : 30;
        this.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, rowWidth);
        int padding = ScreenLayoutHelper.dpToPx(activity, 3);
        this.statusText.setPadding(padding, padding, padding, padding);
        this.statusText.setLayoutParams(layoutParams);
        loadingContainer.addView(this.spinner);
        loadingContainer.addView(this.statusText);
        addView(loadingContainer);
        this.adContainer = new LinearLayout(activity);
        this.adContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.adContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The same layout type that PlaceholderRow passes to applyAdLayout.
        int adType = 5;
        AdUtils.applyAdLayout(adType, this.adContainer);
        addView(this.adContainer);
    }

    public final void startLoading(Context context) {
        // Rotates around the spinner's centre once every 1500 ms, repeating forever, and the
        // linear interpolator keeps the speed constant.
        Animation rotation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setDuration(1500);
        rotation.setInterpolator(new LinearInterpolator());
        this.spinner.startAnimation(rotation);
        setBackgroundDrawable(new BitmapDrawable(AdUtils.loadAssetBitmap(context, "loading_background", false)));
    }

    public final void clearSpinner() {
        this.spinner.clearAnimation();
    }

    public final void clearBackground() {
        setBackgroundDrawable(null);
    }

    /**
     * Only a MoPubView that is the container's first child gets destroyed; any other child is left
     * as it is, and System.gc is only a request to the runtime.
     */
    public final void destroy() {
        destroyDrawingCache();
        setBackgroundDrawable(null);
        if (this.adContainer.getChildAt(0) instanceof MoPubView) {
            ((MoPubView) this.adContainer.getChildAt(0)).destroy();
        }
        this.spinner = null;
        this.statusText = null;
        this.videoButton = null;
        System.gc();
    }
}
