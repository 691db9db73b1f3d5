/*
 * Handles the buttons of an agreement dialog shown by an UpdateStatusActivity. Accepting shows the
 * loading screen, stores the agreement and starts OnTopService. Refusing opens the status screen,
 * records the time, reports the refusal through Google Analytics with the app id, and closes the
 * activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.zenberen.FB.FriendEntry;
import com.zenberen.OnTopService;
import com.zenberen.UpdateStatusActivity;
import com.zenberen.TutorialController;

public final class EulaDialogListener implements
		DialogInterface.OnClickListener {

	private UpdateStatusActivity activity;
	/**
	 * Used as the tracker's app id and inside the analytics event name.
	 */
	private int appId;

	public EulaDialogListener(UpdateStatusActivity context, int appId) {
		this.activity = context;
		this.appId = appId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		boolean b;
		
		// Any other button value, such as the neutral button, does nothing.
		switch (which){
		case DialogInterface.BUTTON_POSITIVE:
			activity.showLoadingScreen();
			AdUtils.savePrefBoolean(activity, "is_user_agreed_eula", true);
			OnTopService.startFromActivity(activity);
			// Both branches flip TutorialController.skipPressed rather than setting it, so false
			// becomes true and true becomes false.
			b = !TutorialController.skipPressed;
			TutorialController.skipPressed = b;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			FriendEntry.launchStatusScreen(activity);
			// Stored as milliseconds since the epoch under "eula_refused_timer".
			AdUtils.savePrefLong(activity, "eula_refused_timer", System.currentTimeMillis());
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
			Tracker tracker = analytics.getTracker(AppConfig.analyticsId);
		    tracker.setAppId(String.valueOf(appId));
		    tracker.sendEvent("New install Refused of AppId = " + appId,
		    		OnTopService.getDeviceUuid(),
		    		"",
		    		null);
			b = !TutorialController.skipPressed;
			TutorialController.skipPressed = b;
			activity.finish();
			break;				

		}
	}
}
