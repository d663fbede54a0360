/*
 * Two static helpers for device details: the brand in lower case and a host name's first resolved
 * address.
 */
package zcim.lib.helper;

import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DeviceInfoUtils {

    /** The device brand in lower case, e.g. "huawei"; "" when unknown. */
    public static String getPhoneType() {
        String brand = Build.BRAND;
        return TextUtils.isEmpty(brand) ? "" : brand.toLowerCase();
    }

    /** The first address a host name resolves to, or "" when it doesn't resolve. */
    public static String dns2Ip(String host) {
        try {
            // Blocks until the system resolver answers, so it belongs off the UI thread; an IP
            // literal comes back as is without a lookup.
            InetAddress[] all = InetAddress.getAllByName(host);
            if (all.length > 0) {
                return all[0].getHostAddress();
            }
        } catch (UnknownHostException e) {
        }
        return "";
    }
}
