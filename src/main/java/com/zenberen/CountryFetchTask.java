package com.zenberen;

import unnamed.LinkClickListener;

final class CountryFetchTask implements Runnable{
	private InAppService service;
	CountryFetchTask(InAppService service){
		this.service = service;
	}
	public final void run(){
		System.out.println(LinkClickListener.class.toString() + " Strated");
		LinkClickListener task = new LinkClickListener(service.handler, "http://api.acme.example/api/app/getclientcountry");
		task.execute();				
	}
}
