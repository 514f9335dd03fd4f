package com.mivoria.z1.net

import com.baidu.aip.chatkit.model.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Starts the suspend request functions of this package for the Java front [NetWorkUtil].
 *
 * Each request runs on the IO dispatcher (the helpers block on `execute()`), and the helpers switch
 * to the main thread for their callbacks. The scope outlives screens, like the OkHttp client: a
 * screen that is gone still gets its callback, as with a plain enqueued call.
 */
object NetWorkLauncher {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun postNew(params: HashMap<String, String>, action: String, callBack: NetWorkUtil.ReqCallBack?): Job =
        scope.launch { requestPostByAsynew(params, action, callBack) }

    @JvmStatic
    fun postNewApi(params: HashMap<String, String>, action: String, callBack: NetWorkUtil.ReqCallBack?): Job =
        scope.launch { requestPostByAsynewApi(params, action, callBack) }

    @JvmStatic
    fun get(params: HashMap<String, String>, action: String, callBack: NetWorkUtil.ReqCallBackOta?): Job =
        scope.launch { getByAsyRequest(params, action, callBack) }

    @JvmStatic
    fun postBody(params: HashMap<String, Any>, body: String, action: String, callBack: NetWorkUtil.ReqCallBack?): Job =
        scope.launch { postByAsyBodyRequest(params, body, action, callBack) }

    @JvmStatic
    fun postId(params: HashMap<String, String>, action: String, callBack: NetWorkUtil.ReqCallId?, message: Message): Job =
        scope.launch { requestPostByAsyIdBlock(params, action, callBack, message) }
}
