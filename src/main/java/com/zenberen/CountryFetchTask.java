package com.zenberen;

import unnamed.LinkClickListener;
import unnamed.RequestUrls;

final class CountryFetchTask implements Runnable{
	private InAppService service;
	CountryFetchTask(InAppService service){
		this.service = service;
	}
	public final void run(){
		System.out.println(LinkClickListener.class.toString() + " Strated");
		LinkClickListener task = new LinkClickListener(service.handler, RequestUrls.baseUrl + "app/getclientcountry");
		task.execute();				
	}
}
