/*
 * Receives the WeChat SDK's callback intent and, for a payment response, shows one toast that maps
 * the result code to paid, cancelled or failed. Every path then finishes the activity. The same
 * handle method serves both the first launch and onNewIntent, so a callback delivered to a running
 * instance is handled too.
 */
package com.mivoria.z1.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mivoria.z1.R;
import com.mivoria.z1.difference.DifferConstans;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat returns after a payment (SMS package / online upgrade purchase): shows whether it
 * was paid, cancelled or failed, and closes. The order state itself is read from the cloud by the
 * purchase screens.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, DifferConstans.WX_APP_ID, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            // When handleIntent returns false for an intent it cannot dispatch, the screen closes
            // without a toast.
            if (!api.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            // A thrown error also just closes the screen, which sets no layout of its own.
            Log.e("WXPayEntryActivity", "handleIntent: " + e.getMessage());
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not served here; the screen simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("WXPayEntryActivity", "onResp type " + resp.getType() + " err " + resp.errCode);
        // Only payment responses get a toast; any other response type just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int text;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                text = R.string.wx_pay_success;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                text = R.string.wx_pay_cancel;
            } else {
                // Every code other than success and user cancel is shown as a failure.
                text = R.string.wx_pay_fail;
            }
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
