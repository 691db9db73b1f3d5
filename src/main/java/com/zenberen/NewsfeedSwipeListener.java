/*
 * Handles touches on the Facebook newsfeed. A touch-down stores the start point on the shared
 * InAppService, and a release classifies the gesture. Vertical swipes flip fbTabFlipper between
 * tabs. Horizontal swipes flip fbFeedFlipper between posts, move the page indicator and send two
 * analytics events. After every release the shown post's time, like count, comment count and link
 * listeners are refreshed. lastX and lastY live on the service, so the other swipe listeners read
 * and write the same values.
 */
package com.zenberen;

import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.zenberen.FB.FacebookFeedManager;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

public final class NewsfeedSwipeListener implements View.OnTouchListener {
    private InAppService service;
    private FacebookFeedManager feedManager;
    /**
     * Set by any move event, cleared on touch-down or by a release shorter than 15 px along the
     * dominant axis.
     */
    private boolean touchMoved;
    /**
     * Index of the post shown after the last release, read from fbFeedFlipper once any flip has
     * happened.
     */
    private int displayedIndex;
    
    
    public NewsfeedSwipeListener(Context context) {
    	feedManager = FacebookFeedManager.getInstance();
        // The constructor's Context must be an InAppService, or this cast throws
        // ClassCastException.
        service = (InAppService)context;
    }
    
    
    public final boolean onTouch(View view, MotionEvent event) {
        // The returned touchMoved tells the caller whether the gesture was consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Any move event counts, however small, until the release rechecks the distance.
                touchMoved = true;
                break;
            case MotionEvent.ACTION_DOWN:
                service.lastY = event.getY();
                service.lastX = event.getX();
                touchMoved = false;
                break;
            case MotionEvent.ACTION_UP:
                // The service is marked idle on every release, before any flip runs.
                service.setIdle(true);
                // True when vertical travel beats horizontal travel; a tie counts as horizontal.
                // Each direction needs more than 15 px. Moving 20 down and 5 sideways sets
                // vertical and down, so the previous view is shown.
                boolean vertical = StrictMath.abs(event.getY() - service.lastY) > StrictMath.abs(event.getX() - service.lastX);
                boolean down = event.getY() - service.lastY > 15.0F;
                boolean left = service.lastX - event.getX() > 15.0F;
                boolean right = event.getX() - service.lastX > 15.0F;
                boolean up = service.lastY - event.getY() > 15.0F;
                
                // A downward swipe shows the previous tab, which slides in from the top, and
                // schedules the icons to hide.
                if ( (vertical & down) != false ) {
                    service.fbTabFlipper.setInAnimation(service.slideAnimations.getSlideFromTop());
                    service.fbTabFlipper.setOutAnimation(service.slideAnimations.getSlideToBottom());
                    service.fbTabFlipper.showPrevious();
                    service.scheduleHideIcons();
                }
                
                // An upward swipe shows the next tab; unlike the downward case, it schedules no
                // icon hide.
                if ( (up & vertical) != false ) {
                    service.fbTabFlipper.setInAnimation(service.slideAnimations.getSlideFromBottom());
                    service.fbTabFlipper.setOutAnimation(service.slideAnimations.getSlideToTop());
                    service.fbTabFlipper.showNext();
                }
                
                // Left travel over 15 px with horizontal dominant, e.g. 30 left and 10 down,
                // advances to the next post. The indicator gets the current child and count before
                // showNext changes them.
                if ( (left & (vertical != true)) != false ) {
                    service.pageIndicator.next(service.fbFeedFlipper.getDisplayedChild(), service.fbFeedFlipper.getChildCount());
                    service.fbFeedFlipper.setInAnimation(service.slideAnimations.getSlideFromRight());
                    service.fbFeedFlipper.setOutAnimation(service.slideAnimations.getSlideToLeft());
                    service.fbFeedFlipper.showNext();
                    service.scheduleHideIcons();
                    trackNewsfeedSwipe(service);
                }
                
                // Right travel over 15 px with horizontal dominant goes back one post, using the
                // mirrored animations.
                if ( (right & (vertical != true)) != false) {
                    service.pageIndicator.previous(service.fbFeedFlipper.getDisplayedChild(), service.fbFeedFlipper.getChildCount());
                    service.fbFeedFlipper.setInAnimation(service.slideAnimations.getSlideFromLeft());
                    service.fbFeedFlipper.setOutAnimation(service.slideAnimations.getSlideToRight());
                    service.fbFeedFlipper.showPrevious();
                    service.scheduleHideIcons();
                    trackNewsfeedSwipe(service);
                }
                
                // Travel under 15 px on the dominant axis reports the touch as not consumed. For
                // 10 right and 4 down the gesture is horizontal, 10 < 15, so touchMoved becomes
                // false. Exactly 15 px flips nothing but keeps touchMoved as the moves set it.
                if ( (!vertical && (StrictMath.abs(event.getX() - service.lastX) < 15.0F ) ) || 
                        (vertical && (StrictMath.abs(event.getY() - service.lastY) < 15.0F )) ) {
                    touchMoved = false;
                }

                new StringBuilder("CURENT VIEW IS:").append(displayedIndex);
                // Only vertical gestures refresh the feed tabs.
                if (vertical == true) {
                    service.updateFeedTabs();
                }
                // fbFeedRows must have an entry at whatever index fbFeedFlipper now shows.
                displayedIndex = service.fbFeedFlipper.getDisplayedChild();
                // The feed manager formats the timestamp, and the colour font tag is rendered
                // through Html.fromHtml.
                String text = "<font color='#5A6DAA'>" + feedManager.formatTime( service.fbFeedRows[displayedIndex].timestamp ) + "</font>";
                service.fbFeedRows[displayedIndex].sourceView.setText(Html.fromHtml(text));
                // The like count is compared as a string, so only exactly "0" hides it.
                if (service.fbFeedRows[displayedIndex].likeCount.equals("0")) {
                    service.likeCountText.setVisibility(View.INVISIBLE);  
                } else {
                    service.likeCountText.setText(service.fbFeedRows[displayedIndex].likeCount);
                    service.likeCountText.setVisibility(View.VISIBLE);    
                }
                // New listeners are built on each release, so both the like count and the next
                // arrow open the currently shown post's url.
                service.likeCountText.setOnClickListener(
                        new LinkClickListener(service, service.fbFeedRows[displayedIndex].postUrl));
                service.nextArrow.setOnClickListener(
                        new LinkClickListener(service, service.fbFeedRows[displayedIndex].postUrl));
                
                // The same "0" string rule hides the comment count.
                if (service.fbFeedRows[displayedIndex].commentCount.equals("0")) {
                    service.commentCountText.setVisibility(View.INVISIBLE);
                } else {
                    service.commentCountText.setText(service.fbFeedRows[displayedIndex].commentCount);
                    service.commentCountText.setVisibility(View.VISIBLE);
                }
                break;
        }
        return touchMoved;
    }
    
    
    /**
     * Each horizontal flip logs one newsfeed swipe to the analytics tracker and one event through
     * MobarioRequestTask with arguments 1 and 2.
     */
    private void trackNewsfeedSwipe(Context context) {
        AnalyticsTracker.getTracker(context).sendEvent("Facebook", "Swipe on Facebook", "Swipe on Facebook Newsfeed", null);
        MobarioRequestTask.sendEvent(service, 1, 2);
    }
}
