/*
 * Builds the timer help screen from three titled sections whose HTML bodies are toggled when their
 * titles are tapped. A boolean per section holds its state. onCreate and each click handler pass
 * that flag, with the title and body views, to the ViewSetting helpers.
 */
package telvetro.toolbox.timer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import telvetro.helper.view.setting.ViewSetting;
import telvetro.toolbox.free.R;

public class TimerHelpAct extends Activity {

	private Context ctx;
	/**
	 * Each flag starts false and is not kept across recreation, as nothing writes it to the saved
	 * instance state.
	 */
	private boolean isPoint = false;
	private boolean isInst = false;
	private boolean isVer = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer_help_act);
		
		ctx = this;
		Resources r = getResources();
		
		final TextView tvTitlePoint	= (TextView)findViewById(R.id.timer_help_tv_title_point);
		final TextView tvTitleInst	= (TextView)findViewById(R.id.timer_help_tv_title_instruction);
		final TextView tvTitleVer		= (TextView)findViewById(R.id.timer_help_tv_title_ver);
		final TextView tvConPoint	= (TextView)findViewById(R.id.timer_help_tv_cont_point);
		final TextView tvConInst	= (TextView)findViewById(R.id.timer_help_tv_cont_instruction);
		final TextView tvConVer		= (TextView)findViewById(R.id.timer_help_tv_cont_ver);
		
		// fromHtml is needed because the string resources hold markup; setText with the raw string
		// would show the tags.
		tvConPoint.setText(Html.fromHtml(r.getString(R.string.timer_help_cont_point)));
		tvConInst.setText(Html.fromHtml(r.getString(R.string.timer_help_cont_instruction)));
		tvConVer.setText(Html.fromHtml(r.getString(R.string.timer_help_cont_ver)));
		
		// Runs the helpers once with every flag false so that titles and bodies start in a
		// consistent state.
		ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
		ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
		ViewSetting.controlHelpVisibility(tvConInst, isInst);
		ViewSetting.controlHelpVisibility(tvConVer, isVer);
		
		tvTitlePoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggle, then reapply both helpers for this section only: false becomes true on
				// the first tap and false again on the second.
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
