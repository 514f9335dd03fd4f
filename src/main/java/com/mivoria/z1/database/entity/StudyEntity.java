package com.mivoria.z1.database.entity;

import java.util.List;

/**
 * The keys already learned for a remote: obj lists their key codes (such as "0301" for power).
 */
public class StudyEntity {
    private List<String> obj;

    public StudyEntity() {
    }

    public List<String> getObj() {
        return obj;
    }

    public void setObj(List<String> obj) {
        this.obj = obj;
    }
}
