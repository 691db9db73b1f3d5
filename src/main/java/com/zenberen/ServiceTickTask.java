package com.zenberen;

import unnamed.MobarioRequestTask;

final class ServiceTickTask implements Runnable{
	private InAppService service;
	ServiceTickTask(InAppService service){
		this.service = service;
	}
	public final void run(){
		if(service.iconsShowing == true){
			service.handler.post(service.toggleIconsTask);
			MobarioRequestTask.sendEvent(service, 5, 47);
		}
	}
}
