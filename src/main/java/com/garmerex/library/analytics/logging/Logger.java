package com.garmerex.library.analytics.logging;

// Logging is disabled: both methods discard their input.
public class Logger {

	/**
	 * Callers still build their argument strings, such as toString output, before they are
	 * discarded.
	 */
	public static void info(String information){
	}

	public static void error(String information){
	}

}
