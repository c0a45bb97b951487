package com.garmerex.library.analytics.api;

import com.fenrorio.cube.config.CubeConfig;

public class Endpoints {

	/**
	 * Goes through the app's server setting; the value ends with a slash.
	 */
	public static String getBaseUrl() {
		return CubeConfig.serverUrl("https://analytics.example/api/v1/");
	}

}
