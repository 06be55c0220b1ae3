/*
 * Shows a help screen of sections that expand and collapse on tap, filling text views from
 * HTML-formatted string resources. Each collapsible section has a boolean flag that starts false,
 * so the point, instruction and version sections open collapsed. ViewSetting helpers set both the
 * title text and the content visibility from that flag. Tapping a title flips its flag and
 * reapplies both helpers. The link and privacy texts are never toggled.
 */
package telvetro.toolbox.counter;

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

public class CounterHelpAct extends Activity {

	private Context ctx;
	/**
	 * Expanded state of the matching section, read by ViewSetting at setup and on every tap; false
	 * means collapsed.
	 */
	private boolean isPoint = false;
	private boolean isInst = false;
	private boolean isRefer = false;
	private boolean isVer = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.counter_help_act);
		ctx = this;
		Resources r = getResources();

		// Instruction visibility is switched on this container, not on a single text view as for
		// the other sections.
		LinearLayout llContInst = (LinearLayout) findViewById(R.id.counter_help_ll_cont_instruction);

		TextView tvTitlePoint = (TextView) findViewById(R.id.counter_help_tv_title_point);
		TextView tvTitleInst = (TextView) findViewById(R.id.counter_help_tv_title_instruction);
		TextView tvTitleVer = (TextView) findViewById(R.id.counter_help_tv_title_ver);

		TextView tvConPoint = (TextView) findViewById(R.id.counter_help_tv_cont_point);
		TextView tvConCount = (TextView) findViewById(R.id.counter_help_tv_cont_count);
		TextView tvConList = (TextView) findViewById(R.id.counter_help_tv_cont_list);
		TextView tvConSave = (TextView) findViewById(R.id.counter_help_tv_cont_save);
		TextView tvConVer = (TextView) findViewById(R.id.counter_help_tv_cont_ver);
		TextView tvConLink = (TextView) findViewById(R.id.help_act_tv_cont_link);
		TextView tvConPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);

		// Html.fromHtml turns the markup in each string resource into styled spans before it is
		// shown.
		tvConPoint.setText(Html.fromHtml(r.getString(R.string.counter_help_cont_point)));
		tvConCount.setText(Html.fromHtml(r.getString(R.string.counter_help_cont_count)));
		tvConList.setText(Html.fromHtml(r.getString(R.string.counter_help_cont_list)));
		tvConSave.setText(Html.fromHtml(r.getString(R.string.counter_help_cont_save)));
		tvConVer.setText(Html.fromHtml(r.getString(R.string.counter_help_cont_ver)));
		tvConLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));
		tvConPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));

		// Apply the initial collapsed state before any listener exists, so titles and content
		// agree from the first frame.
		ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);

		ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
		ViewSetting.controlHelpVisibility(llContInst, isInst);
		ViewSetting.controlHelpVisibility(tvConVer, isVer);

		// Without LinkMovementMethod the link spans from Html.fromHtml would display but not react
		// to taps.
		tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
		tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());

		tvTitlePoint.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Flip first, then reapply title and visibility from the new value; updating only
				// one would leave them out of step.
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
