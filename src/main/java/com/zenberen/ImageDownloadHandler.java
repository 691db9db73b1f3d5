/*
 * Counts incoming messages and tracks download completion. A 7002 message sets the startFlags slot
 * given by arg1; once every flag is set, it saves the downloaded preference, marks the status
 * ended, and either rebuilds the in-app UI or starts the in-app service. A 7001 message clears
 * pending.
 */
package com.zenberen;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import unnamed.AdUtils;
import unnamed.AppConfig;
import unnamed.TaskState;

/**
 * Records image download results and schedules a retry check after every
 * fourth message.
 */
final class ImageDownloadHandler extends Handler {
    
    private boolean pending = true;
    private int messageCount = 0;
    
    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        messageCount++;
        switch (msg.what) {
        case 7001:
            pending = false;
            if (messageCount == 4) {
                scheduleRetry();
            }
            break;
        case 7002:
            // When the fourth message is a 7002 and an earlier 7001 has cleared pending, the retry
            // replaces flag handling, and this message's arg1 slot is not set.
            if (messageCount == 4 && !pending) {
                scheduleRetry();
                break;
            }
            OnTopService.startFlags[msg.arg1] = true;
            if (OnTopService.allFlagsSet()) {
                AdUtils.savePrefBoolean(OnTopService.appContext,
                        "mobario_images_downloaded", true);
                AppConfig.status = TaskState.Ended;
                if (InAppService.instance != null) {
                    AppConfig.firstRunDone = false;
                    if (InAppService.pendingOffers.size() > 0) {
                        InAppService.pendingOfferWall = true;
                    }
                    InAppService.instance.initUi();
                } else if (OnTopService.shouldCallInAppService(OnTopService.appContext)) {
                    AppConfig.firstRunDone = false;
                    OnTopService.startInAppService();
                }
            }
            break;
        default:
            break;
        }
    }
    
    private void scheduleRetry() {
        messageCount = 0;
        pending = true;
        postDelayed(new ImageRetryRunnable(), DateUtils.SECOND_IN_MILLIS);
    }
}
