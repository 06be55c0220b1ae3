/*
 * Builds a help screen with four collapsible sections (point, instruction, reference, version) and
 * two fixed texts for links and privacy. All six texts come from string resources holding HTML.
 * Each section has a boolean flag that starts false. The initial helper calls apply that state
 * before any click. Tapping a title flips its flag and passes the new value to the same two
 * ViewSetting helpers, so the title and its content change together.
 */
package telvetro.toolbox.roulette.activity;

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

public class RouletteHelpAct extends Activity
{

	/**
	 * Holds the activity itself so the anonymous click listeners below can hand a Context to
	 * ViewSetting.
	 */
	private Context ctx;
	/**
	 * One expand flag per section. They are fields rather than locals because the anonymous
	 * listeners change them. Nothing here writes them into the saved state, so a recreated
	 * activity starts with every section back at false.
	 */
	private boolean isPoint = false, isInst = false, isRefer = false, isVer = false;
	
	
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roulette_help_act);
		ctx = this;
		final Resources r = getResources();
		
		final TextView tvTitlePoint = (TextView) findViewById(R.id.roulette_help_tv_title_point);
		final TextView tvTitleInst = (TextView) findViewById(R.id.roulette_help_tv_title_instruction);
		final TextView tvTitleRefer = (TextView) findViewById(R.id.roulette_help_tv_title_reference);
		final TextView tvTitleVer = (TextView) findViewById(R.id.roulette_help_tv_title_ver);
		
		final TextView tvConPoint = (TextView) findViewById(R.id.roulette_help_tv_cont_point);
		final TextView tvConInst = (TextView) findViewById(R.id.roulette_help_tv_cont_instruction);
		final TextView tvConRefer = (TextView) findViewById(R.id.roulette_help_tv_cont_reference);
		final TextView tvConVer = (TextView) findViewById(R.id.roulette_help_tv_cont_ver);
		
		final TextView tvConLink = (TextView) findViewById(R.id.help_act_tv_cont_link);
		final TextView tvConPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);
		
		// Html.fromHtml turns the markup in each resource string into styled text, including the
		// anchors that the link and privacy texts rely on.
		tvConPoint.setText(Html.fromHtml(r.getString(R.string.roulette_help_cont_point)));
		tvConInst.setText(Html.fromHtml(r.getString(R.string.roulette_help_cont_instruction)));
		tvConRefer.setText(Html.fromHtml(r.getString(R.string.roulette_help_cont_reference)));
		tvConVer.setText(Html.fromHtml(r.getString(R.string.roulette_help_cont_ver)));
		tvConLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));
		tvConPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));
		
		// Applies the starting flags before any click, so each title and its content already match
		// the false state when the screen first appears.
		ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
		
		ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
		ViewSetting.controlHelpVisibility(tvConInst, isInst);
		ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
		ViewSetting.controlHelpVisibility(tvConVer, isVer);
		
		// Without LinkMovementMethod the anchors in these two texts would display but would not
		// react to taps.
		tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
		tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Each of the four listeners follows the same pattern: flip one flag, then re-apply both
		// helpers with the new value. They differ only in the flag, the views and the title string
		// they use.
		tvTitlePoint.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				isPoint = !isPoint;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
				ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
			}
		});
		
		tvTitleInst.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				isInst = !isInst;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
				ViewSetting.controlHelpVisibility(tvConInst, isInst);
			}
		});
		
		tvTitleRefer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				isRefer = !isRefer;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
				ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
			}
		});

		tvTitleVer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				isVer = !isVer;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
				ViewSetting.controlHelpVisibility(tvConVer, isVer);
			}
		});

	}
}
