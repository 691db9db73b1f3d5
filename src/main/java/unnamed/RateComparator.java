/*
 * Orders offers by rate from highest to lowest, so 3.0 comes before 1.2; equal rates compare as 0.
 */
package unnamed;

import java.util.Comparator;

final class RateComparator implements Comparator<Offer> {

	@Override
	public final int compare(Offer offer1, Offer offer2) {
		
		if (offer1.getRate() > offer2.getRate()) {
			return -1;
		} else if (offer1.getRate() < offer2.getRate()) {
			return 1;
		} else {
			return 0;
		}
	}
}
