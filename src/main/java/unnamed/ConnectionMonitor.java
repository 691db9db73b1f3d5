/*
 * Tracks network connectivity and wakes background refreshes of the feed manager's data. The
 * constructor seeds connected from the active network, registers a ConnectivityReceiver, starts a
 * thread running SessionPollTask that waits on sessionLock, and starts a HandlerThread whose
 * looper drives MonitorHandler. When started as a thread, run() restores any saved session and
 * then waits on pauseLock until the receiver reports a reconnect. The flags connected,
 * disconnected and checkPending are shared by the receiver, the poll thread and the handler
 * thread.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zenberen.InAppService;
import com.zenberen.FB.FacebookFeedManager;
import com.zenberen.FB.FbLogin;
import com.zenberen.FB.FbProfile;

import mb.facebook.android.SessionStore;

public final class ConnectionMonitor extends Thread implements
        Runnable {

    private boolean running = true;

    private Context context;

    /**
     * Set by the receiver on a no-connectivity broadcast; while true, the next CONNECTED broadcast
     * notifies pauseLock and clears it.
     */
    boolean disconnected = false;

    public boolean connected;

    /**
     * Arms one refresh in SessionPollTask; set true in the constructor so the first sessionLock
     * wake-up after startup refreshes.
     */
    boolean checkPending;

    Object pauseLock = new Object();

    Object sessionLock = new Object();

    public BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
            this);

    public Handler handler;

    Runnable resetTask;

    private static ConnectionMonitor instance;

    public ConnectionMonitor(Context context) {

        this.context = context;

        ConnectionMonitor.instance = this;

        this.checkPending = true;

        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        if (activeNetworkInfo != null) {
            connected = activeNetworkInfo.isConnected();
        } else {
            connected = false;
        }

        this.context.registerReceiver(connectivityReceiver,
                new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));

        resetTask = new FlagResetTask(this);

        FacebookFeedManager feedManager = FacebookFeedManager.getInstance();

        Runnable pollTask = new SessionPollTask(this, feedManager);

        new Thread(pollTask).start();

        HandlerThread thread = new HandlerThread(
                "WebSocketConnector.TaskHandler");
        thread.start();

        handler = new MonitorHandler(this, thread.getLooper());

    }

    public static ConnectionMonitor getInstance() {
        return instance;
    }

    @Override
    public final void run() {
        while (this.running) {

            FacebookFeedManager.getInstance().serviceRef.get();

            SharedPreferences sharedPrefs = InAppService.defaultPrefs;

            // Only when a stored session is restored: with a saved mail the stored picture is
            // applied and message what 2 wakes the poll thread and schedules resetTask, otherwise
            // the profile is loaded; MonitorHandler never reads arg1.
            if (SessionStore.restore(FacebookFeedManager.facebook, this.context)) {

                String userFacebookMail = sharedPrefs.getString(
                        "USER_FB_MAIL", "");
                String pictureUri = sharedPrefs.getString("USER_BM_URI", "");

                if (!userFacebookMail.contentEquals("")) {

                    FbProfile profile = FacebookFeedManager
                            .getInstance().profile;

                    FacebookFeedManager
                            .getInstance().profile.setPicture(FbLogin.fetchBitmap(pictureUri));

                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.arg1 = 6;
                    this.handler.sendMessage(msg);
                } else {
                    FacebookFeedManager.getInstance().loadUserProfile();
                }
            }

            // sleep until the connectivity receiver reports a new connection
            synchronized (this.pauseLock) {
                try {
                    this.pauseLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

}
