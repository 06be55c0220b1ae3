/*
 * Wraps a SoundPool on the music stream that loads and plays short sounds. Shared rate, volume and
 * left/right balance settings apply to every play call. setVolume and setBalance together derive
 * the per-channel levels, and the music stream's system volume can also be read and set. release
 * frees the pool.
 */
package telvetro.helper.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundManager {
	final private String TAG = this.getClass().getSimpleName();
	private Context ctx;
	private SoundPool sndPool;
	private AudioManager audioManager;
	private float rate = 1.0f;
	private float volume = 1.0f;
	private float leftVolume = 1.0f;
	private float rightVolume = 1.0f;
	private float balance = 1.0f;
	/**
	 * Read once at construction and changed only by setMasterVolume, so getMasterVolume does not
	 * reflect volume changes made elsewhere.
	 */
	private int masterVolume;

	public SoundManager(Context c) {
		ctx = c;
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// At most 16 sounds play at once.
		sndPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
		masterVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	public int load(int sound_id) {
		return sndPool.load(ctx, sound_id, 0);
	}

	public void play(int soundId) {
		// Priority 0 and loop 0, so each sound plays once at the current rate.
		sndPool.play(soundId, leftVolume, rightVolume, 0, 0, rate);
	}
	
	public void setMasterVolume(int vol) {
		masterVolume = vol;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, masterVolume, AudioManager.FLAG_PLAY_SOUND);
	}
	
	public int getMaxMasterVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	public int getMasterVolume() {
		return masterVolume;
	}

	public void setVolume(float vol) {
		volume = vol;

		// Balance scales one channel, and 1 keeps both at full volume. For example, volume 1 with
		// balance 0.5 gives left 1 and right 0.5, and balance 1.5 gives right 1 and left 0.5.
		if (balance < 1.0f) {
			leftVolume = volume;
			rightVolume = volume * balance;
		} else {
			rightVolume = volume;
			leftVolume = volume * (2.0f - balance);
		}
	}

	public void setSpeed(float speed) {
		rate = speed;
		// Clamped to 0.01..2.0, so a speed of 3 becomes 2.
		if (rate < 0.01f) rate = 0.01f;
		if (rate > 2.0f) rate = 2.0f;
	}

	public void setBalance(float balVal) {
		balance = balVal;
		setVolume(volume);	
	}

	public String getOutputSampleRate() {
		String sampleRate = "";
		// The property is not read below API 17, so older devices get an empty string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			sampleRate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
		return sampleRate;
	}

	public void release() {
		sndPool.release();
	}
}
