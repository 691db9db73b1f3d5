package com.zenberen;

final class OfferwallRefreshRunnable implements Runnable {

    private InAppService service;

    OfferwallRefreshRunnable(InAppService inAppService) {
        service = inAppService;
    }

    @Override
    public final void run() {
    	
      	// Each run flips the panel between open and closed.
      	service.getPanelController().toggle();
    }

}
