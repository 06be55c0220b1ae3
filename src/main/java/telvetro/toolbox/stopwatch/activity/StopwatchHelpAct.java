/*
 * Shows the stopwatch help screen: three titled sections whose bodies come from HTML string
 * resources and are toggled by tapping their titles, plus link and privacy texts. Each section has
 * a boolean in this activity. At start and on every tap, that flag is passed with the title and
 * body views to the ViewSetting helpers.
 */
package telvetro.toolbox.stopwatch.activity;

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

public class StopwatchHelpAct extends Activity {


	private Context ctx;
	/**
	 * All three start false and are not saved to the instance state, so a recreated activity (for
	 * example after rotation) begins with them false again.
	 */
	private boolean isPoint = false;
	private boolean isInst = false;
	private boolean isVer = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stopwatch_help_act);
		
		// Kept in a field so the anonymous click listeners below can hand the Activity to
		// ViewSetting.
		ctx = this;
		Resources r = getResources();
		
		final TextView tvTitlePoint	= (TextView)findViewById(R.id.stopwatch_help_tv_title_point);
		final TextView tvTitleInst	= (TextView)findViewById(R.id.stopwatch_help_tv_title_instruction);
		final TextView tvTitleVer		= (TextView)findViewById(R.id.stopwatch_help_tv_title_ver);
		final TextView tvConPoint	= (TextView)findViewById(R.id.stopwatch_help_tv_cont_point);
		final TextView tvConInst	= (TextView)findViewById(R.id.stopwatch_help_tv_cont_instruction);
		final TextView tvConVer		= (TextView)findViewById(R.id.stopwatch_help_tv_cont_ver);
		final TextView tvConLink	= (TextView)findViewById(R.id.help_act_tv_cont_link);
		final TextView tvConPrivate = (TextView)findViewById(R.id.help_act_tv_cont_private);
		
		// Html.fromHtml turns the markup in these string resources into styled text, so the tags
		// render rather than show.
		tvConPoint.setText(Html.fromHtml(r.getString(R.string.stopwatch_help_cont_point)));
		tvConInst.setText(Html.fromHtml(r.getString(R.string.stopwatch_help_cont_instruction)));
		tvConVer.setText(Html.fromHtml(r.getString(R.string.stopwatch_help_cont_ver)));
		tvConLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));
		tvConPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));
		
		// Applies the initial false state to each title and body before any tap, so the screen
		// matches the flags from the start.
		ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
		ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
		ViewSetting.controlHelpVisibility(tvConInst, isInst);
		ViewSetting.controlHelpVisibility(tvConVer, isVer);
		
		// Without LinkMovementMethod, links in the HTML text would render but not respond to taps.
		tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
		tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());
		
		tvTitlePoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips only this section's flag and reapplies both helpers, leaving the other
				// sections as they were.
				isPoint = !isPoint;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
				ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
			}
		});
		
		tvTitleInst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInst = !isInst;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
				ViewSetting.controlHelpVisibility(tvConInst, isInst);
			}
		});
		
		tvTitleVer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isVer = !isVer;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
				ViewSetting.controlHelpVisibility(tvConVer, isVer);
			}
		});

	}
	
}
