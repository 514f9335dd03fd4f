/*
 * Lets the user hand a place over to another phone number after passing an image check and an SMS
 * code check. Each onResume loads a captcha image tied to a fresh random string. getCode sends the
 * typed image code, phone number and area code to request an SMS code, and its reply starts a
 * 60-second countdown driven by handler messages 3, 4 and 7. The add button then runs shareHouse,
 * which posts the SMS code, the same random string and the isDelShared flag. On success (message
 * 27) it posts an EventBus event and finishes after two seconds. Rows get a swipe delete item only
 * when the isOwner extra is 1.
 */
package com.mivoria.z1.homemanage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.HomeGroupEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Views register this activity with setOnClickListener(this), so every tap on them is routed
 * through onClick's switch on the view id.
 */
public class HomeTransferActivity extends BaseActivity implements SwipeItemClickListener {

    private EditText editText;
    private EditText editTextCode;
    private Button addBt;
    private HomeGroupAdapter mAdapter;
    private HomeGroupEntity entity1;
    private HomeGroupEntity.DataBean mObjEntity;
    private TitleView mTitle;
    private TextView number;
    /**
     * Maximum phone length: the counter text shows this minus the current input length, e.g. 11 -
     * 4 = 7 after four digits.
     */
    private int numbers = 11;
    private LinearLayout phoneAreaLl;
    private TextView phoneArea;
    /**
     * Last input of at most 11 characters, put back into the field whenever an edit makes it
     * longer.
     */
    private String textcontent = "";
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: pasting 13 digits gives count1 = 13, which shows the toast and restores
            // textcontent. setText then fires this callback again with the shorter text, which
            // updates the counter and the button.
            int count1 = s.length();
            if (count1 > 11) {
                ToastUtil.show(getApplicationContext(), "超过11字符");
            }

