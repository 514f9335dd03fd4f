/*
 * Adapts an OkHttp Callback to ReqCallBack. IO failures and non-2xx responses go to onFail, and a
 * 2xx body is read as text and passed to onSuccess. Nothing here switches threads.
 */
package com.mivoria.z1.net

import android.util.Log
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * @Description 上传图片  回调  在网络请求完成后执行相关回调操作
 */
class UploadImgCallback(private val back: NetWorkUtil.ReqCallBack?) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Log.i("uploadImg", "onFailure: " + e.localizedMessage)
        println("上传失败:e.getLocalizedMessage() = " + e.localizedMessage)
        back?.onFail(e.message)
        return
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // A non-2xx response is reported through onFail.
        if (response.isSuccessful) {
            // string() reads the whole body into memory and closes it.
            val str = response.body()!!.string()
            back?.onSuccess(str)
            return
        } else {
            Log.i("test", "onResponse: not response")
            // Closing the unread body releases the connection.
            response.body()?.close()
            back?.onFail("onResponse: " + response.code())
            return
        }
    }
}
