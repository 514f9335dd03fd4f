/*
 * Stand-in for the Tuya smart SDK (com.tuya.smart, EZ pairing part): one pairing run.
 */
package com.tuya.smart.sdk.api;

public interface ITuyaActivator {

    void start();

    void stop();

    void onDestroy();
}
