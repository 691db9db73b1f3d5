package com.zenberen;

import android.app.Activity;
import android.os.Bundle;

import mb.mopub.mobileads.MoPubErrorCode;
import mb.mopub.mobileads.MoPubView;

/**
 * Shows no UI. It initialises OnTopService with appId 2 and showEulaDialog true, then finishes
 * at once.
 */
public class InAppActivity extends Activity implements MoPubView.BannerAdListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		OnTopService.init(this, 2, true);		
		
		// The activity finishes right after init, so the banner callbacks below only fire if some
		// other code registers this activity.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBannerLoaded(MoPubView banner) { new StringBuilder("onBannerLoaded :").append(banner); }

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {new StringBuilder("onBannerFailed :").append(errorCode);}

	@Override
	public void onBannerExpanded(MoPubView banner) { new StringBuilder("onBannerExpanded :").append(banner); }

	@Override
	public void onBannerCollapsed(MoPubView banner) { new StringBuilder("onBannerCollapsed :").append(banner); }

	@Override
	public void onBannerClicked(MoPubView banner) { new StringBuilder("onBannerClicked :").append(banner); }
	
	
}
