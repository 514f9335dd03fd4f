/*
 * Stand-in for the HiFlying SmartLink SDK (com.hiflying.smartlink): a SmartLink sender, which
 * hands the phone's Wi-Fi SSID and password to modules waiting in SmartLink mode.
 */
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {

    void setOnSmartLinkListener(OnSmartLinkListener listener);

    /** Starts a run; throws when a run is already going or the SSID is missing. */
    void start(Context context, String password, String... ssid) throws Exception;

    void stop();

    boolean isSmartLinking();

    /** How long a run waits for a module, in milliseconds. */
    void setTimeoutPeriod(int timeoutPeriod);
}
