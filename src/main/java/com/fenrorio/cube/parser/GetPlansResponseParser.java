/*
 * Wraps a list of plans under the JSON key plansData. The list starts empty rather than null.
 */
package com.fenrorio.cube.parser;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GetPlansResponseParser {

	public GetPlansResponseParser() {
	}

	@Expose private List<PlanTypeParser> plansData = new ArrayList<PlanTypeParser>();

	/**
	 * The getter name differs from the field, and the field name plansData is what Gson matches.
	 */
	public List<PlanTypeParser> getPlansTypeList() {
		return plansData;
	}

	public void setPlansData(List<PlanTypeParser> plansData) {
		this.plansData = plansData;
	}

}
