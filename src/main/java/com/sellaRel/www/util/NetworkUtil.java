/*
 * Static helpers that check the device's connectivity, choose an HTTP proxy for mobile data and
 * fetch images over HTTP. Each connectivity check asks ConnectivityManager for the active network
 * and tests its type or state, while getNetworkOperator reads the subscriber ID from
 * TelephonyManager. Proxy selection runs in two stages: the APN name of an active mobile network
 * is matched first, and only when that yields nothing is the preferred-APN content provider
 * queried. downloadBitmap feeds that proxy choice into its HttpURLConnection, so downloads on
 * mobile data use whatever proxy the APN implies. The class holds no state and cannot be
 * instantiated.
 */
package com.sellaRel.www.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sellaRel.www.domain.NetworkOperator;
import com.sellaRel.www.log.D;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

@SuppressLint("DefaultLocale")
public class NetworkUtil {

    /**
     * Content URI of the preferred APN, queried only when the APN name gives no answer; the three
     * column names below are read from each of its rows.
     */
    private static final String PREFERAPN_URI = "content://telephony/carriers/preferapn";
    private static final String PROXY = "proxy";
    private static final String PORT = "port";
    private static final String CURRENT = "current";

    private NetworkUtil() {

    }

    /**
     * 获取本机的局域网IP
     *
     * @return
     */
    public static String getLocalIpAddress() {
        // Walks every interface and then each of its addresses in enumeration order and returns
        // the first one that is IPv4 and not loopback, so IPv6 addresses are skipped. Returns null
        // when nothing matches or the interface list throws SocketException, which is only logged.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            D.w(ex.toString());
        }
        return null;
    }

    /**
     * 判断是否有可用的网络
     *
     * @param context
     * @return
     */
    public static boolean hasNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Only the active network is checked, and a network that is still connecting already
        // counts, unlike isWifiConnected, which needs a finished connection.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * 判断WIFI是否是已连接状态
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Requires a fully connected active network whose type name equals "wifi", ignoring case.
        return info != null && info.isConnected()
                && info.getTypeName().equalsIgnoreCase("wifi");
    }

    /**
     * 获取GPRS网络的代理Host和Port，如果不需要代理，将返回null
     * 为空时则系统自动选择网络
     */
    public static InetSocketAddress getMobileTypeNetworkProxy(Context context) {
        // Stays null unless context is non-null and the active network is mobile, so Wi-Fi or no
        // network always means a direct connection. A port of 9999 is the marker
        // getHTCMobileTypeNetworkProxy returns for the net-type APN names; it is cleared to null
        // here.
        InetSocketAddress address = null;
        if (null != context && NetworkUtil.isMobileTypeNetwork(context)) {
            address = NetworkUtil.getHTCMobileTypeNetworkProxy(context);

            if (null != address && address.getPort() == 9999) {
                address = null; // 9999表示net类接入点，不需代理
            } else if (null == address) {
                // Reached only when the APN name matched nothing, for example a null or unlisted
                // name.
                Uri PREFERRED_APN_URI = Uri.parse(PREFERAPN_URI);
                Cursor c = null;
                try {
                    c = context.getContentResolver()
                            .query(PREFERRED_APN_URI, null, null, null, null);
                    if (null != c) {
                        // 根据游标来解析移动网络设置
                        for (int x = 0; x < c.getCount(); x++) {
                            String proxystr = null;
                            int proxyport = 80;
                            c.moveToPosition(x);

                            if (c.getColumnIndex(CURRENT) >= 0
                                    && c.getColumnIndex(PROXY) >= 0
                                    && c.getColumnIndex(PORT) >= 0
                                    && 1 == c
                                    .getInt(c.getColumnIndex(CURRENT))
                                    ) {

                                // 这里有很多接入方式的名字，就不一一做过滤了
                                if (c.isNull(c.getColumnIndex(PROXY))) {
                                    proxystr = null;
                                } else {
                                    proxystr = c.getString(c
                                            .getColumnIndex(PROXY));
                                }
                                // A null port falls back to 80, so a row with proxy set and port
                                // null gives that host on port 80.
                                if (c.isNull(c.getColumnIndex(PORT))) {
                                    proxyport = 80;
                                } else {
                                    proxyport = c.getInt(c
                                            .getColumnIndex(PORT));
                                }
                                // A null or empty proxy leaves address null, meaning a direct
                                // connection.
                                if (!TextUtils.isEmpty(proxystr)) {
                                    address = new InetSocketAddress(proxystr, proxyport);
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the query or cursor is logged and address stays null; the
                    // finally block closes the cursor on both paths.
                    D.w(e.getMessage() + e);
                } finally {
                    if (null != c) {
                        c.close();
                    }
                }
            }
        }
        return address;
    }

    /**
     * Maps the APN name from getExtraInfo to a fixed proxy: the four net names give the loopback
     * marker on port 9999, the four wap names give a gateway on port 80, and anything else gives
     * null. createUnresolved builds the address without a DNS lookup.
     */
    private static InetSocketAddress getHTCMobileTypeNetworkProxy(
            Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = cm.getActiveNetworkInfo();
        if (null != networkinfo
                && ConnectivityManager.TYPE_MOBILE == networkinfo.getType()) {
            String apnType = networkinfo.getExtraInfo();

            // getExtraInfo can be null; equalsIgnoreCase with a null argument returns false, so a
            // null name falls through every check to the final null.
            if ("cmnet".equalsIgnoreCase(apnType)
                    || "3gnet".equalsIgnoreCase(apnType)
                    || "uninet".equalsIgnoreCase(apnType)
                    || "ctnet".equalsIgnoreCase(apnType)) {
                return InetSocketAddress.createUnresolved("127.0.0.1", 9999);
            } else {
                if ("3gwap".equalsIgnoreCase(apnType)) {
                    return InetSocketAddress.createUnresolved("10.0.0.172", 80);
                } else if ("cmwap".equalsIgnoreCase(apnType)) {
                    return InetSocketAddress.createUnresolved("10.0.0.172", 80);
                } else if ("uniwap".equalsIgnoreCase(apnType)) {
                    return InetSocketAddress.createUnresolved("10.0.0.172", 80);
                } else if ("ctwap".equalsIgnoreCase(apnType)) {
                    return InetSocketAddress.createUnresolved("10.0.0.200", 80);
                }
            }
        }

        return null;
    }

    /**
     * 获取移动网络的类型
     * <ul>
     * 其中连接类型有以下几种：
     * <li>wifi</li>
     * <li>wimax</li>
     * <li>移动网络的子类型名称</li>
     * <li>other</li>
     * </ul>
     *
     * @param context
     * @return
     */
    public static String getMobileTypeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns "wifi" or "wimax" for those types, the system's subtype name for mobile, and
        // "other" when there is no active network or the type is anything else.
        NetworkInfo networkinfo = cm.getActiveNetworkInfo();
        if (null == networkinfo) {
            return "other";
        }
        if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (networkinfo.getType() == ConnectivityManager.TYPE_WIMAX) {
            return "wimax";
        } else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return networkinfo.getSubtypeName();
        }
        return "other";
    }

    /**
     * 获取手机运营商,可能为null
     *
     * @param context
     * @return {@link NetworkOperator}
     */
    public static NetworkOperator getNetworkOperator(Context context) {
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // IMSI, which begins with the MCC+MNC (mobile country code + mobile network code)
        String iNumeric = iPhoneManager.getSubscriberId();
        D.i("iNumberic:" + iNumeric);
        // Prefixes are tested in order; an empty or null ID, or one matching no prefix, gives
        // null, so callers must handle a null operator.
        if (!TextUtils.isEmpty(iNumeric)) {
            if (iNumeric.startsWith("46000") || iNumeric.startsWith("46002")) {
                return NetworkOperator.CHINA_MOBILE;
            }
            if (iNumeric.startsWith("46001")) {
                return NetworkOperator.CHINA_UNICOM;
            }
            if (iNumeric.startsWith("46003")) {
                return NetworkOperator.CHINA_TELECOM;
            }
        }
        return null;
    }

    /**
     * <ul>
     * GSM的接入点：
     * <li>cmwap</li>
     * <li>cmnet</li>
     * <li>uniwap</li>
     * <li>uninet</li>
     * </ul>
     */
    private static boolean isMobileTypeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and its type is TYPE_MOBILE.
        return networkinfo != null && networkinfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }
    /**
     * 下载图片,并返回
     *
     * @param context
     * @return
     */
    public static Bitmap downloadBitmap(Context context, String urlstring) throws Exception {
        // Errors from the URL, the connection or reading propagate to the caller; the finally
        // block still disconnects and closes both streams, and an exception from close also
        // propagates.
        HttpURLConnection connection = null;
        InputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            URL link = new URL(urlstring);
            InetSocketAddress address = getMobileTypeNetworkProxy(context);
            // A null proxy uses Proxy.NO_PROXY, which bypasses any system-wide proxy rather than
            // falling back to it.
            if (address == null) {
                connection = (HttpURLConnection) link.openConnection(Proxy.NO_PROXY);
            } else {
                connection = (HttpURLConnection) link.openConnection(new Proxy(Proxy.Type.HTTP, address));
            }
            // Only the read timeout is set, at 20 seconds; the connect step uses the connection's
            // default.
            connection.setReadTimeout(20 * 1000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            InputStream iStream = connection.getInputStream();
            bis = new BufferedInputStream(iStream, 2048);
            baos = new ByteArrayOutputStream(2048);
            byte[] buffer = new byte[1024];
            int len;

            // read returns -1 at end of stream, ending the loop; the whole body is held in memory
            // before decoding.
            while ((len = bis.read(buffer)) > 0) {
                baos.write(buffer, 0, len);
            }

            baos.flush();
            byte[] byteArray = baos.toByteArray();
            // decodeByteArray returns null when the bytes are not a decodable image, so callers
            // get null rather than an exception in that case.
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            return bitmap;

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (bis !=null){
                bis.close();
            }
            if (baos !=null){
                baos.close();
            }

        }
    }
}
