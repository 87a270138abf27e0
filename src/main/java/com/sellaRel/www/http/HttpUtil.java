/*
 * Sends API calls and file uploads. doPost and doGet prefix Constants.API_URL, skip the request
 * when JudgeNetwork reports no network, and fetch the body through OKHttpConnectionUtil. They then
 * hand the body to doDataParse, which reads the JSON envelope and picks exactly one ICallServer
 * callback. Uploads bypass that path: they write one multipart part over HttpURLConnection and
 * return the raw response text, or null on any failure. All methods are static; the only shared
 * state they touch is Constants.totalSize, written on success.
 */
package com.sellaRel.www.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sellaRel.www.log.D;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JudgeNetwork;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {
	/**
	 * This string must not occur inside the uploaded bytes, because the part ends at the first
	 * closing boundary line.
	 */
	private static final String BOUNDARY = "----sellaRelBoundary";
	private static final String CRLF = "\r\n";

	public static void doPost(String path, Map<String, String> params, ICallServer cb) {
		request(path, params, cb, true);
	}

	public static void doGet(String path, Map<String, String> params, ICallServer cb) {
		request(path, params, cb, false);
	}

	private static void request(String path, Map<String, String> params, ICallServer cb, boolean post) {
		// With no connection the server is never called, and only callServerNetFail runs.
		if (!JudgeNetwork.isNetWorkAvailable()) {
			cb.callServerNetFail();
			return;
		}
		String body;
		try {
			String url = Constants.API_URL + path;
			// Any exception from the call goes to callServerException and returns here, so
			// doDataParse never runs for that request.
			body = post ? OKHttpConnectionUtil.doPost(url, params) : OKHttpConnectionUtil.doGet(url, params);
		} catch (Exception e) {
			D.w("----请求失败---" + e);
			cb.callServerException(e);
			return;
		}
		doDataParse(body, cb);
	}

	/**
	 * Envelope: {"code":"1","result":...,"message":"...","total":n}. Code "1" is success, "2" is
	 * not logged in, anything else a failure carrying the message.
	 */
	public static void doDataParse(String body, ICallServer cb) {
		JSONObject obj;
		try {
			obj = JSON.parseObject(body);
		} catch (Exception e) {
			obj = null;
		}
		// Text that will not parse, and a reply with no code key, both end in getResultException.
		if (obj == null || !obj.containsKey("code")) {
			cb.getResultException();
			return;
		}
		// The code is read as text, so a numeric 1 in the JSON also matches "1".
		String code = obj.getString("code");
		if ("1".equals(code)) {
			// Constants.totalSize changes only when total is present, so a reply without it leaves
			// the value from an earlier call.
			if (obj.get("total") != null) {
				Constants.totalSize = obj.getFloatValue("total");
			}
			Object result = obj.get("result");
			String json;
			// A null result becomes "", a string passes through unchanged, and an object or array
			// is written back to JSON text, so callServerSuccess always receives a string; for
			// example, result [1,2] arrives as "[1,2]".
			if (result == null) {
				json = "";
			} else if (result instanceof String) {
				json = (String) result;
			} else {
				json = JSON.toJSONString(result);
			}
			cb.callServerSuccess(json);
		} else if ("2".equals(code)) {
			cb.callServerNologin();
		} else {
			cb.callServerFail(obj.getString("message"));
		}
	}

	/**
	 * Only data is sent, as one file part named image.jpg; params has no effect on the request.
	 */
	public static String formpost(String fullUrl, Map<String, String> params, byte[] data) {
		return upload(fullUrl, "image.jpg", data);
	}

	/**
	 * Reads the whole file into memory before sending, so memory use grows with file size. A
	 * missing or unreadable file returns null.
	 */
	public static String uploadFile(File file, String fullUrl) {
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				return upload(fullUrl, file.getName(), readAll(in));
			} finally {
				// Closing in finally releases the file even when upload fails.
				in.close();
			}
		} catch (Exception e) {
			D.w("----上传失败---" + e);
			return null;
		}
	}

	private static String upload(String fullUrl, String fileName, byte[] data) {
		HttpURLConnection http = null;
		try {
			http = (HttpURLConnection) new URL(fullUrl).openConnection();
			http.setConnectTimeout(15000);
			http.setReadTimeout(60000);
			http.setDoOutput(true);
			http.setUseCaches(false);
			http.setRequestMethod("POST");
			http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(http.getOutputStream());
			// The body is the opening boundary, a disposition line with the file name, the content
			// type, a blank line, the raw bytes, and then the closing boundary followed by --.
			out.writeBytes("--" + BOUNDARY + CRLF);
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + CRLF);
			out.writeBytes("Content-Type: application/octet-stream" + CRLF + CRLF);
			out.write(data);
			out.writeBytes(CRLF + "--" + BOUNDARY + "--" + CRLF);
			out.flush();
			out.close();
			// Any status other than 200, including other 2xx codes, returns null without reading
			// the body.
			if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = http.getInputStream();
			try {
				return new String(readAll(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			D.w("----上传失败---" + e);
			return null;
		} finally {
			if (http != null) {
				// Runs on every exit, both the returns and the exception path, so the connection
				// is always released.
				http.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// The loop stops at end of stream (-1); a read into this non-empty buffer blocks until at
		// least one byte arrives, so 0 does not occur.
		while ((n = in.read(b)) > 0) {
			bos.write(b, 0, n);
		}
		return bos.toByteArray();
	}
}
