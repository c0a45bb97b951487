package com.fenrorio.cube.parser;

import com.google.gson.annotations.Expose;

/**
 * One question (title) and its answer (description).
 */
public class FAQResponseParser {
	@Expose
	private String title;
	@Expose
	private String description;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
