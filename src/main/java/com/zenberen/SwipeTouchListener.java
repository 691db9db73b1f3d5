/*
 * Turns touches on the service's RSS flipper into page changes. On release, horizontal travel over
 * 25 pixels flips to the next or previous child with matching slide animations. It also updates
 * the page indicator, schedules icon hiding and sends analytics. While the bottom bar shows, it
 * moves the visible ad container from the old row to the new one. The return value consumes the
 * event only when the gesture counts as a swipe.
 */
package com.zenberen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zenberen.FB.FacebookFeedManager;

import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

/**
 * Handles horizontal swipes on the offer flipper.
 */

public final class SwipeTouchListener implements View.OnTouchListener {

	private boolean swiped;
	private InAppService service;

	/**
	 * The context must be the InAppService itself, since it is cast to it; the listener reads and
	 * writes that service's touch and flipper fields.
	 */
	public SwipeTouchListener(final Context context) {
		FacebookFeedManager.getInstance();
		this.service = (InAppService) context;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// touchStartX holds the X at touch-down, and the UP branch uses it as the start X;
			// touchStartY gets Y.
			service.touchStartY = event.getY();
			service.touchStartX = event.getX();
			swiped = false;
			break;
		}
		case MotionEvent.ACTION_MOVE:
			swiped = true;
			break;
		case MotionEvent.ACTION_UP: {
			service.setIdle(true);
			// Captured before any flip, so the ad container of the row being left can be hidden
			// afterwards.
			int oldIndex = service.rssFlipper.getDisplayedChild();
			if (service.touchStartX - event.getX() > 25) {// swipe left
				service.pageIndicator.next(service.rssFlipper
						.getDisplayedChild(), service.rssFlipper
						.getChildCount());
				service.rssFlipper.setInAnimation(service.slideAnimations.getSlideFromRight());
				service.rssFlipper.setOutAnimation(service.slideAnimations.getSlideToLeft());
				service.rssFlipper.showNext();
				service.scheduleHideIcons();
				trackSwipe(service);
				if (service.bottomBarVisible) {
					int current = service.rssFlipper.getDisplayedChild();
					service.newsRows[current].adContainer.setVisibility(View.VISIBLE);
					service.newsRows[current].mopubView.loadAd();
					service.newsRows[oldIndex].adContainer.setVisibility(View.GONE);
				}
			}

			if (event.getX() - service.touchStartX > 25) {// swipe right
				service.pageIndicator.previous(service.rssFlipper
						.getDisplayedChild(), service.rssFlipper
						.getChildCount());
				service.rssFlipper
						.setInAnimation(service.slideAnimations.getSlideFromLeft());
				service.rssFlipper.setOutAnimation(service.slideAnimations
						.getSlideToRight());
				service.rssFlipper.showPrevious();
				service.scheduleHideIcons();
				trackSwipe(service);
				if (service.bottomBarVisible) {
					int current = service.rssFlipper.getDisplayedChild();
					service.newsRows[current].adContainer.setVisibility(View.VISIBLE);
					service.newsRows[current].mopubView.loadAd();
					service.newsRows[oldIndex].adContainer.setVisibility(View.GONE);
				}
			}

			// Travel under 25 pixels either way resets swiped, so a release that barely moved
			// returns false and acts as a tap; for example, a start at 100 and an end at 90 gives
			// 10, which is under 25.
			if (StrictMath.abs(service.touchStartX - event.getX()) < 25) {
				swiped = false;
			}
			break;
		}
		default:
			break;
		}

		return swiped;
	}

	private void trackSwipe(final Context context) {
		// sourcesByIndex must hold an entry for currentChannelIndex, or reading .title throws.
		AnalyticsTracker.getTracker(context).sendEvent("RSS",
				"Click on icon RSS : "
						+ NewsSourceRegistry.sourcesByIndex.get(service.currentChannelIndex).title,
				"Swipe on RSS : "
						+ NewsSourceRegistry.sourcesByIndex.get(service.currentChannelIndex).title,
				null);
		MobarioRequestTask.sendClickEvent(service, 26,
				NewsSourceRegistry.sourcesByIndex.get(service.currentChannelIndex).title);
	}
}
