/*
 * Creates the web view and its URL handler when the page starts. firstLoad begins true, so
 * PageFinishedClient treats only the first finished page as the one to show.
 */
package com.zenberen;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Ad page opened for the "ad" tab. Its UrlLoadHandler loads the ad URL of a what=1 message
 * ({"result":{"ad":"<url>"}}), and PageFinishedClient shows the first finished page at 640x100.
 */
public class YBrandtTestActivity extends Activity {

	WebView webView;
	boolean firstLoad = true;
	UrlLoadHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		handler = new UrlLoadHandler(this);
	}
}
