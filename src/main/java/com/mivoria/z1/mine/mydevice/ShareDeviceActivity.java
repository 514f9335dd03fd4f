/*
 * Screen for sharing one device, identified by the "ziId" intent extra, with another phone number,
 * and for listing and cancelling its current shares. Each onResume queries the share list and
 * loads a picture code image. The add button checks the number, then posts it with the area code
 * and picture code. Share, cancel and list results are all handed to callBackUiThread as messages
 * 40, 27 or 28. A swipe menu on each row asks for confirmation, then cancels the share for the
 * entry at that row's position in the last list received.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.database.entity.ShareListEntuty;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 分享
 */

public class ShareDeviceActivity extends BaseActivity implements SwipeItemClickListener {
    /**
     * Row that opens the area code picker; the chosen code is shown in phoneArea and sent with
     * each share request.
     */
    private LinearLayout phoneAreaLl;//电话区号
    private TextView phoneArea;
    private Button addPhoneBt;//添加手机号
    private SwipeMenuRecyclerView myShareListView;//分享者列表
    private ImageView renovateIv;//验证码
    private ImageView renovateRefresh;//刷新验证码
    private Button addBt;//添加
    private TitleView mTitle;
    /**
     * Last list delivered by message 40; cancleShare reads a row's user name from it by adapter
     * position, so it must be the list the adapter was built from.
     */
    private ShareListEntuty shareListEntity;
    private ShareAdapter mAdapter;
    private ShareListEntuty.ObjEntity mObjEntity;
    private TextView number;
    private EditText editText, editTextCode;
    /**
     * Maximum phone number length; the counter shows this minus the current length.
     */
    private int numbers = 11;
    /**
     * Last accepted input of at most 11 characters, put back when an edit makes the text longer.
     */
    private String textcontent = ""; // 文本框显示的内容
    /**
     * Device id sent with every request; stays null when the intent carries no extras.
     */
    private String ziId;

    /**
     * On every ACTION_DOWN the event and the focused view go to KeyboardUtil.hideKeyboard before
     * normal dispatch, so a tap outside an input can close the keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件等会动的组件）
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(event, getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(event);
        /*必不可少，否则所有的组件都不会有TouchEvent了*/
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up views, and initView must run before
        // initData uses editText and number.
        setContentView(R.layout.activity_device_share);

