/*
 * Stand-in for the Baidu speech recognition demo modules (com.baidu.android.voicedemo /
 * com.baidu.voicerecognition.android.ui, vendor demo source over the Baidu ASR SDK, no Maven
 * coordinate):
 * passes every callback on to each added listener.
 */
package com.baidu.android.voicedemo.recognization;

import java.util.ArrayList;
import java.util.List;

public class ChainRecogListener implements IRecogListener {
    private final List<IRecogListener> listeners = new ArrayList<>();

    public void addListener(IRecogListener listener) {
        listeners.add(listener);
    }

    private List<IRecogListener> all() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void onAsrReady() {
        for (IRecogListener l : all()) l.onAsrReady();
    }

    @Override
    public void onAsrBegin() {
        for (IRecogListener l : all()) l.onAsrBegin();
    }

    @Override
    public void onAsrEnd() {
        for (IRecogListener l : all()) l.onAsrEnd();
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        for (IRecogListener l : all()) l.onAsrPartialResult(results, recogResult);
    }

    @Override
    public void onAsrOnlineNluResult(String nluResult) {
        for (IRecogListener l : all()) l.onAsrOnlineNluResult(nluResult);
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        for (IRecogListener l : all()) l.onAsrFinalResult(results, recogResult);
    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {
        for (IRecogListener l : all()) l.onAsrFinish(recogResult);
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage, String descMessage) {
        for (IRecogListener l : all()) l.onAsrFinishError(errorCode, subErrorCode, errorMessage, descMessage);
    }

    @Override
    public void onAsrLongFinish() {
        for (IRecogListener l : all()) l.onAsrLongFinish();
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
        for (IRecogListener l : all()) l.onAsrVolume(volumePercent, volume);
    }

    @Override
    public void onAsrAudio(byte[] data, int offset, int length) {
        for (IRecogListener l : all()) l.onAsrAudio(data, offset, length);
    }

    @Override
    public void onAsrExit() {
        for (IRecogListener l : all()) l.onAsrExit();
    }

    @Override
    public void onOfflineLoaded() {
        for (IRecogListener l : all()) l.onOfflineLoaded();
    }

    @Override
    public void onOfflineUnLoaded() {
        for (IRecogListener l : all()) l.onOfflineUnLoaded();
    }
}
