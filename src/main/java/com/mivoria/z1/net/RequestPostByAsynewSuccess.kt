/*
 * Hands the response string unchanged to the required success callback.
 */
package com.mivoria.z1.net

fun requestPostByAsynewSuccess(callBack: NetWorkUtil.ReqCallBack,str:String) {
    callBack.onSuccess(str)
}
