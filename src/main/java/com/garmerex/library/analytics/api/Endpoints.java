package com.garmerex.library.analytics.api;

public class Endpoints {

	/**
	 * Hard-coded; the value ends with a slash.
	 */
	public static String getBaseUrl() {
		return "https://analytics.example/api/v1/";
	}

}
