/*
 * Opens or closes the bottom panel from vertical drags on a view. A drag up of more than 10 px
 * while hidden expands it: the news row matching the rss flipper's child shows and loads its ad,
 * the heights are set from the grid width, and the feed container slides up. A drag down of more
 * than 10 px while shown calls collapse, which reverses this. The static adjustTextLines sets line
 * limits on the news rows and the four feed row arrays.
 */
package com.zenberen;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import unnamed.MobarioRequestTask;

public final class SlidePanelTouchListener implements View.OnTouchListener
{
	InAppService service;
	private int startY;
	/**
	 * Minimum drag in raw pixels before an ACTION_UP counts as a swipe.
	 */
	private static int swipeThreshold = 10;
	private static int animationDuration = 500;
	private boolean consumed;

	public SlidePanelTouchListener(InAppService service)
	{
		this.service = service;
	}

	public final boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
		default:
			break;

		case MotionEvent.ACTION_DOWN:
            // Raw Y is screen-based, so the start point stays valid while the panel moves under
            // the finger.
            startY = (int)event.getRawY();
            consumed = true;
            break;
          
		case MotionEvent.ACTION_UP:
			// Each branch checks bottomBarVisible and flips it, so an up-swipe only opens and a
			// down-swipe only closes.
			if (!service.bottomBarVisible && startY - event.getRawY() > swipeThreshold)
			{
				service.bottomBarVisible = !service.bottomBarVisible;
				int activeContainer = service.rssFlipper.getDisplayedChild();
				// The displayed child of rssFlipper indexes newsRows, so it must stay below the
				// array length.
				service.newsRows[activeContainer].adContainer.setVisibility(View.VISIBLE);
				service.newsRows[activeContainer].mopubView.loadAd();
				// Rows hold 3 items on large and xlarge screens, otherwise 2. For example, a grid
				// width of 720 gives 240 or 360 px per row.
				int rowSize = 2;
				if (service.screenSizeClass == Configuration.SCREENLAYOUT_SIZE_LARGE
						|| service.screenSizeClass == Configuration.SCREENLAYOUT_SIZE_XLARGE)
					rowSize = 3;
				// Example: grid width 720 on a normal screen gives a row of 360. With header 60,
				// margin 10 and spacing 8, the height is 360-60-10-8=282.
				service.newsContainerParams.height = (service.layoutMetrics.getGridWidth() / rowSize) - service.headerRowParams.height
						- service.layoutMetrics.getMarginPx() - service.layoutMetrics.getSpacingPx();
						
				service.widgetParams.height = service.layoutMetrics.getGridWidth() / rowSize;
				// The container starts offset down by the row height minus the menu offset and
				// small spacing, then slides to 0. For example, 360-100-5=255 px.
				TranslateAnimation translate = new TranslateAnimation(0f, 0f, (service.layoutMetrics.getGridWidth() / rowSize)- service.layoutMetrics.getMenuOffset() - service.layoutMetrics.getSmallSpacingPx(), 0);
				translate.setDuration(animationDuration);
				translate.setAnimationListener(new UpAnimationListener(this));
				service.feedContainer.startAnimation(translate);
				switch (service.mainFlipper.getDisplayedChild())
				{
				case 1:
					switch (service.fbTabFlipper.getDisplayedChild()) {
					
					}
					break;
				case 2:
					service.getClass();
					break;
				}
				MobarioRequestTask.sendEvent(service, 6, 27);
				consumed = true;
			}
			else if (service.bottomBarVisible && event.getRawY() - startY > swipeThreshold)
			{
				service.bottomBarVisible = !service.bottomBarVisible;
				
				collapse();
			}
			// Every ACTION_UP returns true even without a swipe; other actions return the last
			// stored value, which is false before any ACTION_DOWN.
			consumed = true;
			break;
		}

		return consumed;
	}

	// Fits the line counts of the panel rows and of the feed items to the given number of lines
	static void adjustTextLines(SlidePanelTouchListener listener, int lines, String direction)
	{
		// Exactly five news rows are touched, so newsRows needs at least five entries. Titles get
		// 2 lines in portrait and 1 otherwise.
		for (int row = 0; row < 5; row++)
		{
			if (listener.service.screenOrientation == Configuration.ORIENTATION_PORTRAIT)
				listener.service.newsRows[row].titleView.setMaxLines(2);
			else
				listener.service.newsRows[row].titleView.setMaxLines(1);
			// Above 2 lines, subtitles run unlimited without ellipsis. Otherwise they use one line
			// with an end ellipsis. The exception is a "down" call on a large screen, which gets a
			// 1-line title and a 2-line portrait subtitle.
			if (lines > 2)
			{
				listener.service.newsRows[row].subtitleView.setEllipsize(null);
				listener.service.newsRows[row].subtitleView.setSingleLine(false);
			}
			else
			{
				listener.service.newsRows[row].subtitleView.setEllipsize(TextUtils.TruncateAt.END);
				listener.service.newsRows[row].subtitleView.setLines(1);
				if (direction.equals("down") && listener.service.screenSizeClass == Configuration.SCREENLAYOUT_SIZE_LARGE)
				{
					listener.service.newsRows[row].titleView.setMaxLines(1);
					if (listener.service.screenOrientation == Configuration.ORIENTATION_PORTRAIT)
						listener.service.newsRows[row].subtitleView.setLines(2);
					else
						listener.service.newsRows[row].subtitleView.setLines(1);
				}
			}
		}
		// Landscape gives feed items one line fewer; for example, 3 becomes 2, which also switches
		// them to end ellipsis below.
		if (listener.service.screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
			lines--;
		for (int item = 0; item < 10; item++)
		{
			listener.service.fbFeedRows[item].descriptionView.setMaxLines(lines);
			listener.service.fbNotifRows[item].descriptionView.setMaxLines(lines);
			listener.service.twitterTimelineRows[item].descriptionView.setMaxLines(lines);
			listener.service.twitterMessageRows[item].descriptionView.setMaxLines(lines);
			if (lines > 2)
			{
				listener.service.fbFeedRows[item].descriptionView.setEllipsize(null);
				listener.service.fbNotifRows[item].descriptionView.setEllipsize(null);
				listener.service.twitterTimelineRows[item].descriptionView.setEllipsize(null);
				listener.service.twitterMessageRows[item].descriptionView.setEllipsize(null);
			}
			else
			{
				listener.service.fbFeedRows[item].descriptionView.setEllipsize(TextUtils.TruncateAt.END);
				listener.service.fbNotifRows[item].descriptionView.setEllipsize(TextUtils.TruncateAt.END);
				listener.service.twitterTimelineRows[item].descriptionView.setEllipsize(TextUtils.TruncateAt.END);
				listener.service.twitterMessageRows[item].descriptionView.setEllipsize(TextUtils.TruncateAt.END);
			}
		}
	}

	/**
	 * Hides the active row's ad and sets the heights back from the menu offset. The feed container
	 * then slides down from 0 to the row height minus the menu offset and small spacing. For
	 * example, 360-(100+5)=255 px.
	 */
	public final void collapse()
	{
		int activeContainer = service.rssFlipper.getDisplayedChild();
		service.newsRows[activeContainer].adContainer.setVisibility(View.GONE);
		// Uses the same 3-versus-2 rule as expanding, so the collapse distance matches the opening
		// offset.
		int rowSize = service.screenSizeClass == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| service.screenSizeClass == Configuration.SCREENLAYOUT_SIZE_XLARGE ? 3 : 2;
		service.newsContainerParams.height = service.layoutMetrics.getMenuOffset() - service.layoutMetrics.getMarginPx() - service.layoutMetrics.getSpacingPx();
		service.widgetParams.height = service.layoutMetrics.getMenuOffset() + service.layoutMetrics.getSmallSpacingPx();
		TranslateAnimation translateDown = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.ABSOLUTE, service.layoutMetrics.getGridWidth() / rowSize
				- (service.layoutMetrics.getMenuOffset() + service.layoutMetrics.getSmallSpacingPx()));
		translateDown.setDuration(animationDuration);
		translateDown.setAnimationListener(new DownAnimationListener(this));
		service.feedContainer.startAnimation(translateDown);
	}
}
