/*
 * Stand-in for the Lecheng open SDK's openapi module (com.common.openapi): the client side of the OpenAPI.
 * Keeps the token the SDK was initialised with (LCDeviceEngine.init) and runs each call to the
 * Lecheng cloud stand-in (LCOpenApi) on a worker thread, answering on the main thread.
 */
package com.common.openapi;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class LCOpenApiClient {

    public interface Callback {
        void onSuccess(JSONObject result);

        void onError(Throwable error);
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LCOpenApi");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile String sToken;

    private LCOpenApiClient() {
    }

    public static void setToken(String token) {
        sToken = token;
    }

    public static String getToken() {
        return sToken;
    }

    /** Calls method with params using the SDK token; the callback runs on the main thread. */
    public static void request(final String method, final JSONObject params, final Callback callback) {
        final String token = sToken;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject result = LCOpenApi.call(token, method, params);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final LCOpenApiException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }
}
