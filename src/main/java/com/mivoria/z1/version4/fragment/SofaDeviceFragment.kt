/*
 * Shows a detail screen for one sofa device and sends its commands to the server. The device comes
 * in through the fragment arguments. It fills the title and two observable fields bound to the
 * layout. Each action button posts a subset/control request with its own operation string. The
 * title's function icon opens a bottom menu that leads to delete, rename, alias or room change.
 * Delete and rename pass through confirmation dialogs before posting subset/delete or
 * subset/modify, while alias and room start other activities. The room change comes back through
 * onActivityResult under request code 1009.
 */
package com.mivoria.z1.version4.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import com.alibaba.fastjson.JSON
import com.mivoria.z1.R
import com.mivoria.z1.database.entity.SimpleEntty
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4
import com.mivoria.z1.databinding.FragmentSofaDeviceDetailBinding
import com.mivoria.z1.exts.getCompatColor
import com.mivoria.z1.fragment.BaseFragment
import com.mivoria.z1.listener.OnTitleItemClickListener
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog
import com.mivoria.z1.net.NetWorkUtil
import com.mivoria.z1.utils.AddressNameUtil
import com.mivoria.z1.utils.ToastUtil
import com.mivoria.z1.version5.DeviceOtherNameActivity
import com.mivoria.z1.version5.ModifyRoomActivity
import com.mivoria.z1.view.loading.LoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Instances come from getInstance, which stores the device under the "deviceBean" argument
 * key that onCreateView reads back, or from the system restoring those arguments.
 */
class SofaDeviceFragment constructor() : BaseFragment() {
    /**
     * Assigned in onCreateView before initView runs, so every click handler and network callback
     * that touches the title relies on the view having been created first.
     */
    private lateinit var binding: FragmentSofaDeviceDetailBinding
    /**
     * Stays null when the arguments carry no device; every request then sends null ids and the
     * title falls back to its default text.
     */
    private var deviceBean: DeviceEntityV4.DataBean.DevicesBean? = null
    /**
     * Bound to the layout in initView, so each later set call, including the one from
     * onActivityResult, refreshes the shown room without touching the view directly.
     */
    private val devicePosition = ObservableField<String>()
    /**
     * Filled once in initView from the device's ziId through AddressNameUtil and bound to the
     * layout alongside the position field.
     */
    private val aiState = ObservableField<String>()

