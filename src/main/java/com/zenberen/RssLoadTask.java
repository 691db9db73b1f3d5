/*
 * A background task that refreshes every channel already present in InAppService.bitmapCache.
 * loadFeeds copies the cache's keys under cacheLock and then, for each id, loads the feed without
 * holding the lock. It keeps the first five items, replaces that entry's four queues under the
 * lock and posts message 7 with the id. A failure for one id is caught and the loop moves on to
 * the next. The returned status is "Executed" if at least one id finished without an exception,
 * and "NotExecuted" otherwise.
 */
package com.zenberen;

import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AdUtils;

final class RssLoadTask extends AsyncTask
{

    protected final Object doInBackground(Object aobj[])
    {
        return loadFeeds();
    }

    protected final void onPostExecute(Object obj)
    {
    }

    public RssLoadTask(InAppService service)
    {
        new Handler();
        tempArticles = new ArrayList();
        // The service is held through a WeakReference, so get() returns null once the service has
        // been collected.
        serviceRef = new WeakReference<>(service);
    }

    private String loadFeeds()
    {
        status = "NotExecuted";
        // The keys are copied so that the slow network loop below runs without holding cacheLock.
        // Ids added to the cache after this point are not visited in this run.
        CopyOnWriteArrayList<Integer> ids = new CopyOnWriteArrayList<>();
        android.os.Process.myTid();
        synchronized(InAppService.cacheLock)
        {
            java.util.Iterator iterator = InAppService.bitmapCache.entrySet().iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                ids.add((Integer)entry.getKey());
            } while(true);
        }
        int i = 0;
        do
        {
            if(i >= ids.size())
                break;
            try
            {
                int id = ids.get(i);
                // feedUrl is a field, so the error message below shows the URL of the id that
                // failed.
                feedUrl = NewsSourceRegistry.sourcesByIndex.get(id).feedUrl.replaceFirst("^http://", RssFeedEntry.feedBase);
                tempArticles = AdUtils.loadArticles(feedUrl);
                // As in RssItemLoadTask, a feed with fewer than five items leaves its entry
                // unchanged.
                if(tempArticles.size() >= 5)
                {
                    java.util.ArrayList pubDates = new ArrayList();
                    java.util.ArrayList titles = new ArrayList();
                    java.util.ArrayList texts = new ArrayList();
                    java.util.ArrayList urls = new ArrayList();
                    java.util.Iterator iterator1 = tempArticles.iterator();
                    do
                    {
                        if(!iterator1.hasNext())
                            break;
                        FeedItem item = (FeedItem)iterator1.next();
                        pubDates.add(item.getPubDate());
                        titles.add(item.getTitle());
                        texts.add(item.getText());
                        urls.add(item.getUrl());
                    } while(true);
                    // keep only the first five items
                    while(pubDates.size() > 5) 
                        pubDates.remove(pubDates.size() - 1);
                    while(titles.size() > 5) 
                        titles.remove(titles.size() - 1);
                    while(texts.size() > 5) 
                        texts.remove(texts.size() - 1);
                    while(urls.size() > 5) 
                        urls.remove(urls.size() - 1);
                    // All four queues are replaced under one lock. The entry for id must still
                    // exist.
                    synchronized(InAppService.cacheLock)
                    {
                        // The entry for id must still exist; if it was removed after the snapshot,
                        // get() returns null and the exception is caught below.
                        InAppService.bitmapCache.get(id).ready = true;
                        InAppService.bitmapCache.get(id).pubDateQueue.clear();
                        InAppService.bitmapCache.get(id).pubDateQueue.addAll(pubDates);
                        InAppService.bitmapCache.get(id).titleQueue.clear();
                        InAppService.bitmapCache.get(id).titleQueue.addAll(titles);
                        InAppService.bitmapCache.get(id).textQueue.clear();
                        InAppService.bitmapCache.get(id).textQueue.addAll(texts);
                        InAppService.bitmapCache.get(id).linkQueue.clear();
                        InAppService.bitmapCache.get(id).linkQueue.addAll(urls);
                    }
                    // If the service is gone, the null reference throws inside the try, so this id
                    // is treated as failed and status is not set for it.
                    serviceRef.get().postMessage(7, id);
                }
                // status is never set back, so one success makes the whole run report "Executed".
                status = "Executed";
            }
            catch(Exception exception)
            {
                (new StringBuilder("Error loading RSS Feed Stream >> ")).append(exception.getMessage()).append(" //").append(exception.toString()).append("   ").append(feedUrl);
            }
            // The index advances outside the try, so a failing id cannot stall the loop.
            i++;
        } while(true);
        return status;
    }

    private WeakReference<InAppService> serviceRef;
    private String feedUrl;
    private String status;
    private List tempArticles;
}
