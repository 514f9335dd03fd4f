/*
 * Sends a POST with a ready-made JSON string as the body, while the caller's map plus the stored
 * tokenId and session are appended to the URL. Unlike the GET helper, it runs the call with
 * execute(), blocking the calling coroutine's thread. It switches to Dispatchers.Main only to
 * invoke the callback.
 */
package com.mivoria.z1.net

import android.util.Log
import com.mivoria.z1.utils.SharedpreferencesUtil
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

/**
 * post请求，参数拼接在url后，body为json
 */
internal suspend fun postByAsyBodyRequest(paramsMap: HashMap<String, Any>, bodyMap: String, actionUrl: String,
                                 callBack: NetWorkUtil.ReqCallBack?) {
    try {
        // This mutates the caller's map, so the credentials stay in it after the call returns.
        paramsMap.put("tokenId", SharedpreferencesUtil.get("tokenId", "null") as String)
        paramsMap.put("session", SharedpreferencesUtil.get("sessionId", "null") as String)
        val tempParams = StringBuilder()
        var pos = 0
        for (key in paramsMap.keys) {
            // Array values expand to one pair per element, so ids=[1,2] gives ids=1&ids=2. These
            // elements are appended without URL-encoding.
            if (paramsMap[key] is Array<*>) {
                for (value in (paramsMap[key] as Array<*>)) {
                    Log.d("打印", "requestPostByAsyBody: value -- " + paramsMap[key])
                    if (pos > 0) {
                        tempParams.append("&")
                    }
                    tempParams.append(String.format("%s=%s", key, value))
                    pos++
                }
            } else {
                if (pos > 0) {
                    tempParams.append("&")
                }
                // Non-array values are converted with toString() before being encoded.
                tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap[key].toString(), "utf-8")))
                pos++
            }

        }
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyMap)
        val requestUrl = String.format("%s/%s",  NetWorkUtil.SERVER_URL_NOW + "api", actionUrl)
        val request = Request.Builder()
                .url(requestUrl + tempParams.toString()).post(body)
                .build()
        // 不打印参数，避免token和session写入日志
        Log.i("requestUrlPostBody", requestUrl)

        // Waits for the whole response body. A null body makes !! throw into the catch below.
        val result = NetWorkUtil.mOkHttpClient!!.newCall(request).execute().body()!!.string()
        if (callBack != null) {
            // onSuccess fires only when isGoodJson accepts the result; otherwise nothing is
            // reported to the caller.
            if (NetWorkUtil.isGoodJson(result)) {
                withContext(Dispatchers.Main) {
                    callBack.onSuccess(result)
                }
            }
        }
    } catch (e: Exception) {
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
