/*
 * start builds an AudioRecord and a reader thread that loops read, analyze and post-to-onResult
 * while the volatile isRecording flag holds. stop clears the flag, joins the thread, then stops
 * and releases the recorder. The flag makes a repeated start or stop a no-op, and each start makes
 * a new recorder and thread.
 */
package telvetro.helper.sound;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the microphone as 16-bit mono PCM on its own thread: each buffer read is analysed there,
 * and the result is handed to the activity's UI thread.
 */
public class MicRecorder {

	public interface Analyzer {
		/** On the recording thread: the value of count samples. */
		double analyze(short[] samples, int count);

		/** On the UI thread: a buffer's value. */
		void onResult(double value);
	}

	private final Activity mAct;
	private final int mSampleRate;
	private final int mBufferSize;
	private final Analyzer mAnalyzer;
	private AudioRecord mRecord;
	private Thread mThread;
	private volatile boolean isRecording;

	public MicRecorder(Activity act, int sampleRate, int bufferSize, Analyzer analyzer) {
		mAct = act;
		mSampleRate = sampleRate;
		mBufferSize = bufferSize;
		mAnalyzer = analyzer;
	}

	public void start() {
		if (isRecording) return;
		// getMinBufferSize counts bytes and mBufferSize counts shorts, hence the doubling: 8000 Hz
		// with 800 samples asks for at least 1600 bytes.
		int size = Math.max(AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), mBufferSize * 2);
		mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		// One array is reused for every read, so analyze must be done with it before returning;
		// only the double result reaches the UI thread.
		final short[] buffer = new short[mBufferSize];
		mRecord.startRecording();
		isRecording = true;
		mThread = new Thread() {
			@Override
			public void run() {
				while (isRecording) {
					int read = mRecord.read(buffer, 0, buffer.length);
					// Zero or a negative error code is skipped, so analyze always gets a positive
					// count.
					if (read <= 0) continue;
					final double value = mAnalyzer.analyze(buffer, read);
					mAct.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAnalyzer.onResult(value);
						}
					});
				}
			}
		};
		mThread.start();
	}

	public void stop() {
		if (!isRecording) return;
		// The flag is cleared before the join so the loop can end, and the join precedes release
		// so the recorder is never read after it. Results already posted may still reach onResult
		// after stop returns.
		isRecording = false;
		try {
			mThread.join();
		} catch (InterruptedException e) {
		}
		mRecord.stop();
		mRecord.release();
	}
}
