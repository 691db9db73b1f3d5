/*
 * Opens UpdateStatusActivity in widget mode, first calling finishAll when an instance exists. The
 * start uses NEW_TASK and CLEAR_TOP, so if an UpdateStatusActivity is still in the task, the
 * activities above it are closed.
 */
package com.zenberen;

import android.content.Intent;
import android.view.View;

final class WidgetClickListener implements View.OnClickListener {
    private FloatingBarView holder;
    
    WidgetClickListener(final FloatingBarView holder) {
        this.holder = holder;
    }
    
    @Override
    public final void onClick(final View v) {
        if (UpdateStatusActivity.instance != null) {
            UpdateStatusActivity.finishAll();
        }
        Intent intent = new Intent(holder.serviceRef.get(), UpdateStatusActivity.class);
        intent.putExtra("activity_flag",
                "widget");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        holder.serviceRef.get().startActivity(intent);
    }
}
