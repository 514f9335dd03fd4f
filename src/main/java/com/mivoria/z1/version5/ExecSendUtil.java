/*
 * Sends device commands to the server and shows any failure as a toast. execSend sends a GET to
 * exec/send with the command and ziId. The public subsetControl first calls ShakeUtil.setShake,
 * then posts to subset/control with the device's id, model and type from the bean, plus ziId and
 * the operation name. Each response is parsed as a SimpleEntty: a flag other than 1, or a network
 * failure, shows its message as a toast through MainHandler, so the toast runs on the main looper.
 * Successful calls only log.
 */
package com.mivoria.z1.version5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;

import java.util.HashMap;

public class ExecSendUtil {
    /**
     * Created lazily by getInstance on the first call, then returned unchanged after that.
     */
    private static ExecSendUtil instance;

    public static ExecSendUtil getInstance() {
        if(instance == null) {
            instance = new ExecSendUtil();
        }
        return instance;
    }

    /**
     * Sends the same subset/control request as the public overload, but takes the id, model and
     * type as strings and does not call ShakeUtil.
     */
    private void subsetControl(final Context context, String key, String ziId, String id, String deviceModel, String type) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);//设备ID
        params.put("deviceModel", deviceModel);
        params.put("deviceType", type);//传设备类型
        params.put("ziId", ziId);
        params.put("oper", key);//设备操作项目名
        // The operation is sent in params, and "{}" is passed as the body argument.
        instans.requestPostByAsyBody("subset/control?", params,"{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);

                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // Only a flag other than 1 gives feedback; a successful control is silent apart
                // from the log line.
                if (1 != simpleEntty.getFlag()) {
                    // Posting to MainHandler runs the toast on the main looper, whatever thread
                    // delivers this callback.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, simpleEntty.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }

            @Override
            public void onFail(String message) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });

            }


        });
    }


    /**
     * 发送执行命令
     */
    public static void execSend(final Context context,String cmd,String ziId) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("ziId", ziId);
        // The command and ziId go out as GET query parameters; no device fields are sent.
        instans.requestGetByAsy("exec/send?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("execSend", respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, simpleEntty.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }
            @Override
            public void onFail(String message) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    /**
     * 控制子设备
     */
    public static void subsetControl(final Context context, String cmd, String ziId, AllDeviceEntity.DataBean.DeviceBean bean) {
        // The shake is triggered before the request, so it happens on every call, even when the
        // command later fails.
        ShakeUtil.setShake(context);
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", bean.getId());//设备ID
        params.put("deviceModel", bean.getDeviceModel());
        params.put("deviceType", bean.getDeviceType());//传设备类型
        params.put("ziId", ziId);
        params.put("oper", cmd);//设备操作项目名

        instans.requestPostByAsyBody("subset/control?", params,"{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, simpleEntty.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });                }
            }

            // Network failures are toasted, as in execSend.
            @Override
            public void onFail(String message) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public static class MainHandler extends Handler {

        /**
         * volatile lets a thread that skips the lock in getInstance see a fully built instance.
         */
        private static volatile MainHandler mInstance;

        private MainHandler(){
            // Bound to the main looper, so every Runnable posted here runs on the main thread.
            super(Looper.getMainLooper());
        }

        public static MainHandler getInstance() {
            if(mInstance == null) {
                // The lock is taken only while the instance is null. The second check inside it
                // stops two threads from each creating one.
                synchronized (MainHandler.class) {
                    if(mInstance == null) {
                        mInstance = new MainHandler();
                    }
                }
            }
            return mInstance;
        }
    }


}
