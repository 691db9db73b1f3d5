/*
 * Closes the UpdateStatusActivity it was built with whenever the view is clicked.
 */
package com.zenberen;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
	private UpdateStatusActivity activity;

	CloseClickListener(UpdateStatusActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		activity.finish();
	}
}
