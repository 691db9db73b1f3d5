/*
 * Builds a fixed catalog of 54 feed entries and publishes it through two static tables: one keyed
 * by a running integer index, the other keyed by a category name. The constructor walks nine
 * category blocks of six entries each. For each entry it reuses four instance fields as scratch
 * holders for the id, bar strip name, frame name and namespace, builds the entry, stores it under
 * the next free index, then appends it to its category list through addToCategory. Because both
 * tables and the counter are static, building an instance rebuilds the one shared catalog from
 * scratch, and other code reads it through the public static fields.
 */
package com.zenberen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Creates and keeps all RssFeedEntry instances of the news service, by index and by category.
 */
public final class NewsSourceRegistry
{
	/**
	 * Maps a dense index range 0..53 to entries in construction order, with no gaps, so a reader
	 * can walk keys 0 to size()-1. The constructor replaces the whole table, so a reference taken
	 * before a later instance is built keeps pointing at the older table and never sees the
	 * rebuilt one.
	 */
	public static Hashtable<Integer, RssFeedEntry> sourcesByIndex;
	/**
	 * Holds raw List values whose elements are RssFeedEntry objects. Each list keeps index order,
	 * for example positions 0..5 of the "SPORT" list are indices 6..11. Keys are exact uppercase
	 * strings, "TECH & SCIENCE" included, and a lookup with any other spelling or case returns
	 * null.
	 */
	public static Hashtable<String, List> sourcesByCategory;
	/**
	 * Next free index. Because it is static it outlives any instance, and after a full
	 * construction it holds 54, which equals the number of entries stored.
	 */
	private static int nextSourceIndex = 0;
	
	/**
	 * Scratch holder rewritten before each entry. Its initial value, like those of the next three
	 * fields, serves only the entry at index 0. Since these are instance fields rather than
	 * locals, an instance still holds the last entry's four values once construction ends.
	 */
	private String sourceId = "yahoonews_s";
	/**
	 * Several entries share the same bar strip and frame names, for example indices 3 and 4 pass
	 * identical pairs. Nothing here requires these names to be unique per entry.
	 */
	private String barStripName = "yahoo_barstrip";
	private String frameName = "yahoo_frame";
	/**
	 * In the first eight categories the namespace ends in "_ns" while the id ends in "_s". In the
	 * EXTRA block both fields carry the same string.
	 */
	private String namespace = "yahoonews_ns";
	
