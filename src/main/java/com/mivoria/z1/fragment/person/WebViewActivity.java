/*
 * Help and partner screen that shows a web page in a WebView, chosen by the "platform" intent
 * extra, with the header text taken from each loaded page's title. initView reads the extras, sets
 * up the WebView and maps platform to loadUrl. It loads that URL with a Referer header only if it
 * is http or https. After every page finishes, the page's JavaScript value status is read, and a
 * result containing "success" moves on to SwoitSyncActivity. Only for "find" is the WeChat API
 * registered and a title icon shown; that icon opens a bottom dialog to refresh, share to the
 * timeline or a chat, or copy loadUrl. The back key walks WebView history before closing the
 * screen.
 */
package com.mivoria.z1.fragment.person;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ShareBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version5.SwoitSyncActivity;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮助中心
 */
public class WebViewActivity extends BaseActivity implements IWXAPIEventHandler {
    private RelativeLayout instructionRl, afterServiceRl;
    private TitleView mTitleView;
    private WebView webView;
    /**
     * platform holds the "platform" extra that picks the page. loadUrl is the page loaded, and it
     * is also the link shared and copied from the menu.
     */
    private String platform;
    private String loadUrl;
    /**
     * iwxapi is created only in the "find" branch of initView.
     */
    private IWXAPI iwxapi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sevice_center);

        initView();

        initListener();
    }

    private void initListener() {
        instructionRl.setOnClickListener(this);
        afterServiceRl.setOnClickListener(this);
    }

    private void initView() {

        // The intent must carry a "platform" extra. If getExtras() or get() returns null, this
        // line throws before any view is set up.
        platform = getIntent().getExtras().get("platform").toString();
        instructionRl = (RelativeLayout) findViewById(R.id.rl_instruction);
        afterServiceRl = (RelativeLayout) findViewById(R.id.rl_after_service);
        mTitleView = (TitleView) findViewById(R.id.title_service_center);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                WebViewActivity.this.finish();
            }

            @Override
            public void onFunction() {
                // Sharing stops with a toast when WeChat is not installed, so nothing below runs
                // without it.
                if (!iwxapi.isWXAppInstalled()) {
                    Toast.makeText(WebViewActivity.this, getString(R.string.not_installed_Wechat), Toast.LENGTH_SHORT).show();
                    return;
                }


                WXWebpageObject webpage = new WXWebpageObject();
                // The shared message wraps loadUrl as a web page. Its title comes from the "title"
                // extra and its thumbnail from the app icon bitmap.
                webpage.webpageUrl = loadUrl;
                //创建WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);

                msg.title = getIntent().getExtras().get("title").toString();
                msg.thumbData = PersonFragment.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.app_lan), true);
                // req is final because the dialog callback captures it. The scene is set just
                // before each sendReq, so one built request serves both timeline and chat sharing.
                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("Req");
                req.message = msg;
                Callback containCallback = new Callback() {
                    @Override
                    public void callback(int index) {
                        switch (index) {
                            case 1://刷新
                                if (webView != null) {
                                    // The WebView and its timers are resumed before reloading, so
                                    // a reload still runs if they had been paused.
                                    webView.onResume();
                                    webView.resumeTimers();
                                    webView.reload();
                                }
                                break;
                            case 2://朋友圈分享
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                iwxapi.sendReq(req);
                                break;
                            case 3://好友分享
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                iwxapi.sendReq(req);
                                break;
                            case 4://复制链接
                                // The clipboard service comes from UniKongApp.getActivity() rather
                                // than this activity. The getText call that follows only reads the
                                // value back, and its result is not used.
                                ClipboardManager cm = (ClipboardManager) UniKongApp.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                // 将文本内容放到系统剪贴板里。
                                cm.setText(loadUrl);
                                cm.getText();
                                Toast.makeText(WebViewActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();

                                break;

                        }
                    }
                };
                ShareBottomDialog dialog = new ShareBottomDialog(WebViewActivity.this, containCallback);
                // The dialog cannot be dismissed by cancel. Its window is pinned to the bottom
                // edge and stretched to full screen width.
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                dialog.show();
            }
        });

        webView = findViewById(R.id.webView);
        //添加供JavaScript调用的对象  //id映射，js对应此id
        webView.addJavascriptInterface(new JsObject(), "oauthResult");
        //WebView加载web资源
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on, both for the injected object and for the evaluateJavascript call
        // made after each page loads.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        //允许访问 content URL
        webView.getSettings().setAllowContentAccess(true);
        //禁用缓存
        webView.getSettings().setAppCacheEnabled(false);
        //支持缩放
        webView.getSettings().setDisplayZoomControls(true);
        //http和https混合
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许加载混合内容
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Returning true after loadUrl keeps link clicks in this WebView. The setWebViewClient
        // call further down replaces this client.
        webView.setWebViewClient((new WebViewClient() {
            //在当前WebView中打开链接
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        }));
        // appId is inserted as a path segment in most of the help URLs below.
        String appId = DifferConstans.APPID_S_VOICE;

        switch (platform) {
            case "xiaoai"://小爱同学
                loadUrl = "https://app-static.example/help/intro/xiaoai.html";
                break;
            case "tmall"://天猫精灵
                loadUrl = "https://app-static.example/help/" + appId + "/intro/tianmao.html";
                break;
            case "xiaodu"://小度精灵
                loadUrl = "https://app-static.example/help/" + appId + "/intro/xiaodu.html";
                break;
            case "xiaomi"://米家
                loadUrl = "https://app-static.example/help/" + appId + "/intro/mijia.html";
                break;
            case "dingdong"://叮咚
                loadUrl = "https://app-static.example/help/intro/dingdong.html";
                break;
            case "lecheng"://乐橙云
                // This branch builds the URL from the server address and the stored session id. If
                // no session is stored, the literal text "null" is sent.
                loadUrl = NetWorkUrl.getSERVER() + "api/thirdDevice/goPayAccessPoint?session=" + SharedpreferencesUtil.get("sessionId", "null");

                break;
            case "chuangwei"://创维
                loadUrl = "https://app-static.example/help/" + appId + "/intro/chuangwei.html";
                break;
            case "skyworth_tv"://创维电视
                // Here, and in "find", the URL comes straight from an extra ("data" or "linkUrl"),
                // which must be present.
                loadUrl = getIntent().getExtras().get("data").toString();
                break;
            case "heartbeat"://心率带
                loadUrl = "https://app-static.example/help/" + appId + "/heartbeat-help.html";
                break;
            case "manager"://帮助文档
                loadUrl = "https://app-static.example/help/" + appId + "/device-help.html";
                break;
            case "find"://查找设备
                // "find" is the only branch that creates and registers iwxapi and adds the title
                // icon that opens the share menu.
                iwxapi = WXAPIFactory.createWXAPI(this, DifferConstans.WX_APP_ID, false);
                //将应用的appId注册到微信
                iwxapi.handleIntent(this.getIntent(), this);
                iwxapi.registerApp(DifferConstans.WX_APP_ID);
                mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                loadUrl = getIntent().getExtras().get("linkUrl").toString();
                break;
            case "model"://模式
                loadUrl = "https://app-static.example/help/" + appId + "/help.html";
                break;
            case "register"://注册的说明
                loadUrl = "https://app-static.example/help/" + appId + "/privacy.html";
                break;
            case "userAgreement"://用户协议
                loadUrl = "https://app-static.example/help/" + appId + "/agreement.html";
                break;
            case "mycode"://自维码地址
                loadUrl = "https://app-static.example/help/" + appId + "/code-help.html";
                break;
            default:
                break;
        }

        // Only http and https URLs are loaded, each with a fixed Referer header. Any other value
        // leaves the WebView empty.
        if (loadUrl.startsWith("http://") || loadUrl.startsWith("https://")) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Referer", "http://www.partner-app.example");//Referer
            webView.loadUrl(loadUrl, headers);

        }
        // Each page's title replaces the header text. A null title keeps the previous header.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    mTitleView.setHead(title);
                }
            }
        });
        // This replaces the client set earlier. Link clicks now get the default WebViewClient
        // handling, which also loads them in this WebView, and only the onPageFinished hook below
        // is added.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("onPageFinished", url);
                // This runs after every finished load, including reloads and in-page navigations,
                // so status is checked again each time.
                callEvaluateJavascript(webView);
            }
        });

    }

    /**
     * The script is just the global expression status, and the callback gets its value as JSON.
     * For example, a page with status set to "success" yields "\"success\"", which contains
     * "success". An undefined value arrives as "null" and matches nothing. Any value that merely
     * contains the substring also passes.
     */
    private void callEvaluateJavascript(WebView webView) {
        String statusScript = "status";
        webView.evaluateJavascript(statusScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                System.out.println("_]onReceiveValue value=" + value);
                if (value.contains("success")) {//回调函数
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The "ziId" extra must be present or this throws. finish() removes
                            // this screen so back does not return to it.
                            Intent intent = new Intent(WebViewActivity.this, SwoitSyncActivity.class);
                            intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                            startActivity(intent);
                            finish();
                        }
                    });

                }
            }
        });
    }

    //与JS交互的原生方法.供js调用
    class JsObject {
        /**
         * toString is the only method exposed to the page, so calling oauthResult.toString() from
         * JavaScript returns "injectedObject".
         */
        @Override
        @JavascriptInterface
        public String toString() {
            return "injectedObject";
        }
    }

    /**
     * 微信分享，具体方法
     *
     * @param type
     * @return
     */
    private String buildTransaction(final String type) {
        // The result is the type plus the current time in milliseconds, e.g. "Req" at time 12345
        // gives "Req12345". A null type gives the bare number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void callBackUiThread(Message msg) {

    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回按钮，手机按下了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through WebView history. Only when no earlier page exists does the
            // key fall to the default handling, which closes the activity.
            if (webView.canGoBack()) {
                webView.goBack();// 返回上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
