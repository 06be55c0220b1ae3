/*
 * Shows a help screen with three collapsible sections (points, instructions and version) plus link
 * and privacy text. String resources are rendered as HTML, each section's flag starts false, and a
 * tap on a title flips that flag and passes it to ViewSetting to update the title text and the
 * content's visibility. The link and privacy views get a LinkMovementMethod so their links respond
 * to taps.
 */
package telvetro.toolbox.abacus.activity;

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

public class AbacusHelpAct extends Activity{
	private Context ctx;
	/**
	 * Open state of each section; all start false, and the same flag drives both its title text
	 * and its content's visibility.
	 */
	private boolean isPoint = false, isInst = false, isVer = false;

	@Override
	public void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);
		setContentView(R.layout.abacus_help_act);
		// ctx is kept in a field so the click listeners below can pass it to ViewSetting.
		ctx = this;
		
		//Set Text Source
		Resources r = getResources();

		final LinearLayout llContInst = (LinearLayout)findViewById(R.id.abacus_help_ll_cont_instruction);
		final TextView tvTitlePoint = (TextView)findViewById(R.id.abacus_help_tv_title_point),
					   tvTitleInst = (TextView)findViewById(R.id.abacus_help_tv_title_instruction),
					   tvTitleVer = (TextView)findViewById(R.id.abacus_help_tv_title_ver), 
					   tvConPoint = (TextView)findViewById(R.id.abacus_help_tv_cont_point),
					   tvConInst = (TextView)findViewById(R.id.abacus_help_tv_cont_instruction),
					   tvConVer = (TextView)findViewById(R.id.abacus_help_tv_cont_ver),
					   tvConLink = (TextView)findViewById(R.id.help_act_tv_cont_link),
					   tvConPrivate = (TextView)findViewById(R.id.help_act_tv_cont_private);
		tvConPoint.setText(Html.fromHtml(r.getString(R.string.abacus_help_cont_point)));
		tvConInst.setText(Html.fromHtml(r.getString(R.string.abacus_help_cont_instruction)));
		tvConVer.setText(Html.fromHtml(r.getString(R.string.abacus_help_cont_ver)));
		tvConLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));
		tvConPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));
		
		ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
		
		ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
		// The instruction section toggles the whole llContInst container rather than tvConInst
		// alone.
		ViewSetting.controlHelpVisibility(llContInst, isInst);
		ViewSetting.controlHelpVisibility(tvConVer, isVer);
		
		// Without a LinkMovementMethod, links from Html.fromHtml would show as styled text but not
		// react to taps.
		tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
		tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());
		
		tvTitlePoint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each listener flips its flag first, then refreshes title and visibility from the
				// new value, keeping the two in step.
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
