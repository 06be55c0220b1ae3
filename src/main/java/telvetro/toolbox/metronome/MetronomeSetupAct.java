/*
 * Shows the metronome settings screen from an XML preference resource and defines the
 * SharedPreferences keys its values are stored under.
 */
package telvetro.toolbox.metronome;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

/**
 * 節拍器-設定Activity。
 */
public class MetronomeSetupAct extends PreferenceActivity {
    
    /** BPM設定 */
    public static final String PREF_METRONOME_BPM = "pref_metronome_bpm";
    /** 主拍設定 */
    public static final String PREF_METRONOME_MAIN_BEAT_NUM = "pref_metronome_main_beat_num";
    /** 分拍設定 */
    public static final String PREF_METRONOME_SUB_BEAT = "pref_metronome_sub_beat";
    /** 主拍第一拍重音設定 */
    public static final String PREF_METRONOME_1ST_ACCENT = "pref_metronome_1st_accent";
    /** 音量設定 */
    public static final String PREF_METRONOME_VOLUME = "pref_metronome_volume";
    /** 保持螢幕常亮設定 */
    public static final String PREF_METRONOME_KEEP_SCREEN_ON = "pref_metronome_keep_screen_on";
    /** 主拍值-分母設定 */
    public static final String PREF_METRONOME_MAIN_BEAT_DE = "pref_metronome_main_beat_de";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each android:key in this XML must equal one of the constants above. Otherwise code
        // reading that constant finds no stored value, and renaming a key drops values already
        // saved.
        addPreferencesFromResource(R.xml.metronome_setup);
    }
}
