/*
 * Routes the service's status codes. Data-ready codes either post the matching fill task on
 * service.handler or, while isIdle is set, only raise the matching pending flag. The other codes
 * start loads, status tasks or widget steps.
 */
package com.zenberen;

import android.os.Handler;
import android.os.Message;

/**
 * Main-thread handler behind InAppService.postMessage. Background tasks report here that data is
 * ready; while the user is busy with the panel (idle mode) a refresh is only flagged, and
 * PendingUpdatesRunnable replays it when idle mode ends.
 */
final class UiHandler extends Handler
{
	private InAppService service;

	UiHandler(InAppService inAppService)
	{
		service = inAppService;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 5: // Facebook news feed loaded
			if (service.isIdle)
				service.fbFeedPending = true;
			else
			{
				// The two tasks are posted in this order, so the feed is filled before
				// firstShowTask runs.
				service.handler.post(service.fillFbFeedTask);
				service.handler.post(service.firstShowTask);
			}
			break;
		case 6: // Facebook notifications loaded
			if (service.isIdle)
				service.fbNotifPending = true;
			else
				service.handler.post(service.fillFbNotifTask);
			break;
		case 7: // RSS channel arg1 loaded; a loading page stalled at 50% for it goes on
			// Setting 51 moves the page past the stall check, so a second 7 for the same channel
			// does not start another animation. For any other channel or percentage, only the news
			// refresh below happens.
			if (!service.rssLoadIdle && msg.arg1 == service.loadingChannelId && service.loadingPercent == 50)
			{
				service.loadingPercent = 51;
				service.handler.post(new ProgressAnimRunnable(service, 2, msg.arg1));
			}
			if (service.isIdle)
				service.newsPending = true;
			else
				service.handler.post(service.newsPanelRefresh);
			break;
		case 8: // network back: reload the feeds now
			// A new task is built every time because an AsyncTask instance can run only once.
			service.rssLoadTask = new RssLoadTask(service);
			service.rssLoadTask.execute("");
			break;
		case 9:
			service.handler.post(new NoNetworkStatusTask(service));
			break;
		case 10: // Twitter timeline updated
			if (service.isIdle)
				service.twitterTimelinePending = true;
			else
				service.handler.post(service.fillTwitterTimelineTask);
			break;
		case 11: // Twitter direct messages updated
			if (service.isIdle)
				service.twitterMessagesPending = true;
			else
				service.handler.post(service.fillTwitterMessagesTask);
			break;
		case 13: // Twitter session ready; only a new sign-in (arg1 1) starts the 20-minute refresh chain
			if (msg.arg1 == 1)
				service.handler.post(new PeriodicRefreshTask(service, 1));
			break;
		case 14: // Facebook sign-in done: the Facebook loading page, then its content
			service.handler.post(new ResetPageRunnable(service, 1, 0));
			break;
		case 15: // app widget arg1 picked
			service.widgetHostManager.addWidget(msg.arg1);
			break;
		case 16: // the widget picker opens: hide the icons (closing the bar on its tab page); addWidget shows them again
			// The task is posted only when the icons are showing, because it toggles them and
			// would otherwise make them appear.
			if (service.iconsShowing)
				service.handler.post(service.toggleIconsTask);
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
