/*
 * Wraps one ModeTriggerBean passed to the constructor and returns it unchanged from getMsg; there
 * is no setter.
 */
package com.mivoria.z1.database.entity.entity5;

import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;

public class LockModellEvent {
        private SafeVoiceEntity.DataBean.ModeTriggerBean mMsg;

    public LockModellEvent(SafeVoiceEntity.DataBean.ModeTriggerBean msg) {
        mMsg = msg;
    }

    public SafeVoiceEntity.DataBean.ModeTriggerBean getMsg() {
        return mMsg;
    }

}
