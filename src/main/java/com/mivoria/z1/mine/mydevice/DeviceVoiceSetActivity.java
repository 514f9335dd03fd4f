/*
 * Runs a screen for editing a device's do-not-disturb time range and two volume levels (main and
 * "Re"), and saves them to the server in one request. initView reads the starting values from the
 * launching intent's extras and sets which volume rows are visible. It then seeds the two seek
 * bars, whose release handlers snap to steps of 10 and store a level from 0 to 10 as a string. The
 * time picker writes the chosen range into tvPushTime, and the title bar's function action posts
 * everything through setNoDisturb. Network results and EventBus volume events all end in
 * callBackUiThread, keyed by Message.what codes; UIHandle forwards handler messages there.
 */
package com.mivoria.z1.mine.mydevice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.ChangeVolumeEvent;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.VolumeEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TimeRangePickerDialog;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DeviceVoiceSetActivity extends FragmentActivity implements View.OnClickListener {
  private TextView mVoiceHigh;
  private SeekBar deviceVoiceBar;
  private SeekBar deviceReBar;
  private RelativeLayout ll_device_version;
  private TextView tv_modify;
  private String ziId;
  private TextView tv_week_voice;
  private TextView tv_week_voice_r;
  private TitleView mTitleView;
  private RelativeLayout setTimeLayout;
  private TextView tvPushTime;
  /**
   * Stored as level strings from 0 to 10 and multiplied by 10 for seek-bar progress; these
   * defaults apply only when the intent lacks the matching extra.
   */
  private String voiceControl = "1";
  private String voiceControlRe = "6";
  /**
   * "0" hides the volume rows and "1" shows them; any other value leaves the layout's default
   * visibility.
   */
  private String voiceSwitch = "";
  private TextView tv_voice_stage;
  private TextView tv_voice_stage_r;
  private LinearLayout ll_re;
  private UIHandle mHandler;
  private LoadingDialog mLoadingDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created before EventBus registration because both event methods send through mHandler.
    mHandler = new UIHandle(this);
    setContentView(R.layout.activity_device_voice_set);
    initView();
    initListener();
    // Registered once the views exist, because the event methods redraw the volume rows.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    // Unregistering stops events from reaching a destroyed activity, whose views the handler would
    // otherwise touch.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * Builds and shows a new dialog on each save; callBackUiThread dismisses it on the success (116)
   * or failure (109) code.
   */
  private void initLoadDialog() {
    mLoadingDialog = new LoadingDialog(DeviceVoiceSetActivity.this);
    mLoadingDialog.setMessage("设置中…");
    mLoadingDialog.show();
  }

  private void initListener() {
    setTimeLayout.setOnClickListener(this);
  }

  /**
   * Compares the event text exactly: the "opened" text posts 114 (show rows) and the "closed" text
   * posts 115 (hide rows). Any other text is only logged.
   */
  public void onEventMainThread(VolumeEvent event) {
    String msg = event.getMsg();
    Log.e("nettyUtil", msg);
    if (msg.equals("打开成功")) {
      Message message = new Message();
      message.what = 114;
      mHandler.sendMessage(message);
    } else if (msg.equals("关闭成功")) {
      Message message = new Message();
      message.what = 115;
      mHandler.sendMessage(message);
    }
  }

  /**
   * Every ChangeVolumeEvent, whatever its text, posts 118, which redraws the labels from the
   * current voiceControl fields.
   */
  public void onEventMainThread(ChangeVolumeEvent event) {

    Log.e("nettyUtil", event.getMsg());
    Message message = new Message();
    message.what = 118;
    mHandler.sendMessage(message);
  }

  private void initView() {
    // getExtras() must be non-null. "voiceSwitch" (when the lock is off), "ziId", "voiceTime" and
    // "voiceId" are read with toString() and no null check, so the caller must supply them.
    if (getIntent().getExtras().get("voiceControl") != null) {
      voiceControl = getIntent().getExtras().get("voiceControl").toString();
    }
    if (getIntent().getExtras().get("voiceControlRe") != null) {
      voiceControlRe = getIntent().getExtras().get("voiceControlRe").toString();
    }
    // While the static lock flag in DeviceDetailActivity is set, the rows are forced hidden and
    // the "voiceSwitch" extra is not read.
    if (DeviceDetailActivity.childControlLock) {
      voiceSwitch = "0";
    } else {
      voiceSwitch = getIntent().getExtras().get("voiceSwitch").toString();
    }
    tv_modify = findViewById(R.id.tv_modify);
    tv_week_voice = findViewById(R.id.tv_week_voice);
    tv_week_voice_r = findViewById(R.id.tv_week_voice_r);
    deviceVoiceBar = findViewById(R.id.pg_device_voice);
    deviceReBar = findViewById(R.id.pg_device_voice_r);
    ziId = getIntent().getExtras().get("ziId").toString();
    mVoiceHigh = findViewById(R.id.tv_voice_high);
    ll_device_version = findViewById(R.id.ll_device_version);
    ll_re = findViewById(R.id.ll_re);
    tv_voice_stage = findViewById(R.id.tv_voice_stage);
    tv_voice_stage_r = findViewById(R.id.tv_voice_stage_r);
    setTimeLayout = findViewById(R.id.setTimeLayout);
    tvPushTime = findViewById(R.id.tvPushTime);
    mTitleView = findViewById(R.id.title_device_voice);
    mTitleView.setHead("免打扰时段");
    mTitleView.setHeadFuntionTxtAndSise16("保存");
    mTitleView.setTitleListener(new OnTitleItemClickListener() {
      @Override
      public void onBack() {
        finish();
      }

      @Override
      public void onFunctionText() {
      }

      // The title bar's text action is the save button for the whole screen.
      @Override
      public void onFunction() {
        setNoDisturb();
      }
    });

    switch (voiceSwitch) {
      case "0":
        ll_device_version.setVisibility(View.GONE);
        ll_re.setVisibility(View.GONE);
        mVoiceHigh.setVisibility(View.GONE);
        tv_modify.setVisibility(View.GONE);
        tv_voice_stage.setText("音量已关闭");
        break;
      case "1":
        ll_device_version.setVisibility(View.VISIBLE);
        ll_re.setVisibility(View.VISIBLE);
        mVoiceHigh.setVisibility(View.VISIBLE);
        tv_modify.setVisibility(View.VISIBLE);
        setVolumeShow();
        break;
      default:
        break;
    }
    // setNoDisturb later slices this text at fixed positions, so its format has to match what the
    // time picker produces.
    tvPushTime.setText(getIntent().getExtras().get("voiceTime").toString());
    // Runs after the extras are parsed; Integer.parseInt throws NumberFormatException if a level
    // extra is not numeric.
    setProgress();
    setPrpgressRe();
  }

  private void setPrpgressRe() {
    // Level to progress, for example "6" becomes 60; at or above 70 the drag listener shows
    // tv_week_voice_r.
    deviceReBar.setProgress(Integer.parseInt(voiceControlRe) * 10);
    deviceReBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
        if (progress < 70) {
          tv_week_voice_r.setVisibility(View.INVISIBLE);
        } else {
          tv_week_voice_r.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Snaps to the lower multiple of 10 and records that level. For example, releasing at 47
        // gives progress 40 and level "4". Progress 100 or more gives "10". Nothing is sent until
        // save.
        int progressm = seekBar.getProgress();
        if (progressm < 10) {
          deviceReBar.setProgress(0);
          volumeControlRe("0");
        } else if (progressm < 20) {
          deviceReBar.setProgress(10);
          volumeControlRe("1");
        } else if (progressm < 30) {
          deviceReBar.setProgress(20);
          volumeControlRe("2");
        } else if (progressm < 40) {
          deviceReBar.setProgress(30);
          volumeControlRe("3");
        } else if (progressm < 50) {
          deviceReBar.setProgress(40);
          volumeControlRe("4");
        } else if (progressm < 60) {
          deviceReBar.setProgress(50);
          volumeControlRe("5");
        } else if (progressm < 70) {
          deviceReBar.setProgress(60);
          volumeControlRe("6");
        } else if (progressm < 80) {
          deviceReBar.setProgress(70);
          volumeControlRe("7");
        } else if (progressm < 90) {
          deviceReBar.setProgress(80);
          volumeControlRe("8");
        } else if (progressm < 100) {
          deviceReBar.setProgress(90);
          volumeControlRe("9");
        } else {
          deviceReBar.setProgress(100);
          volumeControlRe("10");
        }
      }
    });
  }

  private void setProgress() {

    // Same mapping as the second bar: level "1" becomes progress 10. The listener toggles
    // tv_week_voice at the same 70 threshold.
    deviceVoiceBar.setProgress(Integer.parseInt(voiceControl) * 10);
    deviceVoiceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
        if (progress < 70) {
          tv_week_voice.setVisibility(View.INVISIBLE);
        } else {
          tv_week_voice.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        int progressm = seekBar.getProgress();
        if (progressm < 10) {
          deviceVoiceBar.setProgress(0);
          volumeControl("0");
        } else if (progressm < 20) {
          deviceVoiceBar.setProgress(10);
          volumeControl("1");
        } else if (progressm < 30) {
          deviceVoiceBar.setProgress(20);
          volumeControl("2");
        } else if (progressm < 40) {
          deviceVoiceBar.setProgress(30);
          volumeControl("3");
        } else if (progressm < 50) {
          deviceVoiceBar.setProgress(40);
          volumeControl("4");
        } else if (progressm < 60) {
          deviceVoiceBar.setProgress(50);
          volumeControl("5");
        } else if (progressm < 70) {
          deviceVoiceBar.setProgress(60);
          volumeControl("6");
        } else if (progressm < 80) {
          deviceVoiceBar.setProgress(70);
          volumeControl("7");
        } else if (progressm < 90) {
          deviceVoiceBar.setProgress(80);
          volumeControl("8");
        } else if (progressm < 100) {
          deviceVoiceBar.setProgress(90);
          volumeControl("9");
        } else {
          deviceVoiceBar.setProgress(100);
          volumeControl("10");
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.setTimeLayout) {
      // The picker opens on the current range text; confirming replaces it, and cancelling leaves
      // it unchanged.
      TimeRangePickerDialog mChoiceDialog = new TimeRangePickerDialog(DeviceVoiceSetActivity.this, tvPushTime.getText().toString(), new TimeRangePickerDialog.ConfirmAction() {
        @Override
        public void onLeftClick() {
        }

        @Override
        public void onRightClick(String time) {
          tvPushTime.setText(time);
        }
      });
      // The dialog is positioned at the bottom of the screen before it is shown.
      mChoiceDialog.getWindow().setGravity(Gravity.BOTTOM);
      mChoiceDialog.show();
    }
  }

  /**
   * 设置免打扰
   */
  private void setNoDisturb() {
    initLoadDialog();
    NetWorkUtil util = NetWorkUtil.instans();
    HashMap<String, String> map = new HashMap<>();
    // The "id" field is sent only when the "voiceId" extra is non-empty; otherwise the request has
    // no id.
    if (!getIntent().getExtras().get("voiceId").toString().isEmpty()) {
      map.put("id", getIntent().getExtras().get("voiceId").toString());
    }
    map.put("ziId", ziId);
    // Expects text such as "22:00 - 07:00": characters 0–5 give "22:00" and characters 8–13 give
    // "07:00". Text shorter than 13 characters throws StringIndexOutOfBoundsException.
    map.put("startTime", tvPushTime.getText().toString().substring(0, 5));
    map.put("endTime", tvPushTime.getText().toString().substring(8, 13));
    // "open" is always sent as "1"; both levels go out as their current strings.
    map.put("open", "1");
    map.put("volume", voiceControl);
    map.put("preVolume", voiceControlRe);
    util.requestPostByAsynewApi("aiDevice/config/setNoDisturb?", map, new NetWorkUtil.ReqCallBack() {
      @Override
      public void onSuccess(String respone) {
        Log.i("setNoDisturb", "ShareDeviceActivity onSuccess()" + respone);
        BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
        // Only flag 1 counts as success (116, a "saved" toast). Any other flag sends the server's
        // msg under 109.
        if (1 == entity.getFlag()) {
          Message message = mHandler.obtainMessage(116);
          message.obj = entity;
          callBackUiThread(message);
        } else {
          Message message = mHandler.obtainMessage(109);
          message.obj = entity.getMsg();
          callBackUiThread(message);
        }
      }

      @Override
      public void onFail(String message) {
        // A transport failure also uses 109, so the dialog is dismissed and the failure text is
        // shown in a toast.
        Message message1 = mHandler.obtainMessage(109);
        message1.obj = message;
        callBackUiThread(message1);
      }
    });
  }

  /**
   * 调节配置表音量值
   *
   * @param voiceC
   */
  private void volumeControl(String voiceC) {
    // Updates only local state and the label; the value reaches the server on the next save.
    voiceControl = voiceC;
    tv_voice_stage.setText(voiceControl+"");
  }

  private void volumeControlRe(String voiceC) {
    voiceControlRe = voiceC;
    tv_voice_stage_r.setText(voiceControlRe+"");
  }

  /**
   * 配置表音量开关
   *
   * @param sendMsg
   */
  private void volumeSwitch(String sendMsg) {
    // Posts the on/off flag for this device. A flag of 1 produces code 112 carrying the entity;
    // anything else, or a failure, produces 113 carrying a message string.
    NetWorkUtil util = NetWorkUtil.instans();
    HashMap<String, String> map = new HashMap<>();
    map.put("open", sendMsg);
    map.put("ziId", ziId);
    util.requestPostByAsynewApi("device/aiDevice/volumeSwitch?", map, new NetWorkUtil.ReqCallBack() {
      @Override
      public void onSuccess(String respone) {
        Log.i("volumeSwitch", "onSuccess: " + respone);
        SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
        if (1 == entty.getFlag()) {
          Message message = mHandler.obtainMessage(112);
          message.obj = entty;
          callBackUiThread(message);
        } else {
          Message message = mHandler.obtainMessage(113);
          message.obj = entty.getMsg();
          callBackUiThread(message);
        }
      }

      @Override
      public void onFail(String message) {
        Message message1 = mHandler.obtainMessage(113);
        message1.obj = message;
        callBackUiThread(message1);
      }
    });
  }

  //在UI主线程中刷新UI
  public void callBackUiThread(Message msg) {
    // Central UI dispatcher. Codes 116, 109, 117 and 113 dismiss any loading dialog and show a
    // toast, 114 and 115 toggle the volume rows, and 118 refreshes the labels. The null check
    // covers paths that never created a dialog.
    switch (msg.what) {
      case 116:
        if (mLoadingDialog != null) {
          mLoadingDialog.dismiss();
        }
        ToastUtil.show(DeviceVoiceSetActivity.this, "保存成功");
        break;
      case 109:
        if (mLoadingDialog != null) {
          mLoadingDialog.dismiss();
        }
        ToastUtil.show(DeviceVoiceSetActivity.this, (String) msg.obj);
        break;
      case 117:
        if (mLoadingDialog != null) {
          mLoadingDialog.dismiss();
        }
        ToastUtil.show(DeviceVoiceSetActivity.this, (String) msg.obj);
        break;
      case 114:
        // Keeps voiceSwitch in step with the visibility being applied.
        voiceSwitch = "1";
        ll_device_version.setVisibility(View.VISIBLE);
        ll_re.setVisibility(View.VISIBLE);
        mVoiceHigh.setVisibility(View.VISIBLE);
        tv_modify.setVisibility(View.VISIBLE);
        setVolumeShow();
        break;
      case 115:
        voiceSwitch = "0";
        ll_device_version.setVisibility(View.GONE);
        ll_re.setVisibility(View.GONE);
        mVoiceHigh.setVisibility(View.GONE);
        tv_modify.setVisibility(View.GONE);
        tv_voice_stage.setText("音量已关闭");
        break;
      case 113:
        if (mLoadingDialog != null) {
          mLoadingDialog.dismiss();
        }
        ToastUtil.show(DeviceVoiceSetActivity.this, (String) msg.obj);
        break;
      case 118:
        setVolumeShow();
        break;
      default:
        break;
    }

  }

  private void setVolumeShow() {
    // Uses level 7, which matches the drag listeners' progress threshold of 70, so the indicator
    // looks the same after a redraw as during a drag.
    if (Integer.parseInt(voiceControl) < 7) {
      tv_week_voice.setVisibility(View.INVISIBLE);
    } else {
      tv_week_voice.setVisibility(View.VISIBLE);
    }
    if (Integer.parseInt(voiceControlRe) < 7) {
      tv_week_voice_r.setVisibility(View.INVISIBLE);
    } else {
      tv_week_voice_r.setVisibility(View.VISIBLE);
    }
    tv_voice_stage.setText(voiceControl+"");
    tv_voice_stage_r.setText(voiceControlRe+"");
  }

  //创建静态内部类继承Handler，静态内部类不会持有外部类的对象，通过弱引用
  static class UIHandle extends Handler {
    /**
     * A weak reference, so queued messages do not keep a finished activity reachable.
     */
    WeakReference<DeviceVoiceSetActivity> weakReference;

    public UIHandle(DeviceVoiceSetActivity homeFragment) {
      weakReference = new WeakReference<>(homeFragment);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      //调用外部类的方法
      weakReference.get().callBackUiThread(msg);
    }
  }
}
