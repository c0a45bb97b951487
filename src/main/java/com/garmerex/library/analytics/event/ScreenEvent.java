/*
 * Builds a "Screen Visited" event; setScreenName adds screenName and chains.
 */
package com.garmerex.library.analytics.event;

public class ScreenEvent extends Event{


	public ScreenEvent(){

		super("Screen Visited");

	}

	public ScreenEvent setScreenName(String screenName){
		put("screenName", screenName);
		return this;
	}

}
