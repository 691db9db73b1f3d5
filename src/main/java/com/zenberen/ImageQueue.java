package com.zenberen;

import android.graphics.Bitmap;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Holds the queues and the current bitmap for one image key.
 */
public final class ImageQueue {
    
    public ImageQueue(final String key, final Bitmap defaultIcon) {
        urlQueue = new LinkedBlockingDeque<String>();
        bitmapQueue = new LinkedBlockingDeque<Bitmap>();
        retryQueue = new LinkedBlockingDeque<String>();
        resultQueue = new LinkedBlockingDeque<Integer>();
        this.key = key;
        bitmap = defaultIcon;
        ready = false;
    }
    
    /**
     * Holds defaultIcon, with ready false, until a download replaces the bitmap. The volatile
     * fields make single reads and writes visible across threads. The deques are thread-safe on
     * their own.
     */
    public volatile Bitmap bitmap;
    private volatile String key;
    public volatile boolean ready;
    public final BlockingDeque urlQueue;
    public final BlockingDeque bitmapQueue;
    public final BlockingDeque retryQueue;
    public final BlockingDeque resultQueue;
    
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
