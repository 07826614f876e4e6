package com.ixlazo.data.common.util;

import android.content.Context;
import android.os.Build;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** What the device report tells of this device. */
public class MySystem {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The device's preferred instruction set, e.g. "arm64-v8a". */
    public static String getCpu() {
        return Build.SUPPORTED_ABIS[0];
    }

    /** The serial number ("unknown" where the system withholds it). */
    @SuppressWarnings("deprecation")
    public static String getXuliehao() {
        return Build.SERIAL;
    }

    /** The hardware address of the first network interface that has one, as "aa:bb:..."; "" if none. */
    public static String getMacAddressFromIp(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
