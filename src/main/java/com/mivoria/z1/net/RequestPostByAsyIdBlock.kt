/*
 * Sends a form-encoded POST to the server's api path with the stored token and session added, then
 * reports the outcome to the callback on the main thread. The given chat message is passed back
 * with every success or failure call.
 */
package com.mivoria.z1.net

import android.util.Log
import com.baidu.aip.chatkit.model.Message
import com.mivoria.z1.utils.SharedpreferencesUtil
import java.net.SocketTimeoutException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody

suspend fun requestPostByAsyIdBlock(paramsMap: HashMap<String, String>, actionUrl: String,
                                    callBack: NetWorkUtil.ReqCallId?, chatMessage: Message) {
    try {
        // Overwrites any caller-supplied tokenId or session in the caller's own map; a missing
        // stored value is sent as the literal string "null".
        paramsMap.put("tokenId", SharedpreferencesUtil.get("tokenId", "null") as String)
        paramsMap.put("session", SharedpreferencesUtil.get("sessionId", "null") as String)
        // 处理参数
        val tempParams = StringBuilder()
        var pos = 0
        // HashMap iteration order is unspecified, so parameter order in the body can vary; {a=1,
        // b="x y"} gives "a=1&b=x+y".
        for (key in paramsMap.keys) {
            if (pos > 0) {
                tempParams.append("&")
            }
            tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key),"utf-8")))
            pos++
        }
        val requestBody = RequestBody.create(NetWorkUrl.MEDIA_TYPE_FORM, tempParams.toString())
        val mCountUrl = String.format("%s/%s", NetWorkUtil.SERVER_URL_NOW + "api", actionUrl)
        val request = Request.Builder()
                .url(mCountUrl)
                .post(requestBody)
                .build()
        Log.i("requestUrlPost", mCountUrl)
        // execute() is synchronous, so this blocks the current thread; a null body throws here and
        // lands in the catch.
        val str =  NetWorkUtil.mOkHttpClient!!.newCall(request).execute().body()!!.string()
        callBack?.let {
            // A response that fails the JSON check triggers no callback at all.
            if (NetWorkUtil.isGoodJson(str)) {
                 withContext(Dispatchers.Main) {
                     callBack.onSuccess(str, chatMessage)
                 }
            }
        }
    } catch (e: Exception) {
        Log.e("test", "onFailure: " + e.message)
        // Timeouts get a fixed message; other failures pass e.message, which may be null.
        if (e is SocketTimeoutException) {
            //time out error
            withContext(Dispatchers.Main) {
                callBack?.onFail("连接超时", chatMessage)
            }

        } else {
            withContext(Dispatchers.Main) {
                callBack?.onFail(e.message, chatMessage)
            }

        }
    }
}
