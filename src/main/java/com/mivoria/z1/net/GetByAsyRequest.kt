/*
 * Builds a GET URL from the caller's map plus the stored tokenId and session, then enqueues it on
 * OkHttp asynchronously. The response reaches callBack through GetByAsyCallback, while exceptions
 * thrown before enqueue go to onFail on the main thread.
 */
package com.mivoria.z1.net

import android.util.Log
import com.mivoria.z1.utils.SharedpreferencesUtil
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * 用于使用get请求的方法
 */
internal suspend fun getByAsyRequest(paramsMap: HashMap<String, String>, actionUrl: String,
                            callBack: NetWorkUtil.ReqCallBackOta?) {
    try {
        paramsMap.put("tokenId", SharedpreferencesUtil.get("tokenId", "null") as String)
        paramsMap.put("session", SharedpreferencesUtil.get("sessionId", "null") as String)
        val tempParams = StringBuilder()
        var pos = 0
        for (key in paramsMap.keys) {
            if (pos > 0) {
                tempParams.append("&")
            }
            // Only values are URL-encoded and keys go in raw, so {q: "a b"} yields q=a+b.
            tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap[key], "utf-8")))
            pos++
        }
        val requestUrl = String.format("%s/%s%s", NetWorkUtil.SERVER_URL_NOW + "api", actionUrl, tempParams.toString())
        // 不打印参数，避免token和session写入日志
        Log.i("requestUrlGet", String.format("%s/%s", NetWorkUtil.SERVER_URL_NOW + "api", actionUrl))
        val request = Request.Builder()
                .url(requestUrl).get()
                .build()
        // A null mOkHttpClient makes !! throw here, which ends up in the catch below.
        NetWorkUtil.mOkHttpClient!!.newCall(request).enqueue(GetByAsyCallback(callBack))
    } catch (e: Exception) {
        // A DNS failure becomes a fixed user-facing message. Other errors forward their message,
        // which may be null.
        if (e.message?.contains("Unable to resolve host") == true) {
            withContext(Dispatchers.Main) {
                callBack?.onFail("网络出错")
            }
        }else{
            withContext(Dispatchers.Main) {
                callBack?.onFail(e.message)
            }
        }

    }
}
