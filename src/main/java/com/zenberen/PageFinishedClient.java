/*
 * When the activity's web view finishes a page, the first load makes that view the content in a
 * 640 by 100 window. Each later page resizes the window to fill its parent.
 */
package com.zenberen;

import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageFinishedClient extends WebViewClient {

    private UrlLoadHandler handler;

    PageFinishedClient(UrlLoadHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void onPageFinished(WebView view, String url) {

        if(handler.activity.firstLoad) {
            handler.activity.setContentView(view);
            handler.activity.getWindow().setLayout(640, 100);
            // Flipping firstLoad lets the small-window branch run only once per activity.
            handler.activity.firstLoad =!handler.activity.firstLoad;
        } else {
            handler.activity.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        }
    }
    
}
