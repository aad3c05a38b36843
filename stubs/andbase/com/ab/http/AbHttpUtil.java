/*
 * Stand-in for AndBase's AbHttpUtil: posts a form (multipart when a value is a File) with
 * java.net.HttpURLConnection on one background thread, in the order posted, and reports
 * on the main thread. Null values are not sent.
 */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbHttpUtil {

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
	private static AbHttpUtil instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debug;
	private int timeout = 10000;

	/**
	 * The context argument is ignored in this stub, which builds one shared instance with no link
	 * to it; AndBase's AbHttpUtil passes the context to the HTTP client it creates.
	 */
	public static AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(final String url, final AbRequestParams params, final AbStringHttpResponseListener listener) {
		listener.onStart();
		final int readTimeout = timeout;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				String body = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(readTimeout);
					conn.setReadTimeout(readTimeout);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					byte[] data = params == null ? new byte[0] : encode(params, conn);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
					conn.disconnect();
				} catch (Exception e) {
					error = e;
				}
				if (debug) {
					Log.d("AbHttpUtil", url + " -> " + status + " " + body);
				}
				final int code = status;
				final String content = body;
				final Throwable failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null && code == 200) {
							listener.onSuccess(code, content);
						} else {
							listener.onFailure(code, content, failure != null ? failure : new Exception("HTTP " + code));
						}
						listener.onFinish();
					}
				});
			}
		});
	}

	private static byte[] encode(AbRequestParams params, HttpURLConnection conn) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (hasFile(params)) {
			String boundary = "----AbHttpUtil" + System.nanoTime();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (Map.Entry<String, Object> e : params.values.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
				if (e.getValue() instanceof File) {
					File file = (File) e.getValue();
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					out.write(Files.readAllBytes(file.toPath()));
				} else {
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue())
							.getBytes("UTF-8"));
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			return out.toByteArray();
		}
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : params.values.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode((String) e.getValue(), "UTF-8"));
		}
		return sb.toString().getBytes("UTF-8");
	}

	private static boolean hasFile(AbRequestParams params) {
		for (Object value : params.values.values()) {
			if (value instanceof File) {
				return true;
			}
		}
		return false;
	}
}
