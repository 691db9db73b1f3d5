package com.zenberen;

import android.app.SearchManager;

/**
 * Class that is invoked when the search dialog is cancelled.
 */
final class SearchCancelListener implements SearchManager.OnCancelListener {
	
	private GoogleSearchIntentActivity activity;

	/**
	 * Constructor that keeps the instance of Activity.
	 */
	SearchCancelListener(GoogleSearchIntentActivity activity) {
		
		this.activity = activity;
	}

	/**
	 * Called when the search dialog is cancelled; closes the activity.
	 */
	@Override
	public final void onCancel() {
		
		// A cancelled search closes the activity in the same way as a dismissed one.
		activity.finish();
	}
}
