/*
 * A lazily created singleton that sends JSON POST requests. Requests run on a cached thread pool,
 * or on the caller's thread when async is false. Retries wait on a single-thread scheduler and are
 * then handed back to the pool, so even a synchronous request retries in the background.
 */
package com.rollbar.http;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpSender {
  private static HttpSender instance = null;
  private ThreadPoolExecutor executor;
  private ScheduledExecutorService retryScheduler;

  public static synchronized HttpSender getInstance() {
    if (instance == null) {
      instance = new HttpSender();
    }

    return instance;
  }

  private HttpSender() {
    executor = (ThreadPoolExecutor)Executors.newCachedThreadPool();
    retryScheduler = Executors.newSingleThreadScheduledExecutor();
  }

  private void post(String urlString, String body, boolean async, ResponseCallback callback) {
    URL url;
    try {
      url = new URL(urlString);
    } catch (MalformedURLException exception) {
      // A malformed URL fails at once through onFailure and is never retried.
      HttpResult result = new HttpResult(exception.toString());
      callback.onFailure(result);
      return;
    }

    HttpRequest request = new HttpRequest(url, "POST", callback);
    request.addHeader("Content-Type", "application/json");
    request.addHeader("Accept", "application/json");
    request.setBody(body);

    if (async) {
      executor.execute(request);
    } else {
      request.run();
    }
  }

  public void postJson(String url, JSONObject payload, boolean async, ResponseCallback callback) {
    String body = payload.toString();
    post(url, body, async, callback);
  }

  public void scheduleRetry(final HttpRequest request) {
    final HttpSender sender = this;
    // The delay in seconds grows with the number of attempts made
    int seconds = request.getAttempts();

    // handleResponse raises the attempt count before this call, so the waits are 2, 3, 4 and 5
    // seconds, 14 seconds in all before the last run.
    retryScheduler.schedule(new Runnable() {
      @Override
      public void run() {
        sender.executor.execute(request);
      }
    }, seconds, TimeUnit.SECONDS);
  }
}
