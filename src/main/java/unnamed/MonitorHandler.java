/*
 * Handles messages on the monitor's HandlerThread by what code: 1 only wakes the sessionLock
 * waiter, 2 also schedules resetTask, and other codes do nothing here.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MonitorHandler extends Handler {
    
    private ConnectionMonitor owner;

    public MonitorHandler(ConnectionMonitor owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                synchronized (owner.sessionLock) {
                    owner.sessionLock.notify();
                }
                break;
            case 2:
                synchronized (owner.sessionLock) {
                    owner.sessionLock.notify();
                }
                // 300000 ms is five minutes, after which checkPending is set again.
                owner.handler.postDelayed(owner.resetTask, 300000);
                break;
        }
        super.handleMessage(msg);
    }
}
