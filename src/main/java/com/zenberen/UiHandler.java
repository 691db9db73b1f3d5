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
				service.paused = true;
			else
			{
				service.handler.post(service.facebookRefresh);
				service.handler.post(service.offerRefresh);
			}
			break;
		case 6: // Facebook notifications loaded
			if (service.isIdle)
				service.fbLoggedIn = true;
			else
				service.handler.post(service.shareRefresh);
			break;
		case 7: // RSS channel arg1 loaded; a loading page stalled at 50% for it goes on
			if (!service.animate && msg.arg1 == service.defaultTextColor && service.maxRows == 50)
			{
				service.maxRows = 51;
				service.handler.post(new ProgressAnimRunnable(service, 2, msg.arg1));
			}
			if (service.isIdle)
				service.wasScrolled = true;
			else
				service.handler.post(service.newsPanelRefresh);
			break;
		case 8: // network back: reload the feeds now
			service.notifyPanel = new RssLoadTask(service);
			service.notifyPanel.execute("");
			break;
		case 9:
			service.handler.post(new NoNetworkStatusTask(service));
			break;
		case 10: // Twitter timeline updated
			if (service.isIdle)
				service.isLoading = true;
			else
				service.handler.post(service.twitterIconRefresh);
			break;
		case 11: // Twitter direct messages updated
			if (service.isIdle)
				service.twitterLoggedIn = true;
			else
				service.handler.post(service.feedIconRefresh);
			break;
		case 13: // Twitter session ready; only a new sign-in (arg1 1) starts the 20-minute refresh chain
			if (msg.arg1 == 1)
				service.handler.post(new PeriodicRefreshTask(service, 1));
			break;
		case 14: // Facebook sign-in done: the Facebook loading page, then its content
			service.handler.post(new ResetPageRunnable(service, 1, 0));
			break;
		case 15: // app widget arg1 picked
			service.dragHandler.addWidget(msg.arg1);
			break;
		case 16: // the widget picker opens: hide the icons (closing the bar on its tab page); addWidget shows them again
			if (service.iconsShowing)
				service.handler.post(service.videoRefresh);
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
