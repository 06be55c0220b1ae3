/*
 * A plain mutable holder with public fields and no behaviour, set in full by its one constructor.
 */
package telvetro.toolbox.heartrate.object;

/**
 * One stored heart-rate reading: its row id, when it was taken (ms since the epoch) and the bpm.
 */
public class BpmData {

	public long rowId;
	public long millis;
	public int bpm;

	public BpmData(long rowId, long millis, int bpm) {
		this.rowId = rowId;
		this.millis = millis;
		this.bpm = bpm;
	}
}
