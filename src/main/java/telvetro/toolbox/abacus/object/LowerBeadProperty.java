/*
 * Plain mutable holder with public fields and no logic; callers read and update the fields
 * directly.
 */
package telvetro.toolbox.abacus.object;

/**
 * The lower beads of one rod: x1 of them (0 to 4) are moved to the bar, and checker marks a press
 * on them that may still move them, starting at (startX, startY).
 */
public class LowerBeadProperty {

	public int x1;
	public boolean checker;
	public float startX;
	public float startY;
}
