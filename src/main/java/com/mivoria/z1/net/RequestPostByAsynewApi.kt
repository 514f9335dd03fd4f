/*
 * Posts the caller's parameters as a form body to SERVER_URL_NOW + "api/" + actionUrl, after
 * adding the stored tokenId and session. The result is reported through ReqCallBack on the main
 * thread. The request blocks the calling coroutine's thread. Good JSON goes to onSuccess, and any
 * exception goes to onFail.
 */
package com.mivoria.z1.net

import android.util.Log
import com.mivoria.z1.utils.SharedpreferencesUtil
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Posts the form-encoded parameters, with the stored token and session added,
 * to the "api" endpoint and reports the result on the main thread.
 */
suspend fun requestPostByAsynewApi(paramsMap: HashMap<String, String>, actionUrl: String, callBack: NetWorkUtil.ReqCallBack?) {
    try {
        // These entries replace any tokenId or session keys the caller supplied, and the caller's
        // map keeps them afterwards.
        paramsMap["tokenId"] = SharedpreferencesUtil.get("tokenId", "null")
        paramsMap["session"] = SharedpreferencesUtil.get("sessionId", "null")
        val tempParams = StringBuilder()
        var pos = 0
        for (key in paramsMap.keys) {
            if (pos > 0) {
                tempParams.append("&")
            }
            tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap[key], "utf-8")))
            pos++
        }

        val params = tempParams.toString()
        val body = RequestBody.create(NetWorkUrl.MEDIA_TYPE_FORM, params)
        // No slash is added at the end, so actionUrl "login" gives SERVER_URL_NOW + "api/login".
        val requestUrl = String.format("%s/%s", NetWorkUtil.SERVER_URL_NOW + "api", actionUrl)
        val request = Request.Builder().url(requestUrl).post(body).build()
        Log.i("requestUrlPost", requestUrl)
        val json = NetWorkUtil.mOkHttpClient!!.newCall(request).execute().body()!!.string()
        callBack?.let { back ->
            if (NetWorkUtil.isGoodJson(json)) {
                withContext(Dispatchers.Main) { back.onSuccess(json) }
            }
        }
    } catch (e: Exception) {
        val message = e.message
        // A host-resolution failure reports a fixed message in place of the exception text, which
        // may be null.
        if (message != null && message.contains("Unable to resolve host")) {
            withContext(Dispatchers.Main) { callBack?.onFail("网络出错") }
        } else {
            withContext(Dispatchers.Main) { callBack?.onFail(message) }
        }
    }
}
