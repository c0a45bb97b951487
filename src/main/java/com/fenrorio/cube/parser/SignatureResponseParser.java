package com.fenrorio.cube.parser;

/**
 * Answer of the order signature call. respCode "0" means response holds the signature.
 */
public class SignatureResponseParser {
	private String respCode, respMsg, response;

	public String getRespCode() {
		return respCode;
	}
	public String getRespMsg() {
		return respMsg;
	}
	public String getResponse() {
		return response;
	}
}
