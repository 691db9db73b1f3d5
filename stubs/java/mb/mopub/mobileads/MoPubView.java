/*
 * Stand-in for the MoPub banner view (mb.mopub.mobileads). Only the members the project calls.
 * It never reaches a network: loadAd shows a plain labelled view and reports it loaded.
 */
package mb.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	private String adUnitId;
	private BannerAdListener listener;
	private boolean destroyed;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (destroyed) {
			return;
		}
		if (adUnitId == null) {
			if (listener != null) {
				listener.onBannerFailed(this, MoPubErrorCode.UNSPECIFIED);
			}
			return;
		}
		removeAllViews();
		TextView label = new TextView(getContext());
		label.setText("Ad " + adUnitId);
		label.setTextColor(Color.BLACK);
		label.setBackgroundColor(Color.LTGRAY);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (listener != null) {
			listener.onBannerLoaded(this);
		}
	}

	public void destroy() {
		destroyed = true;
		removeAllViews();
		listener = null;
	}
}
