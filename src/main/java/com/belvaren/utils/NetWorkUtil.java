/*
 * Finds a local IPv4 address by walking every network interface and its addresses, returning the
 * first match.
 */
package com.belvaren.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetWorkUtil {

    /** The device's first non-loopback IPv4 address, or "" when it has none. */
    public static String getLocalIpAddress(Context context) {
        try {
            // Interfaces come in the order the system lists them, so with both Wi-Fi and mobile
            // up, that order decides which address is returned; IPv6 is skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
