package com.mivoria.z1.tcpudp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.text.TextUtils;

import com.mivoria.z1.tcpudp.android.AccessPoint;
import com.mivoria.z1.tcpudp.model.Module;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Helpers of the LAN layer: the discovery text and how replies decode into {@link Module}s, the
 * module's setting access point and AT commands for AP provisioning, and what the AP screen keeps
 * in preferences (the last target network and its password, the module found per network).
 */
public class Utils {

    /** Preferences file of the LAN layer. */
    public static final String PREFS = "tcpudp_config";

    /** Text a module answers with "ip,mac,moduleID" (also its command-mode handshake). */
    public static final String DEFAULT_CMD_SCAN_MODULES = "HF-A11ASSISTHREAD";
    /** The module's command/discovery UDP port. */
    public static final int DEFAULT_UDP_PORT = 48899;
    /** SSID and password of the access point a module opens in AP provisioning mode. */
    public static final String DEFAULT_SETTING_AP_SSID = "HF-LPB100";
    public static final String DEFAULT_SETTING_AP_PASSWORD = "";

    private static final String KEY_CMD_SCAN = "cmd_scan_modules";
    private static final String KEY_UDP_PORT = "udp_port";
    private static final String KEY_AP_SSID = "setting_ap_ssid";
    private static final String KEY_AP_PASSWORD = "setting_ap_password";
    private static final String KEY_LAST_SCAN = "last_scan_";
    private static final String KEY_PASSWORD = "password_";
    private static final String KEY_DEVICE = "device_";

    private static final Pattern IPV4 = Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");
    private static final Pattern MAC = Pattern.compile("^[0-9A-Fa-f]{12}$");

    private static volatile String sCmdScanModules = DEFAULT_CMD_SCAN_MODULES;
    private static volatile String sLanHost = System.getProperty("z1.lan.host");

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- discovery

    /**
     * The discovery text. A value stored under "cmd_scan_modules" replaces the default; a null
     * context gives the value last read.
     */
    public static String getCMDScanModules(Context context) {
        if (context != null) {
            sCmdScanModules = prefs(context).getString(KEY_CMD_SCAN, DEFAULT_CMD_SCAN_MODULES);
        }
        return sCmdScanModules;
    }

    /** The module's UDP command port (48899 unless stored under "udp_port"). */
    public static int getUdpPort(Context context) {
        return prefs(context).getInt(KEY_UDP_PORT, DEFAULT_UDP_PORT);
    }

    /**
     * Where the scan broadcasts go. The setting (system property "z1.lan.host" or
     * {@link #setLanHost}) wins, so a run on this machine sends to a stand-in on loopback. Without
     * it, it is the subnet's broadcast address of localIp ("192.168.1.7" gives "192.168.1.255"),
     * else 255.255.255.255.
     */
    public static String getBroadcastHost(String localIp) {
        String host = sLanHost;
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        if (localIp != null && IPV4.matcher(localIp.trim()).matches()) {
            String ip = localIp.trim();
            return ip.substring(0, ip.lastIndexOf('.')) + ".255";
        }
        return "255.255.255.255";
    }

    /** Points the LAN broadcasts at one host (null clears the setting). */
    public static void setLanHost(String host) {
        sLanHost = host;
    }

    /**
     * Decodes a module's reply "ip,mac,moduleID" (moduleID may be missing). Returns null when the
     * text has fewer than two fields, the IP is not an IPv4 address or the MAC not 12 hex digits.
     * Example: "192.168.1.20,ACCF23000001,HF-LPB100" gives ip 192.168.1.20, mac ACCF23000001.
     */
    public static Module decodeBroadcast2Module(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split(",");
        if (parts.length < 2) {
            return null;
        }
        String ip = parts[0].trim();
        String mac = parts[1].trim();
        if (!isIpv4(ip) || !MAC.matcher(mac).matches()) {
            return null;
        }
        Module module = new Module();
        module.setIp(ip);
        module.setMac(mac);
        module.setModuleID(parts.length > 2 ? parts[2].trim() : "");
        return module;
    }

