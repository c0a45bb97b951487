package com.fenrorio.cube.parser;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * One plan type (one tab of the plans screen) with its plans.
 */
public class PlanTypeParser {

	@Expose private String planName;

	@Expose private List<PlanParser> plans = new ArrayList<PlanParser>();

	public String getPlanName() {
		return planName;
	}

	public List<PlanParser> getPlans() {
		return plans;
	}
}
