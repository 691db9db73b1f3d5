/*
 * Turns vertical swipes on the Twitter area into tab changes: a swipe down shows the previous tab
 * and a swipe up shows the next, each with matching slide animations. ACTION_DOWN closes shown
 * icons and stores the start point in the service's swipeStartX/Y fields. ACTION_UP compares
 * against that point with a 15-pixel threshold, marks the service idle, and refreshes the Twitter
 * tabs after a vertical swipe.
 */
package com.zenberen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public final class FlipperSwipeTouchListener implements View.OnTouchListener
 {
	 
	 private InAppService service;
	  private boolean isMoved;

	  public FlipperSwipeTouchListener(Context context)
	  {
		  
	    com.zenberen.FB.FacebookFeedManager.getInstance();
	    // The context must be an InAppService, or this cast throws ClassCastException.
	    service = (InAppService)context;
	  }

	  public boolean onTouch(View view, MotionEvent event){
		    switch (event.getAction()){
		        case MotionEvent.ACTION_DOWN:
		          if (service.iconsShowing)
		            service.handler.post(service.toggleIconsTask);
		          isMoved = false;
		          service.swipeStartY = event.getY();
		          service.swipeStartX = event.getX();
		          break;
		        case MotionEvent.ACTION_MOVE:
		          isMoved = true;
		          break;
		        case MotionEvent.ACTION_UP:
		          service.setIdle(true);
		          // Example: a start y of 100 and an up y of 120 differ by 20, which is over 15,
		          // so showPrevious runs. An up y of 110 fires neither branch.
		          boolean isBeyondThreshold = (StrictMath.abs(event.getY() - service.swipeStartY) > 15.0F);
		          if (event.getY() - service.swipeStartY > 15.0F){
		            service.twitterTabFlipper.setInAnimation(service.slideAnimations.getSlideFromTop());
		            service.twitterTabFlipper.setOutAnimation(service.slideAnimations.getSlideToBottom());
		            service.twitterTabFlipper.showPrevious();
		          }
		          if (service.swipeStartY - event.getY() > 15.0F){
		            service.twitterTabFlipper.setInAnimation(service.slideAnimations.getSlideFromBottom());
		            service.twitterTabFlipper.setOutAnimation(service.slideAnimations.getSlideToTop());
		            service.twitterTabFlipper.showNext();
		          }
		          // The flag is cleared only when vertical movement is within 15 and horizontal
		          // movement is under 15, so a tap is not consumed. Otherwise it keeps the value
		          // ACTION_MOVE set.
		          if (((isBeyondThreshold) || (StrictMath.abs(event.getX() - service.swipeStartX) >= 15.0F)) && ((!isBeyondThreshold) || (StrictMath.abs(event.getY() - service.swipeStartY) >= 15.0F))){
		          }else{
	              isMoved = false;
		          }
		          if (isBeyondThreshold)
		        	  service.updateTwitterTabs();
		    }
		    new StringBuilder("CURENT VIEW IS:").append(service.twitterTimelineFlipper.getDisplayedChild());
		    // Returning true tells the system this listener consumed the touch.
		    return isMoved;
		  }
 }
