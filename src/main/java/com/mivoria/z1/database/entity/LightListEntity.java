package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The 433 lights (or plugs or curtains) of a hub (obj).
 */
public class LightListEntity implements Serializable {
    private List<LightDetaiEntity> obj;

    public LightListEntity() {
    }

    public List<LightDetaiEntity> getObj() {
        return obj;
    }

    public void setObj(List<LightDetaiEntity> obj) {
        this.obj = obj;
    }
}
