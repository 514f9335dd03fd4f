package com.mivoria.z1;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.net.NetworkChangeEvent;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

/**
 * The application: preferences, build variant, HTTP client, image loader, the foreground activity
 * and the network-change events every screen listens to. SDKs that need the user's consent start
 * in {@link #initSDK()}, after the privacy popup of WelcomeActivity (or at once on later starts).
 */
public class UniKongApp extends Application {
    private static final String TAG = "UniKongApp";

    /** Umeng app key; analytics stay off while it is the placeholder. */
    public static String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    private static UniKongApp hiApp;
    /** Application context (BaseFragment.getContext() falls back to it before onAttach). */
    public static Context appContext;
    private static WeakReference<Activity> foreground = new WeakReference<>(null);
    private static boolean sdkStarted;

    private DisplayImageOptions imageLoaderOption;
    private Boolean lastConnected;

    @Override
    public void onCreate() {
        super.onCreate();
        hiApp = this;
        appContext = getApplicationContext();
        // Preferences first: everything after reads them.
        SharedpreferencesUtil.instans();
        DifferConstans.initDiffer();
        NetWorkUtil.mOkHttpClient = NetWorkUtil.buildClient();
        initImageLoader();
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        registerNetworkReceiver();
        // Consent was given on an earlier start.
        if (SharedpreferencesUtil.get("isOver")) {
            initSDK();
        }
        Log.i(TAG, "started, variant " + DifferConstans.APPID_S_VOICE + ", server " + NetWorkUtil.SERVER_URL_NOW);
    }

    public static UniKongApp getHiApp() {
        return hiApp;
    }

    /** The activity in front (the last one created or resumed and not destroyed since). */
    public static Activity getActivity() {
        return foreground.get();
    }

    /** Options for ImageLoader.displayImage: memory and disk cache, EXIF-aware, RGB_565. */
    public DisplayImageOptions getImageLoaderOption() {
        if (imageLoaderOption == null) {
            imageLoaderOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return imageLoaderOption;
    }

    /**
     * Starts the SDKs that may only run once the user has accepted the privacy terms. Push
     * (MainActivity4), location (MainActivity4), speech (UnitActivity) and the camera cloud
     * (Lecheng screens) are started by their screens; what is left here is analytics.
     */
    public static synchronized void initSDK() {
        if (sdkStarted || hiApp == null) {
            return;
        }
        sdkStarted = true;
        if (UMENG_APP_KEY != null && !UMENG_APP_KEY.startsWith("YOUR_")) {
            UMConfigure.init(hiApp, UMENG_APP_KEY, "app" + DifferConstans.APPID_S_VOICE, UMConfigure.DEVICE_TYPE_PHONE, null);
        } else {
            Log.i(TAG, "initSDK: no Umeng key configured, analytics off");
        }
    }

    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(4 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .defaultDisplayImageOptions(getImageLoaderOption())
                .build();
        ImageLoader.getInstance().init(config);
    }

    /** Posts NetworkChangeEvent (BaseActivity shows or hides its tip) when connectivity changes. */
    private void registerNetworkReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean connected = DensityUtil.isNetworkConnected(context);
                if (lastConnected != null && lastConnected == connected) {
                    return;
                }
                lastConnected = connected;
                NetworkChangeEvent event = new NetworkChangeEvent();
                event.setIsConnected(connected);
                EventBus.getDefault().post(event);
            }
        };
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private static class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            foreground = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            foreground = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (foreground.get() == activity) {
                foreground = new WeakReference<>(null);
            }
        }
    }
}
