/*
 * Plays one audio file at a time through a single shared static MediaPlayer, built on first use
 * and reset before each later play. playSound prepares the file synchronously and starts it. If
 * setup throws one of the caught exceptions, the completion listener is still called, so the
 * caller gets its end signal. pause and resume use isPause so resume restarts only a player that
 * pause stopped. release frees the player and nulls it, so the next playSound builds a new one.
 */
package com.mivoria.z1.chat.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaManager {

    private static MediaPlayer mPlayer;
    private static boolean isPause;

    //开始播放音频
    public static void playSound(String filePathString, final MediaPlayer.OnCompletionListener onCompletionListener) {
        isPause = false;
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            //播放错误的监听，
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Resetting on error returns the player to idle; returning false lets
                    // MediaPlayer go on to call the completion listener.
                    mPlayer.reset();
                    return false;
                }
            });
        } else {
            // A reused player must be reset to idle before setDataSource can be called again.
            mPlayer.reset();
        }
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //播放完成监听
            mPlayer.setOnCompletionListener(onCompletionListener);
            mPlayer.setDataSource(filePathString);
            //准备播放，同步准备
            mPlayer.prepare();
            //开始播放
            mPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            notifyCompletion(onCompletionListener);
        } catch (SecurityException e) {
            e.printStackTrace();
            notifyCompletion(onCompletionListener);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            notifyCompletion(onCompletionListener);
        } catch (IOException e) {
            e.printStackTrace();
            notifyCompletion(onCompletionListener);
        }
    }

    private static void notifyCompletion(MediaPlayer.OnCompletionListener onCompletionListener) {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mPlayer);
        }
    }

    //暂停
    public static void pause() {
        if (mPlayer != null && mPlayer.isPlaying()){
            mPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        if (mPlayer != null && isPause){
            mPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mPlayer != null){
            mPlayer.release();
            mPlayer = null;
        }
    }
}
