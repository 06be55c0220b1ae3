/*
 * Shows the decibel tool's help screen, where point, instruction, reference and version sections
 * each expand or collapse when their title is tapped. Content comes from HTML-formatted string
 * resources. A boolean field per section holds its expanded state, starting false so every section
 * opens collapsed. ViewSetting helpers turn that flag into title text and content visibility, both
 * at startup and after each tap. The link and privacy texts are always shown and made tappable.
 */
package telvetro.toolbox.decibel.activity;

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

public class DecibelHelpAct extends Activity {

	private Context ctx;
	/**
	 * One flag per collapsible section; true means its content is visible. Each flag is flipped
	 * only by its own title's listener.
	 */
	private boolean isPoint = false;
	private boolean isInst = false;
	private boolean isRefer = false;
	private boolean isVer = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decibel_help_act);
		ctx = this;
		Resources r = getResources();

		// Each title view doubles as the toggle for the content view of the same section below.
		TextView tvTitlePoint = (TextView) findViewById(R.id.decibel_help_tv_title_point);
		TextView tvTitleInst = (TextView) findViewById(R.id.decibel_help_tv_title_instruction);
		TextView tvTitleRefer = (TextView) findViewById(R.id.decibel_help_tv_title_reference);
		TextView tvTitleVer = (TextView) findViewById(R.id.decibel_help_tv_title_ver);

		TextView tvConPoint = (TextView) findViewById(R.id.decibel_help_tv_cont_point);
		TextView tvConInst = (TextView) findViewById(R.id.decibel_help_tv_cont_instruction);
		TextView tvConRefer = (TextView) findViewById(R.id.decibel_help_tv_cont_reference);
		TextView tvConVer = (TextView) findViewById(R.id.decibel_help_tv_cont_ver);
		TextView tvConLink = (TextView) findViewById(R.id.help_act_tv_cont_link);
		TextView tvConPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);

		// Html.fromHtml converts the markup stored in each string into styled text.
		tvConPoint.setText(Html.fromHtml(r.getString(R.string.decibel_help_cont_point)));
		tvConInst.setText(Html.fromHtml(r.getString(R.string.decibel_help_cont_instruction)));
		tvConRefer.setText(Html.fromHtml(r.getString(R.string.decibel_help_cont_reference)));
		tvConVer.setText(Html.fromHtml(r.getString(R.string.decibel_help_cont_ver)));
		tvConLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));
		tvConPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));

		// Title text is chosen from the flag as well as the section's string, so it reflects the
		// collapsed state before the first tap.
		ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);

		// All four flags begin false, so this hides or shows each content view to match the titles
		// set just above.
		ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
		ViewSetting.controlHelpVisibility(tvConInst, isInst);
		ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
		ViewSetting.controlHelpVisibility(tvConVer, isVer);

		// LinkMovementMethod makes the link spans in these two texts respond to taps; setText
		// alone only displays them.
		tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
		tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());

		tvTitlePoint.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Toggle, then refresh the title and the content from the same new value so they
				// cannot disagree.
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
				// The reference section follows the same flip-then-refresh order as the others.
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
