/*
 * Gathers device and network facts. The constructor caches the telephony and connectivity managers
 * and, when either location permission is granted, takes one snapshot of the passive provider's
 * last known location. The latitude and longitude getters read that snapshot and never refresh it.
 * Most other getters query the system on every call, and the permission-guarded ones fall back to
 * defaults when the permission is missing: null, the text "null", UNKNOWN or 0.0.
 * logDeviceInformation calls most getters to build one debug log entry.
 */
package com.brarevio.integration.mraid.information;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import com.brarevio.integration.mraid.enumerations.ConnectionType;
import com.brarevio.integration.mraid.utils.Utilities;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

// This class is for holding information about the device.
public final class DeviceInformation {

    public static final String LOGTAG = "DeviceInformation";

    private Context m_oContext;
    private ConnectivityManager m_oConnectivityManager;
    private Location m_oLocation;
    private TelephonyManager m_oTelephonyManager;

    // Construction

    public DeviceInformation(Context context) {
        m_oContext = context;

        m_oTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        m_oConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (Utilities.checkPermission(m_oContext, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                Utilities.checkPermission(m_oContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // getLastKnownLocation can return null, which leaves the location unset, and the
            // coordinate getters then report 0.0.
            m_oLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
    }

    // Public methods

    public String getCarrierId() {
        String strCarrierId = m_oTelephonyManager.getNetworkOperator();
        if (strCarrierId == null || strCarrierId.isEmpty()) {
            // Falls back to the literal text "null" instead of a null reference, so callers always
            // receive a string.
            strCarrierId = "null";
        }
        return strCarrierId;
    }

    public int getConnectionType() {

        if (Utilities.checkPermission(m_oContext, Manifest.permission.ACCESS_NETWORK_STATE)) {
            NetworkInfo oInfo = m_oConnectivityManager.getActiveNetworkInfo();
            // No active network
            if (oInfo == null) {
                return ConnectionType.UNKNOWN.getValue();
            }
            if (oInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return ConnectionType.WIFI.getValue();
            }
            else if (oInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return ConnectionType.ETHERNET.getValue();
            }
            else if (oInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype picks the generation. For example, NETWORK_TYPE_HSPA returns the 3G
                // value, while any subtype not listed falls out of the switch to UNKNOWN.
                switch (oInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        // 2G
                        return ConnectionType.CELLULAR_DATA_2G.getValue();
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        // 3G
                        return ConnectionType.CELLULAR_DATA_3G.getValue();
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        // 4G
                        return ConnectionType.CELLULAR_DATA_4G.getValue();
                }
            }
        }
        // Also reached for mobile subtypes not listed above and for network types other than
        // Wi-Fi, Ethernet or mobile.
        return ConnectionType.UNKNOWN.getValue();
    }

    public String getCountryCode() {
        // getISO3Country returns a three-letter code, so a locale with country US yields "USA"
        // rather than "US".
        return m_oContext.getResources().getConfiguration().locale.getISO3Country();
    }

    public String getImeiHash() {
        String deviceIdHash = null;
        if (Utilities.checkPermission(m_oContext, Manifest.permission.READ_PHONE_STATE)) {
            // Returns a SHA-1 hash of the telephony device id, or null when READ_PHONE_STATE is
            // not granted.
            deviceIdHash = Utilities.sha1HashString(m_oTelephonyManager.getDeviceId());
        }
        return deviceIdHash;
    }

    public String getDeviceIpAddress() {
        try {
            // Walks every interface and returns the first non-loopback address found. Depending on
            // enumeration order, that can be an IPv6 or an IPv4 address.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        // Reached when no non-loopback address exists or when listing the interfaces throws
        // SocketException.
        return null;
    }

    public void logDeviceInformation() {
        StringBuilder oStringBuilder = new StringBuilder();
        oStringBuilder.append("\n");
        oStringBuilder.append("getCarrierId: " + getCarrierId() + "\n");
        oStringBuilder.append("getCountryCode: " + getCountryCode() + "\n");
        oStringBuilder.append("getDeviceIpAddress: " + getDeviceIpAddress() + "\n");
        oStringBuilder.append("getImei: " + getImeiHash() + "\n");
        oStringBuilder.append("getConnectionType: " + getConnectionType() + "\n");
        oStringBuilder.append("getDeviceMake: " + getDeviceMake() + "\n");
        oStringBuilder.append("getDeviceModel: " + getDeviceModel() + "\n");
        oStringBuilder.append("getDeviceOS: " + getDeviceOS() + "\n");
        oStringBuilder.append("getConnectionType: " + getDeviceType() + "\n");
        Log.d(LOGTAG, oStringBuilder.toString());
    }

    public double getLatitude() {
        // Stays 0.0 when the constructor took no location snapshot.
        double lat = 0.0;

        if (m_oLocation != null) {
            lat = m_oLocation.getLatitude();
        }
        return lat;
    }

    public double getLongitude() {
        // Same fallback as getLatitude: 0.0 when no snapshot exists.
        double lng = 0.0;

        if (m_oLocation != null) {
            lng = m_oLocation.getLongitude();
        }
        return lng;
    }

    public String getDeviceMake() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceOS() { return "Android"; }

    public String getDeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getDeviceType() {
        // A fixed value that does not depend on the hardware.
        return 1;
    }

    public String getUserAgent(WebView webview) {
        // Reads the user agent from the WebView the caller passes in, not from any state held
        // here.
        return webview.getSettings().getUserAgentString();
    }

}
