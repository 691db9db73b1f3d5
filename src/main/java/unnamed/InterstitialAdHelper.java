/*
 * Wraps a MoPubInterstitial created for the interstitial ad unit id of a new AdConfig and
 * registers itself as its listener. load starts a request, and once the ad loads and reports ready
 * it is shown at once, so callers need no separate show call. destroy releases the interstitial.
 */
package unnamed;

import android.app.Activity;

import mb.mopub.mobileads.MoPubErrorCode;
import mb.mopub.mobileads.MoPubInterstitial;

public final class InterstitialAdHelper implements MoPubInterstitial.InterstitialAdListener {
    private MoPubInterstitial interstitial;

    public InterstitialAdHelper(Activity activity) {
        this.interstitial = new MoPubInterstitial(activity, new AdConfig().interstitialAdUnitId);
        this.interstitial.setInterstitialAdListener(this);
    }

    @Override
    public final void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // Checks readiness on the instance passed to the callback, then shows the one held in the
        // field.
        if (interstitial.isReady()) {
            this.interstitial.show();
        }
    }

    @Override
    public final void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        new StringBuilder("onInterstitialFailed :").append(errorCode);
    }

    @Override
    public final void onInterstitialShown(MoPubInterstitial interstitial) {
    }

    @Override
    public final void onInterstitialClicked(MoPubInterstitial interstitial) {
    }

    @Override
    public final void onInterstitialDismissed(MoPubInterstitial interstitial) {
    }

    public final void load() {
        if (this.interstitial != null) {
            this.interstitial.load();
        }
    }

    public final void destroy() {
        if (this.interstitial != null) {
            this.interstitial.destroy();
        }
    }
}
