/*
 * Turns touches on the Twitter newsfeed view into swipes over shared InAppService state. The down
 * event stores the start point in the service, and the up event compares the release point against
 * it. A vertical swipe of more than 15 px flips twitterTabFlipper and refreshes the tabs. A
 * horizontal swipe flips twitterTimelineFlipper, advances or rewinds the page indicator, and logs
 * the swipe. Each release also rewrites the displayed timeline row's source text with the tweet's
 * age.
 */
package com.zenberen;

import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.zenberen.FB.FacebookFeedManager;

import java.util.Date;

import twitter4j.util.TimeSpanConverter;

public final class TwitterNewsfeedTouchListener implements View.OnTouchListener
{
  private TimeSpanConverter timeSpanConverter;
  private int displayedIndex;
  private InAppService service;
  /**
   * False after a down event, set to true by any move, and set back to false by a tap-sized
   * release.
   */
  private boolean consumeTouch = true;

  public TwitterNewsfeedTouchListener(Context context)
  {
    FacebookFeedManager.getInstance();
    timeSpanConverter = new TimeSpanConverter();
    // The context must be the InAppService itself; any other context fails this cast.
    service = (InAppService)context;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction())
    {
      // Records the start point: y in swipeStartY, x in swipeStartX. Returns false here, so the
      // view's own onTouchEvent also sees the DOWN.
      case MotionEvent.ACTION_DOWN:
      {
        service.swipeStartY = event.getY();
        service.swipeStartX = event.getX();
        // Posts toggleIconsTask whenever the icons are showing at touch-down.
        if (service.iconsShowing)
        {
          service.handler.post(service.toggleIconsTask);
        }
        consumeTouch = false;
      }
        break;
      case MotionEvent.ACTION_UP:
      {
        service.setIdle(true);
        // The larger displacement decides the axis, and a tie counts as horizontal.
        boolean vertical = StrictMath.abs(event.getY() - service.swipeStartY) >
            StrictMath.abs(event.getX() - service.swipeStartX);

        // Down at y=300, up at y=330: a 30 px drag downward shows the previous twitterTabFlipper
        // child. Upward shows the next.
        if (vertical && event.getY() - service.swipeStartY > 15)
        {
          service.twitterTabFlipper.setInAnimation(service.slideAnimations.getSlideFromTop());
          service.twitterTabFlipper.setOutAnimation(service.slideAnimations.getSlideToBottom());
          service.twitterTabFlipper.showPrevious();
        }
        if (vertical && service.swipeStartY - event.getY() > 15)
        {
          service.twitterTabFlipper.setInAnimation(service.slideAnimations.getSlideFromBottom());
          service.twitterTabFlipper.setOutAnimation(service.slideAnimations.getSlideToTop());
          service.twitterTabFlipper.showNext();
        }
        // Leftward swipe of more than 15 px. The indicator receives the child index and count
        // before showNext() changes them.
        if (!vertical && service.swipeStartX - event.getX() > 15)
        {
          (service.pageIndicator).next(service.twitterTimelineFlipper.getDisplayedChild(),
              service.twitterTimelineFlipper.getChildCount());
          service.twitterTimelineFlipper.setInAnimation(service.slideAnimations.getSlideFromRight());
          service.twitterTimelineFlipper.setOutAnimation(service.slideAnimations.getSlideToLeft());
          service.twitterTimelineFlipper.showNext();
          trackSwipe(service);
        }
        // Rightward swipe of more than 15 px, the mirror of the branch above.
        if (!vertical && event.getX() - service.swipeStartX > 15)
        {
          (service.pageIndicator).previous(service.twitterTimelineFlipper.getDisplayedChild(),
              service.twitterTimelineFlipper.getChildCount());
          service.twitterTimelineFlipper.setInAnimation(service.slideAnimations.getSlideFromLeft());
          service.twitterTimelineFlipper.setOutAnimation(service.slideAnimations.getSlideToRight());
          service.twitterTimelineFlipper.showPrevious();
          trackSwipe(service);
        }
        // Example: down at x=200 and up at x=205 is horizontal with 5 < 15, so false is returned.
        // A move of exactly 15 px is neither a swipe nor a tap, so it keeps the value left by the
        // last down or move.
        if ((!vertical && StrictMath.abs(event.getX() - service.swipeStartX) < 15)
            || (vertical && StrictMath.abs(event.getY() - service.swipeStartY) < 15))
        {
          consumeTouch = false;
        }
        // Vertical releases refresh the tabs even when they are shorter than 15 px.
        if (vertical)
        {
          service.updateTwitterTabs();
        }
        displayedIndex = service.twitterTimelineFlipper.getDisplayedChild();
        // twitterTimelineRows needs an entry for every twitterTimelineFlipper child index.
        Date createdAt = service.twitterTimelineRows[displayedIndex].date;
        if (createdAt != null) {
          // The tweet's age, as twitter4j time-span text, wrapped in a fixed font color.
          String spanStr = "<font color='#61D2E2'>" + timeSpanConverter.toTimeSpanString(createdAt) + "</font>";
          service.twitterTimelineRows[displayedIndex].sourceView.setText(Html.fromHtml(spanStr));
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

  private void trackSwipe(Context context)
  {
    unnamed.AnalyticsTracker.trackLifeDays(context, "Twitter", "Swipe on Twitter Newsfeed");
    // Sends the same event as the messages listener, with 30 where that listener sends 31.
    unnamed.MobarioRequestTask.sendEvent(service, 2, 30);
  }
}
