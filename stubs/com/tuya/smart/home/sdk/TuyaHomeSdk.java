/*
 * Stand-in for the Tuya smart SDK (com.tuya.smart, EZ pairing part): the SDK entry point, giving
 * pairing runs. A run does what the device and the Tuya cloud would do, without sending anything:
 * the device waiting in pairing mode (set with setPairingDevice, by a test or a run on this
 * machine) is found after pairingDelayMillis ("device_find"), activated with the run's token
 * ("device_bind_success", then onActiveSuccess) and recorded under that token
 * (getActivatedDevices(token), where a stand-in of the app's cloud can read which devices joined
 * with a token). A run needs an SSID and a token; without a device it ends with a timeout error
 * after the builder's time-out.
 */
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuyaHomeSdk {

    private static volatile String sPairingDevId;
    private static volatile String sPairingName;
    private static volatile long sPairingDelayMillis = 3000;
    private static final Map<String, List<DeviceBean>> ACTIVATED = new HashMap<String, List<DeviceBean>>();

    /** The device waiting in pairing mode near the phone (null id: none). */
    public static void setPairingDevice(String devId, String name) {
        sPairingDevId = devId;
        sPairingName = name;
    }

    public static void setPairingDelayMillis(long millis) {
        sPairingDelayMillis = millis;
    }

    /** The devices activated with token, in order. */
    public static List<DeviceBean> getActivatedDevices(String token) {
        synchronized (ACTIVATED) {
            List<DeviceBean> list = ACTIVATED.get(token);
            return list == null ? new ArrayList<DeviceBean>() : new ArrayList<DeviceBean>(list);
        }
    }

    public static ActivatorManager getActivatorInstance() {
        return new ActivatorManager();
    }

    public static class ActivatorManager {

        public ITuyaActivator newActivator(ActivatorBuilder builder) {
            return new Run(builder);
        }

        public ITuyaActivator newMultiActivator(ActivatorBuilder builder) {
            return new Run(builder);
        }
    }

    private static class Run implements ITuyaActivator {
        private final ActivatorBuilder builder;
        private volatile Thread thread;

        Run(ActivatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public synchronized void start() {
            if (thread != null) {
                return;
            }
            final ITuyaSmartActivatorListener l = builder.getListener();
            final String devId = sPairingDevId;
            final String name = sPairingName;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (builder.getSsid() == null || builder.getSsid().isEmpty()) {
                            report(l, "1001", "no ssid");
                            return;
                        }
                        if (builder.getToken() == null || builder.getToken().isEmpty()) {
                            report(l, "1002", "no token");
                            return;
                        }
                        if (devId == null) {
                            Thread.sleep(builder.getTimeOut() * 1000L);
                            report(l, "1007", "config timeout");
                            return;
                        }
                        Thread.sleep(sPairingDelayMillis);
                        if (l != null) {
                            l.onStep(ITuyaSmartActivatorListener.STEP_DEVICE_FIND, devId);
                        }
                        DeviceBean bean = new DeviceBean(devId, name);
                        synchronized (ACTIVATED) {
                            List<DeviceBean> list = ACTIVATED.get(builder.getToken());
                            if (list == null) {
                                list = new ArrayList<DeviceBean>();
                                ACTIVATED.put(builder.getToken(), list);
                            }
                            list.add(bean);
                        }
                        if (l != null) {
                            l.onStep(ITuyaSmartActivatorListener.STEP_DEVICE_BIND_SUCCESS, bean);
                            l.onActiveSuccess(bean);
                        }
                    } catch (InterruptedException e) {
                        // stopped
                    }
                }
            }, "TuyaActivator");
            t.setDaemon(true);
            thread = t;
            t.start();
        }

        private void report(ITuyaSmartActivatorListener l, String code, String msg) {
            if (l != null) {
                l.onError(code, msg);
            }
        }

        @Override
        public synchronized void stop() {
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
        }

        @Override
        public void onDestroy() {
            stop();
        }
    }
}
