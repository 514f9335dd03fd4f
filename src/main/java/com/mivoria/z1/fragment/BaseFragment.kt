package com.mivoria.z1.fragment

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import com.mivoria.z1.UniKongApp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * fragment 基类
 */
open class BaseFragment : Fragment() {
    private var activity: Activity? = null

    protected var scope = MainScope()

    /**
     * Returns the Activity captured in onAttach, or the application context if the fragment is
     * not attached.
     */
    override fun getContext(): Context? {
        return activity ?: UniKongApp.appContext
    }

    open fun onRefreshData() {

    }

    /**
     * 延迟执行
     * @param delayTime 延迟时间
     * @param block 需要执行的逻辑
     */
    fun delayExec(block: () -> Unit, delayTime: Long = 1000L) {
        // The wait runs off the main thread. Only block is switched back to Main, so it can touch
        // views.
        scope.launch(Dispatchers.Default) {
            delay(delayTime)
            withContext(Dispatchers.Main) {
                block()
            }
        }
    }

    /**
     * 延迟关闭当前 Activity
     * @param delayTime 延迟时间
     */
    fun delayFinish(delayTime: Long = 1000L) {
        delayExec({
            // The Activity is looked up when the delay ends, so a detached fragment finishes
            // nothing.
            getActivity()?.finish()
        }, delayTime)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = getActivity()
        scope = MainScope()
    }

    override fun onDetach() {
        super.onDetach()
        // Cancels pending delayExec and delayFinish work. A new scope is created on the next
        // attach.
        scope.cancel()
        activity = null
    }

}
