/*
 * A runnable HTTP request that sends its headers and optional body once per run and reports to a
 * ResponseCallback. A status of 200 goes to onSuccess and any other HTTP status fails at once. A
 * transport error is handed to HttpSender for a delayed rerun until five attempts have been made.
 * The attempt counter and the connection live on the instance, so one object is reused across
 * retries.
 */
package com.rollbar.http;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request that is retried when no HTTP response arrives.
 */
public class HttpRequest implements Runnable {
  private URL url;
  private String method;
  private HashMap<String, String> headers;
  private ResponseCallback callback;
  private byte[] body;
  private int attempts;
  private HttpURLConnection connection;

  public HttpRequest(URL url, String method, ResponseCallback callback) {
    this.url = url;
    this.method = method;
    this.callback = callback;
    headers = new HashMap<>();
    // Counts the run in progress, so the first run is attempt 1.
    attempts = 1;
  }

  public void addHeader(String name, String value) {
    headers.put(name, value);
  }

  public void setBody(String body) {
    try {
      this.body = body.getBytes("UTF-8");
    } catch (UnsupportedEncodingException exception) {
      Log.e("Rollbar", "Cannot encode body: " + exception.toString());
    }
  }

  @Override
  public void run() {
    try {
      connection = (HttpURLConnection)url.openConnection();
    } catch (IOException exception) {
      handleResponse(new HttpResult(exception.toString()));
      return;
    }

    try {
      connection.setRequestMethod(method);
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);

      for (Map.Entry<String, String> pairs : headers.entrySet()) {
        connection.setRequestProperty(pairs.getKey(), pairs.getValue());
      }

      if (body != null) {
        connection.setDoOutput(true);
        OutputStream output = new BufferedOutputStream(connection.getOutputStream());
        output.write(body);
        output.close();
      }

      int responseCode = connection.getResponseCode();
      // Non-200 responses carry their text on the error stream, which may be null; the text is
      // then empty.
      InputStream stream = responseCode == 200 ? connection.getInputStream() : connection.getErrorStream();
      String text = stream == null ? "" : readStream(new BufferedInputStream(stream));

      HttpResult result = new HttpResult(responseCode, text);
      if (responseCode == 200) {
        callback.onSuccess(result);
      } else {
        handleResponse(result);
      }
    } catch (IOException exception) {
      handleResponse(new HttpResult(exception.toString()));
      return;
    } finally {
      // Runs after onSuccess or after a retry is scheduled; a failure to open the connection
      // returns earlier and never reaches it.
      connection.disconnect();
    }
  }

  private void handleResponse(HttpResult result) {
    // Example: a run that hits an IOException on attempts 1 to 4 raises the count to 2, 3, 4 and
    // 5, rescheduling each time, for five runs in all. The fifth failure, or any result with a
    // status code, goes to onFailure.
    if (attempts >= 5 || result.isHttpResponse()) {
      callback.onFailure(result);
    } else {
      attempts += 1;
      HttpSender.getInstance().scheduleRetry(this);
    }
  }

  public int getAttempts() {
    return attempts;
  }

  /**
   * Reads to end of stream, decoding all bytes at once with the platform default charset. An
   * empty stream gives an empty string.
   */
  private static String readStream(BufferedInputStream stream) throws IOException {
    byte[] buffer = new byte[1024];
    ByteArrayOutputStream text = new ByteArrayOutputStream();

    for (;;) {
      int read = stream.read(buffer);
      if (read == -1) {
        break;
      }

      text.write(buffer, 0, read);
    }

    return text.toString();
  }
}
