/*
 * Makes the keyboard's Go action submit by clicking the activity's post button. Any other action
 * returns false so the system handles it as usual.
 */
package com.zenberen;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorDoneActionListener implements TextView.OnEditorActionListener
{
	private UpdateStatusActivity activity;

	EditorDoneActionListener(UpdateStatusActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		boolean handled = false;
		if(actionId == EditorInfo.IME_ACTION_GO)
		{
			activity.postButton.performClick();
			handled = true;
		}
		return handled;
	}
}
