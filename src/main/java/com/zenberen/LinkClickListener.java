/*
 * Opens the stored link in a viewer activity unless it is the "0" marker, then always posts
 * FbLikesLoader to the service handler.
 */
package com.zenberen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Bound to the likes badge and icon of the Facebook newsfeed: opens the current post's link ("0"
 * means none) and then shows the likes icon.
 */
final class LinkClickListener implements View.OnClickListener
{
	InAppService	service;
	private String	link;

	LinkClickListener(InAppService service, String link)
	{
		this.service = service;
		this.link = link;
	}

	@Override
	public final void onClick(View v)
	{
		if (!"0".equals(link))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			// NEW_TASK is required because the activity starts from a Service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(intent);
		}
		// This is posted even when no link was opened, so the likes icon shows either way.
		service.handler.post(new FbLikesLoader(this));
	}
}
