/*
 * Holds ad settings as public fields; AdUtils and AppsImageTask create a fresh instance on each
 * use, so they always get these defaults.
 */
package unnamed;

/** Ad settings: the ad-unit ids of the banner and the interstitial, and the house ad image. */
public class AdConfig {

	public String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
	public String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	/** The house ad image shown in the ad slot (300x250 dp). */
	public String houseAdImageUrl = RequestUrls.baseUrl + "app/adimage";
}
