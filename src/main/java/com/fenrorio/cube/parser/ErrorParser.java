/*
 * A code and message pair exposed to Gson, which Account holds as its status.
 */
package com.fenrorio.cube.parser;

import com.google.gson.annotations.Expose;

public class ErrorParser {
	@Expose
	public Integer code;
	@Expose
	public String message;
}
