/*
 * Builds a help screen with four collapsible sections, each a title TextView above a content
 * TextView whose text comes from an HTML string resource. One boolean per section, false at start,
 * is the only state. onCreate renders every section once from these flags. After that, each
 * title's click listener flips its own flag and re-renders just that section through ViewSetting.
 * Two further texts, holding link and privacy content, are always filled and made link-clickable
 * but have no toggle.
 */
package telvetro.toolbox.magnifier;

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

public class MagnifierHelpAct extends Activity {

	/**
	 * Section flags that ViewSetting reads on each render; all start false and each is flipped
	 * only by its own title's listener. Nothing saves them, so a recreated activity starts with
	 * all of them false again.
	 */
	private boolean isPoint = false;
	private boolean isInst = false;
	private boolean isRefer = false;
	private boolean isVer = false;
	/**
	 * Kept for the anonymous listeners, which pass it to ViewSetting; it is the activity itself.
	 */
	private Context ctx;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magnifier_help_act);
		
		ctx = this;
		Resources res = getResources();
		
		// These locals are read inside the anonymous listeners below, so they must stay
		// effectively final; reassigning any of them breaks the build.
		TextView tvTitlePoint = (TextView) findViewById(R.id.magnifier_help_tv_title_point);
		TextView tvTitleInst = (TextView) findViewById(R.id.magnifier_help_tv_title_instruction);
		TextView tvTitleRefer = (TextView) findViewById(R.id.magnifier_help_tv_title_reference);
		TextView tvTitleVer = (TextView) findViewById(R.id.magnifier_help_tv_title_ver);		
		TextView tvConPoint = (TextView) findViewById(R.id.magnifier_help_tv_cont_point);
		TextView tvConInst = (TextView) findViewById(R.id.magnifier_help_tv_cont_instruction);
		TextView tvConRefer = (TextView) findViewById(R.id.magnifier_help_tv_cont_reference);
		TextView tvConVer = (TextView) findViewById(R.id.magnifier_help_tv_cont_ver);
		
		TextView tvConLink = (TextView) findViewById(R.id.help_act_tv_cont_link);
		TextView tvConPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);
		
		// Html.fromHtml turns the markup inside each string resource into styled text; without it
		// the tags would show as raw characters.
		tvConPoint.setText(Html.fromHtml(res.getString(R.string.magnifier_help_cont_point)));
		tvConInst.setText(Html.fromHtml(res.getString(R.string.magnifier_help_cont_instruction)));
		tvConRefer.setText(Html.fromHtml(res.getString(R.string.magnifier_help_cont_reference)));
		tvConVer.setText(Html.fromHtml(res.getString(R.string.magnifier_help_cont_ver)));
		
		tvConLink.setText(Html.fromHtml(res.getString(R.string.help_act_cont_link)));
		tvConPrivate.setText(Html.fromHtml(res.getString(R.string.help_act_cont_private)));
		
		// The first render has to run after the flags are set and before any click, so the screen
		// matches the flags from the start.
		ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
		ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
		
		ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
		ViewSetting.controlHelpVisibility(tvConInst, isInst);
		ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
		ViewSetting.controlHelpVisibility(tvConVer, isVer);
		
		// LinkMovementMethod lets taps on links in these two texts be followed; the section
		// contents get no movement method, so links in them do not respond to taps.
		tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
		tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());

		tvTitlePoint.setOnClickListener(new View.OnClickListener() {

			// The flag flips first, so both calls see the new value, and the title and content are
			// redrawn together to stay in step. The other three listeners repeat this for their
			// own section.
			public void onClick(View v) {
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
