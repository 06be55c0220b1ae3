/*
 * Draws mNumberOfSets circles in equal cells across the width, filled for indexes below mSetScore
 * and outlined for the rest.
 */
package telvetro.toolbox.scoreboard.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of markers, one per set (or period), the first ones filled for the sets won (or periods
 * played). The setters do not redraw; the caller invalidates.
 */
public class SetScoreView extends View {

	private int mNumberOfSets;
	private int mSetScore;
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SetScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFill.setColor(Color.rgb(0xFF, 0xA7, 0x26));
		mRing.setColor(Color.GRAY);
		mRing.setStyle(Paint.Style.STROKE);
	}

	public void setNumberOfSets(int numberOfSets) {
		mNumberOfSets = numberOfSets;
	}

	public void setSetScore(int setScore) {
		mSetScore = setScore;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With zero sets there is nothing to divide the width by, so nothing is drawn.
		if (mNumberOfSets <= 0) return;
		float cell = (float) getWidth() / mNumberOfSets;
		// The radius is 35% of the cell width or the height, whichever is smaller. For example, 5
		// sets in 500 x 60 px give cells 100 px wide and a radius of 21.
		float radius = Math.min(cell, getHeight()) * 0.35f;
		mRing.setStrokeWidth(radius * 0.2f);
		for (int i = 0; i < mNumberOfSets; i++) {
			float cx = cell * (i + 0.5f);
			// A score above the number of sets simply fills every marker.
			canvas.drawCircle(cx, getHeight() / 2f, radius, i < mSetScore ? mFill : mRing);
		}
	}
}
