package com.mivoria.z1.database.entity.entity5;

/**
 * Carries an automation action and its position. Both are set once in the constructor and cannot
 * be changed afterwards.
 */
public class ActionEvent {
    private AutomationEntity.DataBean.ActionsBean mActionBean;
    private int mPosition;

    public ActionEvent(AutomationEntity.DataBean.ActionsBean bean, int position) {
        mActionBean = bean;
        mPosition = position;
    }

    public AutomationEntity.DataBean.ActionsBean getMsg() {
        return mActionBean;
    }

    public int getPosotion() {
        return mPosition;
    }
}
