/*
 * Stand-in for the AMap location SDK (com.amap.api.location, not served by this mirror; the
 * pre-privacy-compliance API whose constructor throws nothing). startLocation reports, on the
 * main thread, the fix set with setFix (a test or a debug setting gives it), else the newest
 * last-known fix of Android's LocationManager; without the location permission the result has
 * error 12, without any fix error 13. With onceLocation one result is sent, otherwise one every
 * interval until stopLocation / onDestroy.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static Location fix;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation result = locate();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                main.postDelayed(this, option.getInterval());
            }
            if (listener != null) listener.onLocationChanged(result);
        }
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** The position every client reports from now on (null: use Android's last known fix). */
    public static synchronized void setFix(double latitude, double longitude) {
        Location l = new Location("standin");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        fix = l;
    }

    public static synchronized void clearFix() {
        fix = null;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        main.post(tick);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (!permitted()) {
            AMapLocation r = new AMapLocation("lbs");
            r.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            r.setErrorInfo("缺少定位权限");
            return r;
        }
        Location l;
        synchronized (AMapLocationClient.class) {
            l = fix;
        }
        if (l == null) l = lastKnown();
        if (l == null) {
            AMapLocation r = new AMapLocation("lbs");
            r.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
            r.setErrorInfo("no fix available");
            return r;
        }
        AMapLocation r = new AMapLocation(l);
        r.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        r.setErrorInfo("success");
        return r;
    }

    private boolean permitted() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private Location lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (RuntimeException ignored) {
                // provider missing or not permitted
            }
        }
        return best;
    }
}
