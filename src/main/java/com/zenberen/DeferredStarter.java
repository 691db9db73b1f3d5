/*
 * Runs InAppService.requestOffers for the service when the handler reaches it.
 */
package com.zenberen;

/**
 * Posted by requestOfferList, so the offer request starts from the service handler.
 */
final class DeferredStarter implements Runnable
{
	private InAppService service;

	DeferredStarter(InAppService inAppService)
	{
		service = inAppService;
	}

	@Override
	public final void run()
	{
		InAppService.requestOffers(service);
	}
}
