/*
 * Base activity that registers each instance with the app-wide AppUtil list and the default
 * EventBus in onCreate, and undoes both in onDestroy. It shows a network warning view added
 * straight to the WindowManager, hides it again when connectivity returns, and removes it on
 * finish. Messages posted through getHandler() reach the subclass's callBackUiThread. A
 * main-thread coroutine scope runs delayed blocks. initHead must run before either setHead,
 * because both dereference the title view that initHead looks up.
 */
package com.mivoria.z1.activity

import android.app.ActivityManager
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.umeng.analytics.MobclickAgent
import com.mivoria.z1.R
import com.mivoria.z1.database.entity.OnlineEvent
import com.mivoria.z1.devicea2.safedevice.dialog.FullDialogFragment
import com.mivoria.z1.fragment.main.StatusBarUtil
import com.mivoria.z1.fragment.person.language.Languagetils
import com.mivoria.z1.listener.OnTitleItemClickListener
import com.mivoria.z1.net.NetworkChangeEvent
import com.mivoria.z1.utils.AppUtil
import com.mivoria.z1.utils.DensityUtil
import com.mivoria.z1.utils.SharedpreferencesUtil
import com.mivoria.z1.version4.MainActivity4
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseActivity: AppCompatActivity(), View.OnClickListener {
    private var mContext: Context? = null

    private var mBack: ImageView? = null
    private var mHead: TextView? = null
    private var mFuntion: RelativeLayout? = null
    private var mListener: OnTitleItemClickListener? = null
    /**
     * Set only in onCreate, so calling getHandler before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHandler: UIHandle
    var mWindowManager: WindowManager? = null
    var mLayoutParams: WindowManager.LayoutParams? = null
    var mTipView: View? = null
    private var mClickTime:Long = 0
    private var mToast: Toast? = null
    private var fullDialogFragment: FullDialogFragment? = null
    /**
     * When false, hasNetWork ignores every connectivity report, so the warning view is neither
     * added nor removed.
     */
    var isCheckNetWork = true

    /**
     * Cancelled in onPause when finishing and in onDestroy. A cancelled scope starts no new
     * coroutines, so later delayExec or delayFinish calls do nothing.
     */
    protected var scope: CoroutineScope = MainScope()

    /*weak handle to avoid memory leak.*/
    class UIHandle(activity: BaseActivity) :
        Handler() {
        // The weak reference does not keep the activity alive while messages wait in the queue.
        var weakReference: WeakReference<BaseActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = weakReference.get()
            activity!!.callBackUiThread(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        mHandler = UIHandle(this)
        val appUtil: AppUtil = AppUtil.getInstance()
        appUtil.addActivity(this)
        // Runs before EventBus registration, so a NetworkChangeEvent delivered right after
        // registering finds mTipView and mLayoutParams already built.
        initTipView()
        EventBus.getDefault().register(this)
        StatusBarUtil.changStatusIconCollor(this,true)

    }

    /**
     * Waits on Dispatchers.Default, then switches to Main to run the block. For example,
     * delayExec({ ... }, 500) runs the block on the UI thread about 500 ms later, unless the scope
     * is cancelled first.
     */
    fun delayExec(block: ()->Unit,delayTime:Long = 1000) {
        scope.launch(Dispatchers.Default) {
            delay(delayTime)
            withContext(Dispatchers.Main){
                block()
            }
        }
    }
    fun delayFinish(delayTime:Long = 1000) {
        scope.launch(Dispatchers.Default) {
            delay(delayTime)
            withContext(Dispatchers.Main){
                // The isFinishing check skips a second finish when the activity is already
                // closing.
                if (!this@BaseActivity.isFinishing) finish()
            }
        }
    }

    fun getHandler(): UIHandle {
        return mHandler
    }

    /** The intent extra under this key as text; "" when there is none. */
    protected fun extra(key: String): String {
        // Any extra type is turned into text, so an Int extra 5 gives "5".
        return intent.extras?.get(key)?.toString() ?: ""
    }

    abstract fun callBackUiThread(msg: Message?)
    open fun onEventMainThread(event: OnlineEvent) {
        event.msg
        runOnUiThread {
        }
    }

    /**
     * Greenrobot EventBus delivers methods named onEventMainThread on the main thread, so the
     * WindowManager calls in hasNetWork happen on the UI thread.
     */
    fun onEventMainThread(event: NetworkChangeEvent) {
        hasNetWork(event.isConnected)
    }

    private fun setLocale() {
        if (!Languagetils.isSameLanguage(this@BaseActivity)) {
            Languagetils.setLocale(this@BaseActivity)
            Languagetils.toRestartMainActvity(this@BaseActivity)
        }
    }

    /**
     * Call after setContentView with a layout that holds iv_back, tv_title, iv_funtion and bar, or
     * the casts and !! throw. A null listener makes both title clicks do nothing.
     */
    protected fun initHead(listener: OnTitleItemClickListener?) {
        mBack = findViewById<View>(R.id.iv_back) as ImageView
        mHead = findViewById<View>(R.id.tv_title) as TextView
        mFuntion = findViewById<View>(R.id.iv_funtion) as RelativeLayout
        mBack!!.setOnClickListener(this)
        mFuntion!!.setOnClickListener(this)
        mListener = listener
        // The bar view is shown on API 19 and above and hidden below it.
        if (Build.VERSION.SDK_INT >= 19) {
            findViewById<View>(R.id.bar)!!.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.bar)!!.visibility = View.GONE
        }
    }

    protected fun setHead(text: String?) {
        mHead!!.text = text
    }

    protected fun setHead(text: Int) {
        mHead!!.setText(text)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping queued messages keeps callBackUiThread from running after destroy.
        mHandler.removeCallbacksAndMessages(null)
        scope.cancel()
        // removeViewImmediate detaches the view synchronously, and only when it is still attached.
        if (mTipView?.parent != null) {
            mWindowManager?.removeViewImmediate(mTipView)
        }
        val appUtil: AppUtil = AppUtil.getInstance()
        appUtil.removeActivityByClazz(this.javaClass)
        EventBus.getDefault().unregister(this)

    }

    open fun enableSliding(): Boolean {
        return false
    }

    /**
     * Routes the two title-bar views set up in initHead to the listener given there.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                Log.i("baseactivity", "onClick: " + this.packageName)

                if (mListener != null) {
                    mListener!!.onBack()
                }
            }
            R.id.iv_funtion -> if (mListener != null) {
                mListener!!.onFunction()
            }
        }
    }

    override fun onBackPressed() {
        var className = javaClass.name
        // Needs a double press to exit from a class whose name contains "LoginActivity" or from
        // MainActivity4. A first press at t=0 shows the toast and records the time. A second press
        // at t=2000 ms exits the app. A press at t=4000 ms shows the toast again. A gap of exactly
        // 3000 ms matches neither branch.
        if (className.contains("LoginActivity") || this is MainActivity4) {
            //2次点击事件间隔 不能超过3秒
            if (System.currentTimeMillis() - mClickTime > 3000) {
                Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show()
                mClickTime = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - mClickTime < 3000) {

                AppUtil.getInstance().exitApp()
            }

        } else {
            super.onBackPressed()
            finish()
            // Plays the exit animation pair for the closing activity.
            overridePendingTransition(
                R.anim.activity_exit_in,
                R.anim.activity_exit_out
            )

        }
    }

    override fun onResume() {
        super.onResume()
        // Analytics session timing runs only while the stored "isOver" flag is true.
        if (SharedpreferencesUtil.get("isOver")) {
            MobclickAgent.onResume(this)          //统计时长
        }
        // Connectivity is checked again on each resume, so the warning matches the current state
        // when the screen returns.
        hasNetWork(DensityUtil.isConnected(mContext))
    }

    override fun onPause() {
        super.onPause()
        if (SharedpreferencesUtil.get("isOver")) {
            MobclickAgent.onPause(this)
        }
        // The scope is cancelled here only when the activity is closing (and otherwise at
        // destroy), so pending delayExec and delayFinish blocks survive a plain pause.
        if (this.isFinishing) scope.cancel()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Removes the warning view as soon as closing starts instead of waiting for onDestroy.
     */
    override fun finish() {
        super.finish()
        if (mTipView != null)
        if (mTipView!!.parent != null) {
            mWindowManager!!.removeView(mTipView)
        }

    }

    fun hasNetWork(has: Boolean) {
        if (isCheckNetWork) {
            if (has) {
                if (mTipView != null)
                if (mTipView!!.parent != null) {
                    mWindowManager!!.removeView(mTipView)
                }
            } else {
                // Adding only when the view has no parent avoids adding the same view twice, which
                // WindowManager rejects with an exception.
                if (mTipView!!.parent == null)
                    mWindowManager!!.addView(mTipView, mLayoutParams)
            }
        }
    }

    /**
     * The view is inflated without a parent and given full-width, wrap-height params, anchored
     * top-centre. FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let touches and key input pass through
     * to the activity beneath.
     */
    private fun initTipView() {
        val layoutInflater = layoutInflater
        mTipView = layoutInflater.inflate(R.layout.layout_network_tip, null)
        /*获得WindowManager对象，老熟人了.*/
        mWindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        /*获得LayoutParams(布局参数属性)对象.*/
        mLayoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT
        )
        mLayoutParams!!.gravity =
            Gravity.TOP or Gravity.CENTER_HORIZONTAL
        mLayoutParams!!.x = 0
        mLayoutParams!!.y = 0
    }

    companion object {

        @JvmStatic
        fun isActivityRunning(packagename: String?, context: Context): Boolean {
            var isOK = false

            val manager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // Asks for at most one task, the one at the front. Since API 21 this call returns only
            // the caller's own tasks.
            val tasks: List<ActivityManager.RunningTaskInfo>? = manager.getRunningTasks(1)
            // 获取栈顶的活动名称
            val topActivityName: String? = if (tasks != null) "${tasks[0].topActivity}" else null
            if (topActivityName != null) {
                // This is a substring test on the ComponentInfo text. For example,
                // "com.example.app" matches
                // "ComponentInfo{com.example.app/com.example.app.MainActivity}".
                isOK = topActivityName.contains(packagename!!)
            }

            return isOK


        }


    }




}
