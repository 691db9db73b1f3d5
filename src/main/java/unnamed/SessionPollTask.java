/*
 * Runs on the thread the ConnectionMonitor constructor starts, blocking on sessionLock until the
 * receiver, FlagResetTask or MonitorHandler notifies it.
 */
package unnamed;

import com.zenberen.FB.FacebookFeedManager;

/**
 * Refreshes friends, feed and notifications at most once per arming of checkPending. Wake-ups with
 * checkPending false or an invalid session do nothing.
 */
final class SessionPollTask implements Runnable {
    
    private ConnectionMonitor owner;

    private final FacebookFeedManager feedManager;

    SessionPollTask(ConnectionMonitor connectionMonitor, FacebookFeedManager feedManager) {
        this.owner = connectionMonitor;
        this.feedManager = feedManager;
    }

    @Override
    public final void run() {
        while (true) {
            synchronized (this.owner.sessionLock) {
                try {
                    this.owner.sessionLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt during the wait ends the loop and the thread.
                    return;
                }
            }
            if (FacebookFeedManager.facebook.isSessionValid() && this.owner.checkPending) {
                this.feedManager.refreshFriends();
                this.feedManager.refreshFeed();
                this.feedManager.refreshNotifications();
                this.owner.checkPending = false;
                // Scheduling resetTask here re-arms checkPending five minutes later, so a wake-up
                // after that can refresh again.
                this.owner.handler.postDelayed(this.owner.resetTask, 300000);
            }
        }
    }
}
