/*
 * Handles a tap on the add icon: it refreshes the live feed, forces the bar onto the category page
 * and leaves it open, then logs the click.
 */
package com.zenberen;

import android.view.View;

import unnamed.AnalyticsTracker;

/**
 * Click on the ADD icon: opens the bar on the category page (mainFlipper child 3), whose tabs
 * show the icons that can be dragged onto the matrix. The matrix stays open for the drop.
 */
public final class AddIconClickListener implements View.OnClickListener
{
	private InAppService service;

	public AddIconClickListener(InAppService service)
	{
		this.service = service;
	}

	@Override
	public final void onClick(View view)
	{
		service.updateLiveFeed();
		// The bar is styled for its page when it opens, so another open page is closed first.
		if (service.isOffersOpen() && service.mainFlipper.getDisplayedChild() != 3)
			service.getPanelController().toggle();
		service.mainFlipper.setDisplayedChild(3);
		// toggle flips the bar, so it runs only when the bar is closed here; if the bar was open
		// on another page, the earlier toggle closed it and this one reopens it on page 3.
		if (!service.isOffersOpen())
			service.getPanelController().toggle();
		AnalyticsTracker.trackLifeDays(service, "Add", "Click on icon ");
	}
}
