/*
 * Serializable holder with no logic; value and addition are set independently, so either may be
 * null.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * Body of a control operation that carries a value: value, or addition.brightness for a dimming
 * value.
 */
public class AdditionEntity implements Serializable {
    private AdditionEntity.AdditionBean addition;
    private String value;

    public AdditionEntity() {
    }

    public AdditionEntity.AdditionBean getAddition() {
        return addition;
    }

    public void setAddition(AdditionEntity.AdditionBean addition) {
        this.addition = addition;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Serializable so that an AdditionEntity whose addition is set can itself be serialized;
     * brightness is kept as a String and not parsed here.
     */
    public static class AdditionBean implements Serializable {
        private String brightness;

        public AdditionBean() {
        }

        public String getBrightness() {
            return brightness;
        }

        public void setBrightness(String brightness) {
            this.brightness = brightness;
        }
    }
}
