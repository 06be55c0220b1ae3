/*
 * Builds the mirror help screen with the same pattern as the other help screens: four sections
 * with a title and an HTML body, plus a link text and a privacy text with tappable links. The
 * initial pass in onCreate sends every section flag, all false at first, through ViewSetting for
 * both the title and the body. After that, each title's click listener flips its own flag and
 * sends it again. No flag is saved in the Bundle, so rotation or another recreation starts every
 * section at false.
 */
package telvetro.toolbox.mirror;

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
 * 鏡子-說明Activity。
 */
public class MirrorHelpAct extends Activity {
    
    /**
     * Section flags live in fields because the anonymous click listeners reassign them; a captured
     * local could not be changed from inside a listener.
     */
    private boolean isPoint = false;
    private boolean isInst = false;
    private boolean isRefer = false;
    private boolean isVer = false;
    /**
     * Set to this Activity in onCreate before any listener can run; the listeners use it because
     * this inside them refers to the listener.
     */
    private Context ctx;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mirror_help_act);
        ctx = this;
        Resources r = getResources();

        // Every lookup depends on setContentView having run above; called earlier, findViewById
        // would return null and the setText calls would throw.
        TextView tvTitlePoint = (TextView) findViewById(R.id.mirror_help_tv_title_point);
        TextView tvTitleInst = (TextView) findViewById(R.id.mirror_help_tv_title_instruction);
        TextView tvTitleRefer = (TextView) findViewById(R.id.mirror_help_tv_title_reference);
        TextView tvTitleVer = (TextView) findViewById(R.id.mirror_help_tv_title_ver);
        TextView tvConPoint = (TextView) findViewById(R.id.mirror_help_tv_cont_point);
        TextView tvConInst = (TextView) findViewById(R.id.mirror_help_tv_cont_instruction);
        TextView tvConRefer = (TextView) findViewById(R.id.mirror_help_tv_cont_reference);
        TextView tvConVer = (TextView) findViewById(R.id.mirror_help_tv_cont_ver);
        TextView tvConLink = (TextView) findViewById(R.id.help_act_tv_cont_link);
        TextView tvConPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);
        
        // Content is styled once here from string resources; the later flag changes never touch
        // the text itself.
        tvConPoint.setText(Html.fromHtml(r.getString(R.string.mirror_help_cont_point)));
        tvConInst.setText(Html.fromHtml(r.getString(R.string.mirror_help_cont_instruction)));
        tvConRefer.setText(Html.fromHtml(r.getString(R.string.mirror_help_cont_reference)));
        tvConVer.setText(Html.fromHtml(r.getString(R.string.mirror_help_cont_ver)));
        tvConLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));
        tvConPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));
        // Matches each title and body to its flag before any tap, so what is shown on screen
        // starts out in step with the fields.
        ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
        ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
        ViewSetting.controlHelpVisibility(tvConInst, isInst);
        ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
        ViewSetting.controlHelpVisibility(tvConVer, isVer);
        // Only these two views get LinkMovementMethod, so only their link spans respond to taps.
        tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());

        tvTitlePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip, then pass the same new value to both calls so the title and body never
                // disagree.
                isPoint = !isPoint;
                ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint,
                        R.string.help_title_point);
                ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
            }
        });

        tvTitleInst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInst = !isInst;
                ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst,
                        R.string.help_title_instruction);
                ViewSetting.controlHelpVisibility(tvConInst, isInst);
            }
        });

        tvTitleRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefer = !isRefer;
                ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer,
                        R.string.help_title_reference);
                ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
            }
        });

        tvTitleVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVer = !isVer;
                ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer,
                        R.string.help_title_ver);
                ViewSetting.controlHelpVisibility(tvConVer, isVer);
            }
        });
    }
}
