/*
 * Sends a form-encoded POST with the stored token and session added to the caller's map. A good
 * JSON reply, or the caught exception, is passed to handler functions on the main thread. The
 * blocking OkHttp call runs on whatever dispatcher the caller is using, and only the handlers
 * switch to Dispatchers.Main. Host-resolution failures and all other exceptions go to different
 * handlers.
 */
package com.mivoria.z1.net

import com.mivoria.z1.difference.DifferConstans
import com.mivoria.z1.utils.SharedpreferencesUtil
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Posts the form-encoded parameters, with the stored token and session added,
 * to the versioned "ysz" endpoint and reports the result on the main thread.
 */
suspend fun requestPostByAsynew(
    paramsMap: HashMap<String, String>, actionUrl: String, callBack: NetWorkUtil.ReqCallBack?
) {
    try {

        val tokenId = SharedpreferencesUtil.get("tokenId", "null")
        // The map passed in is changed in place, so the caller's map still holds tokenId and
        // session after the call.
        if (tokenId != null) {
            paramsMap["tokenId"] = SharedpreferencesUtil.get("tokenId", "null")
        }
        val session = SharedpreferencesUtil.get("sessionId", "null")
        if (session != null) {
            paramsMap["session"] = SharedpreferencesUtil.get("sessionId", "null")
        }


        val tempParams = StringBuilder()
        var pos = 0
        // Pairs follow HashMap iteration order, not insertion order, and values are URL-encoded;
        // for example, {a="x y"} gives the body "a=x+y".
        for (key in paramsMap.keys) {
            if (pos > 0) {
                tempParams.append("&")
            }
            tempParams.append(
                String.format(
                    "%s=%s", key, URLEncoder.encode(
                        paramsMap[key], "utf-8"
                    )
                )
            )
            pos++
        }

        val params = tempParams.toString()


        val body = RequestBody.create(
            NetWorkUrl.MEDIA_TYPE_FORM, params
        )
        // For actionUrl "login" this gives SERVER_URL_NOW + "ysz/" + VERSION_S + "/login/", which
        // ends with a slash.
        val requestUrl = String.format(
            "%s/%s/", NetWorkUtil.SERVER_URL_NOW + "ysz" + "/" + DifferConstans.VERSION_S, actionUrl
        )


        val requestNew = Request.Builder().url(requestUrl).post(body).build()
        val execute =
            NetWorkUtil.mOkHttpClient!!.newCall(requestNew).execute()
        val json = execute.body()!!.string()
        // If callBack is null or the reply is not good JSON, no success handler runs and no other
        // handler is called.
        if (callBack != null) {
            if (NetWorkUtil.isGoodJson(json)) {
                withContext(Dispatchers.Main) { requestPostByAsynewSuccess(callBack, json) }
            }
        }
    } catch (e: Exception) {
        // The failure and error handlers get callBack even when it is null.
        if (e.message?.contains("Unable to resolve host") == true) {
            withContext(Dispatchers.Main) { requestPostByAsynewFail(callBack) }
        } else {
            withContext(Dispatchers.Main) { requestPostByAsynewError(callBack, e) }
        }
    }
}
