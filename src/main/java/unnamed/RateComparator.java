package unnamed;

import java.util.Comparator;

final class RateComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		Offer offer1 = (Offer)o1;
		Offer offer2 = (Offer)o2;
		
		if (offer1.getRate() > offer2.getRate()) {
			return -1;
		} else if (offer1.getRate() < offer2.getRate()) {
			return 1;
		} else {
			return 0;
		}
	}
}
