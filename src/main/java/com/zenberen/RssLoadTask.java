package com.zenberen;

import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AdUtils;

/**
 * Reloads the feed of every id in bitmapCache and stores its first five items. Message 7 is posted
 * for each updated id.
 */
final class RssLoadTask extends AsyncTask
{

    protected final Object doInBackground(Object aobj[])
    {
        return loadFeeds();
    }

    protected final void onPostExecute(Object obj)
    {
    }

    public RssLoadTask(InAppService inappservice)
    {
        new Handler();
        tempArticles = new ArrayList();
        // Held weakly so the task does not keep the service alive. If the service is gone, get()
        // returns null and that id's update fails into the catch.
        serviceRef = new WeakReference(inappservice);
    }

    private String loadFeeds()
    {
        status = "NotExecuted";
        CopyOnWriteArrayList copyonwritearraylist = new CopyOnWriteArrayList();
        android.os.Process.myTid();
        // Keys are copied under cacheLock, so network loading runs without the lock held.
        synchronized(InAppService.cacheLock)
        {
            java.util.Iterator iterator = InAppService.bitmapCache.entrySet().iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                copyonwritearraylist.add((Integer)entry.getKey());
            } while(true);
        }
        int i = 0;
        do
        {
            if(i >= copyonwritearraylist.size())
                break;
            try
            {
                int j = ((Integer)copyonwritearraylist.get(i)).intValue();
                feedUrl = ((RssFeedEntry)NewsSourceRegistry.sourcesByIndex.get(j)).feedUrl.replaceFirst("^http://", RssFeedEntry.feedBase);
                tempArticles = AdUtils.loadArticles(feedUrl);
                // A feed with fewer than five items leaves its cache entry unchanged and posts
                // nothing.
                if(tempArticles.size() >= 5)
                {
                    java.util.ArrayList arraylist = new ArrayList();
                    java.util.ArrayList arraylist1 = new ArrayList();
                    java.util.ArrayList arraylist2 = new ArrayList();
                    java.util.ArrayList arraylist3 = new ArrayList();
                    java.util.Iterator iterator1 = tempArticles.iterator();
                    do
                    {
                        if(!iterator1.hasNext())
                            break;
                        FeedItem feeditem1 = (FeedItem)iterator1.next();
                        arraylist.add(feeditem1.getPubDate());
                        arraylist1.add(feeditem1.getTitle());
                        arraylist2.add(feeditem1.getText());
                        arraylist3.add(feeditem1.getUrl());
                    } while(true);
                    // keep only the first five items
                    while(arraylist.size() > 5) 
                        arraylist.remove(arraylist.size() - 1);
                    while(arraylist1.size() > 5) 
                        arraylist1.remove(arraylist1.size() - 1);
                    while(arraylist2.size() > 5) 
                        arraylist2.remove(arraylist2.size() - 1);
                    while(arraylist3.size() > 5) 
                        arraylist3.remove(arraylist3.size() - 1);
                    // All four lists are replaced under one lock. urlQueue gets pub dates,
                    // bitmapQueue titles, retryQueue texts and resultQueue URLs. The entry for j
                    // must still exist.
                    synchronized(InAppService.cacheLock)
                    {
                        ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(j))).ready = true;
                        ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(j))).urlQueue.clear();
                        ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(j))).urlQueue.addAll(arraylist);
                        ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(j))).bitmapQueue.clear();
                        ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(j))).bitmapQueue.addAll(arraylist1);
                        ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(j))).retryQueue.clear();
                        ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(j))).retryQueue.addAll(arraylist2);
                        ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(j))).resultQueue.clear();
                        ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(j))).resultQueue.addAll(arraylist3);
                    }
                    ((InAppService)serviceRef.get()).postMessage(7, j);
                }
                // Never reset afterwards. The result is "Executed" if any id finished without an
                // exception, and "NotExecuted" for an empty cache.
                status = "Executed";
            }
            catch(Exception exception)
            {
                (new StringBuilder("Error loading RSS Feed Stream >> ")).append(exception.getMessage()).append(" //").append(exception.toString()).append("   ").append(feedUrl);
            }
            // Advanced outside the try, so one failing feed does not stop the rest.
            i++;
        } while(true);
        return status;
    }

    private WeakReference serviceRef;
    private String feedUrl;
    private String status;
    private List tempArticles;
}
