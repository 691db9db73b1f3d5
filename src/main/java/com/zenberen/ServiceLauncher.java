/*
 * Compares the package of the front task with the one seen on the previous step, posting 9000 when
 * it has changed and 9002 otherwise.
 */
package com.zenberen;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * One step of the 3-second foreground poll. When another app has come to the front since the last
 * step, the service is told with 9000 (live icons cleared, open matrix collapsed); otherwise 9002.
 * Either message schedules the next step.
 */
final class ServiceLauncher
{
	private static String lastTopPackage;

	static void launch(InAppService service, Handler handler)
	{
		String top = null;
		try
		{
			// getRunningTasks(1) asks only for the front task; a SecurityException leaves top
			// null.
			List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null)
				top = tasks.get(0).topActivity.getPackageName();
		}
		catch (SecurityException e)
		{
		}
		// For example, a then b gives 9000, and a then a gives 9002. The first step, or any step
		// where top is null, gives 9002, and since null is then stored, the step after it also
		// gives 9002.
		if (top != null && lastTopPackage != null && !top.equals(lastTopPackage))
			handler.sendEmptyMessage(9000);
		else
			handler.sendEmptyMessage(9002);
		lastTopPackage = top;
	}
}
