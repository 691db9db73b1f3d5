package com.zenberen;

import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.zenberen.FB.FacebookFeedManager;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

/**
 * Vertical swipes flip the feed; horizontal swipes page the Facebook newsfeed and refresh its
 * header and counters.
 */
public final class NewsfeedSwipeListener implements View.OnTouchListener {
    private InAppService service;
    private FacebookFeedManager feedManager;
    private boolean touchMoved;
    private int currentView;
    
    
    public NewsfeedSwipeListener(Context context) {
    	feedManager = FacebookFeedManager.getInstance();
        service = (InAppService)context;
    }
    
    
    public final boolean onTouch(View view, MotionEvent event) {
        // Action codes: 0 is DOWN, 1 is UP, 2 is MOVE. The returned touchMoved tells the caller
        // whether the gesture was consumed.
        switch (event.getAction()) {
            case 2:
                touchMoved = true;
                break;
            case 0:
                service.lastY = event.getY();
                service.lastX = event.getX();
                touchMoved = false;
                break;
            case 1:
                service.setIdle(true);
                // True when vertical travel beats horizontal travel; a tie counts as horizontal.
                // Each direction needs more than 15 px. Moving 20 down and 5 sideways sets up and
                // down, so the previous view is shown.
                boolean up = StrictMath.abs(event.getY() - service.lastY) > StrictMath.abs(event.getX() - service.lastX);
                Boolean down = event.getY() - service.lastY > 15.0F;
                Boolean left = service.lastX - event.getX() > 15.0F;
                Boolean right = event.getX() - service.lastX > 15.0F;
                Boolean upper = service.lastY - event.getY() > 15.0F;
                
                // Only a downward swipe schedules an update; an upward one just shows the next
                // view.
                if ( (up & down) != false ) {
                    service.feedFlipper.setInAnimation(service.sizeCalculator.getSlideFromTop());
                    service.feedFlipper.setOutAnimation(service.sizeCalculator.getSlideToBottom());
                    service.feedFlipper.showPrevious();
                    service.scheduleFbUpdate();
                }
                
                if ( (upper & up) != false ) {
                    service.feedFlipper.setInAnimation(service.sizeCalculator.getSlideFromBottom());
                    service.feedFlipper.setOutAnimation(service.sizeCalculator.getSlideToTop());
                    service.feedFlipper.showNext();
                }
                
                if ( (left & (up != true)) != false ) {
                    // The indicator moves using the child index from before the flipper changes.
                    service.pageIndicator.next(service.fbFeedFlipper.getDisplayedChild(), service.fbFeedFlipper.getChildCount());
                    service.fbFeedFlipper.setInAnimation(service.sizeCalculator.getSlideFromRight());
                    service.fbFeedFlipper.setOutAnimation(service.sizeCalculator.getSlideToLeft());
                    service.fbFeedFlipper.showNext();
                    service.scheduleFbUpdate();
                    trackNewsfeedSwipe(service);
                }
                
                if ( (right & (up != true)) != false) {
                    service.pageIndicator.previous(service.fbFeedFlipper.getDisplayedChild(), service.fbFeedFlipper.getChildCount());
                    service.fbFeedFlipper.setInAnimation(service.sizeCalculator.getSlideFromLeft());
                    service.fbFeedFlipper.setOutAnimation(service.sizeCalculator.getSlideToRight());
                    service.fbFeedFlipper.showPrevious();
                    service.scheduleFbUpdate();
                    trackNewsfeedSwipe(service);
                }
                
                // A release within 15 px on the dominant axis counts as a tap. Returning false
                // then passes the event on to the view.
                if ( (!up && (StrictMath.abs(event.getX() - service.lastX) < 15.0F ) ) || 
                        (up && (StrictMath.abs(event.getY() - service.lastY) < 15.0F )) ) {
                    touchMoved = false;
                }

                new StringBuilder("CURENT VIEW IS:").append(currentView);
                if (up == true) {
                    service.updateFeedTabs();
                }
                // Read after the flip. ViewAnimator wraps the index, but fbFeedRows must have an
                // entry for every child.
                currentView = service.fbFeedFlipper.getDisplayedChild();
                String text = "<font color='#5A6DAA'>" + feedManager.formatTime( service.fbFeedRows[currentView].label ) + "</font>";
                service.fbFeedRows[currentView].sourceView.setText(Html.fromHtml(text));
                // The counts are compared as strings, so they must be non-null. "0" hides the
                // badge.
                if (service.fbFeedRows[currentView].xhdpiDir.equals("0")) {
                    service.statusText.setVisibility(View.INVISIBLE);  
                } else {
                    service.statusText.setText(service.fbFeedRows[currentView].xhdpiDir);
                    service.statusText.setVisibility(View.VISIBLE);    
                }
                // Both listeners are replaced on every release so they follow the current row's
                // link.
                service.statusText.setOnClickListener(
                        new LinkClickListener(service, service.fbFeedRows[currentView].hdpiDir));
                service.nextArrow.setOnClickListener(
                        new LinkClickListener(service, service.fbFeedRows[currentView].hdpiDir));
                
                if (service.fbFeedRows[currentView].ldpiDir.equals("0")) {
                    service.feedMessage.setVisibility(View.INVISIBLE);
                } else {
                    service.feedMessage.setText(service.fbFeedRows[currentView].ldpiDir);
                    service.feedMessage.setVisibility(View.VISIBLE);
                }
                break;
        }
        return touchMoved;
    }
    
    
    /**
     * Logs every horizontal newsfeed swipe to both analytics sinks.
     */
    private void trackNewsfeedSwipe(Context context) {
        AnalyticsTracker.getTracker2(context).sendEvent("Facebook", "Swipe on Facebook", "Swipe on Facebook Newsfeed", null);
        MobarioRequestTask.sendEvent2(service, 1, 2);
    }
}
