/*
 * Opens a channel's content URL when its view is tapped, then records the tap. The only entry
 * point is onClick. It uses the service as the context for opening the URL, showing the status
 * screen, sending an analytics event and sending a click event. All of these are built from the
 * fields set at construction.
 */
package com.zenberen;

import android.view.View;

import com.zenberen.FB.FriendEntry;

import java.net.URL;

import unnamed.AdUtils;
import unnamed.AnalyticsTracker;
import unnamed.MobarioRequestTask;

public final class ChannelClickListener implements View.OnClickListener {
    private int channelId;
    private InAppService service;
    private URL url;
    private String channelName;

    public ChannelClickListener(InAppService service, URL url,
            String channelName, int channelId) {
        this.service = service;
        this.url = url;
        this.channelName = channelName;
        this.channelId = channelId;
    }

    @Override
    public final void onClick(View view) {
        // A null url does nothing, and so does a url whose path is exactly "0": no URL is opened
        // and nothing is reported.
        if (this.url != null) {
            if (!this.url.getPath().equals("0")) {
                AdUtils.openUrl(this.service,
                        this.url.toString());
                FriendEntry
                        .launchStatusScreen(this.service);
                AnalyticsTracker
                        .getTracker(this.service)
                        .sendEvent("RSS",
                                "Clicked content of channel : "
                                        + this.channelName,
                                "Clicked content of channel : "
                                        + this.channelName, null);
                // The channel id is sent as its decimal string, so 12 becomes "12". This call gets
                // the application context rather than the service.
                MobarioRequestTask
                        .sendClickEvent(
                                this.service
                                        .getApplicationContext(),
                                28,
                                String.valueOf(this.channelId));
            }
        }
    }
}