        initView();
        initData();

    }

    private void initView() {
        if (getIntent().getExtras() != null) {
            ziId = (String) getIntent().getExtras().get("ziId");
        }
        phoneAreaLl = (LinearLayout) findViewById(R.id.ll_phone_area);
        phoneArea = (TextView) findViewById(R.id.tv_phone_area);
        myShareListView = (SwipeMenuRecyclerView) findViewById(R.id.my_share_list);
        renovateIv = (ImageView) findViewById(R.id.iv_renovate);
        renovateRefresh = (ImageView) findViewById(R.id.iv_renovate_refresh);
        addBt = (Button) findViewById(R.id.bt_share_add);
        addPhoneBt = (Button) findViewById(R.id.bt_share_add_phone);
        number = (TextView) findViewById(R.id.number);
        editText = (EditText) findViewById(R.id.editText);
        editTextCode = (EditText) findViewById(R.id.editText_code);

        mTitle = (TitleView) findViewById(R.id.title_device_position);
        mTitle.setHead(R.string.share_device);
        mTitle.setHeadFuntionTxtGone();
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {
            }
        });
        // Seeds the fallback text so an over-long first edit has something to restore.
        textcontent = editText.getText().toString();
        // Kept disabled until the text watcher sees a non-empty number.
        addBt.setEnabled(false);
        // These three views route their clicks to onClick below.
        addPhoneBt.setOnClickListener(this);
        phoneAreaLl.setOnClickListener(this);
        renovateRefresh.setOnClickListener(this);
        addBt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The trimmed number is checked against the shown area code, then compared with
                // the stored "userphone" so a user cannot share with themselves; only a valid
                // number for someone else reaches shareDevice.
                if (VerificationUtils.checkPhoneNumber(editText.getText().toString().trim(), phoneArea.getText().toString())) {
                    if (editText.getText().toString().trim().equals(SharedpreferencesUtil.get("userphone", ""))) {
                        ToastUtil.show(ShareDeviceActivity.this, R.string.phone_to_myself);
                    } else {
                        shareDevice();
                    }
                } else {
                    ToastUtil.show(ShareDeviceActivity.this, R.string.phone_error);
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_share_add_phone://手机联系人
                // Opens the contact picker; request code 281 is matched in onActivityResult, which
                // copies back a "phoneNumber" extra.
                Intent intent = new Intent(ShareDeviceActivity.this, PhoneAdressActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("tag", "1");
                startActivityForResult(intent, 281);
                break;
            case R.id.iv_renovate_refresh://刷新验证码
                picValidateCode();
                break;
            case R.id.ll_phone_area://电话区号
                // Request code 286 returns the chosen "phoneArea" extra to onActivityResult.
                Intent intent1 = new Intent(ShareDeviceActivity.this, PhoneAreaActivity.class);
                intent1.putExtra("type", "shareDevice");
                startActivityForResult(intent1, 286);
                break;
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {

    }

    private void initData() {
        // The counter starts at 11 remaining but stays hidden.
        numbers = 11;
        editText.addTextChangedListener(textWatcher);//手机号码编辑文本
        number.setVisibility(View.GONE);
        number.setText("" + numbers);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Example: typing a 12th digit gives len 12, so a toast appears and the saved 11
            // digits are put back with the cursor at the end. That setText fires this method again
            // with len 11, which updates the counter and textcontent.
            int len = charSequence.length();
            if (len > 11) {
                ToastUtil.show(getApplicationContext(), "超过11字符");
            }
            if (len <= 11) {
                number.setText("" + (numbers - len));
                textcontent = charSequence.toString();
            } else {
                editText.setText(textcontent);
                editText.setSelection(textcontent.length());
            }
            // The button follows emptiness only, so any non-empty text, even a short number,
            // enables it; validity is checked on click.
            if(len != 0){
                addBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                addBt.setEnabled(true);
            }else{
                addBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                addBt.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Both sides use the same dimension, giving one square menu item.
            int width = getResources().getDimensionPixelSize(R.dimen.y70);
            int height = getResources().getDimensionPixelSize(R.dimen.y70);

            SwipeMenuItem routineItem = new SwipeMenuItem(ShareDeviceActivity.this)
                    .setBackground(R.color.z1_ff0120)
                    .setText("取消\n分享")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            // The right menu holds only this item, so its menu position is 0.
            swipeRightMenu.addMenuItem(routineItem);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu closes first; the adapter position is kept final so the dialog callback can
            // use it after this method returns.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            final int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                if (menuPosition == 0) {
                    ConfirmDialog dialog = new ConfirmDialog(ShareDeviceActivity.this, new Callback() {
                        @Override
                        public void callback(int position) {
                            // Only position 1 cancels the share; any other value leaves the share in
                            // place.
                            if (position == 1) {
                                cancleShare(adapterPosition);
                            }
                        }
                    });
                    dialog.setContent("取消该设备的分享？");
                    dialog.setCancleBtn(R.string.cancel);
                    dialog.setSureBtn(R.string.sure);
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }
    };

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 40:
                shareListEntity = new ShareListEntuty();
                shareListEntity = (ShareListEntuty) msg.obj;
                // The list is rebuilt with a new adapter only when entries exist. A null entity or
                // null list hides it, and so does an empty list.
                if (shareListEntity != null && shareListEntity.getObj() != null) {
                    if (shareListEntity.getObj().size() != 0) {
                        // Every non-empty list builds a new adapter and reapplies the layout
                        // manager, swipe menu and click listeners.
                        mAdapter = new ShareAdapter(shareListEntity.getObj(), this);
                        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        myShareListView.setVisibility(View.VISIBLE);
                        myShareListView.setHasFixedSize(true);
                        myShareListView.setLayoutManager(linearLayoutManager);// 布局管理器。
                        myShareListView.setSwipeMenuCreator(swipeMenuCreator);
                        myShareListView.setSwipeMenuItemClickListener(mMenuItemClickListener);
                        myShareListView.setAdapter(mAdapter);
                        myShareListView.setSwipeItemClickListener(this);
                    } else {
                        myShareListView.setVisibility(View.GONE);
                    }

                } else {
                    myShareListView.setVisibility(View.GONE);
                }

                break;
            // Message 28 carries a plain string: a server message or a network error.
            case 28:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 27:
                // The server's message is shown, then the list is queried again so a new share
                // appears and a cancelled one disappears.
                ModifyDeviceEntity entity_cancel_share = (ModifyDeviceEntity) msg.obj;
                ToastUtil.show(this, entity_cancel_share.getMsg());
                queryShareList();
                break;
            // Message 121 only triggers a new share list query.
            case 121:
                queryShareList();
                break;
        }
    }

    /**
     * Runs on first show and after returning from the contact or area picker, so the list and
     * picture code are refreshed each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryShareList();
        picValidateCode();
    }

    /**
     * Sends a GET to "code?" with no parameters and decodes the raw response bytes as an image.
     * The bitmap is set on the UI thread through runOnUiThread. If the bytes are not an image,
     * decodeByteArray returns null and the image view is cleared.
     */
    private void picValidateCode() {

        HashMap<String, String> map = new HashMap<String, String>();
        NetWorkUtil.instans().requestGetByAsy("code?", map, new NetWorkUtil.ReqCallBackOta() {

            @Override
            public void onSuccess(Response response) {
                ResponseBody body = response.body();
                try {
                    byte[] eData = body.bytes();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(eData, 0, eData.length);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            renovateIv.setImageBitmap(bitmap);
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // On failure the current picture code image is kept.
            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any returned data with the matching extra is applied.
        switch (requestCode) {
            case 281:
                if (data != null && data.getExtras().get("phoneNumber") != null) {//获取手机联系人
                    // Setting the text runs the text watcher, so a contact number longer than 11
                    // characters is cut back to the previous text.
                    editText.setText(data.getExtras().get("phoneNumber").toString());
                }
                break;
            case 286:
                if (data != null && data.getExtras().get("phoneArea") != null) {//获取手机区号
                    // The shown text may include a "+" prefix; shareDevice strips everything up to
                    // it.
                    phoneArea.setText(data.getExtras().get("phoneArea").toString());
                }
                break;
        }
    }

    /**
     * Posts the device id and the user name of the entry at this position as "toPhone"; on
     * success, message 27 queries the list again.
     */
    private void cancleShare(int adapterPosition) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ziId", ziId);
        map.put("toPhone", shareListEntity.getObj().get(adapterPosition).getUserName());
        NetWorkUtil.instans().requestPostByAsynewApi("device/aiDevice/cancelShare?", map, shareCallBack("cancleShare"));
    }

    /**
     * Sends a GET with the device id, parses the JSON body into a ShareListEntuty and hands it
     * over as message 40.
     */
    private void queryShareList(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ziId", ziId);
        NetWorkUtil.instans().requestGetByAsy("device/aiDevice/queryShareList?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryShareList", "ShareDeviceActivity onSuccess()" + respone);
                Message message = getHandler().obtainMessage(40);
                message.obj = JSON.parseObject(respone, ShareListEntuty.class);
                callBackUiThread(message);
            }

            // On failure the list on screen stays as it is.
            @Override
            public void onFail(String err) {
            }
        });
    }

    private void shareDevice(){
        String phoneAreaStr = phoneArea.getText().toString();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ziId", ziId);
        // Example: "+86" gives indexOf 0, so substring(1) sends "86". Text without a "+" gives
        // indexOf -1, so substring(0) sends the whole string.
        map.put("telAreaCode", phoneAreaStr.substring(phoneAreaStr.indexOf("+") + 1));
        map.put("toPhone", editText.getText().toString().trim());
        // The picture code typed by the user, matching the image loaded by picValidateCode.
        map.put("code", editTextCode.getText().toString().trim());
        NetWorkUtil.instans().requestPostByAsynewApi("device/aiDevice/shareDevice?", map, shareCallBack("shareDevice"));
    }

    /** Sharing and cancelling both answer with 27 (message shown, list queried again) or 28 (message shown). */
    private NetWorkUtil.ReqCallBack shareCallBack(final String tag) {
        // A flag of 1 sends the whole entity as message 27, which shows its message and queries
        // the list again. Any other flag sends only its message string as 28. The tag is used only
        // for logging.
        return new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i(tag, "ShareDeviceActivity onSuccess()" + respone);
                ModifyDeviceEntity entty = JSON.parseObject(respone, ModifyDeviceEntity.class);
                Message message = getHandler().obtainMessage(1 == entty.getFlag() ? 27 : 28);
                message.obj = 1 == entty.getFlag() ? entty : entty.getMsg();
                callBackUiThread(message);
            }

            @Override
            public void onFail(String err) {
                // Network failures send their error text as message 28, so it is shown as a toast.
                Message message = getHandler().obtainMessage(28);
                message.obj = err;
                callBackUiThread(message);
            }
        };
    }
}
