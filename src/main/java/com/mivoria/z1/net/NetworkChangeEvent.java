package com.mivoria.z1.net;

/**
 * EventBus event posted when the device's network connectivity changes; isConnected tells
 * whether a network is now available.
 */
public class NetworkChangeEvent {
    private boolean isConnected;

    public NetworkChangeEvent() {
    }

    public NetworkChangeEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
