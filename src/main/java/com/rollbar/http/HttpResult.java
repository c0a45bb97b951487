/*
 * The outcome of one request: either an HTTP status with body text, or status 0 with a transport
 * error message. toString gives the body if present, otherwise the error.
 */
package com.rollbar.http;

public class HttpResult {
  private int statusCode;
  private String body;
  private String errorMessage;

  public HttpResult(String errorMessage) {
    this.errorMessage = errorMessage;
    statusCode = 0;
    body = null;
  }

  public HttpResult(int statusCode, String body) {
    errorMessage = null;
    this.statusCode = statusCode;
    this.body = body;
  }

  public boolean isHttpResponse() {
    return statusCode > 0;
  }

  @Override
  public String toString() {
    return body != null ? body : errorMessage;
  }
}
