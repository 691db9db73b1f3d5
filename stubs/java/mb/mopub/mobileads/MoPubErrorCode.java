/*
 * Stand-in for the MoPub ad SDK's error codes (mb.mopub.mobileads). Only what the project uses.
 */
package mb.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL, NETWORK_INVALID_STATE, UNSPECIFIED
}
