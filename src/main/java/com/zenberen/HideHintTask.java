/*
 * Hides the carousel hint through the service; any delay comes from how the task is posted.
 */
package com.zenberen;

/**
 * Hides the banner carousel's swipe hint a few seconds after the banners are shown.
 */
final class HideHintTask implements Runnable
{
	private InAppService service;

	HideHintTask(InAppService inAppService)
	{
		service = inAppService;
	}

	@Override
	public final void run()
	{
		service.getAdCarousel().hideHint();
	}
}
