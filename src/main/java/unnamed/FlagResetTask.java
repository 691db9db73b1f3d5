/*
 * Re-arms checkPending and wakes the thread waiting on sessionLock; posted on the monitor's
 * handler 300000 ms after a refresh.
 */
package unnamed;

final class FlagResetTask implements Runnable {
    
    private ConnectionMonitor owner;

    FlagResetTask(ConnectionMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.checkPending = true;
        synchronized (owner.sessionLock) {
            owner.sessionLock.notify();
        }
    }
}
