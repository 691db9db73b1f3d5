package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Date;

/**
 * One Twitter row: a timeline status or a direct message. urls holds the status's link URLs and
 * altUrls its media URLs; both are null for direct messages.
 */
public final class FeedItem
{
	public String		headline;
	public String		message;
	/** "time ago" text of date. */
	public String		detail;
	public Date			date;
	public ArrayList	urls;
	public Bitmap		avatarBitmap;
	public ArrayList	altUrls;

	public FeedItem(String headline, String message, String detail, Date date, ArrayList urls, Bitmap avatarBitmap,
			ArrayList altUrls)
	{
		this.headline = headline;
		this.message = message;
		this.detail = detail;
		this.date = date;
		this.urls = urls;
		this.avatarBitmap = avatarBitmap;
		this.altUrls = altUrls;
	}
}
