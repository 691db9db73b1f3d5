package com.zenberen;

import android.os.Handler;
import android.os.Message;

import com.zenberen.FB.FacebookFeedManager;

public final class ServiceMessageHandler extends Handler {
    private InAppService service;

    /**
     * @param service service
     */
    public ServiceMessageHandler(final InAppService service) 
    {
    	this.service = service;
    }

	@Override
	public final void handleMessage(final Message msg) 
     {
         // what=4 carries the status text in obj. obj.toString() is called, so obj must be
         // non-null. Other codes fall through to Handler.
         switch (msg.what) {
             case 4:
                 String data = msg.obj.toString();
                 FacebookFeedManager.getInstance().postStatus(data, service);
                 break;
             default:
                 super.handleMessage(msg);
         }
     }
}
