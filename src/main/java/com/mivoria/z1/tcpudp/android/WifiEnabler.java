/*
 * Mirrors the phone's Wi-Fi state onto an optional check box and text view, and turns box clicks
 * into requests to switch Wi-Fi. The constructor shows the current state first, then attaches the
 * click listener and registers for state-change broadcasts. Each broadcast goes through show. A
 * click calls setWifiEnabled, and the box then waits for the next broadcast to show the new state.
 */
package com.mivoria.z1.tcpudp.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Ties a check box to the phone's Wi-Fi switch: the box shows whether Wi-Fi is on, the text says
 * the state ("Wi-Fi on", "turning on"...), and ticking the box switches Wi-Fi. Listens from
 * construction until {@link #pause()}.
 */
public class WifiEnabler implements CompoundButton.OnCheckedChangeListener {

    private final Context mContext;
    private final CheckBox mCheckBox;
    private final TextView mStateText;
    private final WifiManager mWifiManager;
    private boolean mRegistered;
    /**
     * True only while show sets the box, so onCheckedChanged can ignore the change that show
     * itself made instead of switching Wi-Fi again.
     */
    private boolean mUpdating;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A broadcast without the state extra counts as unknown, which show displays as an
                // unchecked box with the "state unknown" text.
                show(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
            }
        }
    };

    public WifiEnabler(Context context, CheckBox checkBox, TextView stateText) {
        mContext = context;
        mCheckBox = checkBox;
        mStateText = stateText;
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Runs before the listener is attached, so setting the initial check state cannot switch
        // Wi-Fi.
        show(mWifiManager.getWifiState());
        if (mCheckBox != null) {
            mCheckBox.setOnCheckedChangeListener(this);
        }
        resume();
    }

    public void resume() {
        if (!mRegistered) {
            mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
            mRegistered = true;
        }
    }

    public void pause() {
        // The flag is cleared first, so a second pause does nothing instead of unregistering
        // twice.
        if (mRegistered) {
            mRegistered = false;
            mContext.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mUpdating) {
            return;
        }
        // An accepted request locks the box until a broadcast reaches show, which unlocks it for
        // the on and off states. A refused request redraws the real state, so the box returns to
        // where it was.
        if (mWifiManager.setWifiEnabled(isChecked)) {
            if (mCheckBox != null) {
                mCheckBox.setEnabled(false);
            }
        } else {
            show(mWifiManager.getWifiState());
        }
    }

    private void show(int state) {
        String text;
        boolean checked;
        // Only the two turning states set this to false, so the box cannot be clicked while a
        // switch is in progress.
        boolean enabled = true;
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLED:
                text = "Wi-Fi on";
                checked = true;
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                text = "Wi-Fi turning on...";
                checked = true;
                enabled = false;
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                text = "Wi-Fi turning off...";
                checked = false;
                enabled = false;
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                text = "Wi-Fi off";
                checked = false;
                break;
            default:
                text = "Wi-Fi state unknown";
                checked = false;
                break;
        }
        if (mStateText != null) {
            mStateText.setText(text);
        }
        if (mCheckBox != null) {
            mUpdating = true;
            mCheckBox.setChecked(checked);
            mCheckBox.setEnabled(enabled);
            mUpdating = false;
        }
    }
}
