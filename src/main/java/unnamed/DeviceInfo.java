/*
 * Collects telephony and system identifiers into public fields. Any value that is missing is
 * replaced with a placeholder the caller chooses.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
	
	public String deviceId;
	public String simSerialNumber;
	public String androidId;
	public String networkOperator;
	public String subscriberId;
	public String countryCode;
	public String phoneModel;
	public String osVersion;
	public String appVersion;
	public String userAgent;

	public DeviceInfo(Context context) {
		this(context, false);
	}

	/**
	 * shouldReturnNullValues picks the placeholder: false gives "" and true gives null.
	 */
	public DeviceInfo(Context context, boolean shouldReturnNullValues) {
		
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		this.deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		simSerialNumber = manager.getSimSerialNumber();
		androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		networkOperator = manager.getNetworkOperatorName();
		// Spaces are removed, so an operator name made only of spaces becomes "" and is then
		// treated as missing.
		networkOperator = networkOperator.replace(" ","");
		
		// Every field still null at this point ends as the placeholder, and an empty operator name
		// is replaced too. With the one-argument constructor, no field is null once it returns.
		String nullValue = "";
		if (shouldReturnNullValues) {
			nullValue = null;
		}
		if (androidId == null) {
			androidId = nullValue;
		}
		if (networkOperator == null) {
			networkOperator = nullValue;
		} else if (networkOperator.equals("")) {
			networkOperator = nullValue;
		}
		if (deviceId == null) {
			deviceId = nullValue;
		}
		if (subscriberId == null) {
			subscriberId = nullValue;
		}
		if (countryCode == null) {
			countryCode = nullValue;
		}
		if (simSerialNumber == null) {
			simSerialNumber = nullValue;
		}
		if (phoneModel == null) {
			phoneModel = nullValue;
		}
		if (osVersion == null) {
			osVersion = nullValue;
		}
		if (appVersion == null) {
			appVersion = nullValue;
		}
		if (userAgent == null) {
			userAgent = nullValue;
		}
	}
}
