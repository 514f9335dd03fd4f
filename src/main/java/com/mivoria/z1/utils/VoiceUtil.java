/*
 * Plays one alarm sound at a level scaled to the current music volume. initializeAlarm replaces
 * the shared SoundPool, loads the resource under sample key 1 and plays it once as soon as loading
 * finishes. playSound replays that sample with a chosen loop count, and stopSound stops the last
 * stream. All state is static, so the last initializeAlarm call decides which sound every later
 * call uses.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class VoiceUtil {

    private static SoundPool soundPool;
    private static HashMap<Integer, Integer> soundPoolMap;
    private static int streamID;
    private boolean isplay = false;

    public static void initializeAlarm(Context context, int resId) {
        // Releasing the old pool frees its samples before a new pool of up to four music-stream
        // voices is made.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<Integer, Integer>();
        if (soundPool != null){
            soundPool.stop(streamID);
        }
        AudioManager am = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);// 实例化AudioManager对象
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的最大音量值
        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值
        // Current volume over maximum volume, used for both channels; for example, 7 of 15 gives
        // about 0.47.
        final float volumnRatio = volumnCurrent / audioMaxVolumn;
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // A status of 0 means the load succeeded. The pool check skips callbacks from a
                // pool that a later call has already replaced.
                if (status == 0 && pool == soundPool) {
                    streamID = pool.play(
                            sampleId,
                            volumnRatio,//相对于左声道的音量
                            volumnRatio,//相对于右声道的音量
                            1,//流的优先级，值越大优先级高,非0是播放优先级，0是最低优先级
                            0,//循环次数,0不循环，-1永远循环。
                            1//播放速度：1代表正常速度，范围在0.5-2.0之间，0.5代表一半速度，2.0代表两倍速度
                    );
                }
            }
        });
        // Priority 2 is passed to load, and the returned sample ID is stored under key 1 for
        // playSound.
        soundPoolMap.put(1, soundPool.load(context, resId, 2));
    }

    /**
     *
     * @param i 循环次数,0不循环，-1永远循环。
     * @param context
     */
    public static void playSound(int i,Context context){
        // Requires initializeAlarm first, because soundPoolMap is null before it and the get below
        // fails. Any stream already playing is stopped first, so only one instance sounds at a
        // time.
        if (soundPool != null){
            soundPool.stop(streamID);
        }
        AudioManager am = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);// 实例化AudioManager对象
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的最大音量值
        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值
        // The ratio is read again so that changes to the music volume since initialization take
        // effect.
        float volumnRatio = volumnCurrent / audioMaxVolumn;
        streamID = soundPool.play(
                soundPoolMap.get(1),
                volumnRatio,
                volumnRatio,
                1,
                i,
                1);
    }

    /**
     * 停止播放声音
     */
    public static void stopSound(){
        if (soundPool != null){
            soundPool.stop(streamID);
        }
    }

}
