/*
 * Holds the signed-in user's birthday and square picture, which FbProfileListener fills in.
 */
package com.zenberen.FB;

import android.graphics.Bitmap;

public final class FbProfile {
	
	String birthday;
	Bitmap picture;
	
	FbProfile() {
	
	}
	
	public final Bitmap getPicture()
	{
		return picture;
	}

	public final void setPicture(Bitmap picture)
	{
		this.picture = picture;
	}

}
