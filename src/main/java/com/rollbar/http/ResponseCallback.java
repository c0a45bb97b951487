package com.rollbar.http;

/**
 * Told once how a request ended: onSuccess for a 200 answer, onFailure for anything else.
 */
public interface ResponseCallback {
  void onSuccess(HttpResult result);

  void onFailure(HttpResult result);
}
