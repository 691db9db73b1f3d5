/*
 * Handles touches on the feed area. A touch-down may toggle the icons and stores the start point
 * on the service. A release flips fbTabFlipper up or down when vertical travel passes 15 px, and
 * horizontal travel never flips anything here.
 */
package com.zenberen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zenberen.FB.FacebookFeedManager;

/**
* Switches between feeds on vertical swipes.
*/
public final class SwipeListener implements View.OnTouchListener {

   private boolean touchMoved;
   private InAppService service;
   
   public SwipeListener (Context context){
	   FacebookFeedManager.getInstance();
      // The Context passed in must be an InAppService, or the cast throws ClassCastException.
      service = (InAppService)context;
   }

   public final boolean onTouch(View view, MotionEvent event) {
      switch (event.getAction()) {
	      case MotionEvent.ACTION_MOVE:
	         touchMoved = true;
	         break;
	      case MotionEvent.ACTION_DOWN:
	    	  // A touch-down while the icons are showing posts toggleIconsTask to the service
	    	  // handler.
	    	  if (service.iconsShowing)
	    	    service.handler.post(service.toggleIconsTask);
	    	  
	    	  touchMoved = false;
	    	  service.lastY = event.getY();
	    	  service.lastX = event.getX();
    	  break;
	      case MotionEvent.ACTION_UP:
	    	  // Unlike the other swipe listeners, vertical only tests vertical travel. A diagonal
	    	  // of 40 across and 20 down still counts as vertical and shows the previous tab.
	    	  boolean vertical = StrictMath.abs( event.getY() - service.lastY ) > 15;

	          service.setIdle(true);
	          
	 		 // The flips test the raw distance directly rather than the vertical flag; both use 15
	 		 // px.
	 		 if (event.getY() - service.lastY > 15) {
	 	         service.fbTabFlipper.setInAnimation(service.slideAnimations.getSlideFromTop());
	 	         service.fbTabFlipper.setOutAnimation(service.slideAnimations.getSlideToBottom());
	 	         service.fbTabFlipper.showPrevious();
	 		 }

	 		 if (service.lastY - event.getY() > 15) {
	 	         service.fbTabFlipper.setInAnimation(service.slideAnimations.getSlideFromBottom());
	 	         service.fbTabFlipper.setOutAnimation(service.slideAnimations.getSlideToTop());
	 	         service.fbTabFlipper.showNext();
	         }
	 		 
	 		 // Since vertical already means more than 15 px down or up, in practice only short
	 		 // travel on both axes, e.g. 5 across and 8 down, clears touchMoved.
	 		 if ( (!vertical && (StrictMath.abs(event.getX() - service.lastX) < 15 ) ) || 
	              (vertical && (StrictMath.abs(event.getY() - service.lastY ) < 15)) ) {
	 			 touchMoved = false; 
	 	     }
	 		 
	 		 // The feed tabs refresh only after a vertical gesture.
	 		 if (vertical == true) {
				service.updateFeedTabs();  
	 		 }
         break;
      	}
      new StringBuilder("CURENT VIEW IS:").append(service.fbFeedFlipper.getDisplayedChild());
      return touchMoved;
   }
}
