/*
 * Runs on the handler's thread. A message with what 1 must carry a JSONObject whose "result"
 * object holds an "ad" string; that URL is loaded into the activity's web view.
 */
package com.zenberen;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Loads the ad url received in a message into the activity's web view.
*/
final class UrlLoadHandler extends Handler {
	
	YBrandtTestActivity activity;
	
	UrlLoadHandler(YBrandtTestActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void handleMessage(Message msg) {

        // JavaScript is enabled for every message, whatever its what value.
        activity.webView.getSettings().setJavaScriptEnabled(true);
        
        try {
            switch (msg.what) {
                case 1:
                    // A missing "result" or "ad" key throws JSONException, which is caught
                    // silently, so nothing loads.
                    JSONObject result = (JSONObject) ( (JSONObject)msg.obj ).get("result");
                    String url = result.getString("ad");
                    activity.webView.loadUrl(url);
                    // The client set after loadUrl sizes the activity window when the page
                    // finishes.
                    activity.webView.setWebViewClient(new PageFinishedClient(this));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {

        }
    }

}
