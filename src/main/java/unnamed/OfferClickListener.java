/*
 * Opens an offer's tracking URL in a browsable activity when its view is tapped, then reports the
 * click through AdUtils.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class OfferClickListener implements View.OnClickListener {

	private Offer offer;
	
	public OfferClickListener(Offer offer) {
		this.offer = offer;
	}

	@Override
	public final void onClick(View v) {
		try {

	    	Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(this.offer.getTrackingUrl()));
	        // NEW_TASK lets the view's context start the activity even when that context is not an
	        // Activity.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.addCategory(Intent.CATEGORY_BROWSABLE);            			
	        v.getContext().startActivity(intent);	        

	        // Reached only after startActivity returns, so a launch that throws is never tracked.
	        AdUtils.trackImpressionClick(v.getContext(), offer, "OfferWall App from List");

		} catch (NumberFormatException nfex) {
			
		} catch (NullPointerException npex) {
			
		}
		
	}
}
