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
public final class TwitterMessagesTouchListener implements View.OnTouchListener {
  private TimeSpanConverter timeSpanConverter = new TimeSpanConverter();
  private int displayedIndex;
  private InAppService service;
  private boolean consumeTouch = true;

  public TwitterMessagesTouchListener(Context context) {

    FacebookFeedManager.getInstance();
    service = (InAppService) context;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: // ACTION_DOWN
      {
        service.dragDistance = event.getY();
        service.swipeOffset = event.getX();
        if (service.iconsShowing) {
          service.handler.post(service.videoRefresh);
        }
        // Unlike the newsfeed listener, DOWN is consumed here.
        consumeTouch = true;
      }
      break;
      case MotionEvent.ACTION_UP: {
        service.setIdle(true);
        // True when vertical travel exceeds horizontal travel. Ties count as horizontal.
        boolean horizontalMove =
            StrictMath.abs(event.getY() - service.dragDistance) > StrictMath.abs(event.getX() - service.swipeOffset);

        if (horizontalMove && event.getY() - service.dragDistance > 15) {
          service.searchFlipper.setInAnimation(service.sizeCalculator.getSlideFromTop());
          service.searchFlipper.setOutAnimation(service.sizeCalculator.getSlideToBottom());
          service.searchFlipper.showPrevious();
        }
        if (horizontalMove && service.dragDistance - event.getY() > 15) {
          service.searchFlipper.setInAnimation(service.sizeCalculator.getSlideFromBottom());
          service.searchFlipper.setOutAnimation(service.sizeCalculator.getSlideToTop());
          service.searchFlipper.showNext();
        }
        if (!horizontalMove && service.swipeOffset - event.getX() > 15) {
          service.pageIndicator.next(service.newsFlipper.getDisplayedChild(), service.newsFlipper.getChildCount());
          service.newsFlipper.setInAnimation(service.sizeCalculator.getSlideFromRight());
          service.newsFlipper.setOutAnimation(service.sizeCalculator.getSlideToLeft());
          service.newsFlipper.showNext();
          trackSwipe(service);
        }
        if (!horizontalMove && event.getX() - service.swipeOffset > 15) {
          service.pageIndicator.previous(service.newsFlipper.getDisplayedChild(), service.newsFlipper.getChildCount());
          service.newsFlipper.setInAnimation(service.sizeCalculator.getSlideFromLeft());
          service.newsFlipper.setOutAnimation(service.sizeCalculator.getSlideToRight());
          service.newsFlipper.showPrevious();
          trackSwipe(service);
        }
        // Under 15 px on the dominant axis is treated as a tap. Exactly 15 px keeps the previous
        // value.
        if ((!horizontalMove && StrictMath.abs(event.getX() - service.swipeOffset) < 15) ||
            (horizontalMove && StrictMath.abs(event.getY() - service.dragDistance) < 15)) {
          consumeTouch = false;
        }
        if (horizontalMove) {
          service.updateTwitterTabs();
        }
        displayedIndex = service.newsFlipper.getDisplayedChild();
        Date createdAt = service.twitterFeedRows[displayedIndex].date;
        // Rows without a date keep their current time text.
        if (createdAt != null) {
          String spanStr = "<font color='#61D2E2'>" + timeSpanConverter.toTimeSpanString(createdAt) + "</font>";
          service.twitterFeedRows[displayedIndex].sourceView.setText(Html.fromHtml(spanStr));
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

  private void trackSwipe(Context context) {
    unnamed.AnalyticsTracker.trackLifeDays(context, "Twitter", "Swipe on Twitter Messages");
    unnamed.MobarioRequestTask.sendEvent2(service, 2, 31);
  }
}
