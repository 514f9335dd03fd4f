/*
 * Stand-in for the Tuya smart SDK (com.tuya.smart, EZ pairing part): the outcome of a step, with its object
 * (a DeviceBean after activation) or an error code and message.
 */
package com.tuya.smart.android.mvp.bean;

public class Result<T> {

    private T obj;
    private String errorCode;
    private String error;
    private boolean success;

    public Result() {
    }

    public Result(T obj) {
        this.obj = obj;
        this.success = true;
    }

    public Result(String errorCode, String error) {
        this.errorCode = errorCode;
        this.error = error;
        this.success = false;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }
}
