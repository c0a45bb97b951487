package com.fenrorio.cube.parser;

import com.google.gson.annotations.Expose;

/**
 * One recharge plan. price is the amount handed back when the plan is picked.
 */
public class PlanParser {

	@Expose private String price;

	@Expose private String description;

	@Expose private String talktime;

	@Expose private String validity;

	public String getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}

	public String getTalktime() {
		return talktime;
	}

	public String getValidity() {
		return validity;
	}
}
