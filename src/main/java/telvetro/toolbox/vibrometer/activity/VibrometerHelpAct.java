/*
 * Builds a help screen from HTML string resources, with three sections (point, instruction,
 * version) that can be toggled, and a link block and a privacy block whose links can be tapped.
 * Each section has a boolean flag that starts false. The flag is passed to ViewSetting twice: once
 * to set the title text and once to set the body's visibility. Tapping a title flips its flag and
 * reapplies both calls, so the title and body always follow the same flag.
 */
package telvetro.toolbox.vibrometer.activity;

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

public class VibrometerHelpAct extends Activity {
	
	private Context ctx;
	/**
	 * One flag per section, flipped only by that section's title click listener.
	 */
	private boolean isPoint = false;
	private boolean isInst = false;
	private boolean isVer = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vibrometer_help_act);
        
        // Kept in a field so the anonymous click listeners can hand the Activity to ViewSetting.
        ctx = this;
        Resources r = getResources();
        
        TextView tvTitlePoint = (TextView) findViewById(R.id.vibrometer_help_tv_title_point);
        TextView tvTitleInst = (TextView) findViewById(R.id.vibrometer_help_tv_title_instruction);
        TextView tvTitleVer = (TextView) findViewById(R.id.vibrometer_help_tv_title_ver);
        TextView tvConPoint = (TextView) findViewById(R.id.vibrometer_help_tv_cont_point);
        TextView tvConInst = (TextView) findViewById(R.id.vibrometer_help_tv_cont_instruction);
        TextView tvConVer = (TextView) findViewById(R.id.vibrometer_help_tv_cont_ver);
        TextView tvConLink = (TextView) findViewById(R.id.help_act_tv_cont_link);
        TextView tvConPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);
        
        // Html.fromHtml turns markup in the string resources into styled spans, so tags show as
        // formatting instead of literal text.
        tvConPoint.setText(Html.fromHtml(r.getString(R.string.vibrometer_help_cont_point)));
        tvConInst.setText(Html.fromHtml(r.getString(R.string.vibrometer_help_cont_instruction)));
        tvConVer.setText(Html.fromHtml(r.getString(R.string.vibrometer_help_cont_ver)));
        tvConLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));
        tvConPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));        
        
        // Applies the starting flag values before any click, so titles and bodies match the flags
        // from the first frame.
        ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
        ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
        ViewSetting.controlHelpVisibility(tvConInst, isInst);
        ViewSetting.controlHelpVisibility(tvConVer, isVer);
        
        // LinkMovementMethod makes link spans respond to taps; without it they render but do
        // nothing.
        tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());
        
        tvTitlePoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flip first, then refresh the title and the body from the new value; the other
				// two listeners repeat this pattern.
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
