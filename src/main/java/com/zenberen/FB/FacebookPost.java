/*
 * Holds the display fields of one feed post, plus a small helper that writes text into the app's
 * data folder.
 */
package com.zenberen.FB;

import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppConfig;

/**
 * One news-feed post as the feed rows show it. likeCount and commentCount are kept as text ("0"
 * hides either badge); postUrl holds the post's link.
 */
public final class FacebookPost
{
	public ImageView	picture;
	public String		title;
	/** Unix time in seconds. */
	public String		timestamp;
	public String		likeCount;
	public String		postUrl;
	public String		commentCount;
	/** Never empty. */
	public String		description;
	/** "0" when the post has no link. */
	public String		url;

	/**
	 * Writes content to the widget's data folder; true when written.
	 */
	public static boolean saveToFile(String fileName, String content)
	{
		try
		{
			// The name is appended directly to dataDirPath, so that path must already end with a
			// separator. An existing file with that name is overwritten.
			FileOutputStream out = new FileOutputStream(AppConfig.dataDirPath + fileName);
			try
			{
				out.write(content.getBytes("UTF-8"));
			}
			finally
			{
				// The stream is closed even when write throws, and an IOException from either
				// write or close gives false.
				out.close();
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
