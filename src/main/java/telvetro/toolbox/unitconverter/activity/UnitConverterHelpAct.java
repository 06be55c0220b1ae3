/*
 * Shows the converter's help screen. Four sections (point, instruction, reference, version) each
 * have a title and a body, and there are two more texts, link and private, that are always shown;
 * all bodies are built from HTML string resources. Each section has its own boolean flag. A click
 * on the section's title flips that flag and redraws both the title and the body through the two
 * ViewSetting helpers, so the header and body always reflect the same value. The flags are plain
 * fields, so every time onCreate runs they start from false again.
 */
package telvetro.toolbox.unitconverter.activity;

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

/**
 * このアプリの使い方を説明するActivity
 */
public class UnitConverterHelpAct extends Activity {

	/**
	 * Kept so the anonymous click listeners can pass this activity to ViewSetting.
	 */
	private Context ctx;
	/**
	 * One state flag per section, all starting false; onCreate does its first draw with these
	 * values.
	 */
	private boolean isPoint = false;
	private boolean isInst = false;
	private boolean isRefer = false;
	private boolean isVer = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unit_converter_help_act);

		ctx = this;
		Resources res = getResources();

		final TextView tvTitlePoint = (TextView) findViewById(R.id.converter_help_tv_title_point);
		final TextView tvTitleInst = (TextView) findViewById(R.id.converter_help_tv_title_instruction);
		final TextView tvTitleRefer = (TextView) findViewById(R.id.converter_help_tv_title_reference);
		final TextView tvTitleVer = (TextView) findViewById(R.id.converter_help_tv_title_ver);
		final TextView tvConPoint = (TextView) findViewById(R.id.converter_help_tv_cont_point);
		final TextView tvConInst = (TextView) findViewById(R.id.converter_help_tv_cont_instruction);
		final TextView tvConRefer = (TextView) findViewById(R.id.converter_help_tv_cont_reference);
		final TextView tvConVer = (TextView) findViewById(R.id.converter_help_tv_cont_ver);
		final TextView tvConLink = (TextView) findViewById(R.id.help_act_tv_cont_link);
		final TextView tvConPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);

		// Html.fromHtml turns the markup in each string into styled text, which is how the bodies
		// get their formatting and links.
		tvConPoint.setText(Html.fromHtml(res.getString(R.string.converter_help_cont_point)));
		tvConInst.setText(Html.fromHtml(res.getString(R.string.converter_help_cont_instruction)));
		tvConRefer.setText(Html.fromHtml(res.getString(R.string.converter_help_cont_reference)));
		tvConVer.setText(Html.fromHtml(res.getString(R.string.converter_help_cont_ver)));
		tvConLink.setText(Html.fromHtml(res.getString(R.string.help_act_cont_link)));
		tvConPrivate.setText(Html.fromHtml(res.getString(R.string.help_act_cont_private)));

		// Initial draw of the titles with the current flags, so they match the state that the
		// first click will flip.
		ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);

		// Body visibility is driven by the same flag as the title, which keeps each header and its
		// body in step.
		ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
		ViewSetting.controlHelpVisibility(tvConInst, isInst);
		ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
		ViewSetting.controlHelpVisibility(tvConVer, isVer);

		// LinkMovementMethod makes links in the styled text respond to taps. Only the reference,
		// link and private texts get it; links in the other bodies do not react.
		tvConRefer.setMovementMethod(LinkMovementMethod.getInstance());
		tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
		tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());

		tvTitlePoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped before the two redraw calls so both of them see the new
				// value.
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

		tvTitleRefer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isRefer = !isRefer;
				ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
				ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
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
