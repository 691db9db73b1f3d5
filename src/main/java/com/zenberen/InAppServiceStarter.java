package com.zenberen;

import unnamed.OfferFetchTask;
import unnamed.RequestUrls;

/**
 * Runnable that starts a fetch for the InAppService.
 */
final class InAppServiceStarter implements Runnable {
	
	private InAppService service;

	/**
	 * Constructor that keeps the instance of Service.
	 */
	InAppServiceStarter(InAppService service) {
		
		this.service = service;
	}

	/**
	 * Builds the request URL, then starts the fetch task with it.
	 */
	@Override
	public final void run() {

		String url = RequestUrls.buildUrl(service, 2, 0);
		
		// Each run builds a fresh URL and starts a new task, so posting this runnable twice
		// fetches twice.
		new OfferFetchTask(service, service.handler, url, 0).execute(new Void[0]);
	}
}
