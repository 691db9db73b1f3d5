package com.zenberen.FB;

import android.widget.ImageView;

/**
 * Plain holder of one user's display fields. All fields are public and start null.
 */
public final class FbUserInfo
{

	public ImageView	avatar;
	public String		displayName;
	public String		label;
	public String		subtitle;

	/**
	 * Empty constructor.
	 */
	public FbUserInfo()
	{

	}

}
