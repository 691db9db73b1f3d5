package com.zenberen;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdUtils;

/**
 * Reloads a single id's feed and stores its first five items in the cache.
 */
final class RssItemLoadTask extends AsyncTask
{

    protected final Object doInBackground(Object aobj[])
    {
        return loadFeed();
    }

    protected final void onPostExecute(Object obj)
    {
    }

    public RssItemLoadTask(Context context, int i)
    {
        articles = new ArrayList();
        service = (InAppService)context;
        slot = i;
    }

    /**
     * Returns "Executed" even after an exception or a short feed.
     */
    private String loadFeed()
    {
        try
        {
            feedUrl = ((RssFeedEntry)NewsSourceRegistry.sourcesByIndex.get(slot)).feedUrl.replaceFirst("^http://", RssFeedEntry.feedBase);
            articles = AdUtils.loadArticles(feedUrl);
            // A feed with fewer than five items leaves the cache unchanged and posts nothing.
            if(articles.size() >= 5)
            {
                java.util.ArrayList arraylist = new ArrayList();
                java.util.ArrayList arraylist1 = new ArrayList();
                java.util.ArrayList arraylist2 = new ArrayList();
                java.util.ArrayList arraylist3 = new ArrayList();
                java.util.Iterator iterator = articles.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    FeedItem feeditem = (FeedItem)iterator.next();
                    arraylist.add(feeditem.getPubDate());
                    arraylist1.add(feeditem.getTitle());
                    arraylist2.add(feeditem.getText());
                    arraylist3.add(feeditem.getUrl());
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
                // The entry for slot must exist. A missing one throws, the exception is caught
                // below and nothing is posted.
                synchronized(InAppService.cacheLock)
                {
                    ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(slot))).ready = true;
                    ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(slot))).urlQueue.clear();
                    ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(slot))).urlQueue.addAll(arraylist);
                    ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(slot))).bitmapQueue.clear();
                    ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(slot))).bitmapQueue.addAll(arraylist1);
                    ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(slot))).retryQueue.clear();
                    ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(slot))).retryQueue.addAll(arraylist2);
                    ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(slot))).resultQueue.clear();
                    ((ImageQueue)InAppService.bitmapCache.get(Integer.valueOf(slot))).resultQueue.addAll(arraylist3);
                }
                // Posted after the lock is released, so receivers can take cacheLock.
                service.postMessage(7, slot);
            }
        }
        catch(Exception exception)
        {
            (new StringBuilder("Error loading RSS Feed Stream >> ")).append(exception.getMessage()).append(" //").append(exception.toString());
        }
        return "Executed";
    }

    private List articles;
    private InAppService service;
    private String feedUrl;
    private int slot;
}
