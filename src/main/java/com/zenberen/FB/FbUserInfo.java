package com.zenberen.FB;

import android.widget.ImageView;

/**
 * One Facebook notification as the rows show it. All fields are public and start null.
 */
public final class FbUserInfo
{

	public ImageView	avatar;
	public String		message;
	public String		link;
	public String		timestamp;

	/**
	 * Empty constructor.
	 */
	public FbUserInfo()
	{

	}

}
