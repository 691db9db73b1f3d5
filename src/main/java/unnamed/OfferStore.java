package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The last fetched offers whose icon image is cached, for the ad row of the offer wall. */
public final class OfferStore {

	private static final OfferStore instance = new OfferStore();
	private final ArrayList<Offer> offers = new ArrayList<Offer>();

	private OfferStore() {
	}

	public static OfferStore getInstance() {
		return instance;
	}

	public synchronized Collection<Offer> getOffers() {
		return new ArrayList<Offer>(offers);
	}

	synchronized void setOffers(List<Offer> fetched) {
		offers.clear();
		for (Offer offer : fetched) {
			if (offer.getCachedImageUrl() != null) {
				offers.add(offer);
			}
		}
	}
}
