/*
 * Handles the start dialog's buttons by the clicked view's String tag. "Yes" logs an event,
 * confirms the start and tracks the install; "No" only logs; any tag dismisses the prompt.
 */
package com.zenberen;

import android.view.View;

final class StartDialogClickListener implements View.OnClickListener {
    
    @Override
    public final void onClick(final View v) {
        String choice = (String) v.getTag();
        if (choice.equals("Yes")) {
            unnamed.AnalyticsTracker.trackLifeDays(v.getContext(), "Service",
                    "Start dialog yes");
            OnTopService.onStartConfirmed();
            OnTopService.trackInstall();
        }
        if (choice.equals("No")) {
            unnamed.AnalyticsTracker.trackLifeDays(v.getContext(), "Service",
                    "Start dialog cancel");
        }
        OnTopService.promptView.dismiss();
    }
}
