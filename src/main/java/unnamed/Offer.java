/*
 * Parses a product feed into Offer objects, each with its creatives, targeting lists and payout
 * rate. parseOffers drives the work: fromJson builds one offer, parseCreatives also picks its icon
 * index, and RateComparator orders the offers by rate. It keeps the ten highest-rated offers that
 * have a usable icon creative and caches each icon through AdUtils. A malformed product or
 * creative is dropped rather than failing the whole feed.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Offer {

	private ArrayList<Creative> creatives;
	private String name;
	private String description;
	private ArrayList languages;
	private ArrayList categories;
	private ArrayList countries;
	private double rate;
	private String trackingUrl;
	private String previewUrl;
	private String cachedImageUrl;
	private AdType adType;
	
	public final AdType getAdType() {
		return adType;
	}

	/**
	 * Position in creatives of the last 50x50 creative. It stays 0 when none matched, so the first
	 * creative then serves as the icon.
	 */
	private int iconIndex;
	
	/**
	 * Returns null when attributes, any of its required keys, or targeting is missing. The three
	 * targeting lists and the creatives are optional and stay null when absent.
	 */
	private static Offer fromJson(JSONObject json) {
		Offer offer;
		
		try {
			offer = new Offer();
	
			JSONObject attributes = (JSONObject)json.get("attributes");
			// The results are dropped; these reads only require id and status to be present.
			attributes.get("id");
			attributes.getString("status");
	
			offer.name = attributes.getString("title");
			offer.description = attributes.getString("description");
			offer.previewUrl = attributes.getString("preview_url");
			offer.trackingUrl = attributes.getString("tracking_url");
			offer.rate = attributes.getDouble("rate");
			JSONObject targeting = (JSONObject)json.get("targeting");
			
			// countries
			try {
				JSONArray country_list = targeting.getJSONArray("countries");
				if (offer.countries == null) {
					offer.countries = new ArrayList();
				} else {
					offer.countries.clear();
				}
				for (int i = 0; i < country_list.length(); i++) {
					try {
						String country = (String)country_list.get(i);
						offer.countries.add(country);
					} catch (JSONException ex) {
					}
				}
			} catch (JSONException jex) {
				String msg = jex.toString();
				StringBuilder sb = new StringBuilder();
				sb.append(Thread.currentThread().getStackTrace()[2].getLineNumber());
				sb.append(" ");
				sb.append(msg);
			}
	
			// languages
			try {
				JSONArray language_list = targeting.getJSONArray("languages");
				offer.parseLanguages(language_list);
			} catch (JSONException jex) {
			}
	
			// categories
			try {
				JSONArray category_list = targeting.getJSONArray("categories");
				offer.parseCategories(category_list);
			} catch (JSONException jex) {
			}

		} catch (Exception ex) {
			StringBuilder sb = new StringBuilder();
			sb.append(Thread.currentThread().getStackTrace()[2].getLineNumber());
			sb.append(" ");
			sb.append(ex.toString());
			return null;
		}
		
		// Runs outside the first try, so an offer without product_creatives is still returned,
		// with creatives left null.
		try {
			JSONArray creatives_list = (JSONArray)json.get("product_creatives");
			offer.parseCreatives(creatives_list);
		} catch (Exception jex) {				
		}		
		
		return offer;
	}
	
	/**
	 * Always returns a list, empty when products is missing or has no keys, and never longer than
	 * ADS_COUNT.
	 */
	public static ArrayList<Offer> parseOffers(Context ctx, JSONObject obj) 
	{
		final int ADS_COUNT = 10;
		ArrayList<Offer> offers = new ArrayList<Offer>();
		ArrayList<Offer> result = new ArrayList<Offer>();

		try {
			JSONObject products = (JSONObject)obj.get("products");
			for (int i = 0; i < products.names().length(); i++) {
				String key = (String)products.names().get(i);
				// Products whose value is not a JSON object are skipped.
				if (products.get(key).getClass().equals(JSONObject.class)){
					try{
						JSONObject pObj = (JSONObject)products.get(key);
						Offer offer = Offer.fromJson(pObj);
						// A null from fromJson throws here, and the catch below drops that
						// product.
						offer.adType = AdType.Standard;
						offers.add(offer);
					}catch(Exception e){
						StringBuilder sb = new StringBuilder();
						sb.append(Thread.currentThread().getStackTrace()[2].getLineNumber());
						sb.append(" ");
						sb.append(e.toString());
					}
				}
			}

			// Highest rate first; equal rates keep feed order because Collections.sort is stable.
			Collections.sort(offers, new RateComparator());
			// For example, 15 parsed offers give 10 and 4 give 4. An offer dropped below is not
			// replaced by the eleventh, so the result can be shorter than 10.
			int size = (offers.size() < ADS_COUNT) ? offers.size() : ADS_COUNT;

			for (int i = 0; i < offers.size() && i < size; i++){
				Offer offer = offers.get(i);
				try {
				Creative creative = offer.creatives.get(offer.iconIndex);
				
				String iconUrl = creative.creativeLink;
				// Only spaces are escaped before the download.
				iconUrl = iconUrl.replace(" ", "%20");
				if (!"".equals(iconUrl)){
					String cachedImageUrl = AdUtils.downloadToCache(iconUrl, new CacheFiles(ctx));
					// A failed download still keeps the offer, with no cached image.
					if (cachedImageUrl != null){
						offer.cachedImageUrl = cachedImageUrl;
					}					
					result.add(offer);
				}
				} catch (RuntimeException e) {
					// an offer without an icon creative is skipped, the others are kept
				}
			}
			
			return result;

		} catch (Exception e) {
			StringBuilder sb = new StringBuilder();
			sb.append(Thread.currentThread().getStackTrace()[2].getLineNumber());
			sb.append(" ");
			sb.append(e.toString());
		}

		return result;
	}

	public final String getTitle() {
		return name;
	}
	
	public final String getDescription() {
		return description;
	}
	
	public final double getRate() {
		return rate;
	}

	/** The app's package, the id= parameter of the preview (store) URL; null if it has none. */
	public final String getPackageName() {
		// For example, a preview URL ending in "details?id=a.b&hl=x" yields "a.b"; when there is
		// no '&', everything after "id=" is returned.
		int i = previewUrl == null ? -1 : previewUrl.indexOf("id=");
		if (i < 0) {
			return null;
		}
		String pkg = previewUrl.substring(i + 3);
		int end = pkg.indexOf('&');
		return end < 0 ? pkg : pkg.substring(0, end);
	}

	public final String getTrackingUrl() {
		return trackingUrl;
	}

	/**
	 * Returns the internal list itself, so changes made by callers affect this offer.
	 */
	public final ArrayList<Creative> getCreatives() {
		return creatives;
	}
	
	/**
	 * Reuses and clears any existing list. When several creatives are 50x50, the later one
	 * overrides the earlier one.
	 */
	private void parseCreatives(JSONArray creatives_list) {
		
		if (this.creatives == null) {
			this.creatives = new ArrayList<Creative>();
		} else {
			this.creatives.clear();
		}
		for (int i = 0; i < creatives_list.length(); i++) {
			try {
				Creative creative = new Creative((JSONObject)creatives_list.get(i));
				this.creatives.add(creative);	
				if ("50x50".equals(creative.dimensions)) {
					this.iconIndex = i;
				}
			} catch (JSONException ex) {
			}
		}
	}

	/**
	 * Clears and refills the list, skipping entries that JSONArray.get rejects.
	 */
	private void parseCategories(JSONArray category_list) {
		
		if (categories == null) {
			categories = new ArrayList();
		} else {
			categories.clear();
		}
		for (int i = 0; i < category_list.length(); i++) {
			try {
				String category = (String)category_list.get(i);
				categories.add(category);
			} catch (JSONException ex) {
			}
		}
	}
	
	
	/**
	 * Follows the same pattern as parseCategories, for the languages list.
	 */
	private void parseLanguages(JSONArray language_list) {
		
		if (languages == null) {
			languages = new ArrayList();
		} else {
			languages.clear();
		}
		for (int i = 0; i < language_list.length(); i++) {
			try {
				String language = (String)language_list.get(i);
				languages.add(language);
			} catch (JSONException ex) {
			}
		}
	}

	public final String getCachedImageUrl(){
		return this.cachedImageUrl;
	}

	public final int getIconIndex() {
		return this.iconIndex;
	}

}
