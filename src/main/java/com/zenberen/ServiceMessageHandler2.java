/*
 * Dispatches the service's messages on what: each code either stores a fetched result on
 * InAppService or reacts to a failure, then reposts the matching periodic task. For config, offers
 * and country, the x001 code carries a result and reschedules far out, while x002 is a failure
 * that retries sooner, mostly only when the network is up. 8001 starts the fetch cycle and 8002
 * stops it, 9000 to 9002 drive a 3-second screen-on poll, and 6001 matches an installed package
 * against the last offer click. State is shared through InAppService fields, many of them static.
 */
package com.zenberen;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.AdController;
import unnamed.AdUtils;
import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.MobarioRequestTask;
import unnamed.OfferFetchTask;
import unnamed.RequestUrls;
import unnamed.TaskState;

// Handles the service's scheduling and result messages
final class ServiceMessageHandler2 extends Handler
{

    private InAppService service;

    ServiceMessageHandler2(InAppService inappService)
    {
        service = inappService;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        
        case 1001:
            service.getAdCarousel().refresh();
            return;
            
        case 3001:
        	// A null obj leaves configJson unchanged and posts nothing, so configFetchTask is not
        	// rescheduled from this branch.
        	JSONObject config = (JSONObject)message.obj;
            if(config != null)
            {
            service.configJson = new JSONObject();
                synchronized(service.configJson)
                {
                	service.configJson = config;
                }
                // A non-null config schedules configFetchTask again in 24 hours.
                postDelayed(service.configFetchTask, DateUtils.DAY_IN_MILLIS);
            }
         return;
        case 3002: 
        	// When offline the retry is dropped, and this branch does not post configFetchTask.
        	if(AdUtils.isNetworkConnected(service))
            postDelayed(service.configFetchTask, DateUtils.HOUR_IN_MILLIS);
            return;
            
        case 4001:
        	if(message.obj != null)
            {
                // Only a non-empty ArrayList replaces pendingOffers and resets offersReceivedTime; any
                // other object keeps the old list.
                if(message.obj.getClass().equals(ArrayList.class))
                {
                	ArrayList offers = (ArrayList)message.obj;
                    if(offers.size() > 0)
                    {
                        synchronized(InAppService.offersLock)
                        {
                        	InAppService.pendingOffers = new ArrayList(offers);
                        }
                        InAppService.offersReceivedTime = System.currentTimeMillis();
                    }
                }
                // Tests the stored list, so an empty or non-list obj still goes on when earlier
                // offers remain.
                if(InAppService.pendingOffers.size() != 0)
                {
                    service.getAdCarousel();
                    // With offers present, a held long press or an open stop dialog only sets
                    // isExpanded; otherwise the offer wall is tried with true, then with false.
                    if(AppConfig.syncPending || AdController.resumed)
                    	if(service.longPressed || service.stopDialog != null)
                        {
                    		service.isExpanded = true;
                        } else
                        if(AppConfig.syncPending && AdController.resumed && AppConfig.status == TaskState.Ended && 
                               !InAppService.openOfferWall(service, true))
                            InAppService.openOfferWall(service, false);
                }
            } else
            if(AdUtils.connectionType != 0)
            {
                // Reached only when obj is null and connectionType is non-zero: a fresh offer
                // request is built with buildUrl(service, 2, 0) and run at once.
                String url = RequestUrls.buildUrl(service, 2, 0);
                new OfferFetchTask(service, service.handler, url, 0).execute(new Void[0]);
            }
            // Both the result and null paths end here: any queued offerTask is replaced by one 6
            // hours (21600000 ms) out.
            removeCallbacks(service.offerTask);
            postDelayed(service.offerTask, 21600000L);
            return;
            
        case 4002:
        	if(AdUtils.isNetworkConnected(service))
            {
        		// A failure moves offerTask to one hour out only when online; offline leaves any
        		// queued offerTask as it was.
        		removeCallbacks(service.offerTask);
                postDelayed(service.offerTask, DateUtils.HOUR_IN_MILLIS);
            }
            return;

        case 5001:
        	// Strips newlines and spaces, then keeps the first two characters, so "ab c\n" becomes
        	// "ab". A null obj, or fewer than two characters left, throws here.
        	InAppService.countryCode = ((String)message.obj).replace("\n", "").replace(" ", "").substring(0, 2);
            InAppService.campaignId = AdUtils.loadPrefInt(service, "campaign_id");
            InAppService.mobildaUserId = AdUtils.loadPrefInt(service, "mobilda_user_id");
            service.onGeoInfoReceived();
            // Replaces any pending countryFetchTask with one 24 hours out.
            removeCallbacks(service.countryFetchTask);
            postDelayed(service.countryFetchTask, DateUtils.DAY_IN_MILLIS);
            return;

        case 5002: 
        	if(AdUtils.isNetworkConnected(service))
            {
        		// When online, retry in 10 minutes; when offline, waitingForNetwork is set instead.
        		postDelayed(service.countryFetchTask, 600000L);
            } else
            {
            	service.waitingForNetwork = true;
                return;
            }
       return;
       
        // A package was installed: report it as a conversion if it matches the recent click
        case 6001:
        	String packageName = (String)message.obj;
            // Counts only when clickedPackageName begins with the installed package name.
            if(packageName != null && InAppService.clickedPackageName != null && InAppService.clickedPackageName.startsWith(packageName))
            {
                // Reports only within 15 minutes (0xdbba0 = 900000 ms) of offerClickTime (the offer click).
                if(System.currentTimeMillis() - InAppService.offerClickTime < 0xdbba0L)
                {
                    // The value is clickedOfferRate (the clicked offer's rate) in thousandths. For example, 1.25 gives 1250.
                    long rateThousandths = (long)(1000D * InAppService.clickedOfferRate);
                    // The same rate value is sent in three events, grouped by app id, by country,
                    // and by app name for a running total.
                    AnalyticsTracker.getTracker(service).sendEvent("Converssion Click on " + InAppService.clickedOfferTitle + "By AppId : ", String.valueOf(InAppService.appId), InAppService.clickedPackageName, rateThousandths);
                    AnalyticsTracker.getTracker(service).sendEvent("Converssion Click on " + InAppService.clickedOfferTitle + "By country : ", InAppService.countryCode, String.valueOf(InAppService.appId), rateThousandths);
                    AnalyticsTracker.getTracker(service).sendEvent("Total converssions", AppConfig.appName, InAppService.countryCode, rateThousandths);
                    // Clearing the click fields lets each offer click count as a conversion at
                    // most once.
                    InAppService.clickedPackageName = null;
                    InAppService.clickedOfferTitle = null;
                    InAppService.clickedOfferRate = 0.0D;
                    InAppService.offerClickTime = 0L;
                }
                new StringBuilder("Package added : ").append(packageName);
            }
            return;
            
        case 8001: 
        	// Images are downloaded only after the first run, and only while status is neither
        	// IN_PROGRESS nor Ended.
        	if(AppConfig.firstRunDone && AppConfig.status != TaskState.IN_PROGRESS &&
                    AppConfig.status != TaskState.Ended)
                OnTopService.downloadImages(service);
            if(service.firstStart)
            {
                // An install is posted only when the started flag is unsaved and deviceId is still
                // -1; otherwise onInstallRegistered is called.
                if(!AdUtils.loadPrefBoolean(service, "AddInstall_isStarted_PostData") && InAppService.deviceId == -1)
                {
                    // deviceDescription is filled from getDeviceUuid only when missing and then
                    // kept for later calls.
                    if(service.deviceDescription == null)
                    	service.deviceDescription = OnTopService.getDeviceUuid();
                    MobarioRequestTask.addInstall(service, service.deviceDescription, InAppService.appId, InAppService.subId, true);
                } else
                {
                    service.onInstallRegistered();
                }
            }
            // Offers more than a day old force a restart and clear waitingForNetwork; with
            // offersReceivedTime 0 (none yet), or fresh offers, the worker restarts only when
            // WorkerState.isRunning is false.
            if(DateUtils.DAY_IN_MILLIS < System.currentTimeMillis() - InAppService.offersReceivedTime && InAppService.offersReceivedTime != 0L)
            {
            	restartWorker();
                if(service.waitingForNetwork)
                	service.waitingForNetwork = false;
            } else
            if(!WorkerState.isRunning)
            	restartWorker();
            return;
            
        case 8002:
        	// Stopping removes the three fetch tasks from service.handler; foregroundPollTask and
        	// keepAlivePingTask are not removed here.
        	service.handler.removeCallbacks(service.offerTask);
            service.handler.removeCallbacks(service.countryFetchTask);
            service.handler.removeCallbacks(service.configFetchTask);
            WorkerState.isRunning = false;
            if(AppConfig.firstRunDone)
            	AppConfig.status = TaskState.WAITING_TO_BEGIN;
            return;
            
        case 9000: 
        		// Updates only while the screen is on; 9001 is sent either way so foregroundPollTask
        		// is rescheduled.
        		if(AdUtils.isScreenOn(service))
                {
        			service.updateLiveFeed();
                	service.scheduleHideIcons();
                    postDelayed(service.foregroundPollTask, 3000L);
                }
                sendEmptyMessage(9001);
            return;
            
        case 9001: 
        	// Removing first keeps at most one foregroundPollTask pending, 3 seconds out.
        	removeCallbacks(service.foregroundPollTask);
            if(AdUtils.isScreenOn(service))
                postDelayed(service.foregroundPollTask, 3000L);
            return;
            
        case 9002: 
        	long now = System.currentTimeMillis();
            // abs makes the 6-hour test hold when the clock moves either way; only the timestamp
            // changes, at most once per 6 hours.
            if(Math.abs(service.lastOfferFetch - now) >= 21600000L)
            {
            	service.lastOfferFetch = now;
            }
            sendEmptyMessage(9001);
            return;
            
        // arg1 holds the ping interval in hours
        case 9010: 
            if(message.arg1 > 0)
            {
        	    // For example, arg1 = 2 gives 7200000 ms; the absolute due time is saved under
        	    // ping_alive_time before the ping is posted. arg1 of 0 or less schedules nothing.
        	    long time = message.arg1 * DateUtils.HOUR_IN_MILLIS;
                AdUtils.savePrefLong(service, "ping_alive_time", System.currentTimeMillis() + time);
                postDelayed(service.keepAlivePingTask, time);
            }
            return;
            
        case 9011: 
        	// Reposts keepAlivePingTask 5 minutes (300000 ms) out without saving a due time.
        	postDelayed(service.keepAlivePingTask, 300000L);
            return;
        }
    }

    /**
     * Removes a queued countryFetchTask before posting it, so it runs now and only once from here.
     */
    private void restartWorker()
    {
    	service.handler.removeCallbacks(service.countryFetchTask);
        service.handler.post(service.countryFetchTask);
    }
}
