/*
 * Shows the magnetic detector help screen as four collapsible sections (point, instruction,
 * reference, version), plus link and privacy text that is not toggled. onCreate fills every body
 * from an HTML string resource, then applies four boolean flags through ViewSetting for each title
 * and body. The instruction body is a LinearLayout, while the other three bodies are single
 * TextViews. Each title's click listener flips its own flag and repeats the same two calls, so
 * title and body stay in step. The flags are not saved, so a recreated activity resets every one
 * to false.
 */
package telvetro.toolbox.magdetector.activity;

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

public class MagDetectorHelpAct extends Activity
{
	/**
	 * Set to the activity in onCreate; the click listeners pass it to ViewSetting.
	 */
	private Context ctx;
	
	/**
	 * One flag per section, each false at start and changed only by that section's title listener.
	 */
	private boolean isPoint = false;
	private boolean isInst = false;
	private boolean isRefer = false;
	private boolean isVer = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mag_detector_help_act);
		
		ctx = this;
		final Resources r = getResources();
		// The instruction section is shown or hidden through this layout as a whole; tvConMetal,
		// tvConMag and tvConSet are only given text here and never toggled one by one.
		final LinearLayout llContInst = (LinearLayout) findViewById(R.id.mag_help_ll_cont_instruction);
		final TextView tvTitlePoint = (TextView) findViewById(R.id.mag_help_tv_title_point);
		final TextView tvTitleInst = (TextView) findViewById(R.id.mag_help_tv_title_instruction);
		final TextView tvTitleRefer = (TextView) findViewById(R.id.mag_help_tv_title_reference);
		final TextView tvTitleVer = (TextView) findViewById(R.id.mag_help_tv_title_ver);
		final TextView tvConPoint = (TextView) findViewById(R.id.mag_help_tv_cont_point);
		final TextView tvConMetal = (TextView) findViewById(R.id.mag_help_tv_cont_metal);
		final TextView tvConMag = (TextView) findViewById(R.id.mag_help_tv_cont_mag);
		final TextView tvConSet = (TextView) findViewById(R.id.mag_help_tv_cont_setting);
		final TextView tvConRefer = (TextView) findViewById(R.id.mag_help_tv_cont_reference);
		final TextView tvConVer = (TextView) findViewById(R.id.mag_help_tv_cont_ver);
		final TextView tvConLink = (TextView) findViewById(R.id.help_act_tv_cont_link);
		final TextView tvConPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);
		
		// The strings are parsed as HTML, so their tags become styled text instead of showing
		// literally.
		tvConPoint.setText(Html.fromHtml(r.getString(R.string.mag_help_cont_point)));
		tvConMetal.setText(Html.fromHtml(r.getString(R.string.mag_help_cont_metal)));
		tvConMag.setText(Html.fromHtml(r.getString(R.string.mag_help_cont_mag)));
		tvConSet.setText(Html.fromHtml(r.getString(R.string.mag_help_cont_setting)));
		tvConRefer.setText(Html.fromHtml(r.getString(R.string.mag_help_cont_reference)));
		tvConVer.setText(Html.fromHtml(r.getString(R.string.mag_help_cont_ver)));
		tvConLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));
		tvConPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));

		// The starting state has to be applied here because the listeners run only after a click;
		// with all flags false, every section starts in its false state.
		ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
		ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
		ViewSetting.controlHelpVisibility(llContInst, isInst);
		ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
		ViewSetting.controlHelpVisibility(tvConVer, isVer);

		// Without LinkMovementMethod, links parsed from the HTML are drawn but do not respond to
		// taps.
		tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
		tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());
		
		tvTitlePoint.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v)
			{
				isPoint = !isPoint;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
				ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
			}
			
		});
		
		tvTitleInst.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v)
			{
				// The flag is flipped before both calls; the body passed is llContInst, as in the
				// starting setup, so the layout as a whole follows the instruction title.
				isInst = !isInst;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
				ViewSetting.controlHelpVisibility(llContInst, isInst);
			}
			
		});

		tvTitleRefer.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v)
			{
				isRefer = !isRefer;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
				ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
			}
			
		});
		
		tvTitleVer.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v)
			{
				isVer = !isVer;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
				ViewSetting.controlHelpVisibility(tvConVer, isVer);
			}
			
		});
	}
}