            if (count1 <= 11) {
                number.setText("" + (numbers - count1));
                textcontent = s.toString();
            } else {
                editText.setText(textcontent);
                // Moves the cursor to the end of the restored text; without it setText leaves the
                // cursor at the start.
                editText.setSelection(textcontent.length());
            }
            // The add button is usable only while the field holds at least one character, and the
            // lighter background marks the disabled state.
            if (count1 == 0) {
                addBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                addBt.setEnabled(false);
            } else {
                addBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                addBt.setEnabled(true);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    private ImageView renovateIv;
    private ImageView renovateRefresh;
    private RelativeLayout rl_isOwner;
    private CheckBox selectUnnorReveal;
    private LoadingDialog mLoadingDialog;
    /**
     * Read from the "isOwner" Intent extra in initView. Only the value 1 keeps the owner row
     * visible and adds the swipe delete item.
     */
    private int isOwner;
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Width and height both come from the y70 dimension, so the delete item is square.
            int width = getResources().getDimensionPixelSize(R.dimen.y70);
            int height = getResources().getDimensionPixelSize(R.dimen.y70);
            // 创建菜单：
            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            SwipeMenuItem deleteItem = new SwipeMenuItem(HomeTransferActivity.this).setBackground(R.color.z1_ff0120)
                    .setText(R.string.delete) // 文字，还可以设置文字颜色，大小等。。
                    .setTextColor(Color.WHITE).setWidth(width).setHeight(height);
            // For any other isOwner value no item is added, so the right-hand menu has no items.
            if (isOwner == 1) {
                swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单。
            }
        }
    };
    private TextView mGetCode;
    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            if (direction == -1) { // 右侧菜单。
                if (menuPosition == 0) { // 删除。
                    // The row's login name is compared with the stored "userphone" value, so the
                    // signed-in user's own entry can never be removed.
                    if (entity1.getData().get(adapterPosition).getLoginName().equals(SharedpreferencesUtil.get("userphone", ""))) {
                        ToastUtil.show(HomeTransferActivity.this, "不能删除自己的家庭");
                    } else {
                        ConfirmDialog confirmDialog = new ConfirmDialog(HomeTransferActivity.this, new Callback() {
                            @Override
                            public void callback(int data) {
                                // The dialog reports 1 for the confirm button. Only then is the
                                // row's position, captured as final, passed to delSharerHouse.
                                if (data == 1) {
                                    delSharerHouse(adapterPosition);
                                }
                            }
                        });
                        confirmDialog.setContent("删除后，该成员将失去该家的所有权限？");
                        confirmDialog.setCancleBtn(R.string.cancel);
                        confirmDialog.setSureBtn(R.string.sure);
                        confirmDialog.setCancelable(false);
                        confirmDialog.show();
                    }
                }
            }
        }
    };
    /**
     * Replaced only on the UI thread after a captcha image arrives. The value is then sent with
     * both the SMS request and the transfer request.
     */
    private String randomString = "";//随机字符串
    /**
     * Seconds left before the SMS code can be requested again. Callback message 7 counts it down
     * and resets it to 60.
     */
    private int sec = 60;//默认重发时间

    /**
     * Sent to the server as the literal text "true" or "false". It starts as "true" and changes
     * only when the checkbox is tapped.
     */
    private String isDelShared = "true";

    /**
     * 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //输入法弹出时调整布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置布局
        setContentView(R.layout.activity_home_transfer);
        // initView must run first because initData uses editText and number, which initView looks
        // up.
        initView();
        initData();
    }

    /**
     * 点击其他隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard only on ACTION_DOWN. The event still goes to super, so the tapped
        // view gets it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            KeyboardUtil.hideKeyboard(ev, v, this);
        }
        return super.dispatchTouchEvent(ev);
    }

    private EditText edit_code;

    /**
     * 控件
     */
    private void initView() {
        phoneAreaLl = (LinearLayout) findViewById(R.id.ll_phone_area);
        phoneArea = (TextView) findViewById(R.id.tv_phone_area);
        mGetCode = (TextView) findViewById(R.id.tv_getcode);
        // The launching Intent must carry an Integer extra "isOwner". Without extras, or with
        // another type, this line throws.
        isOwner = (int) getIntent().getExtras().get("isOwner");
        rl_isOwner = (RelativeLayout) findViewById(R.id.rl_isOwner);

        renovateIv = (ImageView) findViewById(R.id.iv_renovate);
        renovateRefresh = (ImageView) findViewById(R.id.iv_renovate_refresh);

        addBt = (Button) findViewById(R.id.bt_share_add);
        number = (TextView) findViewById(R.id.number);
        editText = (EditText) findViewById(R.id.editText);
        mTitle = (TitleView) findViewById(R.id.title_home_group);
        editTextCode = (EditText) findViewById(R.id.editText_code);
        edit_code = (EditText) findViewById(R.id.edit_code);

        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);

        mTitle.setHead("场所转让");
        mTitle.clearBackGroud();
        mTitle.setHeadColor(Color.BLACK);
        mTitle.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {

            }
        });

        //添加
        textcontent = editText.getText().toString();
        // The add button, area row, refresh icon, get-code text and checkbox all share the onClick
        // handler below.
        addBt.setOnClickListener(this);
        phoneAreaLl.setOnClickListener(this);
        // Starts disabled. The text watcher enables the button once the field has text.
        addBt.setEnabled(false);

        renovateRefresh.setOnClickListener(this);
        mGetCode.setOnClickListener(this);

        selectUnnorReveal.setOnClickListener(this);
        // Any value other than 1 removes rl_isOwner from the layout.
        if (isOwner != 1) {
            rl_isOwner.setVisibility(View.GONE);
        }

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_share_add:
                // The number is checked against the selected area first, then compared with the
                // stored "userphone", so a transfer to oneself is refused before any request is
                // made.
                if (VerificationUtils.checkPhoneNumber(editText.getText().toString().trim(), phoneArea.getText().toString())) {
                    if (editText.getText().toString().trim().equals(SharedpreferencesUtil.get("userphone", ""))) {
                        ToastUtil.show(this, "用户不能转移给同一个手机号");
                    } else {
                        shareHouse();
                    }
                } else {
                    ToastUtil.show(this, R.string.phone_error);
                }
                break;
            case R.id.iv_renovate_refresh:
                picValidateCode();
                break;
            case R.id.tv_getcode:
                getCode();
                break;
            case R.id.ll_phone_area://国家地区选择
                Intent areaIntent = new Intent(this, PhoneAreaActivity.class);
                areaIntent.putExtra("type", "shareHome");
                // Request code 286 matches the onActivityResult branch that reads the "phoneArea"
                // extra.
                startActivityForResult(areaIntent, 286);

                break;
            case R.id.iv_select_unnor_reveal:
                // The click arrives after the checkbox has toggled, so isChecked already gives the
                // new state.
                if (selectUnnorReveal.isChecked()) {
                    isDelShared = "true";
                } else {
                    isDelShared = "false";
                }
                break;


        }

    }

    /**
     * 转让需要的验证码
     */
    private void getCode() {
        String imgCode = editTextCode.getText().toString().trim();
        // With no image code the request is not sent and no loading dialog is shown.
        if (TextUtils.isEmpty(imgCode)) {
            ToastUtil.show(this, "请输入图片验证码");
            return;
        }
        initLoadDialog();
        String areaCode = phoneArea.getText().toString();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("appId", DifferConstans.APPID_S);
        hashMap.put("code", imgCode);
        hashMap.put("mobile", editText.getText().toString());
        hashMap.put("randomStr", randomString);
        // Example: "+86" gives index 0 and sends "86". Text without "+" gives index -1, and
        // substring(0) sends the whole text.
        int index = areaCode.indexOf("+");
        hashMap.put("telAreaCode", areaCode.substring(index + 1, areaCode.length()));

        // A reply with flag 1 leads to message 3 and the countdown. Any other flag, or a network
        // failure, leads to message 4 with the server or failure text.
        NetWorkUtil.instans().requestGetByAsy("sms/sendCode?", hashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getCode", "UpdatePwActivity onSuccess()" + respone);
                ResponeEntity entity = JSON.parseObject(respone, ResponeEntity.class);
                if (1 == entity.getFlag()) {
                    getHandler().sendEmptyMessage(3);//继续处理
                } else {
                    Message message = getHandler().obtainMessage(4);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(4);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * 转让场所
     */
    private void shareHouse() {
        String areaCode = phoneArea.getText().toString();
        // Despite its name, this holds the trimmed phone number of the recipient, sent as toPhone.
        String nickName = editText.getText().toString().trim();
        String code = edit_code.getText().toString().trim();
        // Both the recipient number and the SMS code must be non-empty, or a toast is shown and
        // nothing is sent.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.show(this, R.string.nickname_null);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, R.string.code_null);
            return;
        }
        // The dialog is created before the request, so messages 27 and 28 can call isShowing on it
        // without a null check.
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        int index = areaCode.indexOf("+");
        hashMap.put("telAreaCode", areaCode.substring(index + 1, areaCode.length()));
        hashMap.put("toPhone", nickName);
        // The "id" extra is turned into text with toString, so the Intent must carry it.
        hashMap.put("houseId", getIntent().getExtras().get("id").toString());
        hashMap.put("code", code);
        hashMap.put("isDelShared", isDelShared);

        // This must be the random string of the captcha the user answered when requesting the SMS
        // code.
        hashMap.put("randomStr", randomString);

        // Flag 1 sends message 27 with the parsed entity. Any other flag, or a network failure,
        // sends message 28 with the message text.
        instans.requestPostByAsynewApi("house/transfer?", hashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("shareHouse", "HomeGroupActivity onSuccess()" + respone);
                ModifyDeviceEntity entity = JSON.parseObject(respone, ModifyDeviceEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(27);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(28);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(28);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });

    }

    /**
     * 数据
     */
    private void initData() {
        // Resets the limit, attaches the length watcher and hides the remaining-characters
        // counter, which the watcher still updates.
        numbers = 11;
        editText.addTextChangedListener(textWatcher);
        number.setVisibility(View.GONE);
        number.setText("11");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the area picker. Each run gets a
        // new image and random string, so an image code typed earlier no longer matches.
        picValidateCode();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 3:
                // The null check is needed because mLoadingDialog is only created by
                // initLoadDialog.
                if (null != mLoadingDialog) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, R.string.notice_sms);
                mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                mGetCode.setEnabled(false);
                // Shows the full 60 seconds at once. The first tick, one second later, shows 59.
                mGetCode.setText(getResources().getString(R.string.sec, sec));
                getHandler().sendEmptyMessageDelayed(7, 1000);
                break;
            case 4:
                if (null != mLoadingDialog) {
                    mLoadingDialog.dismiss();
                }
                // After a failed SMS request a new captcha is loaded, so the next attempt uses a
                // new image and random string.
                picValidateCode();
                // Falls back to the sms_fail string when the message object is null.
                ToastUtil.show(this, (String) msg.obj != null ? (String) msg.obj : getResources().getString(R.string.sms_fail));
                break;
            case 7:
                // The countdown runs while sec is above 1, and each tick shows sec after the
                // decrement: 59, 58, ... 1. The next tick enables the button again and puts sec
                // back to 60 for the next request.
                if (sec > 1) {
                    sec--;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    mGetCode.setText(getResources().getString(R.string.sec, sec));
                } else {
                    mGetCode.setText(R.string.get_code);
                    mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mGetCode.setEnabled(true);
                    sec = 60;
                }
                break;
            case 27:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ModifyDeviceEntity entity = (ModifyDeviceEntity) msg.obj;
                ToastUtil.show(HomeTransferActivity.this, "转移成功");
                // Posts an EventBusEntity with the text "关闭" to any subscriber, then finishes this
                // screen 2000 ms later.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeTransferActivity.this.finish();
                    }
                }, 2000);
                break;
            case 28:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(HomeTransferActivity.this, (String) msg.obj);
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(View itemView, int position) {
    }

    /**
     * Sends the house id and user id of the row at adapterPosition in entity1's data. Flag 1
     * produces message 121, with arg1 set to R.string.position; anything else produces 122 with
     * the message text.
     */
    private void delSharerHouse(final int adapterPosition) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("houseId", entity1.getData().get(adapterPosition).getId());
        hashMap.put("partnerId", entity1.getData().get(adapterPosition).getUserId());

        instans.requestPostByAsynewApi("house/delSharerHouse?", hashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("delSharerHouse", "HomeGroupActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message message = getHandler().obtainMessage(121);
                    message.obj = entty;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(122);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(122);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * Each call makes and shows a new dialog. The field keeps only the latest one, which the
     * callback handlers dismiss.
     */
    private void initLoadDialog() {

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    //获取图片验证码
    private void picValidateCode() {
        // Every call makes a new random string, and the same value is later sent with the SMS
        // request and the transfer, so the image code the user types only matches the newest image
        // shown.
        final String newRandomString = RegisterActivity.getRandomString(8);
        // The random string goes in the request as randomStr, so the server can tie the returned
        // image to this value.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("randomStr", newRandomString);//随机字符串
        netWorkUtil.requestGetByAsy("code?", hashMap, new NetWorkUtil.ReqCallBackOta() {
            @Override
            public void onSuccess(Response respone) {
                // The whole body is read as image bytes and decoded. If decoding fails, the bitmap
                // is null and the image view is cleared.
                ResponseBody body = respone.body();
                try {
                    byte[] bytes = body.bytes();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The new string is stored in the same UI-thread step as the new
                            // image, so randomString always belongs to the image on screen.
                            randomString = newRandomString;
                            renovateIv.setImageBitmap(bitmap);
                        }
                    });

                } catch (IOException e) {
                    // If reading the body fails, neither the image nor randomString changes.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 281 fills the phone field from a "phoneNumber" extra. Code 286 fills the area
        // label, which getCode and shareHouse later cut after the "+".
        switch (requestCode) {
            case 281:
                if (null != data) {
                    // Results without data, or without the expected extra, leave the fields
                    // unchanged.
                    if (null != data.getExtras().get("phoneNumber")) {
                        editText.setText(data.getExtras().get("phoneNumber").toString());
                    }
                }
                break;
            case 286:
                if (null != data) {
                    if (null != data.getExtras().get("phoneArea")) {
                        phoneArea.setText(data.getExtras().get("phoneArea").toString());
                    }
                }
            default:
                break;
        }

    }
}
