/*
 * Stand-in for the Baidu speech recognition demo modules (com.baidu.android.voicedemo /
 * com.baidu.voicerecognition.android.ui, vendor demo source over the Baidu ASR SDK, no Maven
 * coordinate):
 * the result a recognition callback carries.
 */
package com.baidu.android.voicedemo.recognization;

public class RecogResult {
    public static final int ERROR_NONE = 0;

    private final String[] resultsRecognition;
    private final String resultType;
    private final int error;
    private final int subError;
    private final String desc;

    public RecogResult(String[] resultsRecognition, String resultType, int error, int subError, String desc) {
        this.resultsRecognition = resultsRecognition;
        this.resultType = resultType;
        this.error = error;
        this.subError = subError;
        this.desc = desc;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    /** "partial_result" or "final_result". */
    public String getResultType() {
        return resultType;
    }

    public boolean isPartialResult() {
        return "partial_result".equals(resultType);
    }

    public boolean isFinalResult() {
        return "final_result".equals(resultType);
    }

    public boolean hasError() {
        return error != ERROR_NONE;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }

    public String getDesc() {
        return desc;
    }
}
