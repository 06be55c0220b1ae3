/*
 * Passes the one colour as both gradient entries and the border of BtnBGDrawable, along with pad.
 */
package telvetro.helper.drawable;

/**
 * One-colour button background: a BtnBGDrawable whose gradient and border are all the given
 * colour, so it draws a flat rectangle with corners rounded by pad pixels.
 */
public class BGDrawable extends BtnBGDrawable {

	public BGDrawable(int color, int pad) {
		super(new int[] {color, color}, color, pad);
	}
}
