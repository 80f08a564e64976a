/*
 * Gathers device and network facts for the SDK: telephony identifiers, model and OS, memory and
 * CPU text from /proc, screen size, package meta-data, and MAC and IP addresses. Instance
 * telephony getters use a TelephonyManager captured when the singleton is first built. Many other
 * helpers fetch the current activity from TopManager on each call, and several return 0, "" or "0"
 * when it is null. Identifier getters catch failures and fall back to "". The reflection-based
 * variants read radio system properties directly.
 */
package com.core.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.core.sdk.platfrom.TopManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PhoneUtil {
    /**
     * Null when the context offers no telephony service; the instance getters test for that and
     * return 0, null or "".
     */
    private TelephonyManager tm;
    private static PhoneUtil instance;

    private static Activity getActivity() {
        return TopManager.getInstance().getActivity();
    }

    public PhoneUtil(Context cxt) {
        tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Not synchronized. The context passed on the first call fixes tm for every later caller, and
     * contexts passed afterwards are ignored.
     */
    public static PhoneUtil getInstance(Context context) {
        if (instance == null)
            instance = new PhoneUtil(context);
        return instance;
    }

    public boolean isAirModeOpen() {
        // Reads the global airplane-mode setting, treating an absent value as 0 (off). It uses the
        // TopManager activity, not the constructor's context.
        return Settings.System.getInt(getActivity().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    public String getPhoneNumber() {
        return tm == null ? null : tm.getLine1Number();
    }

    public int getNetWorkType() {
        return tm == null ? 0 : tm.getNetworkType();
    }

    /**
     * Returns the subscriber id. Any exception, such as a SecurityException without phone-state
     * permission, yields "".
     */
    public String getIMSI() {
        String sub = "";
        try {
            // tm.getSubscriberId can throw without phone-state permission; the empty catch keeps
            // the "" default.
            sub = tm == null ? "" : tm.getSubscriberId();
        } catch (Exception e) {
        }
        return sub;
    }

    public String getIMEI() {
        String imei = "";
        try {
            imei = tm == null ? "" : tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static String getIMEI(Context cxt) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm == null ? "" : tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * There is no null check or exception handling, so a SecurityException reaches the caller.
     * getImei(int) and getMeid(int) are TelephonyManager methods from API 26.
     */
    public static String getPhoneIMEI(Context context, int slotIndex) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getImei(slotIndex);
    }

    public static String getPhoneMEID(Context context, int slotIndex) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getMeid(slotIndex);
    }

    /**
     * Reads the property by reflection on the hidden SystemProperties class, passing "" as the
     * default. The value may hold several comma-separated IMEIs, and slotId selects one. For
     * example, "A,B" with slotId 1 gives "B", while slotId 5 returns the whole string.
     */
    public static String getIMEI(int slotId) {
        String imei = "";
        Class<?> c = null;
        try {
            c = Class.forName("android.os.SystemProperties");
            Method method = c.getMethod("get", String.class, String.class);
            imei = (String) method.invoke(c, "ril.gsm.imei", "");
            if (!TextUtils.isEmpty(imei)) {
                String[] imeiArray = imei.split(",");
                if (imeiArray.length > slotId) {
                    imei = imeiArray[slotId];
                }
                Log.d("getIMEI", "getIMEI imei: " + imei);
                return imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("getIMEI", "getIMEI error : " + e.getMessage());
        }
        return "";
    }

    /**
     * Same reflection path as getIMEI(int) but with a single value and no slot selection. A
     * missing property or any failure gives "".
     */
    public static String getMEID() {
        String meid = "";
        Class<?> c = null;
        try {
            c = Class.forName("android.os.SystemProperties");
            Method method = c.getMethod("get", String.class, String.class);
            meid = (String) method.invoke(c, "ril.cdma.meid", "");
            if (!TextUtils.isEmpty(meid)) {
                Log.d("getMEID", "getMEID meid: " + meid);
                return meid;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("getMEID", "getMEID error : " + e.getMessage());
        }
        return "";
    }

    /**
     * Maps the radio network type to a card label. Every
     * unlisted type falls through to " UIM", and the leading space keeps each label four
     * characters wide.
     */
    String getNetworkType(Application application) {
        // No null check on tm here, unlike the instance getters.
        TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return " SIM";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "USIM";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return " UIM";
        }
        // Every network type not listed, including unknown, also maps to " UIM".
        return " UIM";
    }

    /**
     * Only PERMISSION_DENIED blocks the read, and it is checked against the TopManager activity.
     * The application argument is not used.
     */
    public String getIMEI(Application application) {
        String imeiStr = "";
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_DENIED) {
            imeiStr = tm == null ? "" : tm.getDeviceId();
        }
        return imeiStr;
    }

    //手机型号
    public static String getModel() {
        return Build.MODEL;
    }

    //手机品牌
    public static String getBrand() {
        return Build.BRAND;
    }

    //手机系统版本
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    //获得总运行内存
    public String getTotalMemory() {
        String firstLine;
        String[] fields;
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            // The first line of /proc/meminfo has the form "MemTotal: <n> kB", so splitting on
            // whitespace puts the number at index 1.
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

            fields = firstLine.split("\\s+");
            // The kB count is parsed as an int and widened by 1024L, so the product is computed in
            // long. For example, 2048 kB becomes 2097152 bytes.
            totalMemory = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            reader.close();

        } catch (IOException e) {
        }
        // On an IOException, totalMemory stays 0 and a zero size is formatted.
        return Formatter.formatFileSize(getActivity(), totalMemory);// Byte转换为KB或者MB，内存大小规范化
    }

    //获得屏幕宽度
    public int getScreenWidth() {
        if (getActivity() == null)
            return 0;
        return getActivity().getWindowManager().getDefaultDisplay().getWidth();
    }

    //获得屏幕高度
    public int getScreenHeight() {
        if (getActivity() == null)
            return 0;
        return getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Reads the default display's metrics through the given context, so it does not depend on
     * TopManager having an activity.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    //获得包名
    public String getPackageName() {
        if (getActivity() == null)
            return "";
        return getActivity().getPackageName();
    }

    /**
     * Returns "0" when no activity is available. Otherwise it asks the WifiManager for the MAC of
     * the current connection.
     */
    public static String getMacAddress() {

        if (getActivity() == null || lacksPermission(getActivity(), Manifest.permission.ACCESS_NETWORK_STATE)
                || lacksPermission(getActivity(), Manifest.permission.ACCESS_WIFI_STATE))

            return "0";
        WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    public String getMacAddress(Application application) {
        if (application == null || lacksPermission(application, Manifest.permission.ACCESS_NETWORK_STATE)
                || lacksPermission(application, Manifest.permission.ACCESS_WIFI_STATE))

            return "0";
        WifiManager wifiMgr = (WifiManager) application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    /**
     * Returns false for every input, so in the MAC and IP getters only a missing activity or
     * application leads to "0".
     */
    public static boolean lacksPermission(Context context, String permission) {
        return false;
    }

    /**
     * Reads the first two lines of /proc/cpuinfo. On an IOException, whatever was filled so far is
     * returned, starting from two empty strings.
     */
    public String[] getCpuInfo() {
        String[] cpuInfo = {"", ""};  //1-cpu型号  //2-cpu频率
        String[] fields;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(
                    fr, 8192);
            String line = reader.readLine();
            fields = line.split("\\s+");
            // Fields from index 2 on follow the key and the colon. Each is appended with a
            // trailing space, so "Processor : AArch64 rev 4" gives "AArch64 rev 4 ".
            for (int i = 2; i < fields.length; i++) {
                cpuInfo[0] = cpuInfo[0] + fields[i] + " ";
            }
            line = reader.readLine();
            fields = line.split("\\s+");
            // Index 2 is the first value word of the second line, assuming its key is a single
            // word.
            cpuInfo[1] += fields[2];
            reader.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }

    /**
     * Any failure, such as a missing activity or an absent meta-data bundle, is printed and leaves
     * "". A key that is absent from the bundle yields null.
     */
    public String getMetaData(String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * A connected mobile network returns the first non-loopback IPv4 address found on any
     * interface, which need not be the cellular one. Wi-Fi converts WifiInfo's int address. Any
     * other type, or no connection, returns null.
     */
    public static String getIPAddress() {
        if (getActivity() == null || lacksPermission(getActivity(), Manifest.permission.ACCESS_NETWORK_STATE) || lacksPermission(getActivity(), Manifest.permission.ACCESS_WIFI_STATE))
            return "0";
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return "0";
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface intf = en.nextElement();
                        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                return intIP2StringIP(wifiInfo.getIpAddress());
            }
        }
        return null;
    }

    /**
     * The lowest byte becomes the first octet and the highest byte the last. Masking with 0xFF
     * after each shift drops sign extension, so a top byte of 0xC0 prints as 192, not -64.
     */
    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

}
