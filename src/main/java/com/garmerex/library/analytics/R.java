package com.garmerex.library.analytics;

public final class R {
	public static final class string {
		public static final int analytics_app_name = 2131230787;
	}
}
