package com.zenberen;

import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.zenberen.FB.FacebookFeedManager;

import java.util.Date;

import twitter4j.util.TimeSpanConverter;

/**
 * context must be an InAppService; the cast throws ClassCastException otherwise.
 */
public final class TwitterNewsfeedTouchListener implements View.OnTouchListener
{
  private TimeSpanConverter timeSpanConverter;
  private int displayedIndex;
  private InAppService service;
  private boolean consumeTouch = true;

  public TwitterNewsfeedTouchListener(Context context)
  {
    FacebookFeedManager.getInstance();
    timeSpanConverter = new TimeSpanConverter();
    service = (InAppService)context;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction())
    {
      // Records the start point: y in dragDistance, x in swipeOffset. Returns false here, so the
      // view's own onTouchEvent also sees the DOWN.
      case MotionEvent.ACTION_DOWN: // ACTION_DOWN
      {
        service.dragDistance = event.getY();
        service.swipeOffset = event.getX();
        if (service.iconsShowing)
        {
          service.handler.post(service.videoRefresh);
        }
        consumeTouch = false;
      }
        break;
      case MotionEvent.ACTION_UP:
      {
        service.setIdle(true);
        // True when vertical travel exceeds horizontal travel. Ties count as horizontal.
        boolean horizontalMove = StrictMath.abs(event.getY() - service.dragDistance) >
            StrictMath.abs(event.getX() - service.swipeOffset);

        // Down at y=300, up at y=330: a 30 px drag downward shows the previous searchFlipper
        // child. Upward shows the next.
        if (horizontalMove && event.getY() - service.dragDistance > 15)
        {
          service.searchFlipper.setInAnimation(service.sizeCalculator.getSlideFromTop());
          service.searchFlipper.setOutAnimation(service.sizeCalculator.getSlideToBottom());
          service.searchFlipper.showPrevious();
        }
        if (horizontalMove && service.dragDistance - event.getY() > 15)
        {
          service.searchFlipper.setInAnimation(service.sizeCalculator.getSlideFromBottom());
          service.searchFlipper.setOutAnimation(service.sizeCalculator.getSlideToTop());
          service.searchFlipper.showNext();
        }
        if (!horizontalMove && service.swipeOffset - event.getX() > 15)
        {
          (service.pageIndicator).next(service.searchResultFlipper.getDisplayedChild(),
              service.searchResultFlipper.getChildCount());
          service.searchResultFlipper.setInAnimation(service.sizeCalculator.getSlideFromRight());
          service.searchResultFlipper.setOutAnimation(service.sizeCalculator.getSlideToLeft());
          service.searchResultFlipper.showNext();
          trackSwipe(service);
        }
        if (!horizontalMove && event.getX() - service.swipeOffset > 15)
        {
          (service.pageIndicator).previous(service.searchResultFlipper.getDisplayedChild(),
              service.searchResultFlipper.getChildCount());
          service.searchResultFlipper.setInAnimation(service.sizeCalculator.getSlideFromLeft());
          service.searchResultFlipper.setOutAnimation(service.sizeCalculator.getSlideToRight());
          service.searchResultFlipper.showPrevious();
          trackSwipe(service);
        }
        // Under 15 px on the dominant axis is treated as a tap and returns false. Exactly 15 px is
        // neither a swipe nor a tap, so the last value stands.
        if ((!horizontalMove && StrictMath.abs(event.getX() - service.swipeOffset) < 15)
            || (horizontalMove && StrictMath.abs(event.getY() - service.dragDistance) < 15))
        {
          consumeTouch = false;
        }
        if (horizontalMove)
        {
          // Runs for any vertical-dominant release, even one under 15 px.
          service.updateTwitterTabs();
        }
        displayedIndex = service.searchResultFlipper.getDisplayedChild();
        // twitterNotifRows needs an entry for every searchResultFlipper child index.
        Date createdAt = service.twitterNotifRows[displayedIndex].date;
        // Rows without a date keep their current time text.
        if (createdAt != null) {
          String spanStr = "<font color='#61D2E2'>" + timeSpanConverter.toTimeSpanString(createdAt) + "</font>";
          service.twitterNotifRows[displayedIndex].sourceView.setText(Html.fromHtml(spanStr));
        }
      }
        break;
      case MotionEvent.ACTION_MOVE: // ACTION_MOVE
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
    // The messages listener sends 2, 31 instead.
    unnamed.MobarioRequestTask.sendEvent2(service, 2, 30);
  }
}
