/*
 * Runnable that sets the owner's service next arrow to the cached bitmap named fb_likes, wrapped
 * with the service's resources.
 */
package com.zenberen;

import android.graphics.drawable.BitmapDrawable;

import unnamed.AdUtils;

final class FbLikesLoader implements Runnable {
	
    private LinkClickListener owner;
    
    FbLikesLoader(LinkClickListener owner) {
    	this.owner = owner;
    }

	@Override
	public final void run()
	{
		owner.service.nextArrow.setImageDrawable(new BitmapDrawable(owner.service.getResources(),
				AdUtils.loadCachedBitmap(owner.service, "fb_likes", false, true)));	
	}

}
