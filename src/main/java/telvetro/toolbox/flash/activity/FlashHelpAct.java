/*
 * Shows a help screen with four sections (point, instruction, reference, version) that open and
 * close on tap, plus a link text and a privacy policy text. All body text comes from string
 * resources parsed as HTML. Each section's open state is a boolean field that starts false.
 * Tapping a title flips only that section's flag and applies the flag again to both its title and
 * its content. The link and privacy texts get LinkMovementMethod so the anchors built from their
 * HTML react to taps.
 */
package telvetro.toolbox.flash.activity;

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

public class FlashHelpAct extends Activity
{
	/**
	 * Holds the activity itself so the anonymous click listeners can hand a Context to ViewSetting
	 * without writing FlashHelpAct.this.
	 */
	private Context ctx;

	/**
	 * One flag per section, all false at start; each listener changes only its own flag, so
	 * sections open and close independently.
	 */
	private boolean isPoint = false;
	private boolean isInst =false;
	private boolean isRefer =false;
	private boolean isVer =false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_help_act);

		ctx = this;
		
		Resources r = getResources();

		TextView tvTitlePoint = (TextView) findViewById(R.id.flash_help_tv_title_point);
		TextView tvTitleInst = (TextView) findViewById(R.id.flash_help_tv_title_instruction);
		TextView tvTitleRefer = (TextView) findViewById(R.id.flash_help_tv_title_reference);
		TextView tvTitleVer = (TextView) findViewById(R.id.flash_help_tv_title_ver);

		TextView tvConPoint = (TextView) findViewById(R.id.flash_help_tv_cont_point);
		TextView tvConInst = (TextView) findViewById(R.id.flash_help_tv_cont_instruction);
		TextView tvConRefer = (TextView) findViewById(R.id.flash_help_tv_cont_reference);
		TextView tvConVer = (TextView) findViewById(R.id.flash_help_tv_cont_ver);

		// Link
		TextView tvConLink = (TextView) findViewById(R.id.help_act_tv_cont_link);

		// Private Policy
		TextView tvConPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);

		// Html.fromHtml turns markup in the string resources into styled spans, including the URL
		// spans that LinkMovementMethod later makes clickable.
		tvConPoint.setText(Html.fromHtml(r.getString(R.string.flash_help_cont_point)));
		tvConInst.setText(Html.fromHtml(r.getString(R.string.flash_help_cont_instruction)));
		tvConRefer.setText(Html.fromHtml(r.getString(R.string.flash_help_cont_reference)));
		tvConVer.setText(Html.fromHtml(r.getString(R.string.flash_help_cont_ver)));

		// Link
		tvConLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));

		// Private Policy
		tvConPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));
		
		// First pass with every flag still false, so titles and contents are shown in their
		// starting state before any tap.
		ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
		ViewSetting.controlHelpSubTitleText(ctx,tvTitleInst,  isInst, R.string.help_title_instruction);
		ViewSetting.controlHelpSubTitleText(ctx,tvTitleRefer, isRefer, R.string.help_title_reference);
		ViewSetting.controlHelpSubTitleText(ctx,tvTitleVer,  isVer, R.string.help_title_ver);
		
		// Visibility is applied here as well as in the listeners; without this call the content
		// views would keep their layout visibility until the first tap.
		ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
		ViewSetting.controlHelpVisibility(tvConInst, isInst);
		ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
		ViewSetting.controlHelpVisibility(tvConVer, isVer);

		// Link
		tvConLink.setMovementMethod(LinkMovementMethod.getInstance());

		// Private Policy
		tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());
		
		tvTitlePoint.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggle first, then apply the new value to title and content together, so the two
				// cannot disagree: the first tap sets isPoint to true, the second sets it back to
				// false.
				isPoint = !isPoint;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
				ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
			}
		});

		tvTitleInst.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same toggle pattern as the point section, for the instruction title and content.
				isInst = !isInst;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
				ViewSetting.controlHelpVisibility(tvConInst, isInst);
			}
		});

		tvTitleRefer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same toggle pattern, for the reference section.
				isRefer = !isRefer;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
				ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
			}
		});

		tvTitleVer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same toggle pattern, for the version section.
				isVer = !isVer;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
				ViewSetting.controlHelpVisibility(tvConVer, isVer);
			}
		});
	}

}
