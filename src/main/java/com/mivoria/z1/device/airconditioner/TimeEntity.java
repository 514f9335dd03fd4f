package com.mivoria.z1.device.airconditioner;

/**
 * Reply of saving an air-conditioner timer: the same timer reply (flag, msg, data) as
 * {@link com.mivoria.z1.database.entity.TimeEntity}.
 */
public class TimeEntity extends com.mivoria.z1.database.entity.TimeEntity {
}
