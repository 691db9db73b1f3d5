/*
 * Reloads the news rows for currentChannelIndex only while page 2 is displayed; posted at any
 * other time, it does nothing.
 */
package com.zenberen;

/**
 * Refills the five news rows when the news page (mainFlipper child 2) is on screen, from the
 * channel it shows.
 */
final class NewsPanelRunnable implements Runnable
{
	private InAppService service;

	NewsPanelRunnable(InAppService inAppService)
	{
		service = inAppService;
	}

	@Override
	public final void run()
	{
		if (service.mainFlipper.getDisplayedChild() == 2)
			service.loadNewsRows(service.currentChannelIndex);
	}
}
