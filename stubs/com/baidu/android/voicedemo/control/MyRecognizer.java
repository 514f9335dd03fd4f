/*
 * Stand-in for the Baidu speech recognition demo modules (com.baidu.android.voicedemo, vendor demo
 * source over the Baidu ASR SDK, no Maven coordinate): MyRecognizer, the recognizer wrapper.
 * No microphone or cloud is used. The recognized text comes from setNextResult(String) (a test or
 * a debug hook queues it): start() reports ready and, once a text is queued, plays out a whole
 * session through the listener on the main thread -- begin, partial result, (volume, audio), end,
 * final result, finish, exit -- and writes a short silent PCM recording to the "outfile"
 * parameter. stop() without a queued text ends the session with the SDK's "no match" error (7).
 */
package com.baidu.android.voicedemo.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.voicedemo.recognization.IRecogListener;
import com.baidu.android.voicedemo.recognization.RecogResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class MyRecognizer {
    /** SDK error: no recognition result. */
    public static final int ERROR_NO_MATCH = 7;
    public static final int ERROR_NO_MATCH_SUB = 7001;

    private static final Deque<String> NEXT_RESULTS = new ArrayDeque<>();
    private static MyRecognizer waiting;
    private static Map<String, Object> lastStartParams = Collections.emptyMap();

    private final Context context;
    private final IRecogListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean released;
    private boolean listening;
    private int session;
    private Map<String, Object> params = new HashMap<>();

    public MyRecognizer(Context context, IRecogListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    // ------------------------------------------------------------------ test / debug hooks

    /** Queues what the next recognition session hears; given to a session already listening at once. */
    public static synchronized void setNextResult(String text) {
        NEXT_RESULTS.addLast(text == null ? "" : text);
        if (waiting != null && waiting.listening) {
            MyRecognizer r = waiting;
            waiting = null;
            r.deliver(NEXT_RESULTS.pollFirst());
        }
    }

    public static synchronized void clearNextResults() {
        NEXT_RESULTS.clear();
    }

    /** The parameters of the last start(). */
    public static synchronized Map<String, Object> getLastStartParams() {
        return lastStartParams;
    }

    /** Whether some recognizer is listening and waiting for a text. */
    public static synchronized boolean isWaitingForResult() {
        return waiting != null && waiting.listening;
    }

    // ------------------------------------------------------------------ recognizer

    public void start(Map<String, Object> params) {
        if (released) {
            throw new IllegalStateException("release() was called");
        }
        cancelSession(false);
        this.params = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        final int s = ++session;
        listening = true;
        post(s, new Runnable() {
            @Override
            public void run() {
                listener.onAsrReady();
            }
        });
        synchronized (MyRecognizer.class) {
            lastStartParams = Collections.unmodifiableMap(new HashMap<>(this.params));
            if (!NEXT_RESULTS.isEmpty()) {
                deliver(NEXT_RESULTS.pollFirst());
            } else {
                waiting = this;
            }
        }
    }

    /** Stops recording; the session ends with a result if one is queued, else with "no match". */
    public void stop() {
        if (!listening) return;
        synchronized (MyRecognizer.class) {
            if (waiting == this) waiting = null;
            if (!NEXT_RESULTS.isEmpty()) {
                deliver(NEXT_RESULTS.pollFirst());
                return;
            }
        }
        listening = false;
        final int s = session;
        post(s, new Runnable() {
            @Override
            public void run() {
                listener.onAsrEnd();
                listener.onAsrFinishError(ERROR_NO_MATCH, ERROR_NO_MATCH_SUB, "No recognition result match",
                        "{\"error\":7,\"sub_error\":7001,\"desc\":\"No recognition result match\"}");
                listener.onAsrExit();
            }
        });
    }

    /** Drops the session without a result. */
    public void cancel() {
        cancelSession(true);
    }

    public void release() {
        cancelSession(false);
        released = true;
    }

    private void cancelSession(boolean reportExit) {
        synchronized (MyRecognizer.class) {
            if (waiting == this) waiting = null;
        }
        boolean was = listening;
        listening = false;
        session++;
        if (was && reportExit) {
            final int s = session;
            post(s, new Runnable() {
                @Override
                public void run() {
                    listener.onAsrExit();
                }
            });
        }
    }

    private void deliver(final String text) {
        listening = false;
        final int s = session;
        final String[] results = {text};
        final boolean volume = Boolean.TRUE.equals(params.get("accept-audio-volume"));
        final boolean audio = Boolean.TRUE.equals(params.get("accept-audio-data"));
        final byte[] pcm = silentPcm(text);
        writeOutfile(pcm);
        post(s, new Runnable() {
            @Override
            public void run() {
                listener.onAsrBegin();
                if (volume) listener.onAsrVolume(40, 2000);
                listener.onAsrPartialResult(results, new RecogResult(results, "partial_result", 0, 0, "Speech Recognize success."));
                if (audio) listener.onAsrAudio(pcm, 0, pcm.length);
            }
        });
        post(s, new Runnable() {
            @Override
            public void run() {
                listener.onAsrEnd();
                RecogResult result = new RecogResult(results, "final_result", 0, 0, "Speech Recognize success.");
                listener.onAsrFinalResult(results, result);
                listener.onAsrFinish(result);
                listener.onAsrExit();
            }
        });
    }

    private void post(final int s, final Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (s == session) r.run();
            }
        });
    }

    /** 16 kHz, 16-bit mono silence: half a second plus 0.1 s per character. */
    private static byte[] silentPcm(String text) {
        int samples = 8000 + 1600 * (text == null ? 0 : text.length());
        return new byte[samples * 2];
    }

    private void writeOutfile(byte[] pcm) {
        Object out = params.get("outfile");
        if (!(out instanceof String)) return;
        File file = new File((String) out);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return;
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(pcm);
        } catch (IOException ignored) {
            // a recording that cannot be saved does not stop recognition
        }
    }

    public Context getContext() {
        return context;
    }
}