    companion object {
        fun getInstance(deviceBean: DeviceEntityV4.DataBean.DevicesBean): SofaDeviceFragment {
            val fragment = SofaDeviceFragment()
            val bundle = Bundle()
            bundle.putSerializable("deviceBean", deviceBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is created before the arguments are read, but initView needs both, so that
        // call must stay after the deviceBean assignment.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sofa_device_detail, container, false)
        arguments?.getSerializable("deviceBean")?.let {
            deviceBean = it as DeviceEntityV4.DataBean.DevicesBean
        }
        initView()
        return binding.root
    }

    private fun initView() {

        // The title text set here is also what modifyDeviceName offers as the old name, and a
        // successful rename replaces it.
        binding.titleSafeDetail.setHead(deviceBean?.deviceName?: "智能沙发")
        binding.titleSafeDetail.setHeadColor(context?.getCompatColor(R.color.black)?: Color.BLACK)
        binding.titleSafeDetail.setBackFuntion(R.drawable.icon_nav_back_black)
        binding.titleSafeDetail.setHeadFuntion(R.drawable.icon_device_more)
        binding.titleSafeDetail.setTitleListener(object : OnTitleItemClickListener {
            override fun onBack() {
                activity?.finish()
            }

            override fun onFunction() {
                showMenuDialog()
            }

            override fun onFunctionText() {
            }
        })

        binding.devicePosition = devicePosition
        binding.aiState = aiState

        // Every button sends the same request shape to controlSofa; only the operation string
        // differs, for example the open button sends "power" and the close button sends
        // "poweroff".
        binding.clickWork = {
            controlSofa("office")
        }
        binding.clickRead = {
            controlSofa("read")
        }
        binding.clickEntertainment = {
            controlSofa("amusement")
        }
        binding.clickArder = {
            controlSofa("relaxation")
        }
        binding.clickRest = {
            controlSofa("rest")
        }
        binding.clickOpen = {
            controlSofa("power")
        }
        binding.clickClose = {
            controlSofa("poweroff")
        }

        // Both lookups take possibly null ids straight from the device bean; what they return for
        // null is left to AddressNameUtil.
        devicePosition.set(AddressNameUtil.getAddressName(deviceBean?.addressId))
        aiState.set(AddressNameUtil.getAiNameAndState(deviceBean?.ziId))
    }

    private fun showMenuDialog() {
        // The dialog reports a numeric index, and only 1, 3, 5 and 7 are mapped here; any other
        // index does nothing.
        val dialog = DeviceBottomDialog(context) { index ->
            when (index) {
                1 -> deleteDeviceControl()
                3 -> modifyDevicePosition()
                5 -> modifyDeviceName()
                7 -> modifyDeviceAlias()
            }
        }.setTop("修改设置位置").setContent().setLearn()
        val window = dialog.window
        // The window is forced non-null and placed at the bottom with full width before show, so
        // the menu spans the screen like a sheet.
        window!!.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
        dialog.show()
    }

    /**
     * Created lazily by showLoadingDialog and reused afterwards; only the subsetDelete callbacks
     * dismiss it, and only when it is showing.
     */
    private var loadingDialog: LoadingDialog? = null
    private fun deleteDeviceControl() {
        // When AddressNameUtil.isVirtual reports true for the device's ziId, a toast is shown and
        // no dialog opens.
        if (AddressNameUtil.isVirtual(deviceBean?.ziId)) {
            ToastUtil.show(context, "虚拟家庭不支持该操作")
            return
        }
        val dialog = ConfirmDialog(context) { index ->
            when (index) {
                // Only index 1 from the confirm dialog starts the delete request; any other index
                // closes without a request.
                1 -> subsetDelete()
            }
        }
        dialog.setContent(R.string.sure_delete_device)
        dialog.setCancleBtn(R.string.cancel)
        dialog.setSureBtn(R.string.sure)
        dialog.setCancelable(false)
        dialog.show()
    }
    private fun modifyDeviceAlias() {
        val intent = Intent(context, DeviceOtherNameActivity::class.java)
        intent.putExtra("lightType", deviceBean?.lightType)
        intent.putExtra("ziId", deviceBean?.ziId)
        intent.putExtra("deviceType", deviceBean?.deviceType)
        intent.putExtra("deviceModel", deviceBean?.deviceModel)
        intent.putExtra("addressId", deviceBean?.addressId)
        intent.putExtra("deviceId", deviceBean?.deviceId)
        startActivity(intent)
    }
    private fun modifyDeviceName() {
        if (AddressNameUtil.isVirtual(deviceBean?.ziId)) {
            ToastUtil.show(context, "虚拟家庭不支持该操作")
            return
        }
        val dialog = ConfirmNameDialog(context) { index, positionName ->
            when (index) {
                1 -> {
                    // Input made only of whitespace or control characters, anything at or below
                    // the space code, is ignored, so subsetModify never receives a blank name from
                    // here.
                    if (TextUtils.isEmpty(positionName.trim { it <= ' ' })) {
                        return@ConfirmNameDialog
                    }
                    subsetModify(positionName)
                }
            }
        }
        // The dialog is limited to 12 ems and prefilled with the current title, so the user edits
        // the name already shown.
        dialog.setMaxEms(12)
        dialog.setOldName(binding.titleSafeDetail.head)
        dialog.setContent("修改设备名称")
        dialog.setCancleBtn(R.string.cancel)
        dialog.setSureBtn(R.string.sure)
        dialog.setCancelable(false)
        dialog.show()
    }
    private fun modifyDevicePosition() {
        val intent = Intent(activity, ModifyRoomActivity::class.java)
        intent.putExtra("ziId", deviceBean?.ziId)
        // Both the room change and subsetDelete send the fixed "008" type instead of the bean's
        // deviceType, while controlSofa and subsetModify send the bean's value.
        intent.putExtra("deviceType", "008")
        intent.putExtra("deviceModel", deviceBean?.deviceModel)
        intent.putExtra("addressId", deviceBean?.addressId)
        intent.putExtra("deviceId", deviceBean?.deviceId)
        // The 1009 request code must match the check in onActivityResult, or the new room is never
        // copied into devicePosition.
        startActivityForResult(intent, 1009)
    }
    private fun subsetDelete() {
        // The loading dialog shown here is dismissed in both callbacks below, so success and
        // failure both leave the screen usable.
        showLoadingDialog()
        val netWorkUtil = NetWorkUtil.instans()
        val reqMap = HashMap<String, Any?>()
        reqMap["deviceId"] = deviceBean?.deviceId
        reqMap["deviceModel"] = deviceBean?.deviceModel
        reqMap["deviceType"] = "008"
        reqMap["ziId"] = deviceBean?.ziId
        val body = "{}"
        netWorkUtil!!.requestPostByAsyBody(
            "subset/delete?",
            reqMap,
            body,
            object : NetWorkUtil.ReqCallBack {
                override fun onFail(message: String?) {
                    if (loadingDialog != null && loadingDialog!!.isShowing) {
                        loadingDialog?.dismiss()
                    }
                    ToastUtil.show(context, message)
                }

                override fun onSuccess(respone: String?) {
                    if (loadingDialog != null && loadingDialog!!.isShowing) {
                        loadingDialog?.dismiss()
                    }

                    // A flag of 1 counts as success; any other value shows the server's msg.
                    val info = JSON.parseObject(respone, SimpleEntty::class.java)
                    if (1 == info.flag) {
                        ToastUtil.show(context, R.string.Delete_successful)
                        // The one second delay lets the success toast appear before the activity
                        // closes. finish is switched back to the main dispatcher, and activity is
                        // null-checked in case the fragment has already detached.
                        GlobalScope.launch(Dispatchers.Default) {
                            delay(1000L)
                            withContext(Dispatchers.Main) {
                                // 延迟一秒关闭当前页面
                                activity?.finish()
                            }
                        }
                    } else {
                        ToastUtil.show(context, info.msg)
                    }
                }
            })
    }

    private fun controlSofa(operate: String) {
        val netWorkUtil = NetWorkUtil.instans()
        val reqMap = HashMap<String, Any?>()
        reqMap["deviceId"] = deviceBean?.deviceId
        reqMap["deviceModel"] = deviceBean?.deviceModel
        reqMap["deviceType"] = deviceBean?.deviceType
        // Along with the operation, the request asks for sync and waitReturn as true, and both
        // callbacks are left empty, so the screen gives no feedback for a command.
        reqMap["oper"] = operate
        reqMap["ziId"] = deviceBean?.ziId
        reqMap["sync"] = true
        reqMap["waitReturn"] = true
        val body = "{}"
        netWorkUtil?.requestPostByAsyBody(
            "subset/control?",
            reqMap,
            body,
            object : NetWorkUtil.ReqCallBack {
                override fun onFail(message: String?) {
                }

                override fun onSuccess(respone: String?) {
                }
            })
    }

    private fun subsetModify(deviceName: String) {
        val netWorkUtil = NetWorkUtil.instans()
        val reqMap = HashMap<String, Any?>()
        reqMap["deviceId"] = deviceBean?.deviceId
        reqMap["deviceModel"] = deviceBean?.deviceModel
        reqMap["deviceType"] = deviceBean?.deviceType
        reqMap["ziId"] = deviceBean?.ziId
        // The name key is left out for an empty string, so a request with no name only carries the
        // device identifiers.
        if (!TextUtils.isEmpty(deviceName)) {
            reqMap["name"] = deviceName
        }
        val body = "{}"
        netWorkUtil!!.requestPostByAsyBody("subset/modify?", reqMap, body, object : NetWorkUtil.ReqCallBack {
            override fun onFail(message: String?) {
                ToastUtil.show(context, message)
            }

            override fun onSuccess(respone: String?) {
                val info = JSON.parseObject(respone, BaseVersion5Entity::class.java)
                if (1 == info.flag) {
                    // On success both the bean and the title take the new name, so a later rename
                    // dialog starts from it.
                    deviceBean?.deviceName = deviceName
                    binding.titleSafeDetail.setHead(deviceName)
                } else {
                    ToastUtil.show(context, info.msg)
                }
            }
        })
    }
    private fun showLoadingDialog() {
        // Reusing one instance means repeated deletes show the same dialog rather than stacking
        // new ones.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(context)
        }
        loadingDialog?.show()

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code is accepted as long as data is present; the position only changes when
        // the extras hold a non-null "devicePosition", turned into text with toString.
        if (requestCode == 1009 && data != null) {
            if (data.extras?.get("devicePosition") != null) {
                devicePosition.set(data.extras?.get("devicePosition").toString())
            }
        }
    }

}
