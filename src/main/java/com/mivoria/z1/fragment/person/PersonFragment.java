/*
 * Builds the user's "me" tab: it inflates a layout, shows the cached name and avatar, switches
 * entry rows on or off by build variant through AppIdUtil, and routes each row's click to another
 * activity or to a WeChat share dialog. On each resume, if a network is available, it fetches the
 * user's details with NetWorkUtil. fastjson parses the reply into a ResponeEntity, which becomes a
 * Message code for callBackUiThread; on success that method stores the data in mMine and refreshes
 * the name, the avatar and the static isAutoOtaUpgrade flag. The header opens PersonCenterActivity
 * for result 1006, and onActivityResult writes the returned name and icon back. The host calls
 * isShowRedCircle, setBindCircle and setMessageNum to drive the red-dot badges.
 */
package com.mivoria.z1.fragment.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.common.CommonConstant;
import com.mivoria.z1.company.CompanyManagerActivity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.entitya2.MessageAllEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.fragment.message.MessageActivity;
import com.mivoria.z1.fragment.person.upgrade.DeviceUpgradeActivity;
import com.mivoria.z1.fragment.person.upgrade.UpgradeSmsActivity;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.AboutVersionActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.feedback.FeedBackActivity;
import com.mivoria.z1.mine.mydevice.MyDeviceActivity;
import com.mivoria.z1.mine.personcenter.PersonCenterActivity;
import com.mivoria.z1.mine.sevicecenter.SeviceCenterActivity;
import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.code.MyCodeActivity;
import com.mivoria.z1.version5.manager.DeviceManagerActivity;
import com.mivoria.z1.version5.time.TimeManagerActivity;
import com.mivoria.z1.view.CircleImageView;
import com.mivoria.z1.view.TitleView;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PersonFragment extends BaseFragment implements View.OnClickListener, IWXAPIEventHandler {
    /**
     * Public and static, so every instance and any other class share one value; it stays true
     * until initViewData copies the server's flag after a successful fetch.
     */
    public static boolean isAutoOtaUpgrade = true;
    private View fragView;
    private TitleView mTitleView;
    private TextView redCircleMe;
    private TextView redCircleFind;
    private TextView mExit;

    private CircleImageView mUserIcon;
    private TextView mUsername;
    private RelativeLayout normalSettingRl;
    private RelativeLayout personScoreRl;
    private RelativeLayout serviceCenterRl;
    private RelativeLayout serviceCenterRl1;
    private RelativeLayout messageCenterRl;
    private RelativeLayout timeManagerRl;
    private RelativeLayout companyManagerRl;

    private RelativeLayout aboutVersionRl;
    private RelativeLayout feedBackRl;
    private RelativeLayout dingdongRl;
    private RelativeLayout dingdongRl1;
    private LinearLayout ll_declare;
    private ImageView iv_my_code;

    private RelativeLayout rl_person_top;

    private LinearLayout valueAddServiceLl;

    private RelativeLayout tMallRl;

    private RelativeLayout xiaoaiRl;
    private RelativeLayout xiaoaiRl1;


    private RelativeLayout rl_xiaodu;
    private RelativeLayout rl_xiaomi;
    private RelativeLayout rl_chuangwei;
    private RelativeLayout rl_chuangwei1;
    private RelativeLayout deviceUpgradeRl;
    private RelativeLayout rl_value_service;


    /**
     * 设备短信升级
     */
    private RelativeLayout deviceSmsRl;

    /**
     * 在线购买服务
     */
    private RelativeLayout rl_pay_point;

    /**
     * 设备管理
     */
    private RelativeLayout deviceManagerRl;

    /**
     * 绑定红点提示
     */
    private TextView tv_bind_red_circle;
    private ImageView iv_device_manager_help;
    private CheckBox voiceCb;

    /**
     * Read from the "userphone" preference once per view creation in initView and sent as the
     * userId parameter of the detail request; a later change to that preference is not seen until
     * the view is built again.
     */
    private String userId;
    /**
     * Last successful user-detail payload, null until the first code-12 message; it is passed to
     * PersonCenterActivity and its user name is updated in onActivityResult.
     */
    private ResponeEntity.DataBean mMine;
    /**
     * 0 until PersonCenterActivity returns an "icon" extra, then 1 for the rest of this instance;
     * once it is 1, the header click no longer attaches mMine to the intent.
     */
    private int iconTag = 0;
    /**
     * Created and registered in onCreate, then used by the share row to check that WeChat is
     * installed and to send the share request.
     */
    private IWXAPI iwxapi;

    /**
     * Sets up the WeChat API before any view exists, so the share click can rely on iwxapi being
     * non-null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument false turns off the SDK's signature check for this app id.
        iwxapi = WXAPIFactory.createWXAPI(getActivity(), DifferConstans.WX_APP_ID, false);
        // Passes the host activity's launch intent so that onReq or onResp runs if that intent
        // carries a WeChat callback.
        iwxapi.handleIntent(getActivity().getIntent(), this);
        // Registration with the same app id must happen before sendReq is used in the share
        // dialog.
        iwxapi.registerApp(DifferConstans.WX_APP_ID);
    }

    /**
     * The order matters: initView must fill every view field before initListener attaches
     * listeners, or initListener would dereference null views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root is not attached here; the returned view is
        // handed back to the fragment framework.
        fragView = View.inflate(getActivity(), R.layout.fragment_person, null);
        initView();
        initListener();
        return fragView;
    }

    private void initView() {
        ll_declare = (LinearLayout) fragView.findViewById(R.id.ll_declare);
        mTitleView = (TitleView) fragView.findViewById(R.id.title_me);
        redCircleMe = (TextView) fragView.findViewById(R.id.tv_notify_red_circle);
        redCircleFind = (TextView) fragView.findViewById(R.id.tv_notify_red_circle_find);
        mExit = (TextView) fragView.findViewById(R.id.btn_exit);
        // Captured here, not in onResume, so initUserData always sends the phone value saved when
        // the view was built; an empty string is sent if none was saved.
        userId = SharedpreferencesUtil.get("userphone", "");
        mUserIcon = (CircleImageView) fragView.findViewById(R.id.civ_personl);
        mUsername = (TextView) fragView.findViewById(R.id.tv_user);

        normalSettingRl = (RelativeLayout) fragView.findViewById(R.id.rl_normal_setting);

        personScoreRl = (RelativeLayout) fragView.findViewById(R.id.rl_person_score);
        serviceCenterRl = (RelativeLayout) fragView.findViewById(R.id.rl_person_service_center);
        serviceCenterRl1 = (RelativeLayout) fragView.findViewById(R.id.rl_person_service_center1);
        messageCenterRl = (RelativeLayout) fragView.findViewById(R.id.rl_person_message_center);
        timeManagerRl = (RelativeLayout) fragView.findViewById(R.id.rl_time_manager);
        companyManagerRl = (RelativeLayout) fragView.findViewById(R.id.rl_company_manager);


        aboutVersionRl = (RelativeLayout) fragView.findViewById(R.id.rl_person_about_version);
        feedBackRl = (RelativeLayout) fragView.findViewById(R.id.rl_person_iv_person_feed_back);

        valueAddServiceLl = (LinearLayout) fragView.findViewById(R.id.ll_value_add_service);
        tMallRl = (RelativeLayout) fragView.findViewById(R.id.rl_tmall);

        xiaoaiRl = (RelativeLayout) fragView.findViewById(R.id.rl_xiaoai);
        xiaoaiRl1 = (RelativeLayout) fragView.findViewById(R.id.rl_xiaoai1);

        dingdongRl = (RelativeLayout) fragView.findViewById(R.id.rl_dingdong);
        dingdongRl1 = (RelativeLayout) fragView.findViewById(R.id.rl_dingdong1);
        rl_xiaomi = (RelativeLayout) fragView.findViewById(R.id.rl_xiaomi);
        rl_chuangwei = (RelativeLayout) fragView.findViewById(R.id.rl_chuangwei);
        rl_chuangwei1 = (RelativeLayout) fragView.findViewById(R.id.rl_chuangwei1);
        rl_xiaodu = (RelativeLayout) fragView.findViewById(R.id.rl_xiaodu);
        deviceUpgradeRl = (RelativeLayout) fragView.findViewById(R.id.rl_device_upgrade);
        rl_value_service = (RelativeLayout) fragView.findViewById(R.id.rl_value_service);


        rl_person_top = (RelativeLayout) fragView.findViewById(R.id.rl_person_top);
        deviceSmsRl = (RelativeLayout) fragView.findViewById(R.id.rl_device_sms);
        rl_pay_point = (RelativeLayout) fragView.findViewById(R.id.rl_pay_point);
        deviceManagerRl = (RelativeLayout) fragView.findViewById(R.id.rl_device_manager);
        tv_bind_red_circle = (TextView) fragView.findViewById(R.id.tv_bind_red_circle);
        iv_device_manager_help = (ImageView) fragView.findViewById(R.id.iv_device_manager_help);
        iv_my_code = (ImageView) fragView.findViewById(R.id.iv_my_code);


        // Shows the avatar URL cached by an earlier fetch or by the profile screen, so the header
        // is not blank while the network request is pending.
        if (SharedpreferencesUtil.get("usericon", "").toString() != null) {
            ImageLoader.getInstance().displayImage(SharedpreferencesUtil.get("usericon", "").toString(), mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
        }
        if (SharedpreferencesUtil.get("userName", "").toString() != null) {
            mUsername.setText(SharedpreferencesUtil.get("userName", "").toString());
        }
        // Configures the title bar as a bare heading, with the back and function buttons hidden
        // and the background cleared.
        mTitleView.setHead(R.string.me_page);
        mTitleView.setHeadBackGone();
        mTitleView.setHeadFuntionGone();
        mTitleView.clearBackGroud();
        Log.i("server", "PersonFragment initView()" + NetWorkUrl.getSERVER());
        //版本判断
        if (AppIdUtil.isStandard()) {
            //标准版

            if (DifferConstans.APPID_S_VOICE.equals(CommonConstant.APPTYPE_STANDARD)) {

                tMallRl.setVisibility(View.VISIBLE);//天猫精灵入口
                dingdongRl.setVisibility(View.VISIBLE);

                timeManagerRl.setVisibility(View.GONE);

                rl_pay_point.setVisibility(View.GONE);
                deviceSmsRl.setVisibility(View.GONE);
            }

        } else {
            // Any non-standard build first hides the value-add section and two of its entries; the
            // ZhiKong block below can show them again.
            valueAddServiceLl.setVisibility(View.GONE);
            tMallRl.setVisibility(View.GONE);
            dingdongRl.setVisibility(View.GONE);
        }
        //面向企业版本
        if (AppIdUtil.isWork()) {

            messageCenterRl.setVisibility(View.GONE);//消息中心
            personScoreRl.setVisibility(View.GONE);//积分
            ll_declare.setVisibility(View.GONE);//声明
            companyManagerRl.setVisibility(View.VISIBLE);//公司物业中心入口

        }

        // Because this block comes last it wins, for example in a build that is both non-standard
        // and ZhiKong, valueAddServiceLl is hidden by the else branch above and then made visible
        // again here, along with the three entries.
        if (AppIdUtil.isZhiKong()) {
            // The ChuangWei sub-variant hides the value service row and the declaration; other
            // ZhiKong builds instead show the SMS-upgrade and online-purchase rows.
            if (AppIdUtil.isChuangWei()) {

                rl_value_service.setVisibility(View.GONE);

                ll_declare.setVisibility(View.GONE);//声明

            } else {
                deviceSmsRl.setVisibility(View.VISIBLE);
                rl_pay_point.setVisibility(View.VISIBLE);
            }

            // Applies to every ZhiKong build: the firmware-upgrade, message and score rows are
            // always hidden.
            deviceUpgradeRl.setVisibility(View.GONE);

            messageCenterRl.setVisibility(View.GONE);//消息中心
            personScoreRl.setVisibility(View.GONE);//积分

            valueAddServiceLl.setVisibility(View.VISIBLE);//定制增值服务
            tMallRl.setVisibility(View.VISIBLE);//天猫精灵入口
            xiaoaiRl.setVisibility(View.VISIBLE);
            dingdongRl.setVisibility(View.VISIBLE);


            rl_chuangwei1.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Refetches on every resume so that edits made in screens opened from here are shown on
     * return; when offline it only shows a toast and keeps whatever name and avatar are already
     * displayed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DensityUtil.isNetworkConnected(getActivity())) {
            initUserData();
        } else {
            ToastUtil.show(getActivity(), R.string.Unconnected_network);
        }
    }

    /**
     * The null check lets the host call this before onCreateView has run, when redCircleMe has not
     * yet been found; in that case the call does nothing.
     */
    public void isShowRedCircle(boolean isShow) {
        if (redCircleMe != null) {
            if (isShow) {
                redCircleMe.setVisibility(View.VISIBLE);
            } else {
                redCircleMe.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every clickable view shares this fragment as its listener, and onClick tells them apart by
     * view id.
     */
    private void initListener() {
        mUserIcon.setOnClickListener(this);
        personScoreRl.setOnClickListener(this);
        serviceCenterRl.setOnClickListener(this);
        serviceCenterRl1.setOnClickListener(this);
        messageCenterRl.setOnClickListener(this);
        timeManagerRl.setOnClickListener(this);
        companyManagerRl.setOnClickListener(this);
        aboutVersionRl.setOnClickListener(this);
        feedBackRl.setOnClickListener(this);
        mExit.setOnClickListener(this);
        normalSettingRl.setOnClickListener(this);
        xiaoaiRl.setOnClickListener(this);
        xiaoaiRl1.setOnClickListener(this);
        tMallRl.setOnClickListener(this);
        dingdongRl.setOnClickListener(this);
        dingdongRl1.setOnClickListener(this);
        deviceUpgradeRl.setOnClickListener(this);
        deviceSmsRl.setOnClickListener(this);
        rl_pay_point.setOnClickListener(this);
        rl_xiaodu.setOnClickListener(this);
        rl_xiaomi.setOnClickListener(this);
        rl_chuangwei.setOnClickListener(this);
        rl_chuangwei1.setOnClickListener(this);
        rl_person_top.setOnClickListener(this);
        deviceManagerRl.setOnClickListener(this);
        iv_device_manager_help.setOnClickListener(this);
        iv_my_code.setOnClickListener(this);

    }

    /**
     * Each case builds an explicit intent for one entry; most simply start an activity, and some
     * add a "platform" string extra that the target screen receives.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.civ_personl:
            // The avatar image and the whole top bar open the same profile screen.
            case R.id.rl_person_top://头像

                Intent intent = new Intent(getActivity(), PersonCenterActivity.class);
                // mMine is attached only while no new icon has come back from the profile screen;
                // before the first successful fetch it is still null, so the "user" extra then
                // holds null.
                if (iconTag == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", mMine);
                    intent.putExtras(bundle);
                }
                // Started for result with 1006, the request code that onActivityResult checks.
                startActivityForResult(intent, 1006);
                break;
            case R.id.rl_person_score://积分

                intent = new Intent(getActivity(), DeviceConnectActivity.class);
                // isFirst is passed as the string "0", not as a boolean or number.
                intent.putExtra("isFirst", "0");
                startActivity(intent);
                break;
            case R.id.rl_person_service_center://服务中心
            case R.id.rl_person_service_center1://服务中心
                intent = new Intent(getActivity(), SeviceCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_person_message_center://微信分享
                // Returns before building anything when WeChat is absent, so no bitmap is decoded
                // and no dialog is shown.
                if (!iwxapi.isWXAppInstalled()) {
                    Toast.makeText(getActivity(), getString(R.string.not_installed_Wechat), Toast.LENGTH_SHORT).show();
                    return;
                }
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.standard.z1";

                WXMediaMessage message = new WXMediaMessage(webpageObject);
                message.title = getString(R.string.app_name);
                // Description is the welcome text followed by the app name inside 『…APP』 brackets.
                message.description = getString(R.string.Welcome_download) + "『" + getString(R.string.app_name) + "APP』";
                // The mipmap is decoded, compressed to PNG bytes as the share thumbnail, and
                // recycled because needRecycle is true.
                message.thumbData=bmpToByteArray(BitmapFactory.decodeResource(getResources(),R.mipmap.app_lan),true);
                // Declared final so the dialog callback can set its scene after the user chooses.
                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction tag is "Req" followed by the current millisecond clock, for
                // example "Req" and 12345 give "Req12345", so each share request carries a
                // different tag that comes back in onResp.
                req.transaction = buildTransaction("Req");
                req.message = message;
                DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        // Position 1 shares to the timeline scene and position 3 to a chat
                        // session; any other position sends nothing.
                        switch (position) {
                            case 1:
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                iwxapi.sendReq(req);

                                break;
                            case 3:
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                iwxapi.sendReq(req);
                                break;
                        }
                    }
                });
                dialog.setContent();
                dialog.setTop(getString(R.string.WeChat_friends));
                dialog.setBottom(getString(R.string.WeChat_friends_circle));
                dialog.setLearn();
                dialog.setModifyName();
                dialog.setOtherNameGone();
                dialog.setCancelable(false);
                // Anchors the dialog to the bottom and stretches it to full width; these window
                // attributes are set before show so the dialog first appears with them.
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                dialog.show();


                break;
            case R.id.rl_time_manager://时间管理


                intent = new Intent(getActivity(), TimeManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_company_manager://公司管理

                intent = new Intent(getActivity(), CompanyManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_person_about_version://关于我们
                intent = new Intent(getActivity(), AboutVersionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_person_iv_person_feed_back://意见反馈
                intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_person_mydevice://我的设备
                intent = new Intent(getActivity(), MyDeviceActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_exit:
                logOut();
                break;
            case R.id.rl_normal_setting://通用设置
                intent = new Intent(getActivity(), NormalSetingActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_tmall:
                //天猫
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("platform", "tmall");
                startActivity(intent);
                break;

            case R.id.rl_xiaoai:
            case R.id.rl_xiaoai1:
                //小爱同学
                intent = new Intent(getActivity(), FeedBackActivity.class);
                intent.putExtra("platform", "xiaoai");
                startActivity(intent);
                break;
            case R.id.rl_xiaomi:
                //小米web
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("platform", "xiaomi");
                startActivity(intent);
                break;
            case R.id.rl_chuangwei:
            case R.id.rl_chuangwei1:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("platform", "chuangwei");
                startActivity(intent);
                break;
            case R.id.rl_xiaodu:
                //小度
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("platform", "xiaodu");
                startActivity(intent);
                break;

            case R.id.rl_dingdong:
            case R.id.rl_dingdong1:
                //叮咚智能
                intent = new Intent(getActivity(), MyCodeActivity.class);
                // Opens MyCodeActivity rather than a web view, tagged with the "dingdong" platform
                // extra.
                intent.putExtra("platform", "dingdong");
                startActivity(intent);
                break;
            case R.id.rl_device_manager://设备管理
                //网络判断
                boolean isNetConnected = DensityUtil.isNetConnected(getContext());
                if (!isNetConnected) {
                    ToastUtil.show(getContext(), R.string.net_error_info);
                    return;
                }
                intent = new Intent(getActivity(), DeviceManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_device_upgrade://移动终端固件升级
                intent = new Intent(getActivity(), DeviceUpgradeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_device_sms://设备短信升级
                intent = new Intent(getActivity(), UpgradeSmsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_pay_point://在线购买产品
                intent = new Intent(getActivity(), SeviceCenterActivity.class);
                // Reuses the service-center screen, distinguished only by the "lecheng" platform
                // extra.
                intent.putExtra("platform", "lecheng");
                startActivity(intent);
                break;
            case R.id.iv_device_manager_help:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("platform", "manager");
                startActivity(intent);
                break;
            case R.id.iv_my_code:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("platform", "mycode");
                startActivity(intent);
                break;
        }
    }

    /**
     * Compresses the bitmap to PNG, whose lossless format ignores the quality of 100, then
     * recycles it if asked; the bitmap must not be used again after a call with needRecycle true.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        // The bytes are copied out before close; closing a ByteArrayOutputStream has no effect, so
        // the catch only prints a trace.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Asks for confirmation first; only the sure button, position 1, logs out, and cancelling
     * leaves every stored value in place.
     */
    private void logOut() {
        ConfirmDialog cDialog = new ConfirmDialog(getActivity(), new Callback() {
            @Override
            public void callback(int position) {
                if (position == 1) {
                    //退出当前应用用户
                    SharedpreferencesUtil.save("sessionId", "");
                    SharedpreferencesUtil.save("tokenId", "");
                    SharedpreferencesUtil.save("password", "");
                    SharedpreferencesUtil.save("mainBgUrl", "");
                    // Closes the Netty connection before leaving, then finishes the host activity
                    // and opens the login screen with CLEAR_TOP.
                    NettyHandlerUtil.closeCtx();
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        cDialog.setContent(R.string.sure_exit);
        cDialog.setCancleBtn(R.string.cancel);
        cDialog.setSureBtn(R.string.sure);
        cDialog.setCancelable(false);
        cDialog.show();
    }

    /**
     * Issues an asynchronous GET for the user details and maps the reply to a message code: flag
     * -401 gives 14 with the data, flag 1 gives 12 with the data, any other flag gives 13 with the
     * server's msg, and a transport failure gives 13 with the failure text.
     */
    private void initUserData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        Log.i("personals", "PersonalActivity initUserData()" + SharedpreferencesUtil.get("sessionId", "null"));
        NetWorkUtil.instans().requestGetByAsy("user/getUserInfoDetail?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("personals", respone);
                // The raw reply is parsed as a whole ResponeEntity; its flag field alone decides
                // which code is used.
                ResponeEntity responeEntity = JSON.parseObject(respone, ResponeEntity.class);
                if (responeEntity.getFlag() == -401) {
                    Message msg = Message.obtain();
                    msg.what = 14;
                    msg.obj = responeEntity.getData();
                    callBackUiThread(msg);
                } else if (responeEntity.getFlag() == 1) {
                    Message msg = Message.obtain();
                    msg.what = 12;
                    msg.obj = responeEntity.getData();
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 13;
                    msg.obj = responeEntity.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String failResult) {
                Log.i("personal", failResult);
                Message msg = Message.obtain();
                msg.what = 13;
                msg.obj = failResult;
                callBackUiThread(msg);

            }
        });
    }

    /**
     * A static nested handler that holds the fragment only through a weak reference, so queued
     * messages do not keep it strongly reachable; each message is forwarded to callBackUiThread.
     */
    static class UIHandle extends Handler {
        WeakReference<PersonFragment> weakReference;

        public UIHandle(PersonFragment activity) {
            this.weakReference = new WeakReference<PersonFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PersonFragment activity = weakReference.get();
            activity.callBackUiThread(msg);
        }
    }

    /**
     * Only code 12 is acted on here, and codes 13 and 14 fall through with no effect; for 12,
     * msg.obj is cast to DataBean, stored as mMine and rendered.
     */
    private void callBackUiThread(Message msg) {
        if (msg.what == 12) {
            mMine = (ResponeEntity.DataBean) msg.obj;
            initViewData(mMine);
        }
    }


    /**
     * With data, it copies the OTA flag, sets the nickname only when non-null, and either shows
     * and caches the avatar or, if none, shows and caches an empty URL so an old avatar is not
     * restored from the preference later.
     */
    private void initViewData(ResponeEntity.DataBean dataBean) {
        if (dataBean != null) {

            isAutoOtaUpgrade = dataBean.isAutoOtaUpgrade();
            if (dataBean.getNickName() != null) {
                mUsername.setText(dataBean.getNickName());
            }
            if (dataBean.getAvatar() != null) {
                ImageLoader.getInstance().displayImage(dataBean.getAvatar(), mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
                SharedpreferencesUtil.save("usericon", dataBean.getAvatar());
            } else {
                ImageLoader.getInstance().displayImage("", mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
                SharedpreferencesUtil.save("usericon", "");
            }

        } else {
            // With no data, it falls back to the stored phone as the name and builds the avatar
            // URL as SERVER_URL_PHOTO plus phone plus ".png"; for example, phone "123" gives
            // SERVER_URL_PHOTO + "123.png".
            mUsername.setText(SharedpreferencesUtil.get("userphone", ""));
            String imagePath = NetWorkUrl.SERVER_URL_PHOTO + SharedpreferencesUtil.get("userphone", "") + ".png";
            ImageLoader.getInstance().displayImage(imagePath, mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
        }
    }

    /**
     * Handles only request 1006 from the profile screen; a null data intent skips both updates.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1006) {
            // A "data" extra is the new user name: it is shown at once and copied into mMine if a
            // fetch has already filled it.
            if (data != null && data.getExtras().get("data") != null) {
                mUsername.setText((String) data.getExtras().get("data"));
                if (mMine != null) {
                    mMine.setUserName((String) (data.getExtras().get("data")));
                }
            }
            // An "icon" extra is shown, cached under "usericon" and sets iconTag to 1, which stops
            // later header clicks from sending mMine.
            if (data != null && data.getExtras().get("icon") != null) {
                ImageLoader.getInstance().displayImage(data.getExtras().get("icon").toString(), mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
                SharedpreferencesUtil.save("usericon", data.getExtras().get("icon").toString());
                iconTag = 1;
            }
        }
    }


    /**
     * WeChat calls this for requests aimed at the app; here it only logs the open id and
     * transaction.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("BaseReq111", baseReq.openId + "---" + baseReq.transaction);
    }

    /**
     * Logs the open id, transaction tag, error code and error text of a share result; no action
     * depends on the code.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("BaseReq111", baseResp.openId + "---" + baseResp.transaction + "===" + baseResp.errCode + "==" + baseResp.errStr);
        switch (baseResp.errCode) {
        }
    }

    /**
     * 绑定红点提示
     */
    public void setBindCircle(MessageAllEntity messageAllEntity) {
        // Shows the bind dot when the online-bind flag is non-zero and hides it when the payload's
        // obj is null or the flag is 0; messageAllEntity itself must not be null, and if the view
        // is not yet found nothing changes.
        if (messageAllEntity.getObj() != null && tv_bind_red_circle != null) {
            if (messageAllEntity.getObj().getOnlineBindFlag() != 0) {
                tv_bind_red_circle.setVisibility(View.VISIBLE);
            } else {
                tv_bind_red_circle.setVisibility(View.GONE);
            }
        } else {
            if (tv_bind_red_circle != null) {
                tv_bind_red_circle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示有多少条未读信息
     *
     * @param messageAllEntity 消息实体类
     */
    public void setMessageNum(MessageAllEntity messageAllEntity) {
        // Shows the total unread count as text, for example a total of 5 makes the badge read "5";
        // a total of 0 or a null obj hides it. redCircleFind has no null check, so this must be
        // called only after onCreateView has run.
        if (messageAllEntity.getObj() != null) {
            if (messageAllEntity.getObj().getTotalNum() != 0) {
                redCircleFind.setText(messageAllEntity.getObj().getTotalNum() + "");
                redCircleFind.setVisibility(View.VISIBLE);
            } else {
                redCircleFind.setVisibility(View.GONE);
            }
        } else {
            redCircleFind.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the millisecond clock to the type, or uses the clock alone when type is null; for
     * example, null and 12345 give "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


}
