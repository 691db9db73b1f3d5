/*
 * Stand-in for the MoPub interstitial (mb.mopub.mobileads). Only the members the project calls.
 * It never reaches a network: load reports loaded at once, show puts a plain labelled view over the activity.
 */
package mb.mopub.mobileads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class MoPubInterstitial {

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final Activity activity;
	private final String adUnitId;
	private InterstitialAdListener listener;
	private boolean ready;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		if (activity == null || adUnitId == null) {
			if (listener != null) {
				listener.onInterstitialFailed(this, MoPubErrorCode.UNSPECIFIED);
			}
			return;
		}
		ready = true;
		if (listener != null) {
			listener.onInterstitialLoaded(this);
		}
	}

	public boolean isReady() {
		return ready;
	}

	public boolean show() {
		if (!ready) {
			return false;
		}
		ready = false;
		TextView label = new TextView(activity);
		label.setText("Interstitial " + adUnitId);
		label.setTextColor(Color.BLACK);
		label.setBackgroundColor(Color.LTGRAY);
		label.setGravity(Gravity.CENTER);
		activity.addContentView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (listener != null) {
			listener.onInterstitialShown(this);
		}
		return true;
	}

	public void destroy() {
		ready = false;
		listener = null;
	}
}
