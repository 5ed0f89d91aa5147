/*
 * Runs one GET per call on a new thread and posts every result to the main looper. Callbacks
 * therefore arrive on the main thread in the order they were posted. The order is response, then
 * either an error for HTTP 400 and up, or data followed by finish-loading. An exception at any
 * point leads to fail-with-error. The static byte-array flag decides which finish-loading variant
 * is used.
 */
package com.dalritra.gof2d.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * GETs a URL on a background thread and calls the listener back on the main thread.
 */
public class GofHttpService {
	/**
	 * Static and shared by all callers; each request copies it when it starts, so changing it
	 * later does not affect requests already running.
	 */
	private static boolean resultAsByteArray = false;

	public static void setResultAsByteArray(boolean asBytes) {
		resultAsByteArray = asBytes;
	}

	public static void asyncRequestWithGet(final int key, final String url, final IHttpListener listener) {
		final boolean asBytes = resultAsByteArray;
		// Posting through a main-looper Handler keeps every listener call on the main thread and
		// in posting order.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// The request is made here; a connection or URL failure throws into the catch
					// below before any callback is posted.
					final int status = conn.getResponseCode();
					main.post(new Runnable() {
						public void run() {
							// header_len is the number of header fields, not a byte count.
							listener.httpDidReceiveResponse(key, conn.getHeaderFields().size(), conn.getHeaderFields());
						}
					});
					// For a status of 400 or more the body is never read. The listener gets only
					// the response and an error such as "HTTP 404".
					if (status >= 400) {
						conn.disconnect();
						main.post(new Runnable() {
							public void run() {
								listener.httpDidFinishError(key, "HTTP " + status);
							}
						});
						return;
					}
					// The whole body is buffered in memory, 4096 bytes per read, before any data
					// callback.
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) != -1;)
						out.write(buf, 0, n);
					in.close();
					conn.disconnect();
					final byte[] body = out.toByteArray();
					main.post(new Runnable() {
						public void run() {
							// dtotal is the full body length, because the body has already been
							// read completely.
							listener.httpDidReceiveData(key, body.length);
							if (asBytes)
								listener.httpDidFinishLoading(key, body, body.length);
							else
								listener.httpDidFinishLoading(key, new String(body, StandardCharsets.UTF_8));
						}
					});
				} catch (final Exception e) {
					// If reading the body fails after the response was posted, the listener sees
					// the response callback first and then this failure.
					main.post(new Runnable() {
						public void run() {
							listener.httpDidFailWithError(key, e.toString());
						}
					});
				}
			}
		}).start();
	}
}
