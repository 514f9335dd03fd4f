/*
 * Pairs one AutomationEntity trigger-condition bean with an int position, both fixed in the
 * constructor and read back through getMsg and getPosotion; there are no setters.
 */
package com.mivoria.z1.database.entity.entity5;

public class TriggerConditionEvent {
    private AutomationEntity.DataBean.TriggerConditionsBean mActionBean;
    private int mPosition;

    public TriggerConditionEvent(AutomationEntity.DataBean.TriggerConditionsBean bean, int position) {
        mActionBean = bean;
        mPosition = position;
    }

    public AutomationEntity.DataBean.TriggerConditionsBean getMsg() {
        return mActionBean;
    }

    public int getPosotion() {
        return mPosition;
    }
}
