/*
 * Plays sounds from one shared SoundPool of up to ten system-stream voices, but only while the
 * stored "voice" flag is true.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayUtils {
    public static SoundPlayUtils soundPlayUtils;
    public static SoundPool mSoundPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    static Context mContext;
    public static SoundPlayUtils init(Context context){
        if (soundPlayUtils == null){
            soundPlayUtils = new SoundPlayUtils();
        }
        mContext = context;
        return soundPlayUtils;
    }

    /**
     * soundID must be a sample ID loaded into mSoundPlayer. A missing "voice" key reads as false,
     * so nothing plays until the flag is saved as true.
     */
    public static void play(int soundID) {
        boolean audio = SharedpreferencesUtil.get("voice");
        if(audio) {
            mSoundPlayer.play(soundID, 1, 1, 0, 0, 1);
        }
    }
}
