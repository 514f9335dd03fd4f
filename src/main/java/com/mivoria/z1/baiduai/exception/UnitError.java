package com.mivoria.z1.baiduai.exception;

/**
 * Error from the speech/dialogue service or from reading its reply: the service's error code (or
 * 11000 for a reply that could not be parsed) and its message.
 */
public class UnitError extends Exception {

    private final int errorCode;
    private final String errorMessage;

    public UnitError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public UnitError(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "UnitError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
