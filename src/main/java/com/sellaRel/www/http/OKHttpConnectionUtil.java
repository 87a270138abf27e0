/*
 * Sends HTTP GET and POST requests through one shared OkHttpClient and returns the response body
 * as UTF-8 text. It also holds a standalone Base64 encoder. The public doGet and doPost methods
 * look up an optional HTTP proxy and pass it to service. service opens a connection, writes a form
 * or multipart body for POST, reads the reply, and turns every status other than 200 into a typed
 * exception. The private writers build the request body as the content type requires. encodeBase64
 * and getChunk are independent of the HTTP path.
 */
package com.sellaRel.www.http;

import com.sellaRel.www.FrameApp;
import com.sellaRel.www.exception.HttpBadRequestException;
import com.sellaRel.www.exception.HttpForbiddenException;
import com.sellaRel.www.exception.HttpInternalErrorException;
import com.sellaRel.www.exception.HttpNotFoundException;
import com.sellaRel.www.exception.HttpUnauthorizedException;
import com.sellaRel.www.exception.HttpUnknownException;
import com.sellaRel.www.log.D;
import com.sellaRel.www.util.NetworkUtil;
import com.squareup.okhttp.OkHttpClient;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class OKHttpConnectionUtil {
    private static final String METHOD_POST = "POST";
    private static final String METHOD_GET = "GET";
    /**
     * The text after "boundary=" must stay equal to BOUNDARY, because the multipart writers frame
     * every part with BOUNDARY and the server splits the body on the value declared here.
     */
    private static final String CONTENT_TYPE_MULTIPART = "multipart/form-data;boundary=******";
    private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    private static final String DEFAULT_ENCODING = "UTF-8";
    private static final String TWO_HYPHENS = "--";
    private static final String BOUNDARY = "******";
    private static final String CRLF = "\r\n";
    private static final int TIME_OUT = 15 * 1000; // 超时时间
    /**
     * One client serves every request, so its proxy setting is shared mutable state; service only
     * changes it inside its synchronized block.
     */
    private final static OkHttpClient client = new OkHttpClient();

    /**
     * The data map is appended to the URL as a query string and no body is sent; a null map leaves
     * the URL unchanged.
     */
    public static String doGet(String targetUrl, Map<String, String> data) throws Exception {
        return service(targetUrl, NetworkUtil.getMobileTypeNetworkProxy(FrameApp.mApp), data, null, CONTENT_TYPE_FORM, METHOD_GET);
    }

    /**
     * The data map is sent as a form-urlencoded body; neither public method passes files.
     */
    public static String doPost(String targetUrl, Map<String, String> data) throws Exception {
        return service(targetUrl, NetworkUtil.getMobileTypeNetworkProxy(FrameApp.mApp), data, null, CONTENT_TYPE_FORM, METHOD_POST);
    }

    static {
        // Connect and read timeouts are both 15000 ms. Any failure is rethrown unchecked, which
        // makes class initialization fail, so the class cannot be used at all afterwards.
        try {
            client.setConnectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
            client.setReadTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
            // TLS context backed by the platform's default trust store
            final SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, null);
            final SSLSocketFactory ssf = sc.getSocketFactory();
            client.setSslSocketFactory(ssf);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the body only for status 200. For 400, 401, 403, 404 and 500 it throws the matching
     * exception carrying the body text, and for any other status it throws HttpUnknownException
     * with the code and message.
     */
    private static String service(String targetUrl, InetSocketAddress proxy, Map<String, String> data, Map<String, File> files, String contentType,
                                  String method) throws Exception {
        HttpURLConnection http = null;
        if (METHOD_GET.equals(method)) {
            targetUrl += getQueryString(data);
        }
        D.i("----taget---" + targetUrl);
        URL url = new URL(targetUrl);
        // Setting the proxy and opening the connection happen under one lock, so another thread
        // cannot swap the shared client's proxy between the two calls.
        synchronized (OKHttpConnectionUtil.class) {

            if (proxy == null) {

                // Clearing the proxy here stops a proxy set by an earlier request from being
                // reused.
                client.setProxy(null);
                http = client.open(url);
            } else {

                client.setProxy(new Proxy(java.net.Proxy.Type.HTTP, proxy));
                http = client.open(url);
            }
        }

        http.setDoInput(true);
        // Only POST enables output; GET parameters were already put into the URL above.
        http.setDoOutput(METHOD_POST.equals(method));
        http.setUseCaches(false);
        http.setRequestMethod(method);
        http.setRequestProperty("Connection", "Keep-Alive");
        http.setRequestProperty("Pragma", "no-cache");
        http.setRequestProperty("Accept-Charset", DEFAULT_ENCODING);
        http.setRequestProperty("Content-Type", contentType);
        DataOutputStream out = null;
        InputStreamReader in = null;

        try {

            // The body is written and flushed before connect and getResponseCode, because the
            // request body has to be sent before a response can be read.
            if (METHOD_POST.equals(method)) {
                out = new DataOutputStream(http.getOutputStream());
                if (CONTENT_TYPE_FORM.equals(contentType)) {
                    setPostData(data, out);
                } else if (CONTENT_TYPE_MULTIPART.equals(contentType)) {
                    setMultipartData(data, files, out);
                }
                out.flush();
            }

            http.connect();
            int rtnCode = http.getResponseCode();

            D.i("-------网络返回状态-----" + rtnCode);

            // For statuses other than 200 the text comes from the error stream, so the server's
            // error body becomes the exception message.
            if (rtnCode != HttpURLConnection.HTTP_OK) {
                in = new InputStreamReader(http.getErrorStream(), DEFAULT_ENCODING);
            } else {
                in = new InputStreamReader(http.getInputStream(), DEFAULT_ENCODING);
            }
            char tempbuffer[] = new char[1024];
            int readCount = 0;
            StringWriter sw = new StringWriter();
            // read returns -1 at end of stream, which ends the loop; the text is gathered in
            // 1024-char chunks.
            while ((readCount = in.read(tempbuffer)) > 0) {
                sw.write(tempbuffer, 0, readCount);
            }
            String rtn = sw.toString();

            // Only 200 counts as success; other 2xx codes such as 201 fall through to
            // HttpUnknownException.
            if (rtnCode == HttpURLConnection.HTTP_OK) {
                return rtn;
            }
            if (rtnCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new HttpBadRequestException(rtn);
            }
            if (rtnCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new HttpUnauthorizedException(rtn);
            }
            if (rtnCode == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new HttpForbiddenException(rtn);
            }
            if (rtnCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new HttpNotFoundException(rtn);
            }
            if (rtnCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new HttpInternalErrorException(rtn);
            }
            throw new HttpUnknownException("response code:" + rtnCode + " " + http.getResponseMessage());
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }


    /**
     * Writes one text part: a boundary line, a Content-Disposition header, a blank line, the value
     * as UTF-8 bytes, then CRLF.
     */
    private static void writeFormField(DataOutputStream out, String name, String value) throws Exception {
        out.writeBytes(TWO_HYPHENS + BOUNDARY + CRLF);
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + CRLF);
        out.writeBytes(CRLF);
        byte[] b = value.getBytes(DEFAULT_ENCODING);
        out.write(b, 0, b.length);
        out.writeBytes(CRLF);
    }

    /**
     * The file part adds filename, Content-Type and Transfer-Encoding headers, then copies the
     * file's raw bytes in 1024-byte blocks.
     */
    private static void writeFileField(DataOutputStream out, String name, String filename, File file) throws Exception {
        out.writeBytes(TWO_HYPHENS + BOUNDARY + CRLF);
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"" + CRLF);
        out.writeBytes("Content-Type: " + getFileMimeType(file.getName()) + CRLF);
        out.writeBytes("Transfer-Encoding: binary" + CRLF);
        out.writeBytes(CRLF);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] b = new byte[1024];
            int i = 0;
            while ((i = fis.read(b)) > 0) {
                out.write(b, 0, i);
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        out.writeBytes(CRLF);
    }

    /**
     * The extension after the last dot is matched without regard to case. "photo.JPG" gives
     * "image/jpeg" and "a.png" gives "image/png". Any other name, including one with no dot,
     * returns null.
     */
    private static String getFileMimeType(String name) {
        String typeStr = null;
        int dotPos = name.lastIndexOf(".");
        if (dotPos != -1) {
            String extstr = name.substring(dotPos + 1);
            if ("jpg".equalsIgnoreCase(extstr) || "jpeg".equalsIgnoreCase(extstr)) {
                typeStr = "image/jpeg";
            } else if ("png".equalsIgnoreCase(extstr)) {
                typeStr = "image/png";
            }
        }
        return typeStr;
    }

    /**
     * Example: {a="1", b="x y"} gives "?a=1&b=x+y", since URLEncoder turns a space into "+". The
     * order of pairs follows the map's iteration order, and an empty or null map gives "".
     */
    private static String getQueryString(Map<String, String> data) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        if (data != null) {
            boolean isfirst = true;
            for (String name : data.keySet()) {
                if (isfirst) {
                    sb.append("?");
                    isfirst = false;
                } else {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(name, DEFAULT_ENCODING));
                sb.append("=");
                sb.append(URLEncoder.encode(data.get(name), DEFAULT_ENCODING));
            }
        }
        return sb.toString();
    }

    /**
     * Same encoding as getQueryString, but with no leading "?". For example, {a="1", b="2"} writes
     * "a=1&b=2".
     */
    private static void setPostData(Map<String, String> data, DataOutputStream out) throws Exception {
        if (data != null) {
            boolean isfirst = true;
            for (String name : data.keySet()) {
                if (isfirst) {
                    isfirst = false;
                } else {
                    out.writeBytes("&");
                }
                out.writeBytes(URLEncoder.encode(name, DEFAULT_ENCODING) + "=" + URLEncoder.encode(data.get(name), DEFAULT_ENCODING));
            }
        }
    }

    /**
     * Copies the file's bytes with no part headers or boundary; a null file writes nothing.
     */
    private static void setFileData(File file, DataOutputStream out) throws Exception {
        if (file != null) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                byte[] b = new byte[1024];
                int i = 0;
                while ((i = fis.read(b)) > 0) {
                    out.write(b, 0, i);
                }
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        }
    }

    /**
     * All text fields are written before all file fields, each in its map's iteration order.
     */
    private static void setMultipartData(Map<String, String> data, Map<String, File> files, DataOutputStream out) throws Exception {
        if (data != null) {
            for (String name : data.keySet()) {
                writeFormField(out, name, data.get(name));
            }
        }
        if (files != null) {
            for (String name : files.keySet()) {
                writeFileField(out, name, files.get(name).getName(), files.get(name));
            }
        }
        // The closing delimiter is the boundary with "--" on both sides, which marks the end of
        // the multipart body.
        out.writeBytes("--" + BOUNDARY + "--" + CRLF);
    }

    /**
     * Keeps the low 6 bits, the range 0..63 used to index the 64-entry cvtTable.
     */
    private static final int MASK_6BITS = 0x3F;
    private static byte[] cvtTable = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
            'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
            'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
            'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y',
            'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'};

    /**
     * The output length is 4 chars per started 3-byte group: 6 bytes give 8, and 5 bytes give
     * (1+1)*4 = 8. A null array throws NullPointerException.
     */
    public static String encodeBase64(byte[] data) {
        byte[] output;
        if (data.length % 3 == 0) {
            output = new byte[data.length / 3 * 4];
        } else {
            output = new byte[(data.length / 3 + 1) * 4];
        }
        int ridx = 0;
        // Every pass consumes up to 3 input bytes and always writes exactly 4 output chars, so
        // ridx ends at output.length.
        for (int i = 0; i < data.length; i += 3) {
            int left = data.length - i;
            if (left > 2) {
                // get one group
                int chunk = getChunk(data[i], data[i + 1], data[i + 2]);
                // set each one
                output[ridx++] = cvtTable[(chunk >> 18) & MASK_6BITS];
                output[ridx++] = cvtTable[(chunk >> 12) & MASK_6BITS];
                output[ridx++] = cvtTable[(chunk >> 6) & MASK_6BITS];
                output[ridx++] = cvtTable[chunk & MASK_6BITS];
            } else if (left == 2) {
                // get one group
                int chunk = getChunk(data[i], data[i + 1]);
                // set each one
                output[ridx++] = cvtTable[(chunk >> 10) & MASK_6BITS];
                // Two leftover bytes hold 16 bits, split 6+6+4. The last 4 bits are shifted left
                // by 2 to fill a 6-bit index, and one '=' pads the group. For example, 0x4D,0x61
                // gives indices 19, 22 and 4.
                output[ridx++] = cvtTable[(chunk >> 4) & MASK_6BITS];
                output[ridx++] = cvtTable[(chunk << 2) & MASK_6BITS];
                output[ridx++] = '=';
            } else {
                // get one group
                int chunk = getChunk(data[i]);
                // set each one
                output[ridx++] = cvtTable[(chunk >> 2) & MASK_6BITS];
                // One leftover byte holds 8 bits, split 6+2. The last 2 bits are shifted left by
                // 4, and two '=' pad the group.
                output[ridx++] = cvtTable[(chunk << 4) & MASK_6BITS];
                output[ridx++] = '=';
                output[ridx++] = '=';
            }
        }
        return new String(output);
    }

    /**
     * Packs the bytes big-endian into an int, first byte highest. With 3 bytes the result uses 24
     * bits.
     */
    private static int getChunk(final byte... b) {
        int chunk = 0;
        for (int i : b) {
            // Java bytes are signed, so a value such as -1 is lifted to 255; otherwise the
            // negative value would corrupt the higher bits of the chunk.
            if (i < 0) {
                i += 256;
            }
            chunk = (chunk << 8) + i;
        }
        return chunk;
    }
}
