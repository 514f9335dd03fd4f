/*
 * Stand-in for the HiFlying SmartLink SDK (com.hiflying.smartlink.v7.MulticastSmartLinker). The
 * real sender encodes the SSID and password in multicast packets for modules in SmartLink mode and
 * reports each module that then joins the network and answers. This stand-in sends nothing: it
 * reports the module that would have answered, set with setModule(mac, ip) (by a test, or a run on
 * this machine pointing at a stand-in gateway), after linkDelayMillis; with no module set the run
 * times out after the timeout period. When the access point near the module is set
 * (setAccessPoint), the module joins it, and so answers, only with its SSID and password; with
 * others it never joins and the run times out. The SSID and password of the last run are kept.
 */
package com.hiflying.smartlink.v7;

import android.content.Context;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

public class MulticastSmartLinker implements ISmartLinker {

    private static MulticastSmartLinker sInstance;

    private static volatile String sModuleMac;
    private static volatile String sModuleIp;
    private static volatile long sLinkDelayMillis = 2000;
    private static volatile String sApSsid;
    private static volatile String sApPassword;

    private volatile OnSmartLinkListener mListener;
    private volatile int mTimeoutPeriod = 60000;
    private volatile Thread mRun;
    private volatile String mLastSsid;
    private volatile String mLastPassword;

    public static synchronized MulticastSmartLinker getInstance() {
        if (sInstance == null) {
            sInstance = new MulticastSmartLinker();
        }
        return sInstance;
    }

    /** The module in SmartLink mode near the phone (null mac: none). */
    public static void setModule(String mac, String ip) {
        sModuleMac = mac;
        sModuleIp = ip;
    }

    /** The Wi-Fi the module can join (null ssid: any credentials are taken as right). */
    public static void setAccessPoint(String ssid, String password) {
        sApSsid = ssid;
        sApPassword = password;
    }

    /** How long the module takes to join and answer. */
    public static void setLinkDelayMillis(long millis) {
        sLinkDelayMillis = millis;
    }

    public String getLastSsid() {
        return mLastSsid;
    }

    public String getLastPassword() {
        return mLastPassword;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        mListener = listener;
    }

    @Override
    public synchronized void start(Context context, String password, String... ssid) throws Exception {
        if (isSmartLinking()) {
            throw new IllegalStateException("SmartLink is already running");
        }
        if (ssid == null || ssid.length == 0 || ssid[0] == null || ssid[0].isEmpty()) {
            throw new IllegalArgumentException("no SSID");
        }
        mLastSsid = ssid[0];
        mLastPassword = password;
        // a module given credentials that do not open the access point never joins it
        boolean joins = sApSsid == null || (sApSsid.equals(ssid[0]) && sApPassword != null && sApPassword.equals(password == null ? "" : password));
        final String mac = joins ? sModuleMac : null;
        final String ip = sModuleIp;
        final long delay = mac != null ? sLinkDelayMillis : mTimeoutPeriod;
        Thread run = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    return;
                }
                mRun = null;
                OnSmartLinkListener l = mListener;
                if (l == null) {
                    return;
                }
                if (mac != null) {
                    l.onLinked(new SmartLinkedModule(mac, ip));
                    l.onCompleted();
                } else {
                    l.onTimeOut();
                }
            }
        }, "SmartLinker");
        run.setDaemon(true);
        mRun = run;
        run.start();
    }

    @Override
    public synchronized void stop() {
        Thread run = mRun;
        mRun = null;
        if (run != null) {
            run.interrupt();
        }
    }

    @Override
    public boolean isSmartLinking() {
        return mRun != null;
    }

    @Override
    public void setTimeoutPeriod(int timeoutPeriod) {
        mTimeoutPeriod = timeoutPeriod;
    }
}
