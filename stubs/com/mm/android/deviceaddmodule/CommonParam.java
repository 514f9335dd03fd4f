/*
 * Stand-in for the Lecheng device-add SDK (com.mm.android.deviceaddmodule): the settings the SDK is initialised
 * with (OpenAPI environment URL, application context, developer app id and secret).
 */
package com.mm.android.deviceaddmodule;

import android.content.Context;

public class CommonParam {

    private String envirment;
    private Context context;
    private String appId;
    private String appSecret;

    public String getEnvirment() {
        return envirment;
    }

    public void setEnvirment(String envirment) {
        this.envirment = envirment;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
