/*
 * A plain holder whose public fields are set once by the constructor and can change afterwards;
 * the lists and the bitmap are stored as passed rather than copied, so later changes by the caller
 * show through.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Date;

/**
 * One Twitter row: a timeline status or a direct message. urls holds the status's link URLs and
 * mediaUrls its media URLs; both are null for direct messages.
 */
public final class FeedItem
{
	public String		headline;
	public String		message;
	/** "time ago" text of date. */
	public String		timeAgo;
	public Date			date;
	public ArrayList<String>	urls;
	public Bitmap		avatarBitmap;
	public ArrayList<String>	mediaUrls;

	public FeedItem(String headline, String message, String timeAgo, Date date, ArrayList<String> urls, Bitmap avatarBitmap,
			ArrayList<String> mediaUrls)
	{
		this.headline = headline;
		this.message = message;
		this.timeAgo = timeAgo;
		this.date = date;
		this.urls = urls;
		this.avatarBitmap = avatarBitmap;
		this.mediaUrls = mediaUrls;
	}
}
