/*
 * Turns touches on the Twitter messages view into swipes over shared InAppService state. The down
 * event stores the start point in the service, and the up event reads it back. A vertical swipe of
 * more than 15 px flips twitterTabFlipper, while a horizontal one flips twitterMessagesFlipper,
 * moves the page indicator and logs the swipe. After each release, the displayed message row's
 * source text is replaced with the message's age.
 */
package com.zenberen;

import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.zenberen.FB.FacebookFeedManager;

import java.util.Date;

import twitter4j.util.TimeSpanConverter;

public final class TwitterMessagesTouchListener implements View.OnTouchListener {
  private TimeSpanConverter timeSpanConverter = new TimeSpanConverter();
  private int displayedIndex;
  private InAppService service;
  /**
   * Return value of onTouch(). It is true after down and move events, and false only after a
   * tap-sized release.
   */
  private boolean consumeTouch = true;

  public TwitterMessagesTouchListener(Context context) {

    FacebookFeedManager.getInstance();
    // The context must be the InAppService itself; any other context fails this cast.
    service = (InAppService) context;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      {
        // The start point is kept in the same service fields that the newsfeed listener writes.
        service.swipeStartY = event.getY();
        service.swipeStartX = event.getX();
        // Posts toggleIconsTask whenever the icons are showing at touch-down.
        if (service.iconsShowing) {
          service.handler.post(service.toggleIconsTask);
        }
        consumeTouch = true;
      }
      break;
      case MotionEvent.ACTION_UP: {
        service.setIdle(true);
        // The larger displacement decides the axis, and a tie counts as horizontal.
        boolean vertical =
            StrictMath.abs(event.getY() - service.swipeStartY) > StrictMath.abs(event.getX() - service.swipeStartX);

        if (vertical && event.getY() - service.swipeStartY > 15) {
          service.twitterTabFlipper.setInAnimation(service.slideAnimations.getSlideFromTop());
          service.twitterTabFlipper.setOutAnimation(service.slideAnimations.getSlideToBottom());
          service.twitterTabFlipper.showPrevious();
        }
        if (vertical && service.swipeStartY - event.getY() > 15) {
          service.twitterTabFlipper.setInAnimation(service.slideAnimations.getSlideFromBottom());
          service.twitterTabFlipper.setOutAnimation(service.slideAnimations.getSlideToTop());
          service.twitterTabFlipper.showNext();
        }
        if (!vertical && service.swipeStartX - event.getX() > 15) {
          // The indicator receives the child index and count before showNext() changes them.
          service.pageIndicator.next(service.twitterMessagesFlipper.getDisplayedChild(), service.twitterMessagesFlipper.getChildCount());
          service.twitterMessagesFlipper.setInAnimation(service.slideAnimations.getSlideFromRight());
          service.twitterMessagesFlipper.setOutAnimation(service.slideAnimations.getSlideToLeft());
          service.twitterMessagesFlipper.showNext();
          trackSwipe(service);
        }
        if (!vertical && event.getX() - service.swipeStartX > 15) {
          service.pageIndicator.previous(service.twitterMessagesFlipper.getDisplayedChild(), service.twitterMessagesFlipper.getChildCount());
          service.twitterMessagesFlipper.setInAnimation(service.slideAnimations.getSlideFromLeft());
          service.twitterMessagesFlipper.setOutAnimation(service.slideAnimations.getSlideToRight());
          service.twitterMessagesFlipper.showPrevious();
          trackSwipe(service);
        }
        // Example: down at x=100 and up at x=108 is horizontal with 8 < 15, so false is returned
        // and the view's own onTouchEvent handles the up. A move of exactly 15 px is neither a
        // swipe nor a tap, so it stays consumed.
        if ((!vertical && StrictMath.abs(event.getX() - service.swipeStartX) < 15) ||
            (vertical && StrictMath.abs(event.getY() - service.swipeStartY) < 15)) {
          consumeTouch = false;
        }
        // Vertical releases refresh the tabs even when they are shorter than 15 px.
        if (vertical) {
          service.updateTwitterTabs();
        }
        // twitterMessageRows needs an entry for every child index of twitterMessagesFlipper.
        displayedIndex = service.twitterMessagesFlipper.getDisplayedChild();
        Date createdAt = service.twitterMessageRows[displayedIndex].date;
        if (createdAt != null) {
          // The message's age, as twitter4j time-span text, wrapped in a fixed font color.
          String spanStr = "<font color='#61D2E2'>" + timeSpanConverter.toTimeSpanString(createdAt) + "</font>";
          service.twitterMessageRows[displayedIndex].sourceView.setText(Html.fromHtml(spanStr));
        }
      }
      break;
      case MotionEvent.ACTION_MOVE:
      {
        consumeTouch = true;
      }
      break;
    }
    return consumeTouch;
  }

  private void trackSwipe(Context context) {
    unnamed.AnalyticsTracker.trackLifeDays(context, "Twitter", "Swipe on Twitter Messages");
    // Sends the same event as the newsfeed listener, but with 31 where the newsfeed sends 30.
    unnamed.MobarioRequestTask.sendEvent(service, 2, 31);
  }
}
