/*
 * Pairs one ExecConditionsBean with an int position, both set once in the constructor. getMsg
 * returns the bean and getPosotion returns the position, with no range check.
 */
package com.mivoria.z1.database.entity.entity5;

public class ExecConditionEvent {

    private AutomationEntity.DataBean.ExecConditionsBean mActionBean;
    private int mPosition;

    public ExecConditionEvent(AutomationEntity.DataBean.ExecConditionsBean dataList,int position) {
        mActionBean = dataList;
        mPosition = position;
    }

    public AutomationEntity.DataBean.ExecConditionsBean getMsg() {
        return mActionBean;
    }

    public int getPosotion() {
        return mPosition;
    }
}
