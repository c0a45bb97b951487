/*
 * Builds a "Click Event" with module and clickedView fields. Every mark method writes the same
 * "action" key, so the last call wins. Each setter returns this for chaining.
 */
package com.garmerex.library.analytics.event;

public class ClickEvent extends Event{


	public ClickEvent(){
		super("Click Event");
	}

	public ClickEvent setModule(String module){
		put("module", module);
		return this;
	}

	public ClickEvent setClickedView(String clickedView){
		put("clickedView", clickedView);
		return this;
	}


	public ClickEvent markClicked() {
		put("action","Clicked");
		return this;
	}

	public ClickEvent markSet(){
		put("action","Set");
		return this;
	}

	public ClickEvent markSelected(){
		put("action","Selected");
		return this;
	}

	public ClickEvent markViewed(){
		put("action","Viewed");
		return this;
	}


}
