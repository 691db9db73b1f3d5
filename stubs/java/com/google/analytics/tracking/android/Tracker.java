/*
 * Stand-in for the Google Analytics v2 Tracker (com.google.analytics.tracking.android).
 * Only the members the project calls. Events are kept in memory (getEvents) instead of being sent.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

	private final String trackingId;
	private String appId;
	private final List<String[]> events = new ArrayList<String[]>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/** Records {category, action, label, value}; value may be null. */
	public synchronized void sendEvent(String category, String action, String label, Long value) {
		events.add(new String[] { category, action, label, value == null ? null : String.valueOf(value) });
	}

	public synchronized List<String[]> getEvents() {
		return new ArrayList<String[]>(events);
	}
}
