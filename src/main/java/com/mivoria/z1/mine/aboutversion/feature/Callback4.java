package com.mivoria.z1.mine.aboutversion.feature;

import com.mivoria.z1.database.entity.entity5.NewModelSetEntity;

import java.util.List;

/** Result of a device-setting dialog: button, value, mode and the edited settings. */
public interface Callback4 {
    void callback(int position, String value, String mode,
                  List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings);
}
