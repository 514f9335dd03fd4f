/*
 * OkHttp interceptor that copies each outgoing request, adds fixed headers for platform, device
 * model, brand, OS release, app ids and app version, then passes it on.
 */
package com.mivoria.z1.net

import android.os.Build

import com.mivoria.z1.difference.DifferConstans

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class CommonHeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val origin = chain.request()
        // addHeader appends rather than replaces, so a same-named header already on the request
        // stays alongside.
        val header = with(origin.newBuilder()) {
            addHeader("Connection", "keep-alive")
            addHeader("platform", "1")
            addHeader("phoneModel", Build.MODEL)
            addHeader("phoneBrand", Build.BRAND)
            addHeader("systemVersion", Build.VERSION.RELEASE)
            addHeader("appId", DifferConstans.APPID_S)
            addHeader("appBrandId", DifferConstans.APPID_S_VOICE)
            addHeader("appVersion", "6_6.6.0")
        }.build()
        return chain.proceed(header)
    }
}
