/*
 * A background task that fetches one channel's feed and fills that channel's entry in
 * InAppService.bitmapCache. doInBackground calls loadFeed. loadFeed rewrites the URL prefix and
 * loads the articles. When there are at least five, it keeps the first five values of each field,
 * replaces the entry's four queues under cacheLock and then posts message 7 with the channel index
 * to the service. A feed with fewer items leaves the cache as it was and posts nothing, and
 * onPostExecute does nothing with the result.
 */
package com.zenberen;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdUtils;

final class RssItemLoadTask extends AsyncTask
{

    protected final Object doInBackground(Object aobj[])
    {
        return loadFeed();
    }

    protected final void onPostExecute(Object obj)
    {
    }

    public RssItemLoadTask(Context context, int channelIndex)
    {
        articles = new ArrayList();
        // The context must be an InAppService, or this cast throws ClassCastException.
        service = (InAppService)context;
        this.channelIndex = channelIndex;
    }

    private String loadFeed()
    {
        try
        {
            feedUrl = NewsSourceRegistry.sourcesByIndex.get(channelIndex).feedUrl.replaceFirst("^http://", RssFeedEntry.feedBase);
            articles = AdUtils.loadArticles(feedUrl);
            // For example, a feed of 4 items changes nothing, and a feed of 8 items is cut to its
            // first 5.
            if(articles.size() >= 5)
            {
                java.util.ArrayList pubDates = new ArrayList();
                java.util.ArrayList titles = new ArrayList();
                java.util.ArrayList texts = new ArrayList();
                java.util.ArrayList urls = new ArrayList();
                java.util.Iterator iterator = articles.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    FeedItem item = (FeedItem)iterator.next();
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
                // The entry for channelIndex must exist. A missing one throws, the exception is
                // caught below and nothing is posted.
                synchronized(InAppService.cacheLock)
                {
                    // Setting ready and refilling all four queues inside one lock means readers
                    // that take cacheLock see either the old set or the new one, never a mix.
                    InAppService.bitmapCache.get(channelIndex).ready = true;
                    InAppService.bitmapCache.get(channelIndex).pubDateQueue.clear();
                    InAppService.bitmapCache.get(channelIndex).pubDateQueue.addAll(pubDates);
                    InAppService.bitmapCache.get(channelIndex).titleQueue.clear();
                    InAppService.bitmapCache.get(channelIndex).titleQueue.addAll(titles);
                    InAppService.bitmapCache.get(channelIndex).textQueue.clear();
                    InAppService.bitmapCache.get(channelIndex).textQueue.addAll(texts);
                    InAppService.bitmapCache.get(channelIndex).linkQueue.clear();
                    InAppService.bitmapCache.get(channelIndex).linkQueue.addAll(urls);
                }
                // The message is posted after the lock is released.
                service.postMessage(7, channelIndex);
            }
        }
        catch(Exception exception)
        {
            (new StringBuilder("Error loading RSS Feed Stream >> ")).append(exception.getMessage()).append(" //").append(exception.toString());
        }
        // The same string comes back whether the feed loaded or an exception was caught.
        return "Executed";
    }

    private List articles;
    private InAppService service;
    private String feedUrl;
    private int channelIndex;
}
