/*
 * Shows the members of one house, identified by the "id" intent extra, and lets the user share the
 * house to a phone number behind an image captcha. When the "isOwner" extra is 1, the user can
 * also remove members by swiping a row. Each resume reloads the member list and fetches a fresh
 * captcha image. Requests go through NetWorkUtil, and their results come back as Message codes
 * that callBackUiThread handles: 40 list loaded, 27/28 share result, 121 member removed. The
 * captcha key randomString and the shown list entity1 are shared state: a share must send the key
 * of the visible image, and a swipe delete indexes entity1 by adapter position.
 */
package com.mivoria.z1.homemanage;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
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
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.HomeGroupEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.mydevice.PhoneAdressActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
* @describe 家庭成员
*/
public class HomeGroupActivity extends BaseActivity implements SwipeItemClickListener {

    private HomeGroupEntity.DataBean mObjEntity;
    /**
     * Last member list received; the adapter is built from its data, so swipe positions index this
     * same list when deleting.
     */
    private HomeGroupEntity entity1;
    private HomeGroupAdapter mAdapter;
    private Button addBt, addPhoneBt;
    private EditText editText, editTextCode;
    private TextView number, phoneArea;
    private ImageView renovateIv, renovateRefresh;//验证码图片，验证码刷新图片

    /**
     * Maximum phone length; the counter shows numbers minus the typed length, e.g. 4 digits leave
     * 7.
     */
    private int numbers = 11;
    /**
     * Last input of at most 11 characters, written back into the field when an edit makes it
     * longer.
     */
    private String textcontent = "";
    private RelativeLayout rl_isOwner;
    /**
     * Read from the "isOwner" extra; only the value 1 shows the share panel and adds the swipe
     * delete item.
     */
    private int isOwner;

