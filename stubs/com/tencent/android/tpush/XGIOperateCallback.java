/*
 * Stand-in for the Tencent XG / TPNS push SDK (com.tencent.android.tpush, not served by any
 * registry): result of a push operation (data is the device token for registerPush).
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
