/*
 * Shows a help screen with three toggled sections (points, instructions, version) plus a links
 * text and a privacy text. onCreate fills every body from HTML string resources, then passes each
 * section's flag to two ViewSetting calls, one for its title and one for its body. Each title's
 * click listener flips its flag and repeats the same two calls, so the three boolean fields are
 * the only state shared between setup and the listeners.
 */
package telvetro.toolbox.scoreboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvetro.helper.view.setting.ViewSetting;
import telvetro.toolbox.free.R;

public class ScoreHelpAct extends Activity {
	/**
	 * All three flags start false and are not written to the saved instance state, so a recreated
	 * activity begins with all three false again.
	 */
	private boolean isPoint = false;
	private boolean isInst = false;
	private boolean isVer = false;

	private Context ctx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_help_act);
		// ctx is kept in a field because the anonymous listeners below pass it to ViewSetting, and
		// inside them plain this would be the listener, not the activity.
		ctx = this;
		Resources r = getResources();
		// The instruction section is driven through this container, while tvConCount and tvConLoad
		// only receive text.
		final LinearLayout llContInst = (LinearLayout) findViewById(R.id.score_help_ll_cont_instruction);
		final TextView tvTitlePoint = (TextView) findViewById(R.id.score_help_tv_title_point);
		final TextView tvTitleInst = (TextView) findViewById(R.id.score_help_tv_title_instruction);
		final TextView tvTitleVer = (TextView) findViewById(R.id.score_help_tv_title_ver);
		final TextView tvConPoint = (TextView) findViewById(R.id.score_help_tv_cont_point);
		TextView tvConCount = (TextView) findViewById(R.id.score_help_tv_cont_period);
		TextView tvConLoad = (TextView) findViewById(R.id.score_help_tv_cont_set);
		final TextView tvConVer = (TextView) findViewById(R.id.score_help_tv_cont_ver);
		TextView tvConLink = (TextView) findViewById(R.id.help_act_tv_cont_link);
		TextView tvConPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);

		// Html.fromHtml turns the markup in each string resource into styled text, and a string
		// without tags comes out as plain text.
		tvConPoint.setText(Html.fromHtml(r.getString(R.string.score_help_cont_point)));
		tvConCount.setText(Html.fromHtml(r.getString(R.string.score_help_cont_period)));
		tvConLoad.setText(Html.fromHtml(r.getString(R.string.score_help_cont_set)));
		tvConVer.setText(Html.fromHtml(r.getString(R.string.score_help_cont_ver)));
		tvConLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));
		tvConPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));

		// Setup makes the same two ViewSetting calls per section as the listeners, with the
		// initial false flags, so the first view matches the state a click would produce.
		ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);

		ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
		ViewSetting.controlHelpVisibility(llContInst, isInst);
		ViewSetting.controlHelpVisibility(tvConVer, isVer);

		// LinkMovementMethod lets taps on links inside the HTML text be followed; without it the
		// links would be shown but would not respond.
		tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
		tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());

		// Each listener flips its own flag before passing it on, so the first tap calls
		// ViewSetting with true and the second with false.
		tvTitlePoint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isPoint = !isPoint;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
				ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
			}
		});

		tvTitleInst.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isInst = !isInst;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
				ViewSetting.controlHelpVisibility(llContInst, isInst);
			}
		});

		tvTitleVer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isVer = !isVer;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
				ViewSetting.controlHelpVisibility(tvConVer, isVer);
			}
		});
	}
}
