package telvetro.toolbox.decibel.object;

/**
 * One sound-level sample in dB.
 */
public class DecibelData {

	public float decibel;

	public DecibelData(float decibel) {
		this.decibel = decibel;
	}
}
