/*
 * Removes the itemId entry from the static bitmapCache while holding InAppService.cacheLock.
 */
package com.zenberen;

public final class RemoveItemRunnable implements Runnable {
    private int itemId;

    public RemoveItemRunnable(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public final void run() {
        synchronized (InAppService.cacheLock) {
            InAppService.bitmapCache.remove(itemId);
        }

    }
}
