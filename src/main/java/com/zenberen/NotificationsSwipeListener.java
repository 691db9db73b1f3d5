/*
 * Handles touches on the Facebook notifications list. It works like the newsfeed listener but
 * needs 25 px of travel. A downward swipe schedules no icon hide here. Horizontal swipes flip
 * fbNotifFlipper, move the page indicator and are logged. After each release only the shown
 * notification's formatted time is refreshed; no like or comment counts are touched.
 */
package com.zenberen;

import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.zenberen.FB.FacebookFeedManager;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

public final class NotificationsSwipeListener implements View.OnTouchListener {
    
    /**
     * Set by any move, cleared on touch-down or by a release under 25 px on the dominant axis, and
     * returned as the consumed flag.
     */
    private boolean touchMoved;
    /**
     * Index of the notification shown after the last release.
     */
    private int displayedIndex;
    private FacebookFeedManager feedManager;
    private InAppService service;
    
    
    public NotificationsSwipeListener(Context context) {
        feedManager = FacebookFeedManager.getInstance();
        // Requires an InAppService as the Context, or the cast throws ClassCastException.
        service = (InAppService)context;
    }
    
    
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchMoved = true;
                break;
            case MotionEvent.ACTION_DOWN:
                // The start point is stored on the service, where the other swipe listeners also
                // keep theirs.
                service.lastY = event.getY();
                service.lastX = event.getX();
                touchMoved = false;
                break;
            case MotionEvent.ACTION_UP:
                // The service is marked idle on every release.
                service.setIdle(true);
                // Vertical wins only when vertical travel is strictly larger. For 30 down and 10
                // right, vertical and down both hold, so the previous tab is shown.
                boolean vertical = StrictMath.abs(event.getY() - service.lastY) > StrictMath.abs(event.getX() - service.lastX);
                boolean down = event.getY() - service.lastY > 25.0F;
                boolean left = service.lastX - event.getX() > 25.0F;
                boolean right = event.getX() - service.lastX > 25.0F;
                boolean up = service.lastY - event.getY() > 25.0F;
                
                // A downward swipe shows the previous tab, which slides in from the top.
                if ( (down & vertical) != false ) {
                    service.fbTabFlipper.setInAnimation(service.slideAnimations.getSlideFromTop());
                    service.fbTabFlipper.setOutAnimation(service.slideAnimations.getSlideToBottom());
                    service.fbTabFlipper.showPrevious();
                }
                
                if ( (up & vertical) != false ) {
                    service.fbTabFlipper.setInAnimation(service.slideAnimations.getSlideFromBottom());
                    service.fbTabFlipper.setOutAnimation(service.slideAnimations.getSlideToTop());
                    service.fbTabFlipper.showNext();
                }
                
                // Left travel over 25 px with horizontal dominant shows the next notification. The
                // indicator gets the current child and count before the flip.
                if ( (left & (vertical != true)) != false ) {
                    service.pageIndicator.next(service.fbNotifFlipper.getDisplayedChild(), service.fbNotifFlipper.getChildCount());
                    service.fbNotifFlipper.setInAnimation(service.slideAnimations.getSlideFromRight());
                    service.fbNotifFlipper.setOutAnimation(service.slideAnimations.getSlideToLeft());
                    service.fbNotifFlipper.showNext();
                    service.scheduleHideIcons();
                    trackNotificationsSwipe(service);
                }
                
                // Right travel over 25 px with horizontal dominant shows the previous
                // notification.
                if ( (right & (vertical != true)) != false) {
                    service.pageIndicator.previous(service.fbNotifFlipper.getDisplayedChild(), service.fbNotifFlipper.getChildCount());
                    service.fbNotifFlipper.setInAnimation(service.slideAnimations.getSlideFromLeft());
                    service.fbNotifFlipper.setOutAnimation(service.slideAnimations.getSlideToRight());
                    service.fbNotifFlipper.showPrevious();
                    service.scheduleHideIcons();
                    trackNotificationsSwipe(service);
                }
                
                // For 20 px left and 5 px up the gesture is horizontal but under 25 px, so nothing
                // flips and touchMoved becomes false.
                if ( (!vertical && (StrictMath.abs(event.getX() - service.lastX) < 25.0F ) ) || 
                        (vertical && (StrictMath.abs(event.getY() - service.lastY) < 25.0F )) ) {
                    touchMoved = false;
                }

                // Read after any flip, so fbNotifRows must have an entry at this index.
                displayedIndex = service.fbNotifFlipper.getDisplayedChild();

                if (vertical == true) {
                	service.updateFeedTabs();
                }
                
                // The formatted time is wrapped in a colour font tag and rendered into the row's
                // source view.
                String text = "<font color='#5A6DAA'>" + feedManager.formatTime( service.fbNotifRows[displayedIndex].timestamp ) + "</font>";
                service.fbNotifRows[displayedIndex].sourceView.setText(Html.fromHtml(text));
                
                break;
        }
        return touchMoved;
    }
    
    
    /**
     * Logs one notifications swipe to the analytics tracker and one event through
     * MobarioRequestTask with arguments 1 and 4.
     */
    private void trackNotificationsSwipe(Context context) {
        AnalyticsTracker.getTracker(context).sendEvent("Facebook", "Swipe on Facebook", "Swipe on Facebook Notifications", null);
        MobarioRequestTask.sendEvent(service, 1, 4);
    }
}