    private static boolean isIpv4(String ip) {
        java.util.regex.Matcher m = IPV4.matcher(ip);
        if (!m.matches()) {
            return false;
        }
        for (int i = 1; i <= 4; i++) {
            if (Integer.parseInt(m.group(i)) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decodes a batch of scan replies: the echo of the scan text and repeated payloads are skipped,
     * and ids count the modules that decode, from 1.
     */
    public static List<Module> decodePackets(Context context, List<DatagramPacket> packets) {
        List<Module> modules = new ArrayList<Module>();
        if (packets == null) {
            return modules;
        }
        String scan = getCMDScanModules(context);
        List<String> seen = new ArrayList<String>();
        int id = 1;
        for (DatagramPacket packet : packets) {
            String text = new String(packet.getData(), packet.getOffset(), packet.getLength());
            if (text.equals(scan) || seen.contains(text)) {
                continue;
            }
            seen.add(text);
            Module module = decodeBroadcast2Module(text);
            if (module != null) {
                module.setId(id++);
                modules.add(module);
            }
        }
        return modules;
    }

    /** The module found on a network, stored under key (the network's BSSID or SSID). */
    public static void saveDevice(Context context, String key, Module module) {
        if (key == null || module == null) {
            return;
        }
        prefs(context).edit()
                .putString(KEY_DEVICE + key, module.getIp() + "," + module.getMac() + ","
                        + (module.getModuleID() == null ? "" : module.getModuleID()))
                .apply();
    }

    /** The module saved for key, or null. */
    public static Module getDevice(Context context, String key) {
        if (key == null) {
            return null;
        }
        String s = prefs(context).getString(KEY_DEVICE + key, null);
        Module module = decodeBroadcast2Module(s);
        if (module != null) {
            module.setId(1);
        }
        return module;
    }

    // ---------------------------------------------------------------- the setting access point

    public static String getSettingApSSID(Context context) {
        return prefs(context).getString(KEY_AP_SSID, DEFAULT_SETTING_AP_SSID);
    }

    public static String getSettingApPassword(Context context) {
        return prefs(context).getString(KEY_AP_PASSWORD, DEFAULT_SETTING_AP_PASSWORD);
    }

    /**
     * A configuration for joining the access point with the password, by its security: open, WEP
     * (hex or ASCII key) or WPA/WPA2-PSK. Keeps the saved network id when the point has one. Null
     * for a null point, an EAP network or a WEP key of the wrong form.
     */
    public static WifiConfiguration generateWifiConfiguration(AccessPoint accessPoint, String password) {
        if (accessPoint == null) {
            return null;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = AccessPoint.convertToQuotedString(accessPoint.getSsid());
        config.networkId = accessPoint.getNetworkId();
        switch (accessPoint.getSecurity()) {
            case AccessPoint.SECURITY_NONE:
                config.allowedKeyManagement.set(KeyMgmt.NONE);
                break;
            case AccessPoint.SECURITY_WEP:
                int type = checkWepType(password);
                if (type == -1) {
                    return null;
                }
                config.allowedKeyManagement.set(KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
                config.wepKeys[0] = type == 0 ? password : AccessPoint.convertToQuotedString(password);
                config.wepTxKeyIndex = 0;
                break;
            case AccessPoint.SECURITY_PSK:
                if (password == null || password.length() < 8) {
                    return null;
                }
                config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
                config.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password
                        : AccessPoint.convertToQuotedString(password);
                break;
            default:
                return null;
        }
        return config;
    }

    // ---------------------------------------------------------------- AT commands

    /** "AT+WSSSID=<ssid>\r": the network the module joins in STA mode. */
    public static String generateWsssid(String ssid) {
        return "AT+WSSSID=" + ssid + "\r";
    }

    /**
     * "AT+WSKEY=<auth>,<encryption>[,<key>]\r" for the network of the scan result: OPEN,NONE for an
     * open network; OPEN,WEP-H (hex key) or OPEN,WEP-A (ASCII key) for WEP; WPA2PSK or WPAPSK with
     * AES or TKIP (from the capabilities) and the password otherwise.
     */
    public static String generateWskeyCmd(ScanResult scanResult, String password) {
        String security = parseSecurity(scanResult == null ? null : scanResult.capabilities);
        if ("open,none".equals(security)) {
            return "AT+WSKEY=OPEN,NONE\r";
        }
        if ("wep".equals(security)) {
            return "AT+WSKEY=OPEN," + (checkWepType(password) == 0 ? "WEP-H" : "WEP-A") + "," + password + "\r";
        }
        return "AT+WSKEY=" + security.toUpperCase() + "," + password + "\r";
    }

    /**
     * The security of a network from its scan capabilities, in the module's terms: "open,none",
     * "wep", or "<auth>,<encryption>" as "wpa2psk,aes", "wpa2psk,tkip", "wpapsk,aes",
     * "wpapsk,tkip". WPA2 wins over WPA and AES (CCMP) over TKIP when both are offered.
     */
    public static String parseSecurity(String capabilities) {
        String caps = capabilities == null ? "" : capabilities.toUpperCase();
        if (caps.contains("WEP")) {
            return "wep";
        }
        boolean wpa2 = caps.contains("WPA2") || caps.contains("RSN") || caps.contains("SAE");
        boolean wpa = caps.contains("WPA");
        if (!wpa2 && !wpa) {
            return "open,none";
        }
        String auth = wpa2 ? "wpa2psk" : "wpapsk";
        String encryption = (caps.contains("CCMP") || caps.contains("AES") || !caps.contains("TKIP")) ? "aes" : "tkip";
        return auth + "," + encryption;
    }

    /**
     * The kind of a WEP key: 0 for hex (10 or 26 hex digits), 1 for ASCII (5 or 13 characters),
     * -1 for anything else.
     */
    public static int checkWepType(String password) {
        if (password == null) {
            return -1;
        }
        int len = password.length();
        if ((len == 10 || len == 26) && password.matches("[0-9A-Fa-f]+")) {
            return 0;
        }
        if (len == 5 || len == 13) {
            return 1;
        }
        return -1;
    }

    // ---------------------------------------------------------------- remembered target network

    /** Keeps the network the module is to join (the AP screen's fallback on its next start). */
    public static void saveLastScanResult(Context context, ScanResult result) {
        if (result == null) {
            return;
        }
        prefs(context).edit()
                .putString(KEY_LAST_SCAN + "ssid", result.SSID)
                .putString(KEY_LAST_SCAN + "bssid", result.BSSID)
                .putString(KEY_LAST_SCAN + "capabilities", result.capabilities)
                .putInt(KEY_LAST_SCAN + "level", result.level)
                .putInt(KEY_LAST_SCAN + "frequency", result.frequency)
                .apply();
    }

    /** The network kept by saveLastScanResult, or null. */
    public static ScanResult getLastScanResult(Context context) {
        SharedPreferences p = prefs(context);
        String ssid = p.getString(KEY_LAST_SCAN + "ssid", null);
        if (ssid == null) {
            return null;
        }
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = p.getString(KEY_LAST_SCAN + "bssid", null);
        result.capabilities = p.getString(KEY_LAST_SCAN + "capabilities", "");
        result.level = p.getInt(KEY_LAST_SCAN + "level", 0);
        result.frequency = p.getInt(KEY_LAST_SCAN + "frequency", 0);
        return result;
    }

    /** Keeps the password typed for a network, under its SSID. */
    public static void saveScanResultPassword(Context context, ScanResult result, String password) {
        if (result == null) {
            return;
        }
        prefs(context).edit().putString(KEY_PASSWORD + result.SSID, password).apply();
    }

    /** The password kept for the network, or "". */
    public static String getScanResultPassword(Context context, ScanResult result) {
        if (result == null) {
            return "";
        }
        return prefs(context).getString(KEY_PASSWORD + result.SSID, "");
    }
}