	/**
	 * Constructor that creates and keeps all RssFeedEntry instances of the news service.
	 */
	public NewsSourceRegistry()
	{
		// New tables on every construction discard whatever an earlier instance stored, so the
		// catalog never holds entries twice.
		sourcesByIndex = new Hashtable<>();
		sourcesByCategory = new Hashtable<>();
		// Without this reset a second instance would start counting at 54. Its entries would then
		// sit under keys 54..107 in the fresh table, and index 0 would return null.
		nextSourceIndex = 0;
		
		// Each entry in the first eight categories passes a web feed address as the third argument
		// and WidgetConfig.MODE_3 as the last. The colour is a "#rrggbb" hex string.
		RssFeedEntry item = new RssFeedEntry(sourceId , "YAHOO NEWS", "http://news.yahoo.com/rss/world", barStripName, frameName, "#8a2a8f", namespace, WidgetConfig.MODE_3);
		// The post-increment uses the current value as the key, then advances. Here the key is 0
		// and the counter becomes 1.
		sourcesByIndex.put(nextSourceIndex++, item);
		// This is the first use of "NEWS", so addToCategory takes its create branch and the list
		// starts with index 0.
		NewsSourceRegistry.addToCategory("NEWS", item);
		
		sourceId = "cnnnews_s";
		barStripName = "cnn_barstrip";
		frameName = "cnn_frame";
		namespace = "cnnnews_ns";
		// "NEWS" now exists, so addToCategory appends, and the list holds index 0 then index 1.
		item = new RssFeedEntry(sourceId , "CNN NEWS", "http://rss.cnn.com/rss/cnn_topstories.rss", barStripName, frameName, "#e91e34", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("NEWS", item);
		
		sourceId = "nyt_s";
		barStripName = "nyt_hypebeast_barstrip";
		frameName = "nyt_hypebeast_frame";
		namespace = "nyt_ns";
		item = new RssFeedEntry(sourceId , "NY TIMES", "http://rss.nytimes.com/services/xml/rss/nyt/HomePage.xml", barStripName, frameName, "#58595b", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("NEWS", item);
		
		sourceId = "wp_s";
		barStripName = "abc_wp_barstrip";
		frameName = "abc_wp_frame";
		namespace = "wp_ns";
		// Indices 3 and 4 share this bar strip and frame pair.
		item = new RssFeedEntry(sourceId , "WASHINGTONPOST", "http://feeds.washingtonpost.com/rss/politics", barStripName, frameName, "#404041", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("NEWS", item);
		
		sourceId = "abc_s";
		barStripName = "abc_wp_barstrip";
		frameName = "abc_wp_frame";
		namespace = "abc_ns";
		// This entry repeats the colour of index 3 as well as its name pair, so only id, title,
		// address and namespace tell them apart.
		item = new RssFeedEntry(sourceId , "ABC NEWS", "http://feeds.abcnews.com/abcnews/politicsheadlines", barStripName, frameName, "#404041", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("NEWS", item);
		
		sourceId = "foxnews_s";
		barStripName = "foxnews_barstrip";
		frameName = "foxnews_frame";
		namespace = "foxnews_ns";
		item = new RssFeedEntry(sourceId , "FOX NEWS", "http://feeds.foxnews.com/foxnews/most-popular", barStripName, frameName, "#042a62", namespace, WidgetConfig.MODE_3);
		// After this put the counter is 6, the first index of the next category.
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("NEWS", item);
		
		// Here we go with sports
		sourceId = "espnsport_s";
		barStripName = "adweek_espn_empire_barstrip";
		frameName = "adweek_espn_empire_frame";
		namespace = "espnsport_ns";
		// First SPORT entry at index 6. The six SPORT entries take indices 6..11, and this name
		// pair is reused later by indices 17 and 25.
		item = new RssFeedEntry(sourceId , "ESPN SPORT", "http://sports.espn.go.com/espn/rss/news", barStripName, frameName, "#fe0000", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("SPORT", item);
		
		sourceId = "cbcsport_s";
		barStripName = "cbc_budget_barstrip";
		frameName = "cbc_budget_frame";
		namespace = "cbcsport_ns";
		item = new RssFeedEntry(sourceId , "CBC SPORT", "http://rss.cbc.ca/lineup/sports.xml", barStripName, frameName, "#004990", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("SPORT", item);
		
		// This name pair is shared by indices 8, 28 and 37, which belong to three different
		// categories.
		sourceId = "bbcsport_s";
		barStripName = "bbcsport_cracked_ng_barstrip";
		frameName = "bbcsport_cracked_ng_frame";
		namespace = "bbcsport_ns";
		// The address carries a query string. It is passed whole as one string and is not split or
		// encoded here.
		item = new RssFeedEntry(sourceId , "BBC SPORT", "http://feeds.bbci.co.uk/sport/0/rss.xml?edition=uk", barStripName, frameName, "#fecc00", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("SPORT", item);
		
		sourceId = "skysport_s";
		barStripName = "skysport_awl_barstrip";
		frameName = "skysport_awl_frame";
		namespace = "skysportnews_ns";
		item = new RssFeedEntry(sourceId , "SKY SPORT NEWS", "http://www.skysports.com/rss/0,20514,12040,00.xml", barStripName, frameName, "#242b65", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("SPORT", item);
		
		sourceId = "autosport_s";
		barStripName = "autosport_barstrip";
		frameName = "autosport_frame";
		namespace = "autosportnews_ns";
		item = new RssFeedEntry(sourceId , "AUTOSPORT NEWS", "http://www.autosport.com/rss/allnews.xml", barStripName, frameName, "#ee1d25", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		// Index 10. The category key is written out again in each block, so a misspelt key here
		// would quietly create a tenth category.
		NewsSourceRegistry.addToCategory("SPORT", item);
		
		sourceId = "bikeradar_s";
		barStripName = "bikeradar_barstrip";
		frameName = "bikeradar_frame";
		namespace = "bikeradar_ns";
		item = new RssFeedEntry(sourceId , "BIKE RADAR", "http://feeds.feedburner.com/BikeRadar/feeds?format=xml", barStripName, frameName, "#1468b5", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("SPORT", item);
		
		// Here we go with business
		sourceId = "freakonomics_s";
		barStripName = "itnews_freakonomics_barstrip";
		frameName = "itnews_freakonomics_frame";
		namespace = "freakonomics_ns";
		// First BUSINESS entry at index 12. The BUSINESS entries take indices 12..17.
		item = new RssFeedEntry(sourceId , "FREAKONOMICS", "http://www.freakonomics.com/feed/", barStripName, frameName, "#ffa115", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("BUSINESS", item);
		
		sourceId = "forbsbusiness_s";
		barStripName = "forbes_barstrip";
		frameName = "forbes_frame";
		namespace = "forbes_ns";
		item = new RssFeedEntry(sourceId , "FORBES", "http://www.forbes.com/most-popular/feed/", barStripName, frameName, "#2b7eb1", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("BUSINESS", item);
		
		sourceId = "fastc_s";
		// This long shared name pair is reused by six entries, at indices 14, 20, 23, 26, 29 and
		// 38.
		barStripName = "ape_fastcompany_skift_geek_r29_dailymash_barstrip";
		frameName = "ape_fastcompany_skift_geek_r29_dailymash_frame";
		namespace = "fastc_ns";
		item = new RssFeedEntry(sourceId , "FAST COMPANY", "http://feeds.fastcompany.com/fastcompany/headlines", barStripName, frameName, "#231f20", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("BUSINESS", item);
		
		sourceId = "nbc_business_s";
		barStripName = "nbc__barstrip";
		frameName = "nbc_frame";
		namespace = "nbcbusiness_ns";
		// An entry's category comes only from the string passed to addToCategory. None of the
		// RssFeedEntry arguments ties it to a category, so moving an entry means changing just
		// that string.
		item = new RssFeedEntry(sourceId , "NBC BUSINESS", "http://feeds.nbcnews.com/feeds/usnews", barStripName, frameName, "#00adee", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("BUSINESS", item);
				
		sourceId = "businessinsider_s";
		barStripName = "businessinsider_barstrip";
		frameName = "businessinsider_frame";
		namespace = "businessinsider_ns";
		item = new RssFeedEntry(sourceId , "BUSINESS INSIDER", "http://feeds.feedburner.com/businessinsider/warroom?format=xml", barStripName, frameName, "#315766", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("BUSINESS", item);
		
		sourceId = "adweekbusiness_s";
		barStripName = "adweek_espn_empire_barstrip";
		frameName = "adweek_espn_empire_frame";
		namespace = "adweek_ns";
		// Index 17, the last BUSINESS entry. Its name pair repeats the one used by index 6.
		item = new RssFeedEntry(sourceId , "ADWEEK", "http://feeds.adweek.com/adweek/all-news?format=xml", barStripName, frameName, "#fd0b01", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("BUSINESS", item);
		
		// Here we go with style
		sourceId = "glamourstyle_s";
		barStripName = "glamour_blacktomato_barstrip";
		frameName = "glamour_blacktomato_frame";
		namespace = "glamour_ns";
		// First STYLE entry at index 18. The STYLE entries take indices 18..23.
		item = new RssFeedEntry(sourceId , "GLAMOUR", "http://feeds.glamour.com/glamour/all_fashion", barStripName, frameName, "#eb008b", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("STYLE", item);
		
		sourceId = "detailsstyle_s";
		barStripName = "details_barstrip";
		frameName = "details_frame";
		namespace = "details_ns";
		item = new RssFeedEntry(sourceId , "DETAILS", "http://www.details.com/services/rss/feeds/all.xml", barStripName, frameName, "#447e9e", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("STYLE", item);
		
		sourceId = "apetogentlemanstyle_s";
		barStripName = "ape_fastcompany_skift_geek_r29_dailymash_barstrip";
		frameName = "ape_fastcompany_skift_geek_r29_dailymash_frame";
		namespace = "apetogentleman_ns";
		// Index 20 in the STYLE list. Its colour is pure black.
		item = new RssFeedEntry(sourceId , "APE TO GENTLEMAN", "http://feeds.feedburner.com/ApeToGentleman?format=xml", barStripName, frameName, "#000000", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("STYLE", item);
		
		sourceId = "harpersbazaar_s";
		barStripName = "computerworld_bazaar_barstrip";
		frameName = "computerworld_bazaar_frame";
		namespace = "harpersbazaar_ns";
		item = new RssFeedEntry(sourceId , "HARPERS BAZAAR", "http://www.harpersbazaar.com.au/rss.axd?channel=fashion", barStripName, frameName, "#fcb131", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("STYLE", item);
		
		sourceId = "hypebeaststyle_s";
		barStripName = "nyt_hypebeast_barstrip";
		frameName = "nyt_hypebeast_frame";
		namespace = "hypebeast_ns";
		item = new RssFeedEntry(sourceId , "HYPEBEAST", "http://feeds.feedburner.com/hypebeast/feed", barStripName, frameName, "#6d6e70", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("STYLE", item);
		
		sourceId = "refinery29_s";
		barStripName = "ape_fastcompany_skift_geek_r29_dailymash_barstrip";
		frameName = "ape_fastcompany_skift_geek_r29_dailymash_frame";
		namespace = "refinery29_ns";
		// Index 23 ends STYLE. After the put the counter is 24.
		item = new RssFeedEntry(sourceId , "REFINERY29", "http://www.refinery29.com/index.xml", barStripName, frameName, "#231f20", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("STYLE", item);
		
		// Here we go with entertainment
		sourceId = "buzzfeed_s";
		barStripName = "buzzfeed_barstrip";
		frameName = "buzzfeed_frame";
		namespace = "buzzfeed_ns";
		// First ENTERTAINMENT entry at index 24. The ENTERTAINMENT entries take indices 24..29.
		item = new RssFeedEntry(sourceId , "BUZZFEED", "http://buzzfeed.tumblr.com/rss", barStripName, frameName, "#ee3826", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("ENTERTAINMENT", item);
		
		sourceId = "empiremagazine_s";
		barStripName = "adweek_espn_empire_barstrip";
		frameName = "adweek_espn_empire_frame";
		namespace = "empiremagazine_ns";
		// Index 25 reuses the same name pair as indices 6 and 17.
		item = new RssFeedEntry(sourceId , "EMPIRE", "http://rss.feedsportal.com/c/592/f/7507/index.rss", barStripName, frameName, "#ff0000", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("ENTERTAINMENT", item);
		
		sourceId = "thedailymash_s";
		barStripName = "ape_fastcompany_skift_geek_r29_dailymash_barstrip";
		frameName = "ape_fastcompany_skift_geek_r29_dailymash_frame";
		namespace = "thedailymash_ns";
		item = new RssFeedEntry(sourceId , "THE DAILY MASH", "http://www.thedailymash.co.uk/feed", barStripName, frameName, "#070707", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("ENTERTAINMENT", item);
		
		sourceId = "theawl_s";
		barStripName = "skysport_awl_barstrip";
		frameName = "skysport_awl_frame";
		namespace = "theawl_ns";
		// Index 27 shares its name pair with index 9 from SPORT.
		item = new RssFeedEntry(sourceId , "THE AWL", "http://feeds.feedburner.com/TheAwl?format=xml", barStripName, frameName, "#092b6a", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("ENTERTAINMENT", item);
		
		sourceId = "cracked_s";
		barStripName = "bbcsport_cracked_ng_barstrip";
		frameName = "bbcsport_cracked_ng_frame";
		namespace = "cracked_ns";
		item = new RssFeedEntry(sourceId , "CRACKED", "http://feeds.feedburner.com/CrackedRSS", barStripName, frameName, "#ffdd15", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("ENTERTAINMENT", item);
		
		sourceId = "geekologie_s";
		barStripName = "ape_fastcompany_skift_geek_r29_dailymash_barstrip";
		frameName = "ape_fastcompany_skift_geek_r29_dailymash_frame";
		namespace = "geekologie_ns";
		item = new RssFeedEntry(sourceId , "GEEKOLOGIE", "http://feeds.feedburner.com/geekologie/iShm", barStripName, frameName, "#070707", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		// Index 29 closes ENTERTAINMENT, whose list now holds six entries in index order.
		NewsSourceRegistry.addToCategory("ENTERTAINMENT", item);
		
		// Here we go with tech & science
		sourceId = "techcrunch_s";
		barStripName = "techcrunch_barstrip";
		frameName = "techcrunch_frame";
		namespace = "techcrunch_ns";
		// First TECH & SCIENCE entry at index 30. The entries in this category take indices
		// 30..35.
		item = new RssFeedEntry(sourceId , "TECHCRUNCH", "http://feeds.feedburner.com/TechCrunch/", barStripName, frameName, "#199610", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		// The key contains spaces and an ampersand, and readers must match it character for
		// character.
		NewsSourceRegistry.addToCategory("TECH & SCIENCE", item);
		
		sourceId = "itnews_s";
		barStripName = "itnews_freakonomics_barstrip";
		frameName = "itnews_freakonomics_frame";
		namespace = "itnews_ns";
		item = new RssFeedEntry(sourceId , "IT NEWS", "http://www.itnews.com/feed", barStripName, frameName, "#f19a2c", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("TECH & SCIENCE", item);
		
		sourceId = "cnet_s";
		// This name pair is shared with index 42 in LIVING.
		barStripName = "chow_cnet_barstrip";
		frameName = "chow_cnet_frame";
		namespace = "cnet_ns";
		item = new RssFeedEntry(sourceId , "CNET THECHNOLOGY NEWS", "http://feeds.feedburner.com/cnet/tcoc", barStripName, frameName, "#cc0001", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("TECH & SCIENCE", item);
		
		sourceId = "mashable_s";
		barStripName = "mashable_barstrip";
		frameName = "mashable_frame";
		namespace = "mashable_ns";
		item = new RssFeedEntry(sourceId , "MASHABLE", "http://feeds.mashable.com/Mashable?format=xml", barStripName, frameName, "#367dc1", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("TECH & SCIENCE", item);
		
		sourceId = "computerworld_s";
		barStripName = "computerworld_bazaar_barstrip";
		frameName = "computerworld_bazaar_frame";
		namespace = "computerworld_ns";
		item = new RssFeedEntry(sourceId , "COMPUTERWORLD", "http://rss.computerworld.com/computerworld/news/feed?format=xml", barStripName, frameName, "#f4b418", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("TECH & SCIENCE", item);
		
		sourceId = "lifehacker_s";
		barStripName = "lifehacker_spotted_inhabitat_barstrip";
		frameName = "lifehacker_spotted_inhacitat_frame";
		namespace = "lifehacker_ns";
		// Index 35. Its bar strip and frame names are spelled differently from each other, and
		// both strings are passed exactly as written and shared by indices 39 and 47.
		item = new RssFeedEntry(sourceId , "LIFEHACKER", "http://feeds.gawker.com/lifehacker/full", barStripName, frameName, "#6d9100", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("TECH & SCIENCE", item);
		
		// Here we go with travel
		sourceId = "budgettravel_s";
		barStripName = "cbc_budget_barstrip";
		frameName = "cbc_budget_frame";
		namespace = "budgettravel_ns";
		// First TRAVEL entry at index 36. The TRAVEL entries take indices 36..41, and this name
		// pair repeats the one used by index 7.
		item = new RssFeedEntry(sourceId , "BUDGET TRAVEL", "http://www.budgettravel.com/latest/features/feed/", barStripName, frameName, "#194392", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("TRAVEL", item);
		
		sourceId = "nationalgeographic_s";
		barStripName = "bbcsport_cracked_ng_barstrip";
		frameName = "bbcsport_cracked_ng_frame";
		namespace = "nationalgeographic_ns";
		item = new RssFeedEntry(sourceId , "NATIONAL GEOGRAPHIC", "http://feeds.nationalgeographic.com/ng/News/News_Main", barStripName, frameName, "#ffd700", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("TRAVEL", item);
		
		sourceId = "skift_s";
		barStripName = "ape_fastcompany_skift_geek_r29_dailymash_barstrip";
		frameName = "ape_fastcompany_skift_geek_r29_dailymash_frame";
		namespace = "skift_ns";
		// Index 38 is the sixth and last user of the long shared name pair.
		item = new RssFeedEntry(sourceId , "SKIFT", "http://skift.com/feed/", barStripName, frameName, "#231f20", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("TRAVEL", item);
		
		sourceId = "spottedbylocals_s";
		barStripName = "lifehacker_spotted_inhabitat_barstrip";
		frameName = "lifehacker_spotted_inhacitat_frame";
		namespace = "spottedbylocals_ns";
		item = new RssFeedEntry(sourceId , "SPOTTED BY LOCALS", "http://feeds.feedburner.com/Main-SpottedByLocals?format=xml", barStripName, frameName, "#7e9325", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("TRAVEL", item);
		
		sourceId = "tnooz_s";
		barStripName = "tnooz_barstrip";
		frameName = "tnooz_frame";
		namespace = "tnooz_ns";
		item = new RssFeedEntry(sourceId , "TNOOZ", "http://feeds.tnooz.com/Tnooz?format=xml", barStripName, frameName, "#980100", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("TRAVEL", item);
		
		sourceId = "blacktomato_s";
		barStripName = "glamour_blacktomato_barstrip";
		frameName = "glamour_blacktomato_frame";
		namespace = "blacktomato_ns";
		// Index 41 ends TRAVEL, and its name pair matches index 18 from STYLE.
		item = new RssFeedEntry(sourceId , "BLACK TOMATO", "http://www.blacktomato.co.uk/feed/", barStripName, frameName, "#e92579", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("TRAVEL", item);
		
		// Here we go with living
		sourceId = "chow_s";
		barStripName = "chow_cnet_barstrip";
		frameName = "chow_cnet_frame";
		namespace = "chow_ns";
		// First LIVING entry at index 42. The LIVING entries take indices 42..47.
		item = new RssFeedEntry(sourceId , "CHOW", "http://chow.feedsportal.com/c/34948/f/645492/index.rss", barStripName, frameName, "#e42306", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("LIVING", item);
		
		sourceId = "bestrecipes_s";
		barStripName = "bestrecepies_barstrip";
		frameName = "bestrecepies_frame";
		namespace = "bestrecipes_ns";
		// Index 43. Its colour string matches the one given to index 49 in EXTRA.
		item = new RssFeedEntry(sourceId , "BEST RECIPES", "http://feeds2.feedburner.com/BestRecipes", barStripName, frameName, "#2abbdb", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("LIVING", item);
		
		sourceId = "debateyourplate_s";
		barStripName = "debateyourplate_barstrip";
		frameName = "debateyourplate_frame";
		namespace = "debateyourplate_ns";
		item = new RssFeedEntry(sourceId , "DEBATE YOUR PLATE", "http://www.debateyourplate.com/category/home/feed/", barStripName, frameName, "#009eba", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("LIVING", item);
		
		sourceId = "dwell_s";
		barStripName = "dwell_barstrip";
		frameName = "dwell_frame";
		namespace = "dwell_ns";
		item = new RssFeedEntry(sourceId , "DWELL", "http://www.dwell.com/articles/feed", barStripName, frameName, "#fc6663", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("LIVING", item);
		
		sourceId = "eatlikeagirl_s";
		barStripName = "eatlikeagirl_barstrip";
		frameName = "eatlikeagirl_frame";
		namespace = "eatlikeagirl_ns";
		item = new RssFeedEntry(sourceId , "EAT LIKE A GIRL", "http://eatlikeagirl.com/feed/", barStripName, frameName, "#c71642", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("LIVING", item);
		
		sourceId = "inhabitat_s";
		barStripName = "lifehacker_spotted_inhabitat_barstrip";
		frameName = "lifehacker_spotted_inhacitat_frame";
		namespace = "inhabitat_ns";
		item = new RssFeedEntry(sourceId , "INHABITAT", "http://feeds.feedburner.com/Inhabitat", barStripName, frameName, "#89953c", namespace, WidgetConfig.MODE_3);
		sourcesByIndex.put(nextSourceIndex++, item);
		// Index 47 is the last entry that passes a web address and MODE_3.
		NewsSourceRegistry.addToCategory("LIVING", item);
				
		
		// Here we go with EXTRA
		sourceId = "mobilda_celebs_s";
		// All six EXTRA entries share the same bar strip and frame pair.
		barStripName = "categories_barstrip";
		frameName = "categories_frame";
		namespace = "mobilda_celebs_s";
		// First EXTRA entry at index 48. Here the address argument carries the decimal text of a
		// raw resource id instead of a web address, and the mode is WidgetConfig.MODE_4. Resource
		// ids are fixed when the app is built, so the stored text stays valid only for that build.
		item = new RssFeedEntry(sourceId , "CELEBS", Integer.toString(com.mobildanewsapp.R.raw.celebs), barStripName, frameName, "#e42306", namespace, WidgetConfig.MODE_4);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("EXTRA", item);
		
		sourceId = "mobilda_coupons_s";
		barStripName = "categories_barstrip";
		frameName = "categories_frame";
		namespace = "mobilda_coupons_s";
		// Index 49 follows the same pattern: raw resource id as text, MODE_4, and a namespace
		// equal to the id.
		item = new RssFeedEntry(sourceId , "COUPONS", Integer.toString(com.mobildanewsapp.R.raw.coupons), barStripName, frameName, "#2abbdb", namespace, WidgetConfig.MODE_4);
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("EXTRA", item);
		
		sourceId = "mobilda_finance_s";
		barStripName = "categories_barstrip";
		frameName = "categories_frame";
		namespace = "mobilda_finance_s";
		// raw resource id of the finance feed
		item = new RssFeedEntry(sourceId , "FINANCE", Integer.toString(com.mobildanewsapp.R.raw.finance), barStripName, frameName, "#009eba", namespace, WidgetConfig.MODE_4);
		// Index 50 is stored under the counter value before the increment.
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("EXTRA", item);
		
		sourceId = "mobilda_jokes_s";
		barStripName = "categories_barstrip";
		frameName = "categories_frame";
		namespace = "mobilda_jokes_s";
		item = new RssFeedEntry(sourceId , "JOKES", Integer.toString(com.mobildanewsapp.R.raw.jokes), barStripName, frameName, "#fc6663", namespace, WidgetConfig.MODE_4);
		// Index 51, the fourth entry in the EXTRA list.
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("EXTRA", item);
		
		sourceId = "mobilda_shopping_s";
		barStripName = "categories_barstrip";
		frameName = "categories_frame";
		namespace = "mobilda_shopping_s";
		item = new RssFeedEntry(sourceId , "SHOPPING", Integer.toString(com.mobildanewsapp.R.raw.shopping), barStripName, frameName, "#c71642", namespace, WidgetConfig.MODE_4);
		// Index 52. Its colour matches index 46 in LIVING.
		sourcesByIndex.put(nextSourceIndex++, item);
		NewsSourceRegistry.addToCategory("EXTRA", item);
		
		sourceId = "mobilda_videos_s";
		barStripName = "categories_barstrip";
		frameName = "categories_frame";
		namespace = "mobilda_videos_s";
		item = new RssFeedEntry(sourceId , "VIDEOS", Integer.toString(com.mobildanewsapp.R.raw.videos), barStripName, frameName, "#89953c", namespace, WidgetConfig.MODE_4);
		sourcesByIndex.put(nextSourceIndex++, item);
		// After this last call the counter is 54. sourcesByIndex holds keys 0..53, and
		// sourcesByCategory holds nine keys with six entries each.
		NewsSourceRegistry.addToCategory("EXTRA", item);
	}
	
	/**
	 * Adds the entry to the list of its category, creating the list when the category is new.
	 */
	private static void addToCategory(String category, RssFeedEntry item)
	{
		// The method needs sourcesByCategory to exist already. The constructor creates it before
		// the first call, and as a private method nothing outside this class can call it. There is
		// no duplicate check, so passing the same entry twice would list it twice.
		if (NewsSourceRegistry.sourcesByCategory.containsKey(category))
		{
			// The list is changed in place, so the table needs no second put for the new entry to
			// show up.
			List sourcesForCategory = NewsSourceRegistry.sourcesByCategory.get(category);
			sourcesForCategory.add(item);
		}
		else
		{
			// A new category starts as an empty raw ArrayList. The get that follows returns that
			// same list, so this entry becomes its first element, for example index 6 for "SPORT".
			NewsSourceRegistry.sourcesByCategory.put(category, new ArrayList());
			List sourcesForCategory = NewsSourceRegistry.sourcesByCategory.get(category);
			// The list grows in call order, which keeps each category list in the same order as
			// its indices.
			sourcesForCategory.add(item);
		}
	}
}
