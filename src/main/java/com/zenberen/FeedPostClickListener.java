/*
 * On click, posts the service's panel toggle task to its handler and hides the service's bottom
 * bar.
 */
package com.zenberen;

import android.view.View;

final class FeedPostClickListener implements View.OnClickListener {

    private FloatingBarView holder;

    FeedPostClickListener(final FloatingBarView holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        ((InAppService) holder.serviceRef.get()).handler.post(((InAppService) holder.serviceRef.get()).getPanelToggleTask());
        ((InAppService) holder.serviceRef.get()).hideBottomBar();
    }
}
