/*
 * Opens a fixed click-through URL through AdUtils when the loaded image is tapped.
 */
package unnamed;

import android.view.View;

final class BuzzCityClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		AdUtils.openUrl(v.getContext(), "http://click.buzzcity.net/click.php?partnerid=YOUR_PARTNER_ID");
	}
}
