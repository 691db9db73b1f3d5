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

	public SwipeTouchListener(final Context service) {
		FacebookFeedManager.getInstance();
		this.service = (InAppService) service;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// scaleFactor holds the X at touch-down, and the UP branch uses it as the start X;
			// touchStartX gets Y.
			service.touchStartX = event.getY();
			service.scaleFactor = event.getX();
			swiped = false;
			break;
		}
		case MotionEvent.ACTION_MOVE:
			swiped = true;
			break;
		case MotionEvent.ACTION_UP: {
			service.setIdle(true);
			// Read before flipping, so the old page's ad can be hidden afterwards.
			int oldViewId = service.offerFlipper.getDisplayedChild();
			// The threshold is 25 px. Example: down at 300 and up at 260 gives 40, a left swipe to
			// the next page. Only one direction can exceed 25 per gesture.
			if (service.scaleFactor - event.getX() > 25) {// swipe left
				service.pageIndicator.next(service.offerFlipper
						.getDisplayedChild(), service.offerFlipper
						.getChildCount());
				service.offerFlipper.setInAnimation(service.sizeCalculator.getSlideFromRight());
				service.offerFlipper.setOutAnimation(service.sizeCalculator.getSlideToLeft());
				service.offerFlipper.showNext();
				service.scheduleFbUpdate();
				trackSwipe(service);
				if (service.bottomBarVisible) {
					int current = service.offerFlipper.getDisplayedChild();
					// newsRows needs one entry for each flipper child.
					service.newsRows[current].adContainer.setVisibility(View.VISIBLE);
					service.newsRows[current].mopubView.loadAd();
					service.newsRows[oldViewId].adContainer.setVisibility(View.GONE);
				}
			}

			if (event.getX() - service.scaleFactor > 25) {// swipe right
				service.pageIndicator.previous(service.offerFlipper
						.getDisplayedChild(), service.offerFlipper
						.getChildCount());
				service.offerFlipper
						.setInAnimation(service.sizeCalculator.getSlideFromLeft());
				service.offerFlipper.setOutAnimation(service.sizeCalculator
						.getSlideToRight());
				service.offerFlipper.showPrevious();
				service.scheduleFbUpdate();
				trackSwipe(service);
				if (service.bottomBarVisible) {
					int current = service.offerFlipper.getDisplayedChild();
					service.newsRows[current].adContainer.setVisibility(View.VISIBLE);
					service.newsRows[current].mopubView.loadAd();
					service.newsRows[oldViewId].adContainer.setVisibility(View.GONE);
				}
			}

			// Moves shorter than 25 px are not consumed, so the view can treat them as taps.
			if (StrictMath.abs(service.scaleFactor - event.getX()) < 25) {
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
		// sourcesByIndex must hold an entry for currentIconId, or reading .title throws.
		AnalyticsTracker.getTracker2(context).sendEvent("RSS",
				"Click on icon RSS : "
						+ ((RssFeedEntry) NewsSourceRegistry.sourcesByIndex.get(service.currentIconId)).title,
				"Swipe on RSS : "
						+ ((RssFeedEntry) NewsSourceRegistry.sourcesByIndex.get(service.currentIconId)).title,
				null);
		MobarioRequestTask.sendClickEvent(service, 26,
				((RssFeedEntry) NewsSourceRegistry.sourcesByIndex.get(Integer.valueOf(service.currentIconId))).title);
	}
}
