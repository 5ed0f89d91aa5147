/* Stand-in for the IGAWorks Adpopcorn SDK's reward server request thread; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores;

import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class j extends Thread {

	private e_2 core;
	private String url;
	private int type;
	/** The reward key that a completion answer is reported with. */
	private String key;

	public j(e_2 core, String url, int type) {
		this(core, url, type, null);
	}

	public j(e_2 core, String url, int type, String key) {
		this.core = core;
		this.url = url;
		this.type = type;
		this.key = key;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				String body = out.toString("UTF-8");
				Message msg = core.s.obtainMessage(type, body);
				msg.getData().putString("rewardKey", key);
				core.s.sendMessage(msg);
			} finally {
				conn.disconnect();
			}
		} catch (Exception ex) {
			Log.e("IGAW_ADPOPCORN", "request failed: " + url, ex);
		}
	}
}
