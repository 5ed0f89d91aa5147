/*
 * Callbacks for one request, keyed by sender_key. GofHttpService calls the response callback, then
 * one of the error callbacks, or data followed by the String or byte[] finish-loading variant
 * chosen by its flag.
 */
package com.dalritra.gof2d.http;

/**
 * Callbacks of GofHttpService, delivered on the main thread. sender_key is the key given to the
 * request.
 */
public interface IHttpListener {
	void httpDidReceiveResponse(int sender_key, int header_len, Object header);

	void httpDidReceiveData(int sender_key, int dtotal);

	void httpDidFinishLoading(int sender_key, String data);

	void httpDidFinishLoading(int sender_key, byte[] data, int data_len);

	void httpDidFinishError(int sender_key, String emsg);

	void httpDidFailWithError(int sender_key, String error);

	boolean httpSSLCertFingerprintMatches(int sender_key, byte[] md5_fingerprint20);

	boolean httpNoNeedToVerifySSLCerts(int sender_key);
}