    private SwipeMenuRecyclerView myShareListView;
    private LoadingDialog mLoadingDialog;
    private LinearLayout phoneAreaLl;
    private TitleView mTitle;
    private String randomString = "";//图形验证码唯一标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, so the focused input
        // stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_home_group);
        // initView must run first: initData attaches the watcher to editText and changes number,
        // and both are looked up there.
        initView();
        initData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, so the keyboard decision is made once per
        // tap; super still dispatches the event so views keep receiving it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(ev, getCurrentFocus(), this);//调用方法判断是否需要隐藏键盘
        }
        return super.dispatchTouchEvent(ev);
    }


    private void initView() {
        phoneAreaLl = findViewById(R.id.ll_phone_area);
        phoneArea = findViewById(R.id.tv_phone_area);
        // Requires the "isOwner" extra to be present as an Integer, since the cast unboxes it.
        isOwner = (int) getIntent().getExtras().get("isOwner");
        rl_isOwner = findViewById(R.id.rl_isOwner);
        renovateIv = findViewById(R.id.iv_renovate);
        renovateRefresh = findViewById(R.id.iv_renovate_refresh);
        myShareListView = findViewById(R.id.my_share_list);
        addBt = findViewById(R.id.bt_share_add);
        addPhoneBt = findViewById(R.id.bt_share_add_phone);
        number = findViewById(R.id.number);
        editText = findViewById(R.id.editText);
        mTitle = findViewById(R.id.title_home_group);
        editTextCode = findViewById(R.id.editText_code);

        mTitle.setHead(R.string.home_group);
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

        // Seeds the restore value with whatever the field holds before the watcher is attached.
        textcontent = editText.getText().toString();

        // The activity itself is the click listener; onClick switches on the view id.
        addBt.setOnClickListener(this);
        phoneAreaLl.setOnClickListener(this);
        // Starts disabled; the text watcher enables it once the phone field is non-empty.
        addBt.setEnabled(false);
        addPhoneBt.setOnClickListener(this);
        renovateRefresh.setOnClickListener(this);

        // Non-owners get the share panel hidden; the swipe menu creator applies the same isOwner
        // check.
        if (isOwner != 1) {
            rl_isOwner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 286 is matched in onActivityResult to read back the chosen area code.
            case R.id.ll_phone_area:
                Intent intent = new Intent(HomeGroupActivity.this,
                        PhoneAreaActivity.class);
                intent.putExtra("type", "shareHome");
                startActivityForResult(intent, 286);
                break;
            case R.id.bt_share_add:
                // The number is validated against the selected area code first, then compared with
                // the stored own phone so users cannot share to themselves; the captcha is only
                // checked afterwards in shareHouse.
                if (VerificationUtils.checkPhoneNumber(editText.getText().toString().trim(), phoneArea.getText().toString())) {
                    if (editText.getText().toString().trim().equals(SharedpreferencesUtil.get("userphone", ""))) {
                        ToastUtil.show(HomeGroupActivity.this, R.string.phone_to_myself);
                        return;
                    }
                    shareHouse();
                } else {
                    ToastUtil.show(HomeGroupActivity.this, R.string.phone_error);
                }
                break;
            case R.id.bt_share_add_phone:
                // The contact picker opens only once READ_CONTACTS is granted; a denial does
                // nothing.
                SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.READ_CONTACTS, new CheckRequestPermissionListener() {
                    @Override
                    public void onPermissionOk(Permission permission) {
                        Intent intent = new Intent(HomeGroupActivity.this,PhoneAdressActivity.class);
                        // Passes the house id and tag "2" on; the picked number comes back under
                        // request code 281.
                        intent.putExtra("id", getIntent().getExtras().get("id").toString());
                        intent.putExtra("tag", "2");
                        startActivityForResult(intent, 281);
                    }
                    @Override
                    public void onPermissionDenied(Permission permission) {
                    }
                });
                
                break;
            case R.id.iv_renovate_refresh://刷新验证码
                // Fetches a new image under a new random key; the old key stays in use until that
                // image arrives.
                picValidateCode();
                break;
        }
    }

    /**
     * 查询该家庭的成员列表
     */
    private void queryHouseMember() {
        // Posts the house id; flag 1 hands the parsed entity to code 40, while any other flag or a
        // network failure sends the message text as code 41, which callBackUiThread has no case
        // for, so the shown list is left as it was.
        NetWorkUtil util = NetWorkUtil.instans();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("houseId", getIntent().getExtras().get("id").toString());
        util.requestPostByAsynewApi("house/queryHouseMember?",
                paramsMap, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        HomeGroupEntity entty = JSON.parseObject(respone, HomeGroupEntity.class);
                        Log.i("queryHouseMember", "HomeGroupActivity onSuccess()" + respone);
                        if (1 == entty.getFlag()) {
                            Message message = getHandler().obtainMessage(40);
                            message.obj = entty;
                            callBackUiThread(message);

                        } else {
                            Message message = getHandler().obtainMessage(41);
                            message.obj = entty.getMsg();
                            callBackUiThread(message);
                        }

                    }

                    @Override
                    public void onFail(String err) {
                        Message message = getHandler().obtainMessage(41);
                        message.obj = err;
                        callBackUiThread(message);
                    }
                });
    }

    /**
     * 与租客分享该房源
     */
    private void shareHouse() {
        String phoneAreaStr = phoneArea.getText().toString();
        final String sharePhone = editText.getText().toString().trim();
        String picValidateCode = editTextCode.getText().toString().trim();
        // Both the phone and the typed captcha must be non-empty before any request is made.
        if (TextUtils.isEmpty(sharePhone)) {
            ToastUtil.show(HomeGroupActivity.this, R.string.nickname_null);
            return;
        }
        if (TextUtils.isEmpty(picValidateCode)) {
            ToastUtil.show(HomeGroupActivity.this, R.string.code_null);
            return;
        }
        // The loading dialog is created per share and dismissed by callBackUiThread on code 27 or
        // 28.
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Sends only what follows the first '+': "+44" gives "44"; with no '+', indexOf returns
        // -1, so the whole text is sent.
        paramsMap.put("telAreaCode", phoneAreaStr.substring(phoneAreaStr.indexOf("+") + 1, phoneAreaStr.length()));
        paramsMap.put("toPhone", sharePhone);
        paramsMap.put("houseId", getIntent().getExtras().get("id").toString());
        paramsMap.put("code", picValidateCode);
        // This must be the same randomStr that fetched the captcha image the user read.
        // picValidateCode replaces it whenever a newly fetched image is shown.
        paramsMap.put("randomStr", randomString);
        util.requestPostByAsynewApi("house/shareHouse?",
                paramsMap, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("shareHouse", "HomeGroupActivity onSuccess()" + respone);
                        ModifyDeviceEntity entty = JSON.parseObject(respone, ModifyDeviceEntity.class);
                        // Flag 1 means shared and carries the entity to code 27; any other flag,
                        // or a network failure, carries a message string to code 28.
                        if (1 == entty.getFlag()) {
                            Message message = getHandler().obtainMessage(27);
                            message.obj = entty;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(28);
                            message.obj = entty.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        Message message = getHandler().obtainMessage(28);
                        message.obj = err;
                        callBackUiThread(message);
                    }
                });
    }

    /**
     * Caps the phone field at 11 characters and enables the add button only while the field holds
     * text.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            int length = s.length();

            if (length > 11) {
                ToastUtil.show(getApplicationContext(), "超过11字符");
            }

            // An edit past 11 characters is undone by writing back textcontent, and that setText
            // fires this watcher again with the shorter text: a 12th digit shows the toast,
            // restores the 11 digits and leaves the counter at 0.
            if (length <= 11) {
                number.setText(numbers - length + "");
                textcontent = s.toString();
            } else {
                editText.setText(textcontent);
                // Moves the cursor to the end of the restored text, since replacing the text
                // resets it.
                editText.setSelection(textcontent.length());
            }
            // Any non-empty text, even text about to be reverted, enables the add button; clearing
            // the field disables it and switches the background drawable back.
            if (length != 0) {
                addBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                addBt.setEnabled(true);
            } else {
                addBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                addBt.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void initData() {

        // Resets the limit and the counter; the counter view is hidden, so the watcher's updates
        // to it do not show.
        numbers = 11;
        editText.addTextChangedListener(textWatcher);
        number.setVisibility(View.GONE);
        number.setText("11");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the area and contact pickers, so each
        // return reloads the list and replaces both the captcha image and its key.
        queryHouseMember();
        picValidateCode();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Code 40 replaces entity1 with the new list and rebuilds the adapter, layout manager
            // and swipe wiring each time.
            case 40:
                entity1 = new HomeGroupEntity();
                entity1 = (HomeGroupEntity) msg.obj;
                // A missing entity or missing data hides the list.
                if (entity1 == null || entity1.getData() == null) {
                    myShareListView.setVisibility(View.GONE);
                } else {
                    // An empty list returns before touching the view, so whatever list was shown
                    // before stays as it is.
                    if (entity1.getData().size() == 0) {
                        return;
                    }
                    mAdapter = new HomeGroupAdapter(entity1.getData(), this);
                    RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    myShareListView.setVisibility(View.VISIBLE);
                    myShareListView.setHasFixedSize(true);
                    myShareListView.setLayoutManager(layoutManager);
                    myShareListView.setSwipeMenuCreator(swipeMenuCreator);
                    myShareListView.setSwipeMenuItemClickListener(mMenuItemClickListener);
                    myShareListView.setAdapter(mAdapter);
                    myShareListView.setSwipeItemClickListener(this);
                }
                break;
            // Code 27: the share succeeded; shows the server message and reloads the list so the
            // new member appears.
            case 27:
                // mLoadingDialog is set by initLoadDialog inside shareHouse, the only sender of
                // codes 27 and 28.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                final ModifyDeviceEntity shareEntty = (ModifyDeviceEntity) msg.obj;
                ToastUtil.show(HomeGroupActivity.this, shareEntty.getMsg());
                queryHouseMember();
                break;
            case 28:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(HomeGroupActivity.this, (String) msg.obj);
                break;
            // Code 121: a member was removed; the list is reloaded from the server rather than
            // edited in place.
            case 121:
                queryHouseMember();
                break;
            // Code 122, a failed removal, changes nothing on screen.
            case 122:
                break;
        }

    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Both dimensions read the same resource, so the delete item is square.
            int width = getResources().getDimensionPixelSize(R.dimen.y70);
            int height = getResources().getDimensionPixelSize(R.dimen.y70);

            SwipeMenuItem deleteItem = new SwipeMenuItem(HomeGroupActivity.this)
                    .setBackground(R.color.z1_ff0120)
                    .setText(R.string.delete)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            // Only owners get the item; for others the right menu stays empty.
            if (isOwner == 1) {//拥有者才能删除
                swipeRightMenu.addMenuItem(deleteItem);// 右侧
            }
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        /**
         * Item的侧滑菜单被点击的时候回调这个方法。
         *
         * @param menuBridge {@link SwipeMenuBridge}.
         */
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Closes the menu before acting, so the row slides back whether or not the delete goes
            // ahead.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            // Final so the dialog callback can use it.
            final int adapterPosition = menuBridge.getAdapterPosition();  // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // The owner's right menu holds only the delete item, so right direction with menu
            // position 0 means delete.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {

                // Compares the row's login name with the stored own phone, so users cannot remove
                // themselves.
                if (entity1.getData().get(adapterPosition).getLoginName().equals(SharedpreferencesUtil.get("userphone", ""))) {
                    ToastUtil.show(HomeGroupActivity.this, "不能删除自己的家庭");
                    return;
                }

                final ConfirmDialog dialog = new ConfirmDialog(HomeGroupActivity.this, new Callback() {
                    @Override
                    public void callback(int posi) {
                        // Callback value 1 is taken as confirmation; any other value leaves the
                        // member in place.
                        switch (posi) {
                            case 1:
                                delSharerHouse(adapterPosition);
                                break;

                            default:
                                break;
                        }
                    }
                });
                dialog.setContent("删除后，该成员将失去该家的所有权限？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                // Not cancelable, so the dialog closes only through its buttons.
                dialog.setCancelable(false);
                dialog.show();
            }
        }

    };

    /**
     * 删除与租客共享的该房源
     */
    private void delSharerHouse(final int adapterPosition) {
        // Sends the house id and the row's userId taken from entity1, which matches the adapter
        // positions because the adapter was built from it; flag 1 posts code 121 to reload,
        // otherwise code 122.
        NetWorkUtil util = NetWorkUtil.instans();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("houseId", getIntent().getExtras().get("id").toString());
        paramsMap.put("partnerId", entity1.getData().get(adapterPosition).getUserId());
        util.requestPostByAsynewApi("house/delSharerHouse?",
                paramsMap, new NetWorkUtil.ReqCallBack() {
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
                    public void onFail(String err) {
                        Message message = getHandler().obtainMessage(122);
                        message.obj = err;
                        callBackUiThread(message);
                    }
                });
    }

    @Override
    public void onItemClick(View itemView, int position) {
    }

    /**
     * Each call makes a new dialog and replaces the reference to any earlier one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(HomeGroupActivity.this);
        mLoadingDialog.show();
    }


    private void picValidateCode() {
        // Each call uses a fresh 8-character key, and the server returns the image bound to that
        // key.
        final String newRandomString = RegisterActivity.getRandomString(8);
        NetWorkUtil util = NetWorkUtil.instans();
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("randomStr", newRandomString);
        util.requestGetByAsy("code?",
                paramsMap, new NetWorkUtil.ReqCallBackOta() {
                    @Override
                    public void onSuccess(final Response respone) {
                        ResponseBody body = respone.body();
                        final Bitmap bitmap;
                        try {
                            // Reads the whole body and decodes it as an image; if reading throws,
                            // the exception is printed and the previous image and key stay.
                            byte[] bytes = body.bytes();
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            // The key and the image are swapped together on the UI thread, so the
                            // key changes at the same moment as the shown image.
                            HomeGroupActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    randomString = newRandomString;
                                    renovateIv.setImageBitmap(bitmap);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String err) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request codes set in onClick: 281 from the contact picker, 286 from the area
        // picker; resultCode is not checked, so any returned data holding the key is used.
        switch (requestCode) {
            case 281:
                if (data != null && data.getExtras().get("phoneNumber") != null) {
                    String phoneNumberStr = data.getExtras().get("phoneNumber").toString();
                    // Setting the text runs the watcher, which enables the add button and reverts
                    // numbers longer than 11 characters.
                    editText.setText(phoneNumberStr);
                }
                break;
            case 286:
                if (data != null && data.getExtras().get("phoneArea") != null) {
                    phoneArea.setText(data.getExtras().get("phoneArea").toString());
                }
                break;

        }
    }

}
