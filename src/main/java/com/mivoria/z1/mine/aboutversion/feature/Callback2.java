package com.mivoria.z1.mine.aboutversion.feature;

import com.mivoria.z1.database.entity.entity5.BaseModelEntity;

import java.util.List;

/** Result of a dialog that edits a list of model entries. */
public interface Callback2 {
    void callback(int position, List<BaseModelEntity.DataBean> list);
}
