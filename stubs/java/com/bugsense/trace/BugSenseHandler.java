/*
 * Stand-in for the BugSense crash reporter (com.bugsense.trace). Only the members the project
 * calls; it reports nothing anywhere.
 */
package com.bugsense.trace;

import android.content.Context;

import java.util.HashMap;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String key) {
	}

	public static void addCrashExtraMap(HashMap<String, String> map) {
	}

	public static void sendException(Exception e) {
	}
}
