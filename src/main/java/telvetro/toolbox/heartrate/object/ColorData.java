/*
 * A plain mutable holder with public fields; HeartrateAct keeps a time-ordered list of these as
 * its window.
 */
package telvetro.toolbox.heartrate.object;

/**
 * One sample of the pulse signal: the mean red brightness of a camera frame and when it came.
 */
public class ColorData {

	public long millis;
	public float value;

	public ColorData(long millis, float value) {
		this.millis = millis;
		this.value = value;
	}
}
