/*
 * The constructor starts all four deques empty, takes the given default icon as the bitmap and
 * leaves ready false until a caller sets it.
 */
package com.zenberen;

import android.graphics.Bitmap;
import android.text.Spanned;

import java.net.URL;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Holds the queues of a news source's latest items (pub dates, titles, texts and links) and its
 * current bitmap.
 */
public final class ImageQueue {
    
    public ImageQueue(final String key, final Bitmap defaultIcon) {
        pubDateQueue = new LinkedBlockingDeque<String>();
        titleQueue = new LinkedBlockingDeque<String>();
        textQueue = new LinkedBlockingDeque<Spanned>();
        linkQueue = new LinkedBlockingDeque<URL>();
        this.key = key;
        bitmap = defaultIcon;
        ready = false;
    }
    
    /**
     * These fields are volatile, so a bitmap or ready value written on one thread is visible to
     * readers on another without locking.
     */
    public volatile Bitmap bitmap;
    private volatile String key;
    public volatile boolean ready;
    public final BlockingDeque pubDateQueue;
    public final BlockingDeque titleQueue;
    public final BlockingDeque textQueue;
    public final BlockingDeque linkQueue;
    
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
