/*
 * Read-only holder for an order-creation reply: response code, message, an mtx value and a string
 * map. With no setters, its private fields are set through reflection such as Gson's.
 */
package com.fenrorio.cube.parser;

import java.util.HashMap;

public class OrderCreationParser {
	private String respCode, respMsg, mtx;
	private HashMap<String, String> velocityDetail;

	public OrderCreationParser() {
		super();
	}
	public String getRespCode() {
		return respCode;
	}
	public String getRespMsg() {
		return respMsg;
	}
	public String getMtx() {
		return mtx;
	}
	public HashMap<String, String> getVelocityDetail() {
		return velocityDetail;
	}


}
