package unnamed;

import android.os.AsyncTask;
import android.os.Handler;

import com.zenberen.InAppService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the offer list, caches the offers' icons and hands the offers to the handler:
 * 4001 with the ArrayList of offers, 4002 when the request fails.
 */
public final class OfferFetchTask extends AsyncTask<Void, Void, ArrayList<Offer>> {

	private final InAppService service;
	private final Handler handler;
	private final String url;
	private final int maxCount;

	/** maxCount: most offers kept, 0 for no limit beyond the parser's. */
	public OfferFetchTask(InAppService service, Handler handler, String url, int maxCount) {
		this.service = service;
		this.handler = handler;
		this.url = url;
		this.maxCount = maxCount;
	}

	@Override
	protected ArrayList<Offer> doInBackground(Void... params) {
		String body = AdUtils.httpGet(url);
		if (body == null) {
			return null;
		}
		try {
			ArrayList<Offer> offers = Offer.parseOffers(service, new JSONObject(body));
			while (maxCount > 0 && offers.size() > maxCount) {
				offers.remove(offers.size() - 1);
			}
			OfferStore.getInstance().setOffers(offers);
			return offers;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<Offer> offers) {
		if (offers == null) {
			handler.sendEmptyMessage(4002);
		} else {
			handler.sendMessage(handler.obtainMessage(4001, offers));
		}
	}
}
