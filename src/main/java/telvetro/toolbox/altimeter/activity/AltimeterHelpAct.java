/*
 * Shows help text in four sections whose content can be toggled by tapping their titles, plus link
 * and privacy texts that this code does not toggle. Each content view gets its HTML string
 * resource parsed into styled text at creation. One boolean per section, all false at start, goes
 * to the ViewSetting helpers to set the title text and the content's visibility. A title tap flips
 * that boolean and applies both helpers again.
 */
package telvetro.toolbox.altimeter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import telvetro.helper.view.setting.ViewSetting;
import telvetro.toolbox.free.R;

public class AltimeterHelpAct extends Activity {
	
	private Context ctx;
	/**
	 * Open state of each section; the click listeners read and flip these, and they are not saved,
	 * so recreation starts them at false again.
	 */
	private boolean isPoint = false;
	private boolean isInst = false;
	private boolean isRefer = false;
	private boolean isVer = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.altimeter_help_act);
		// Kept in a field so the anonymous click listeners can pass it to ViewSetting.
		ctx = this;
		final Resources r = getResources();
		
		final TextView tvTitlePoint = (TextView) findViewById(R.id.altimeter_help_tv_title_point);
		final TextView tvTitleInst = (TextView) findViewById(R.id.altimeter_help_tv_title_instruction);
		final TextView tvTitleRefer = (TextView) findViewById(R.id.altimeter_help_tv_title_reference);
		final TextView tvTitleVer = (TextView) findViewById(R.id.altimeter_help_tv_title_ver);
		final TextView tvConPoint = (TextView) findViewById(R.id.altimeter_help_tv_cont_point);
		final TextView tvConInst = (TextView) findViewById(R.id.altimeter_help_tv_cont_instruction);
		final TextView tvConRefer = (TextView) findViewById(R.id.altimeter_help_tv_cont_reference);
		final TextView tvConVer = (TextView) findViewById(R.id.altimeter_help_tv_cont_ver);
		final TextView tvConLink = (TextView) findViewById(R.id.help_act_tv_cont_link);
		final TextView tvConPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);
		// Html.fromHtml turns markup in the string resources into styled text.
		tvConPoint.setText(Html.fromHtml(r.getString(R.string.altimeter_help_cont_point)));
		tvConInst.setText(Html.fromHtml(r.getString(R.string.altimeter_help_cont_instruction)));
		tvConRefer.setText(Html.fromHtml(r.getString(R.string.altimeter_help_cont_reference)));
		tvConVer.setText(Html.fromHtml(r.getString(R.string.altimeter_help_cont_ver)));
		tvConLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));
		tvConPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));
		
		// The initial state is applied before the listeners are attached, so the views match the
		// booleans from the start.
		ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
		ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
		ViewSetting.controlHelpVisibility(tvConInst, isInst);
		ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
		ViewSetting.controlHelpVisibility(tvConVer, isVer);
		// Without a movement method, links inside these TextViews would not respond to taps.
		tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
		tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());
		
		tvTitlePoint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flip the state first, then update both the title and the content so the two stay
				// in step.
				isPoint = !isPoint;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
				ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
			}
		});
		
		tvTitleInst.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isInst = !isInst;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
				ViewSetting.controlHelpVisibility(tvConInst, isInst);
			}
		});
		
		tvTitleRefer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isRefer = !isRefer;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
				ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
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
