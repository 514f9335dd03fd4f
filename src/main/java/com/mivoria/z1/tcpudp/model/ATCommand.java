package com.mivoria.z1.tcpudp.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mivoria.z1.tcpudp.net.UdpUnicast;
import com.mivoria.z1.tcpudp.utils.Utils;

import java.nio.charset.StandardCharsets;

/**
 * The AT command session with a Wi-Fi module over UDP (the module's command port). Command mode
 * is entered with the module's handshake: the assist text ({@link Utils#getCMDScanModules}) is
 * sent, the module answers with its "ip,mac,moduleID" line, and "+ok" confirms. After that each
 * "AT+...\r" command gets a text reply ("+ok", "+ok=value" or "+ERR=code"), which is handed to
 * {@link ATCommandListener#onResponse}. The listener is called on the main thread (the AP screen
 * updates its views from it), while the blocking calls run on the caller's thread.
 */
public class ATCommand {

    private static final String TAG = "ATCommand";
    /** How long one handshake attempt waits for the module's info line. */
    static final long HANDSHAKE_WAIT_MS = 1500;
    /** Handshake attempts before onEnterCMDMode(false). */
    static final int HANDSHAKE_TRIES = 3;

    private final UdpUnicast mUdpUnicast;
    private volatile ATCommandListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final Object mHandshakeLock = new Object();
    private boolean mWaitingHandshake;
    private String mHandshakeReply;

    public ATCommand(UdpUnicast udpUnicast) {
        mUdpUnicast = udpUnicast;
        mUdpUnicast.setListener(new UdpUnicast.UdpUnicastListener() {
            @Override
            public void onReceived(byte[] data, int length) {
                handleReply(new String(data, 0, length, StandardCharsets.UTF_8));
            }
        });
    }

    public void setListener(ATCommandListener listener) {
        mListener = listener;
    }

    private void handleReply(final String text) {
        synchronized (mHandshakeLock) {
            if (mWaitingHandshake) {
                // The module's info line has at least two commas: "ip,mac,moduleID".
                if (text.split(",").length >= 2) {
                    mHandshakeReply = text.trim();
                    mHandshakeLock.notifyAll();
                }
                return;
            }
        }
        final ATCommandListener l = mListener;
        if (l != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    l.onResponse(text);
                }
            });
        }
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }

    /**
     * Blocks while the handshake runs (up to about {@link #HANDSHAKE_TRIES} ×
     * {@link #HANDSHAKE_WAIT_MS}), so it is called off the UI thread. Reports the outcome through
     * onEnterCMDMode and returns it.
     */
    public boolean enterCMDMode() {
        boolean success = false;
        String assist = Utils.getCMDScanModules(null);
        for (int i = 0; i < HANDSHAKE_TRIES && !success; i++) {
            synchronized (mHandshakeLock) {
                mHandshakeReply = null;
                mWaitingHandshake = true;
                if (!mUdpUnicast.send(assist)) {
                    mWaitingHandshake = false;
                    break;
                }
                long end = System.currentTimeMillis() + HANDSHAKE_WAIT_MS;
                while (mHandshakeReply == null) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    try {
                        mHandshakeLock.wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                mWaitingHandshake = false;
                success = mHandshakeReply != null;
            }
        }
        if (success) {
            Log.i(TAG, "module answered: " + mHandshakeReply);
            success = mUdpUnicast.send("+ok");
        }
        final ATCommandListener l = mListener;
        final boolean entered = success;
        if (l != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    l.onEnterCMDMode(entered);
                }
            });
        }
        return success;
    }

    /**
     * Sends one command as it is (the caller adds the "\r" or "\r\n"). Its reply arrives through
     * onResponse. Returns false when it could not be sent.
     */
    public boolean send(String cmd) {
        Log.i(TAG, "send: " + (cmd == null ? null : cmd.trim()));
        return mUdpUnicast.send(cmd);
    }
}
