/*
 * Wraps one boolean that is set in the constructor and read back through getMsgBoolean.
 */
package com.mivoria.z1.database.entity.entity5;

public class EditHouseEvent {

    private boolean mMsg;

    public EditHouseEvent(boolean msg) {
        mMsg = msg;
    }

    public boolean getMsgBoolean() {
        return mMsg;
    }
}
