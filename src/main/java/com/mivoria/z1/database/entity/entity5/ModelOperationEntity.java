/*
 * A flat bean of four String fields with no nested types; a new instance has all four null until
 * their setters are called, and nothing checks them.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;

/**
 * One changed setting of a scene control, as sent when saving a scene.
 */
public class ModelOperationEntity implements Serializable {
    private String id;
    /**
     * Refers to a control by id, as text; nothing here checks that such a control exists.
     */
    private String modeControlId;
    private String name;
    /**
     * Kept as String whatever the setting's kind, so numbers and on/off values arrive as text.
     */
    private String value;

    public ModelOperationEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModeControlId() {
        return modeControlId;
    }

    public void setModeControlId(String modeControlId) {
        this.modeControlId = modeControlId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
