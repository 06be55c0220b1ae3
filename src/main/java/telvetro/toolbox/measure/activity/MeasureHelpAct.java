/*
 * Builds the measuring tool's help screen: four collapsible sections whose title TextViews toggle
 * per-section boolean flags, with contents filled from HTML string resources. The instruction
 * section differs from the others. Five separate texts (ruler, measuring tape, length rate, sweep,
 * distance) are filled, but its flag drives the LinearLayout llContInst rather than any one of
 * them. onCreate renders all sections once from the initial flags, then each title listener flips
 * its flag and redraws only its own title and content. Link and privacy texts are always filled
 * and made link-clickable.
 */
package telvetro.toolbox.measure.activity;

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

public class MeasureHelpAct extends Activity {

	/**
	 * Section flags, all false on entry; they live only in the instance, so a recreated activity
	 * starts from false again.
	 */
	private boolean isPoint = false;
	private boolean isInst = false;
	private boolean isRefer = false;
	private boolean isVer = false;
	/**
	 * Activity reference kept for the ViewSetting calls made inside the anonymous listeners.
	 */
	private Context ctx;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measure_help_act);

		ctx = this;
		
		Resources res = getResources();
		
		// None of the five instruction texts below is passed to controlHelpVisibility; only this
		// container is, both at first render and on each toggle of the instruction title.
		LinearLayout llContInst = (LinearLayout) findViewById(R.id.measure_help_ll_cont_instruction);
		
		// The anonymous listeners capture these locals, so they must stay effectively final.
		TextView tvTitlePoint = (TextView) findViewById(R.id.measure_help_tv_title_point);
		TextView tvTitleInst = (TextView) findViewById(R.id.measure_help_tv_title_instruction);
		TextView tvTitleRefer = (TextView) findViewById(R.id.measure_help_tv_title_reference);
		TextView tvTitleVer = (TextView) findViewById(R.id.measure_help_tv_title_ver);
		
		TextView tvConPoint = (TextView) findViewById(R.id.measure_help_tv_cont_point);		
		TextView tvConRuler = (TextView) findViewById(R.id.measure_help_tv_cont_ruler);
		TextView tvConTape = (TextView) findViewById(R.id.measure_help_tv_cont_measuring_tape);
		TextView tvConRate = (TextView) findViewById(R.id.measure_help_tv_cont_length_rate);
		TextView tvConSweep = (TextView) findViewById(R.id.measure_help_tv_cont_sweep);
		TextView tvConDistance = (TextView) findViewById(R.id.measure_help_tv_cont_distance);		
		TextView tvConRefer = (TextView) findViewById(R.id.measure_help_tv_cont_reference);
		TextView tvConVer = (TextView) findViewById(R.id.measure_help_tv_cont_ver);
		
		TextView tvConLink = (TextView) findViewById(R.id.help_act_tv_cont_link);
		TextView tvConPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);
		
		// Each content text parses its string resource as HTML into styled text; nothing reads
		// these texts back, so their order here does not matter.
		tvConPoint.setText(Html.fromHtml(res.getString(R.string.measure_help_cont_point)));
		tvConRuler.setText(Html.fromHtml(res.getString(R.string.measure_help_cont_ruler)));
		tvConTape.setText(Html.fromHtml(res.getString(R.string.measure_help_cont_measuring_tape)));
		tvConRate.setText(Html.fromHtml(res.getString(R.string.measure_help_cont_length_rate)));
		tvConSweep.setText(Html.fromHtml(res.getString(R.string.measure_help_cont_sweep)));
		tvConDistance.setText(Html.fromHtml(res.getString(R.string.measure_help_cont_distance)));		
		tvConRefer.setText(Html.fromHtml(res.getString(R.string.measure_help_cont_reference)));
		tvConVer.setText(Html.fromHtml(res.getString(R.string.measure_help_cont_ver)));
		
		tvConLink.setText(Html.fromHtml(res.getString(R.string.help_act_cont_link)));
		tvConPrivate.setText(Html.fromHtml(res.getString(R.string.help_act_cont_private)));
		
		// The initial render from the flags runs before any listener is attached, so the screen
		// starts in step with the all-false flags.
		ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
		
		ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
		ViewSetting.controlHelpVisibility(llContInst, isInst);
		ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
		ViewSetting.controlHelpVisibility(tvConVer, isVer);
		
		// Only the link and privacy texts get LinkMovementMethod, so only links there respond to
		// taps.
		tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
		tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());
		
		tvTitlePoint.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				isPoint = !isPoint;
				
				ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
				ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
			}

		});
		
		// Same flip-then-redraw pattern as the other titles, except that the content redrawn is
		// the llContInst container. The flag must flip before both calls so they see the new
		// state.
		tvTitleInst.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				isInst = !isInst;
				
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);				
				ViewSetting.controlHelpVisibility(llContInst, isInst);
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
