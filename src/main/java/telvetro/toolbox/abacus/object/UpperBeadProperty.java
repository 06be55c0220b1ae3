/*
 * Plain mutable holder with public fields and no logic; callers read and update the fields
 * directly.
 */
package telvetro.toolbox.abacus.object;

/**
 * The upper bead of one rod: x5 is 1 when it is moved to the bar (it counts five), and checker
 * marks a press on it that may still move it, starting at (startX, startY).
 */
public class UpperBeadProperty {

	public int x5;
	public boolean checker;
	public float startX;
	public float startY;
}
