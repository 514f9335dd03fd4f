/*
 * Runs a voice chat screen: a tap starts speech recognition, the recognized text becomes an
 * outgoing chat bubble, and it is posted with the stored session context to the chat/message/send
 * endpoint. A successful reply (code 287) marks the bubble sent, keeps the session context and
 * current id for the next request and the audio upload, and adds each reply as an incoming bubble
 * with optional hint chips. Replies that carry hints are spoken aloud, and listening restarts once
 * speech ends. A failed send (code 288) or a missing network gives the bubble send state 2, which
 * a tap or a later connectivity broadcast resends. The recognizer and its dialog input are rebuilt
 * by initRecog whenever the checkbox switches the pid.
 */
package com.mivoria.z1.baiduai;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.aip.chatkit.ImageLoader;
import com.baidu.aip.chatkit.message.MessagesList;
import com.baidu.aip.chatkit.message.MessagesListAdapter;
import com.baidu.aip.chatkit.model.Hint;
import com.baidu.aip.chatkit.model.Message;
import com.baidu.aip.chatkit.model.User;
import com.baidu.android.voicedemo.control.MyRecognizer;
import com.baidu.android.voicedemo.recognization.ChainRecogListener;
import com.baidu.android.voicedemo.recognization.IRecogListener;
import com.baidu.android.voicedemo.recognization.RecogResult;
import com.baidu.android.voicedemo.util.FileUtil;
import com.baidu.android.voicedemo.util.Logger;
import com.baidu.voicerecognition.android.ui.DigitalDialogInput;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.baiduai.model.Scene;
import com.mivoria.z1.baiduai.view.RippleView;
import com.mivoria.z1.baiduai.widget.BasePopupWindow;
import com.mivoria.z1.database.entity.ChatReplyEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.PermissionUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.StandardCodeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UnitActivity extends BaseActivity implements MessagesListAdapter.OnLoadMoreListener, TextToSpeech.OnInitListener {
    /**
     * Scene ids used as keys of sceneMap and as the ids of the Scene entries built in initData.
     */
    private static final int SCENE_CONSTELLATION = 10538;
    private static final int SCENE_NAVIGATE = 20090;
    private static final int SCENE_SWEEPER_ROBOT = 20091; // 查天气
    private static final int TV_CONTROL = 20069;

    /**
     * Written by DialogListener as recognition moves through its callbacks (3, 4, 5) and reset to
     * 0 on a final result or a cancel.
     */
    protected int status = 0;

    private String accessToken;
    private RippleView iv_voice_input;
    private DigitalDialogInput input;
    private ChainRecogListener listener;
    private BroadcastReceiver mWifiChangedReceiver;
    private User cs;
    private User sender;
    private String samplePath;
    /**
     * Holds the JSON form of the session context from the last successful reply. sendPhoneVoice
     * sends it back so the server can continue the same conversation; while it is empty, no
     * sessionContext field is sent.
     */
    private String chatSessionId = "";
    private String sessionId = "";
    /**
     * Counter for bubble ids; each new Message takes String.valueOf(id++), so ids run "0", "1",
     * "2" and so on, with the help bubble from onCreate taking "0".
     */
    private int id = 0;
    /**
     * Messages written while offline, kept in order until the connectivity receiver resends them.
     */
    private List<Message> waitList = new ArrayList<>();
    private Map<Integer, String> sceneMap = new HashMap<>();
    private Scene curScene;
    private List<Scene> dataList;
    private ListView dataListview;
    private TextToSpeech tts;
    private CheckBox putonghuaYueyucB;
    private TextView tv_chat_record;
    private TextView tv_voice_input;
    protected HintAdapter hintAdapter;
    protected ImageLoader imageLoader;
    private MyRecognizer myRecognizer;

    private ImageView iv_voice_click;

    protected String mPrompt;
    private Bundle mParams = new Bundle();

    private RelativeLayout rootRl;
    private BasePopupWindow popupWindow;

    /**
     * Volatile because recognizer callbacks write it while startRecognition sets it from the UI
     * side.
     */
    private volatile boolean mIsRunning = false;
    /**
     * Server id of the last answered message, set in callBackUiThread and passed as messageId to
     * the audio upload.
     */
    private String currentId = "";

    /**
     * Instance used only to report a restored connection through hasNetWork(true) from the
     * connectivity receiver.
     */
    private BaseActivity mBaseActivity = new BaseActivity() {
        @Override
        public void callBackUiThread(android.os.Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        // Runs first so that an exported manifest entry stops the activity before any recognizer
        // or view is set up.
        checkConfig();
        initRecog(1536);
        initData();
        // findView must run before initAdapter, which attaches the adapter to messagesList;
        // initData must run earlier still, because initAdapter reads sender.getId() to decide
        // which bubbles are outgoing.
        findView();
        initAdapter();
        hintAdapter = new HintAdapter(this);
        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    mBaseActivity.hasNetWork(true);
                    // Every connect event sends the messages in waitList once and empties it.
                    // sendPhoneVoice queues a message again if the network is still down.
                    resendWaitListNoNet();
                } else {
                    ToastUtil.show(UnitActivity.this, "请先连接网络");
                }

            }
        };

        registerReceiver(mWifiChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Replaces the cs set in initData so the opening help bubble shows under the name 帮助.
        // Incoming replies later build their own cs in callBackUiThread.
        cs = new User("1", "帮助", "", "5", true);
        Message commingMessage = new Message(String.valueOf(id++), cs, "您可以这样说：“我想看电视”、“打开客厅 插座”、“回家模式”、“我准备睡觉了”", new Date(), 0);
        messagesAdapter.addToStart(
                commingMessage, false);
    }

    /**
     * Builds a new listener, recognizer and dialog input for the given pid. The caller must
     * release the previous recognizer first, as onClick does for the checkbox. The parameter map
     * is what input.getStartParams returns later in startRecognition.
     */
    private void initRecog(int pid) {
        listener = new ChainRecogListener();
        myRecognizer = new MyRecognizer(this, listener);
        initSamplePath(this);
        Map<String, Object> params = new HashMap<>();
        params.put("vad.endpoint-timeout", 1230);
        params.put("accept-audio-data", true);
        params.put("disable-punctuation", true);
        params.put("accept-audio-volume", false);
        // 录音文件将保存
        params.put("outfile", samplePath + "/outfile.pcm");
        Logger.info("initRecog", "语音录音文件将保存在：" + samplePath + "/outfile.pcm");
        params.put("sound_start", R.raw.bdspeech_recognition_start);
        params.put("sound_end", R.raw.bdspeech_speech_end);
        params.put("sound_success", R.raw.bdspeech_recognition_success);
        params.put("sound_error", R.raw.bdspeech_recognition_error);
        params.put("sound_cancel", R.raw.bdspeech_recognition_cancel);
        params.put("pid", pid);
        input = new DigitalDialogInput(myRecognizer, listener, params);
        // DialogListener is chained on the shared listener, so every recognizer callback reaches
        // this activity's UI handlers.
        listener.addListener(new DialogListener());


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Launch extras are copied into mParams; startRecognition reads its prompt_text key.
            mParams.putAll(bundle);
        }
    }

    /**
     * Chooses the recording directory: a baiduASR folder at the root of external storage, or, if
     * that cannot be created, the app's own external files directory with the same name. If
     * neither can be created, a RuntimeException ends onCreate.
     */
    protected void initSamplePath(Activity context) {
        String sampleDirPath = Environment.getExternalStorageDirectory().toString() + "/baiduASR";
        samplePath = sampleDirPath;
        boolean isSuccess = FileUtil.makeDir(sampleDirPath);
        if (!isSuccess) {
            String cacheDir = context.getApplication().getExternalFilesDir("baiduASR").getAbsolutePath();
            samplePath = cacheDir;
            isSuccess = FileUtil.makeDir(cacheDir);
        }
        if (!isSuccess) {
            throw new RuntimeException("创建临时目录失败 :" + samplePath);
        }
    }

    /**
     * Cancels any running session before starting, so two sessions never overlap. It copies the
     * dialog input's start parameters and switches accept-audio-volume to true for this run only.
     */
    protected void startRecognition() {
        myRecognizer.cancel();
        mPrompt = mParams.getString("prompt_text");
        mIsRunning = true;
        Map<String, Object> map = input.getStartParams();
        map.put("accept-audio-volume", true);
        myRecognizer.start(map);
    }

    /**
     * Hides the listening indicator and asks the recognizer to stop, which ends recording and lets
     * the final result arrive through DialogListener.
     */
    protected void speakFinish() {
        iv_voice_input.setVisibility(View.GONE);
        myRecognizer.stop();
    }

    protected void cancleRecognition() {
        myRecognizer.cancel();
        status = 0;
    }


    public Bundle getRecogParams() {
        return mParams;
    }

    /**
     * Throws an AndroidRuntimeException if the manifest exports this activity. A
     * NameNotFoundException from the lookup is only printed, and the activity carries on.
     */
    private void checkConfig() {
        try {
            ComponentName cn = new ComponentName(this, getClass());
            ActivityInfo info = getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA);
            boolean exported = info.exported;
            if (exported) {
                throw new AndroidRuntimeException(getClass().getName() + ", 'android:exported' should be false, please modify AndroidManifest.xml");
            }
            Log.d("export", "exported:" + exported);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // The activity itself is the OnInitListener, so onInit picks the speech language once the
        // engine is ready.
        tts = new TextToSpeech(this, this);
        // The sender User has id "0" and name "right"; the message click handler depends on that
        // name to recognise outgoing bubbles.
        sender = new User("0", "right", "", "", false);
        cs = new User("1", "left", "", "", true);
        sceneMap.put(TV_CONTROL, "智能语音遥控器");
        sceneMap.put(SCENE_SWEEPER_ROBOT, "查天气");

        sceneMap.put(SCENE_NAVIGATE, "智能问答");
        dataList = new ArrayList<>();
        dataList.add(new Scene(TV_CONTROL, "智能语音遥控器"));
        dataList.add(new Scene(SCENE_SWEEPER_ROBOT, "查天气"));
        dataList.add(new Scene(SCENE_NAVIGATE, "智能问答"));
    }

    private TitleView mTitleView;
    private TextView titleTv;
    private RelativeLayout titleRl;

    private void findView() {
        mTitleView = findViewById(R.id.title_unit);
        rootRl = findViewById(R.id.root);
        titleRl = findViewById(R.id.title_rl);
        titleTv = findViewById(R.id.title_tv);
        messagesList = findViewById(R.id.messagesList);
        iv_voice_input = findViewById(R.id.iv_voice_input);
        iv_voice_click = findViewById(R.id.iv_voice_click);
        tv_voice_input = findViewById(R.id.tv_voice_input);
        tv_chat_record = findViewById(R.id.tv_chat_record);
        putonghuaYueyucB = findViewById(R.id.cb_putonghua_yueyu);
        mTitleView.clearBackGroud();
        mTitleView.setHeadHomeVisible(R.drawable.icon_nav_back_black);

        // The launching intent must carry extras with a homeName key; without them this line
        // throws a NullPointerException.
        mTitleView.setHomeNameTxt(getIntent().getExtras().get("homeName").toString());
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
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
        iv_voice_input.setOnClickListener(this);
        tv_chat_record.setOnClickListener(this);
        iv_voice_click.setOnClickListener(this);
        putonghuaYueyucB.setOnClickListener(this);
        // Returning false leaves the long press unconsumed, so the normal click still runs on
        // release after the toast.
        iv_voice_click.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(UnitActivity.this, "单击就能触发语音功能！", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    /**
     * Copies and clears waitList before looping, because sendPhoneVoice adds a message back to
     * waitList while still offline, and adding to the list being iterated would throw
     * ConcurrentModificationException.
     */
    private void resendWaitListNoNet() {
        List<Message> waiting = new ArrayList<>(waitList);
        waitList.clear();
        for (Message chatMessage : waiting) {
            sendPhoneVoice(chatMessage, "2");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_putonghua_yueyu:
                // The old recognizer is released before initRecog builds a new one for pid 1637
                // when checked or 1536 when unchecked.
                myRecognizer.release();
                if (putonghuaYueyucB.isChecked()) {
                    initRecog(1637);
                } else {
                    initRecog(1536);

                }
                break;
            case R.id.tv_chat_record:
                Intent intent = new Intent(this, ChatRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_voice_click:

                // A visible indicator means a session is running, so this tap ends it:
                // recgnizerFail sends any partial text and stops. Otherwise a new session starts
                // only when the network is up.
                if (iv_voice_input.getVisibility() == View.VISIBLE) {
                    recgnizerFail();
                } else {
                    if (DensityUtil.isNetworkConnected(UniKongApp.getActivity())) {
                        start();
                    } else {
                        ToastUtil.show(this, "请先连接网络");
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected MessagesListAdapter<Message> messagesAdapter;

    private MessagesList messagesList;

    private void initAdapter() {
        // Bubbles whose user id equals sender's id "0" are drawn as outgoing; imageLoader is never
        // assigned here and is passed as it is.
        this.messagesAdapter = new MessagesListAdapter<>(sender.getId(), this.imageLoader);
        messagesAdapter.setLoadMoreListener(this);
        // Tapping a hint chip sends its text as a new outgoing message with senderType "2" and
        // stops any running recognition.
        messagesAdapter.setOnHintClickListener(new MessagesListAdapter.OnHintClickListener<Message>() {
            @Override
            public void onHintClick(String hint) {
                Message message = new Message(String.valueOf(id++), sender, hint, new Date(), 0);
                messagesAdapter.addToStart(
                        message, true);

                sendPhoneVoice(message, "2");
                speakFinish();
            }
        });
        messagesAdapter.registerViewClickListener(R.id.messageUserAvatar, new MessagesListAdapter.OnMessageViewClickListener<Message>() {
            @Override
            public void onMessageViewClick(View view, Message message) {
            }
        });
        // Only outgoing bubbles (name "right") in send state 2 are resent on tap; sent bubbles and
        // incoming replies ignore taps.
        messagesAdapter.setOnMessageClickListener(new MessagesListAdapter.OnMessageClickListener<Message>() {
            @Override
            public void onMessageClick(Message message) {
                if (message.getUser().getName().equals("right")) {
                    if (message.getSendState() == 2) {
                        if (DensityUtil.isNetworkConnected(UniKongApp.getActivity())) {
                            sendPhoneVoice(message, "2");
                        } else {
                            ToastUtil.show(UnitActivity.this, "请先连接网络");
                        }
                    }
                }
            }
        });
        messagesList.setAdapter(messagesAdapter);
    }


    @Override
    public void callBackUiThread(android.os.Message msg) {
        switch (msg.what) {
            case 287:

                Message chatMessage = (Message) msg.getData().get("chatMessage");
                // Send state 1 marks the bubble delivered, so the click handler will no longer
                // resend it.
                chatMessage.setSendState(1);
                messagesAdapter.update(chatMessage);
                ChatReplyEntity bean = (ChatReplyEntity) msg.obj;
                List<ChatReplyEntity.DataBean.MessagesBean> messages = bean.getData().getMessages();
                // The server's session context is serialized back to a JSON string and sent with
                // the next request.
                chatSessionId = JSONObject.toJSONString(bean.getData().getSessionContext());
                // currentId must be set before upLoadVoice, which tags the upload with it.
                currentId = bean.getData().getCurrentId();
                upLoadVoice();
                if (messages.size() > 0) {
                    for (int i = 0; i < messages.size(); i++) {
                        StringBuilder content = new StringBuilder();
                        content.append(messages.get(i).getContent());
                        // Sender type 3 gets a name and device picture looked up from the reply's
                        // ziId; any other type gets a blank name with ziId passed as the avatar
                        // string.
                        if (messages.get(i).getSenderType() == 3) {
                            cs = new User("1", AddressNameUtil.getAiNameAndState(messages.get(i).getZiId()), String.valueOf(StandardCodeUtil.getDevicePicDrawable(AddressNameUtil.getAiModel(messages.get(i).getZiId()))), "3", true);
                        } else {
                            cs = new User("1", "", messages.get(i).getZiId(), "2", true);
                        }

                        Message commingMessage = new Message(String.valueOf(id++), cs, content.toString(), new Date(), 0);
                        messagesAdapter.addToStart(
                                commingMessage, true);
                        //判断addition是否为空，不为空弹出提示语
                        if (!TextUtils.isEmpty(messages.get(i).getAddition())) {
                            JSONArray jsonArray = JSONObject.parseArray(messages.get(i).getAddition());
                            for (Object s : jsonArray) {
                                commingMessage.getHintList().add(new Hint((String) s));
                            }
                            int sdk = Build.VERSION.SDK_INT;
                            // Below API 21 the reply is not spoken and listening restarts at once;
                            // from API 21 on, playReplyTxt speaks it and restarts listening when
                            // speech ends.
                            if (sdk < 21) {

                                start();
                            } else {
                                playReplyTxt(messages, i);
                            }
                        }
                    }
                }
                break;

            case 288:
                Message chatMessage2 = (Message) msg.getData().get("chatMessage");
                // Send state 2 lets the user tap to resend, and the server message or failure text
                // is shown as a toast.
                chatMessage2.setSendState(2);
                messagesAdapter.update(chatMessage2);
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Speaks the reply at index i at normal pitch and rate. Each call replaces the progress
     * listener and uses the same utterance id, and QUEUE_ADD queues the text after anything still
     * being spoken.
     */
    private void playReplyTxt(List<ChatReplyEntity.DataBean.MessagesBean> messages, int i) {
        tts.setPitch(1.0f);
        tts.setSpeechRate(1.0f);
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utterance");
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {
                Log.i("onStart utteranceId", s);

            }

            @Override
            public void onDone(String s) {

                Log.i("onDone utteranceId", s);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        start();
                    }
                });
            }

            @Override
            public void onError(String s) {

            }
        });
        if (Build.VERSION.SDK_INT >= 21) {
            tts.speak(messages.get(i).getContent(), TextToSpeech.QUEUE_ADD, null, "utterance");
        }
    }

    /**
     * Checks three permissions in order: audio recording, phone state and external storage. If one
     * of them was recorded as refused earlier, it shows a dialog pointing to system settings and
     * returns without asking again.
     */
    protected void start() {
        if (PermissionUtil.INSTANCE.isRejectPermission(Manifest.permission.RECORD_AUDIO)) {
            PermissionUtil.INSTANCE.showOpenPermissionDialog(this, "开启该功能需要使用录音权限,请前往系统设置页面打开录音权限");
            return;
        }
        if (PermissionUtil.INSTANCE.isRejectPermission(Manifest.permission.READ_PHONE_STATE)) {
            PermissionUtil.INSTANCE.showOpenPermissionDialog(this, "开启该功能需要使用电话权限,请前往系统设置页面打开电话权限");
            return;
        }
        if (PermissionUtil.INSTANCE.isRejectPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtil.INSTANCE.showOpenPermissionDialog(this, "开启该功能需要使用存储权限,请前往系统设置页面打开存储权限");
            return;
        }
        // When all three are granted, the device gives a shake cue, and recording is checked once
        // more before the indicator is shown and recognition starts.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        ShakeUtil.setShake(UnitActivity.this);
                        if (ActivityCompat.checkSelfPermission(UnitActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            iv_voice_input.setVisibility(View.VISIBLE);
                            startRecognition();
                        } else {
                            ActivityCompat.requestPermissions(UnitActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                        }
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        ToastUtil.show(UnitActivity.this, "开启此功能需要开启该权限");
                        for (Permission permission : refusedPermissions) {
                            if (!permission.isGranted()) {
                                PermissionUtil.INSTANCE.rejectPermission(permission.permissionName);
                            }
                        }
                    }
                });

    }

    /**
     * Ends a session from a tap: partial text still on screen is sent as a message unless it is
     * blank after trimming, then the recognizer is cancelled and stopped and the indicator hidden.
     */
    private void recgnizerFail() {
        if (!TextUtils.isEmpty(tv_voice_input.getText().toString().trim())) {
            sendEndMessage(tv_voice_input.getText().toString());
        }
        iv_voice_input.setVisibility(View.INVISIBLE);
        myRecognizer.cancel();
        speakFinish();
    }

    /**
     * Sends one chat message. Offline, it queues the message in waitList and marks it state 2
     * without any request. Online, it posts the text with houseId, scope, sender and message type,
     * plus the last session context if there is one.
     */
    private void sendPhoneVoice(final Message chatMessage, String senderType) {
        if (!DensityUtil.isNetworkConnected(UniKongApp.getActivity())) {
            waitList.add(chatMessage);
            chatMessage.setSendState(2);
            messagesAdapter.update(chatMessage);
            return;
        }
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("content", chatMessage.getText());
        map.put("scopeType", "1");
        map.put("ziId", "");
        map.put("senderType", senderType);
        map.put("messageType", "1");
        if (!TextUtils.isEmpty(chatSessionId)) {
            // Any "sYS_" text in the stored context is rewritten to "SYS_" before sending; for
            // example {"sYS_a":1} goes out as {"SYS_a":1}.
            map.put("sessionContext", chatSessionId.replace("sYS_", "SYS_"));
        }
        netWorkUtil.requestPostByAsyId("chat/message/send?", map, chatMessage, new NetWorkUtil.ReqCallId() {
            @Override
            public void onSuccess(String string, Message chatMessage) {
                Log.i("sendPhoneVoice", "onSuccess()" + string);
                ChatReplyEntity bean = JSON.parseObject(string, ChatReplyEntity.class);
                // flag 1 counts as success, and any other flag is handled like a failure, with the
                // server's msg as the toast text.
                if (1 == bean.getFlag()) {
                    android.os.Message msg = getHandler().obtainMessage(287);
                    msg.obj = bean;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chatMessage", chatMessage);
                    msg.setData(bundle);
                    callBackUiThread(msg);
                } else {
                    android.os.Message msg = getHandler().obtainMessage(288);
                    msg.obj = bean.getMsg();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chatMessage", chatMessage);
                    msg.setData(bundle);
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String string, Message chatMessage) {
                android.os.Message msg = getHandler().obtainMessage(288);
                msg.obj = string;
                Bundle bundle = new Bundle();
                bundle.putSerializable("chatMessage", chatMessage);
                msg.setData(bundle);
                callBackUiThread(msg);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels any running recognition, so no recording continues in the
        // background.
        myRecognizer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        myRecognizer.release();
        // Posts a ChooseHomeEvent with "1" to EventBus subscribers as the screen closes, then
        // stops and shuts down the speech engine.
        EventBus.getDefault().post(new ChooseHomeEvent("1"));
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.CHINESE);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // 语言数据丢失或语言不支持
                tts.setLanguage(Locale.US);
            }
        }
    }

    /**
     * Receives recognizer callbacks, which may arrive off the UI thread, so every view change is
     * posted with runOnUiThread.
     */
    protected class DialogListener implements IRecogListener {

        @Override
        public void onAsrReady() {
            status = 3;
        }

        @Override
        public void onAsrBegin() {
            status = 4;
        }

        @Override
        public void onAsrEnd() {
            status = 5;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_voice_input.setVisibility(View.INVISIBLE);
                }
            });
        }

        @Override
        public void onAsrPartialResult(final String[] results, RecogResult recogResult) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_voice_input.setVisibility(View.VISIBLE);
                    tv_voice_input.setText(results[0]);
                }
            });
        }

        @Override
        public void onAsrOnlineNluResult(String nluResult) {


        }

        @Override
        public void onAsrFinalResult(String[] results, RecogResult recogResult) {
            status = 0;
            mIsRunning = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_voice_input.setVisibility(View.INVISIBLE);
                }
            });
            String message = "";

            ArrayList<String> resultList = new ArrayList<>();
            resultList.addAll(Arrays.asList(results));
            if (resultList.size() > 0) message += resultList.get(0);
            sendEndMessage(message);
        }

        @Override
        public void onAsrFinish(RecogResult recogResult) {
            mIsRunning = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_voice_input.setVisibility(View.INVISIBLE);
                }
            });
        }

        @Override
        public void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage, String descMessage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(UnitActivity.this, "未识别到语音");
                    tv_voice_input.setVisibility(View.INVISIBLE);
                    iv_voice_input.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onAsrLongFinish() {
            mIsRunning = false;
        }

        @Override
        public void onAsrVolume(int volumePercent, int volume) {

        }

        @Override
        public void onAsrAudio(byte[] data, int offset, int length) {
        }

        @Override
        public void onAsrExit() {

        }

        @Override
        public void onOfflineLoaded() {
        }

        @Override
        public void onOfflineUnLoaded() {
        }
    }

    private void sendEndMessage(String message) {
        // Clears and hides the partial text, adds the outgoing bubble at the bottom, hides the
        // indicator and sends the message with senderType "2".
        tv_voice_input.setText("");
        tv_voice_input.setVisibility(View.INVISIBLE);
        Message egMessage = new Message(String.valueOf(id++), sender, message, new Date(), 0);
        messagesAdapter.addToStart(
                egMessage, true);
        iv_voice_input.setVisibility(View.GONE);
        sendPhoneVoice(egMessage, "2");
    }

    /**
     * 上传音频文件
     */
    private void upLoadVoice() {
        // Uploads only when online: UploadVoiceService gets a one-element path list to the last
        // recording and the reply's currentId as messageId.
        if (DensityUtil.isNetworkConnected(UniKongApp.getActivity())) {
            File voiceFile = new File(samplePath + "/outfile.pcm");
            ArrayList<String> list = new ArrayList<String>();
            Intent intent = new Intent(this, UploadVoiceService.class);
            list.add(voiceFile.getPath());
            intent.putExtra("data", list);
            intent.putExtra("messageId", currentId);
            startService(intent);
        }
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
    }
}
