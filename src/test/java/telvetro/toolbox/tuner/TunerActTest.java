/*
 * Robolectric tests for the tuner screen, driven by a generated microphone signal. setUp installs
 * an AudioRecord source that fills every read with a sine wave at the frequency in tone. play()
 * then sets a pitch, waits, runs the queued main-thread work and reads back the note, cents and
 * frequency texts. Preferences are written before start() to check reference pitch, theme and
 * keep-screen-on, and tearDown pauses the activity and removes the source.
 */
package telvetro.toolbox.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;
import telvetro.toolbox.tuner.activity.TunerAct;
import telvetro.toolbox.tuner.activity.TunerHelpAct;
import telvetro.toolbox.tuner.activity.TunerSetupAct;

@RunWith(RobolectricTestRunner.class)
public class TunerActTest {

	/** The microphone: a sine tone of this frequency (0 is silence), a buffer each 20 ms. */
	private static volatile double tone;
	/**
	 * Phase in radians, carried from one buffer to the next so the wave has no jump between reads;
	 * being static, it also carries over from one test to the next.
	 */
	private static double phase;
	private Application app;
	private SharedPreferences sp;
	private ActivityController<TunerAct> ctl;
	private TunerAct act;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(app);
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
				for (int i = 0; i < size; i++) {
					// The step is 2π·f/44100 per sample: at 440 Hz that is about 0.0627 rad, one
					// cycle every 100.2 samples.
					phase += 2 * Math.PI * tone / 44100;
					// An amplitude of 8000 is about a quarter of the 16-bit maximum of 32767.
					data[offset + i] = (short) (8000 * Math.sin(phase));
				}
				return size;
			}
		});
	}

	@After
	public void tearDown() {
		// ctl stays null in tests that never call start().
		if (ctl != null) ctl.pause();
		ShadowAudioRecord.clearSource();
	}

	private void start() {
		ctl = Launch.tool(TunerAct.class, R.string.tuner_icon_title);
		act = ctl.get();
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Plays the tone a while and answers what shows: the note, its cents and its frequency. */
	private String play(double frequency) throws Exception {
		tone = frequency;
		// 200 ms lets about ten 20 ms buffers of the new tone be read before idle() runs the
		// main-thread work queued so far.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		return text(R.id.tuner_act_tv_note) + " " + text(R.id.tuner_act_tv_cents) + " " + text(R.id.tuner_act_tv_frequency);
	}

	/** The tone shows as the note, about the cents (within one) and about its frequency. */
	private void assertTone(double frequency, String note, int cents) throws Exception {
		// The frequency is taken as the fourth space-separated word, so the parse relies on the
		// word layout of the cents and frequency texts.
		String[] shown = play(frequency).split(" ");
		assertEquals(note, shown[0]);
		// The int arguments widen to the double overload, so 1 is a tolerance: 19 to 21 pass for
		// an expected 20.
		assertEquals(cents, Integer.parseInt(shown[1].replace("+", "")), 1);
		assertEquals(frequency, Double.parseDouble(shown[3]), 0.5);
	}

	@Test
	public void notesAndCentsAtReference440() throws Exception {
		start();
		assertTone(440, "A4", 0);
		// 1200·log2(445/440) ≈ 19.6 cents, which is within one of 20.
		assertTone(445, "A4", 20);
		assertTone(261.6, "C4", 0);
		assertTone(1975.53, "B6", 0);
	}

	@Test
	public void sameToneAgainstReference442() throws Exception {
		sp.edit().putString(TunerSetupAct.PREF_TUNER_PITCH, "442").commit();
		start();
		// Against 442 Hz, 1200·log2(440/442) ≈ −7.9 cents, which is within one of −8.
		assertTone(440, "A4", -8);
	}

	@Test
	public void silenceShowsNoNote() throws Exception {
		start();
		// Empty note and cents texts leave just the two separating spaces ahead of the no-sound
		// message.
		assertEquals("  " + app.getString(R.string.tuner_act_tv_no_sound), play(0));
	}

	@Test
	public void themeAndKeepScreenOn() {
		sp.edit().putString(TunerSetupAct.PREF_TUNER_THEME, "dark").putBoolean(TunerSetupAct.PREF_TUNER_KEEP_SCREEN_ON, false).commit();
		start();
		assertEquals(app.getResources().getColor(R.color.grey_800),
				((ColorDrawable) act.findViewById(R.id.tuner_act_ll_main).getBackground()).getColor());
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
	}

	@Test
	public void setupAndHelpFromMenu() {
		start();
		TunerSetupAct setup = Launch.fromMenu(act, 1, TunerSetupAct.class);
		android.preference.ListPreference pitch = (android.preference.ListPreference) setup.findPreference(TunerSetupAct.PREF_TUNER_PITCH);
		// Calling the listener directly skips ListPreference's own saving, so the checks below
		// pass only if the listener itself writes the value and sets the summary.
		pitch.getOnPreferenceChangeListener().onPreferenceChange(pitch, "445");
		assertEquals("445", sp.getString(TunerSetupAct.PREF_TUNER_PITCH, ""));
		assertEquals("A4 = 445 Hz", pitch.getSummary().toString());
		TunerHelpAct help = Launch.fromMenu(act, 6, TunerHelpAct.class);
		help.findViewById(R.id.tuner_help_tv_title_point).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.tuner_help_tv_cont_point).getVisibility());
	}
}
