/*
 * Keeps one shared SoundPool, with the effect sounds loaded once behind a lazily created
 * singleton. On the first call, getInstance loads each raw resource into the pool and records the
 * pool's sound id at the same index. playSound maps an index such as timeupSound to that id and
 * plays it once at full volume, unless the effect setting is off.
 */
package com.fensafen.halcon.liquidhint;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

/**
 * 効果音管理クラス
 *
 */
public class SoundManager {

    private static SoundManager instance = null;

    private static SoundPool soundPool;

    /**
     * Used as an index into soundIds. The value 0 selects the time-up sound.
     */
    public static int  timeupSound = 0;

    /**
     * Preference key checked by playSound. An absent value counts as enabled.
     */
    public static String seSettingKey = "SET_SE";

    /** サウンドと番号の定数定義 */
    private static int[] soundResIds = {
            RawIds.timeup,
    };

    /**
     * Pool sound ids, parallel to soundResIds and sized to match its single entry.
     */
    private static int[] soundIds = new int[1];

    /**
     * インスタンスを取得する
     * @return インスタンス
     */
    public static SoundManager getInstance(Context context){
        // Only the first call's context is used for loading. Later calls return the same instance
        // without reloading.
        if(instance == null) {
            instance = new SoundManager();
            loadSounds(context);
        }
        return instance;
    }

    /**
     * 音源を読み込む
     */
    private static void loadSounds(Context context) {
        // Allows one stream per sound resource on the music stream. The 0 is the pool's source
        // quality.
        soundPool = new SoundPool(soundResIds.length, AudioManager.STREAM_MUSIC, 0);
        for (int i=0; i<soundResIds.length; i++) {
            soundIds[i]=soundPool.load(context, soundResIds[i], 1);
        }

    }

    /**
     * サウンドを再生する
     */
    public void playSound(Context context , int sound){

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // The preference defaults to true, so sounds play until the setting is stored as false.
        if(sp.getBoolean(seSettingKey, true)) {

            soundPool.play(
                    soundIds[sound],
                    // 左右のボリューム
                    1.0f, 1.0f,
                    // 優先順位
                    0,
                    // ループ
                    0,
                    // 再生速度
                    1.0f);
        }
    }
}
