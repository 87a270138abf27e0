/*
 * Sends HTTP GET and POST requests through Apache HttpClient and returns the response body as
 * text, turning common error status codes into specific exceptions. doGet and doPost build a
 * request from a map of form data and pass it to doHttpRequest. That method adds headers and
 * optional Basic authentication, runs the request on a client built over a lazily created shared
 * connection manager and parameter set, unzips gzip bodies and reads them as UTF-8. encodeBase64
 * and getChunk build the Authorization value. getStringFromUrl is a separate path with its own
 * short-timeout client that returns null on failure.
 */
package com.sellaRel.www.http;

import android.util.Log;

import com.sellaRel.www.exception.HttpBadRequestException;
import com.sellaRel.www.exception.HttpForbiddenException;
import com.sellaRel.www.exception.HttpInternalErrorException;
import com.sellaRel.www.exception.HttpNotFoundException;
import com.sellaRel.www.exception.HttpUnauthorizedException;
import com.sellaRel.www.exception.HttpUnknownException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {	

	/**
	 * Created on first use by getHttpClient and then shared by every client that doHttpRequest
	 * builds, so pooled connections are reused across calls.
	 */
	private static ClientConnectionManager clientConnectionManager = null;
	
	/**
	 * Shared parameters for every pooled client: 20-second connect and read timeouts and HTTP/1.1.
	 */
	private static HttpParams httpParams = null;

	/**
	 * 64 output characters indexed by a 6-bit value from 0 to 63.
	 */
	private static byte[] cvtTable = new byte[]{
		'A','B','C','D','E','F','G','H','I','J',
		'K','L','M','N','O','P','Q','R','S','T',
		'U','V','W','X','Y','Z',
		'a','b','c','d','e','f','g','h','i','j',
		'k','l','m','n','o','p','q','r','s','t',
		'u','v','w','x','y','z',
		'0','1','2','3','4','5','6','7','8','9','+','/'
	};
	/**
	 * Equals 63 (binary 111111) and keeps the low six bits after a shift.
	 */
	private static final int MASK_6BITS = (1 << 6) - 1;
	/**
	 * In milliseconds, so both connect and socket-read waits stop after 20 seconds.
	 */
	private static final int DEFAULT_TIMEOUT = 20000;

	/**
	 * Must run before any DefaultHttpClient is built, because the clients borrow both the manager
	 * and httpParams.
	 */
	private static void initClientConnectionManager(){

		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_TIMEOUT);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", new PlainSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https",
				SSLSocketFactory.getSocketFactory(), 443));

		clientConnectionManager =
			new ThreadSafeClientConnManager(httpParams, schemeRegistry);
	}

	private static HttpClient getHttpClient(final InetSocketAddress proxyAddress){

		if(clientConnectionManager == null)
			initClientConnectionManager();

		HttpClient httpClient = new DefaultHttpClient(clientConnectionManager, httpParams);
		// The client's params are the shared httpParams object, so a proxy set on one call would
		// remain for later calls unless it is removed here.
		if(proxyAddress == null){
			httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
		else{
			HttpHost proxy = new HttpHost(proxyAddress.getHostName(), proxyAddress.getPort(), "http");
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		return httpClient;
	}

	/**
	 * Reads the whole body before checking the status, so error exceptions carry the server's
	 * response text.
	 */
	private static String doHttpRequest(final HttpUriRequest request, final InetSocketAddress proxyAddress, final String username, final String password) throws Exception{

		InputStreamReader isr = null;
		HttpEntity entity  = null;
		try{

			request.addHeader("Accept-Encoding", "gzip");
			request.addHeader("Pragma", "no-cache");
			request.addHeader("Connection", "Keep-Alive");
			// Both values must be non-null. For "u" and "p", "u:p" is encoded into the Basic
			// credential.
			if(username != null && password != null)
				request.addHeader("Authorization", "Basic "+encodeBase64((username + ":" + password).getBytes()));

			final HttpResponse response = getHttpClient(proxyAddress).execute(request);
			final int responseCode = response.getStatusLine().getStatusCode();

			entity = response.getEntity();

			InputStream is = entity.getContent();

			// The body is unzipped only when the server says it is gzip. Otherwise the raw stream
			// is decoded as it is.
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}

			char[] buffer = new char[1024];
			StringWriter sw = new StringWriter();

			int readBytes = 0;
			isr = new InputStreamReader(is, "UTF-8");

			// Keeps reading 1024-char blocks until read returns -1 at end of stream.
			while ((readBytes = isr.read(buffer)) > 0){
				sw.write(buffer, 0, readBytes);
			}

			String result = sw.toString();

			if(responseCode == HttpStatus.SC_OK){
				return result;
			}
			else if(responseCode == HttpStatus.SC_BAD_REQUEST){
				throw new HttpBadRequestException(result);
			}
			else if(responseCode == HttpStatus.SC_UNAUTHORIZED){
				throw new HttpUnauthorizedException(result);
			}
			else if(responseCode == HttpStatus.SC_FORBIDDEN){
				throw new HttpForbiddenException(result);
			}
			else if(responseCode == HttpStatus.SC_NOT_FOUND){
				throw new HttpNotFoundException(result);
			}
			else if(responseCode == HttpStatus.SC_INTERNAL_SERVER_ERROR){
				throw new HttpInternalErrorException(result);
			}

			// Any status not handled above, including other 2xx and 3xx codes, ends up here.
			throw new HttpUnknownException("response code:"+responseCode);

		}catch (Exception e) {
			throw e;
		}
		finally{
			if(isr != null){isr.close();}
			if(entity != null){entity.consumeContent();}
		}
	}

	/**
	 * Appends each map entry as a query parameter. For {"q":"a b"} this gives targetUrl +
	 * "?q=a+b". An empty or null map leaves the URL unchanged. Keys are added as they are and only
	 * values are URL-encoded.
	 */
	private static HttpGet createHttpGet(String targetUrl, Map<String, String> formData) throws Exception
	{

		StringBuffer strBuff = new StringBuffer();
		if (formData != null && formData.size() >= 0) {
			boolean isFirst = true;
			Set<String> keyArr = formData.keySet();
			for (String key : keyArr) {
				if (isFirst) {
					strBuff.append("?");
				} else {
					strBuff.append("&");
				}
				strBuff.append(key + "=" + URLEncoder.encode(formData.get(key), "UTF-8"));
				isFirst = false;
			}
		}

		HttpGet httpGet = new HttpGet(targetUrl + strBuff.toString());

		return httpGet;
	}

	/**
	 * With a null map, the POST has no body.
	 */
	private static HttpPost createHttpPost(String targetUrl,
			Map<String, String> formData) throws Exception {

		HttpPost httpPost = new HttpPost(targetUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (formData != null) {

			// an empty key carries a raw request body
			if(formData.containsKey("")){

				httpPost.setEntity(new StringEntity(formData.get(""), "UTF-8"));
			}
			else{

				// Sent as an application/x-www-form-urlencoded body in the map's iteration order.
				for (String key : formData.keySet()) {
					params.add(new BasicNameValuePair(key, formData.get(key)));
				}
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
		}

		return httpPost;
	}

	/**
	 * A null proxyAddress means a direct connection. Null username or password means no
	 * Authorization header.
	 */
	public static String doGet(String targetUrl, final InetSocketAddress proxyAddress, final String username, final String password, Map<String, String> formData) throws Exception
	{		
		return doHttpRequest(createHttpGet(targetUrl, formData), proxyAddress, username, password);
	}

	public static String doPost(String targetUrl, final InetSocketAddress proxyAddress, final String username, final String password, Map<String, String> formData) throws Exception
	{
		return doHttpRequest(createHttpPost(targetUrl, formData), proxyAddress, username, password);
	}

	/**
	 * Each group of three input bytes becomes four output characters, and a final group of one or
	 * two bytes is padded with '='.
	 */
	public static String encodeBase64(byte[] b){

		byte[] encodeByte = null;
		// Output length is the number of groups, rounded up, times four. For 2 bytes: 2/3 + 1 = 1
		// group, 4 chars.
		if(b.length%3 == 0){
			encodeByte = new byte[(b.length/3)*4];
		}
		else{
			encodeByte = new byte[((b.length/3)+1)*4];
		}
		int ridx = 0;
		int chunk = 0;
		for(int cc=0;cc < b.length;cc+=3){
			if(b.length - cc > 2){
				chunk = getChunk(b[cc], b[cc+1], b[cc+2]);
				encodeByte[ridx++] = cvtTable[(chunk >> 18) & MASK_6BITS];
				encodeByte[ridx++] = cvtTable[(chunk >> 12) & MASK_6BITS];
				encodeByte[ridx++] = cvtTable[(chunk >> 6) & MASK_6BITS];
				encodeByte[ridx++] = cvtTable[chunk & MASK_6BITS];
			}
			else if(b.length - cc == 2){
				// Two bytes make a 16-bit chunk. For "ab" (0x6162): >>10 gives 24 ('Y'), >>4 gives
				// 22 ('W'), and <<2 shifts the last 4 bits up to 8 ('I'), giving "YWI=".
				chunk = getChunk(b[cc], b[cc+1]);
				encodeByte[ridx++] = cvtTable[(chunk >> 10) & MASK_6BITS];
				encodeByte[ridx++] = cvtTable[(chunk >> 4) & MASK_6BITS];
				encodeByte[ridx++] = cvtTable[(chunk << 2) & MASK_6BITS];
				encodeByte[ridx++] = '=';
			}
			else{
				// One byte gives 8 bits: the top six, then the last two shifted up by 4, then two
				// '=' signs.
				chunk = getChunk(b[cc]);
				encodeByte[ridx++] = cvtTable[(chunk >> 2) & MASK_6BITS];
				encodeByte[ridx++] = cvtTable[(chunk << 4) & MASK_6BITS];
				encodeByte[ridx++] = '=';
				encodeByte[ridx++] = '=';
			}
		}

		return new String(encodeByte);
	}

	/**
	 * Joins up to three bytes into one int, big-endian, each byte taken as unsigned. For 0x61,
	 * 0x62 the result is 0x6162.
	 */
	private static int getChunk(byte... bytes)
	{
		int ret = 0;
		for(int c:bytes)
		{
			ret <<= 8;
			// Java bytes are signed, so -1 becomes 255 before it is added.
			if(c < 0)
				c+=256;
			ret += c;
		}
		return ret;
	}
	
	/**
	 * Uses a new client with 5-second timeouts, separate from the shared manager and its headers.
	 * It returns the UTF-8 body only on 200 and null otherwise.
	 */
	public static String getStringFromUrl(String strUrl) {

		HttpGet req = new HttpGet(strUrl);
		HttpParams connParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(connParams, 5000);
		HttpConnectionParams.setSoTimeout(connParams, 5000);
		HttpClient client = new DefaultHttpClient(connParams);
		try {
			HttpResponse response = client.execute(req);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "utf-8");
			} else {
				return null;
			}
		} catch (ClientProtocolException e) {
			Log.e("TAG", "" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("TAG", "" + e.getMessage());
			e.printStackTrace();
		}
		// Reached only after a ClientProtocolException or IOException has been logged.
		return null;

	}
	

}
