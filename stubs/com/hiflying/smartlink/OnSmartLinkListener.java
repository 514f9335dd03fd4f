/*
 * Stand-in for the HiFlying SmartLink SDK (com.hiflying.smartlink): callbacks of a SmartLink run.
 */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

    /** A module joined the network and answered. */
    void onLinked(SmartLinkedModule module);

    /** The run ended after a module was linked. */
    void onCompleted();

    /** No module answered within the run's time. */
    void onTimeOut();
}
