package com.zenberen;

import android.app.SearchManager;

/**
 * Class that is invoked when the search dialog is dismissed.
 */
final class SearchDismissListener implements SearchManager.OnDismissListener {

	private GoogleSearchIntentActivity activity;

	/**
	 * Constructor that keeps the instance of Activity.
	 */
	SearchDismissListener(GoogleSearchIntentActivity activity) {
		
		this.activity =  activity;
	}

	/**
	 * Called when the search dialog is dismissed; closes the activity.
	 */
	@Override
	public final void onDismiss() {
		
		// Finishing here ties the activity's lifetime to the search dialog, so dismissing the
		// dialog also closes the activity.
		activity.finish();
	}
}
