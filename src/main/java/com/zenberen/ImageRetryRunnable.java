/*
 * Restarts the image download when flags are still unset, the status is in progress and a context
 * exists; without a network connection it returns and leaves the status unchanged.
 */
package com.zenberen;

import unnamed.AdUtils;
import unnamed.AppConfig;
import unnamed.TaskState;

final class ImageRetryRunnable implements Runnable {
    
    @Override
    public final void run() {
         if (!OnTopService.allFlagsSet() 
                 && AppConfig.status == TaskState.IN_PROGRESS 
                 && OnTopService.appContext != null) {
             if (!AdUtils.isNetworkConnected(OnTopService.appContext)) {
                 return;
             } else {
                 AppConfig.status = TaskState.WAITING_TO_BEGIN;
                 OnTopService.downloadImages(OnTopService.appContext);
             }
         }
    }
}
