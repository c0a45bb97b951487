/*
 * Holds fixed limits: 500 items and a timeout of 1000 × 60 = 60,000 ms, both read-only.
 */
package com.garmerex.library.analytics.config;

public class Limits {
	private int maxItems;
	private long timeoutMillis;

	public Limits() {
		maxItems = 500;
		timeoutMillis = 1000 * 60;
	}

	public int getMaxItems() {
		return maxItems;
	}

	public long getTimeoutMillis() {
		return timeoutMillis;
	}
}
