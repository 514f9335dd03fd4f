/*
 * Stand-in for the Baidu speech recognition demo modules (com.baidu.android.voicedemo /
 * com.baidu.voicerecognition.android.ui, vendor demo source over the Baidu ASR SDK, no Maven
 * coordinate):
 * the recognition callbacks, in the order a session produces them.
 */
package com.baidu.android.voicedemo.recognization;

public interface IRecogListener {
    void onAsrReady();

    void onAsrBegin();

    void onAsrEnd();

    void onAsrPartialResult(String[] results, RecogResult recogResult);

    void onAsrOnlineNluResult(String nluResult);

    void onAsrFinalResult(String[] results, RecogResult recogResult);

    void onAsrFinish(RecogResult recogResult);

    void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage, String descMessage);

    void onAsrLongFinish();

    void onAsrVolume(int volumePercent, int volume);

    void onAsrAudio(byte[] data, int offset, int length);

    void onAsrExit();

    void onOfflineLoaded();

    void onOfflineUnLoaded();
}
