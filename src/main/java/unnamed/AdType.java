/*
 * Kinds of ad an Offer can carry; parseOffers marks every parsed offer Standard.
 */
package unnamed;

public enum AdType {
	Standard, 
	Banner, 
	TextAd
}
