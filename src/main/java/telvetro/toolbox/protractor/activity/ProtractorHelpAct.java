/*
 * Builds the protractor help screen: section bodies and link texts are styled from HTML string
 * resources, and four titles each toggle one boolean flag through ViewSetting. The instruction
 * section differs from the other help screens. It is built from five text views, but its flag is
 * applied to a LinearLayout, llContInst, rather than to any of those text views. onCreate first
 * applies every flag, all false at the start, then attaches the listeners that flip a flag and
 * apply it again. The flags are plain fields and are not saved, so a recreated Activity starts
 * over at false.
 */
package telvetro.toolbox.protractor.activity;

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

/**
 * 量角器-說明Activity。
 */
public class ProtractorHelpAct extends Activity {

    /**
     * One flag per section, reassigned by the anonymous listeners, which is why these are fields
     * and not locals.
     */
    private boolean isPoint = false;
    private boolean isInst = false;
    private boolean isRefer = false;
    private boolean isVer = false;
    /**
     * Stored so the listeners can hand the Activity to ViewSetting, since this inside a listener
     * means the listener.
     */
    private Context ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protractor_help_act);
        ctx = this;
        Resources r = getResources();

        // The instruction flag is applied to this layout in the initial pass and in its listener;
        // it is the only view given that flag.
        LinearLayout llContInst = (LinearLayout) findViewById(R.id.protractor_help_ll_cont_instruction);
        TextView tvTitlePoint = (TextView) findViewById(R.id.protractor_help_tv_title_point);
        TextView tvTitleInst = (TextView) findViewById(R.id.protractor_help_tv_title_instruction);
        TextView tvTitleRefer = (TextView) findViewById(R.id.protractor_help_tv_title_reference);
        TextView tvTitleVer = (TextView) findViewById(R.id.protractor_help_tv_title_ver);
        TextView tvConPoint = (TextView) findViewById(R.id.protractor_help_tv_cont_point);
        // These five local names do not match their IDs (tvConRuler holds the plumb text,
        // tvConTape the frame text, and so on), so follow the ID and string resource when editing.
        // None of the five is passed to controlHelpVisibility.
        TextView tvConRuler = (TextView) findViewById(R.id.protractor_help_tv_cont_plumb);
        TextView tvConTape = (TextView) findViewById(R.id.protractor_help_tv_cont_frame);
        TextView tvConRate = (TextView) findViewById(R.id.protractor_help_tv_cont_inclination);
        TextView tvConSweep = (TextView) findViewById(R.id.protractor_help_tv_cont_touch);
        TextView tvConDistance = (TextView) findViewById(R.id.protractor_help_tv_cont_plane);
        TextView tvConRefer = (TextView) findViewById(R.id.protractor_help_tv_cont_reference);
        TextView tvConVer = (TextView) findViewById(R.id.protractor_help_tv_cont_ver);
        TextView tvConLink = (TextView) findViewById(R.id.help_act_tv_cont_link);
        TextView tvConPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);

        // Html.fromHtml converts each resource's markup into styled text with link spans; all ten
        // bodies are filled once, whatever state their sections are in.
        tvConPoint.setText(Html.fromHtml(r.getString(R.string.protractor_help_cont_point)));
        tvConRuler.setText(Html.fromHtml(r.getString(R.string.protractor_help_cont_plumb)));
        tvConTape.setText(Html.fromHtml(r.getString(R.string.protractor_help_cont_frame)));
        tvConRate.setText(Html.fromHtml(r.getString(R.string.protractor_help_cont_inclination)));
        tvConSweep.setText(Html.fromHtml(r.getString(R.string.protractor_help_cont_touch)));
        tvConDistance.setText(Html.fromHtml(r.getString(R.string.protractor_help_cont_plane)));
        tvConRefer.setText(Html.fromHtml(r.getString(R.string.protractor_help_cont_reference)));
        tvConVer.setText(Html.fromHtml(r.getString(R.string.protractor_help_cont_ver)));
        tvConLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));
        tvConPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));
        // The four title calls run before any listener exists, so the starting titles match the
        // false flags.
        ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
        ViewSetting
                .controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer,
                R.string.help_title_reference);
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
        ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
        // Uses llContInst here and in the instruction listener; changing one without the other
        // would leave the start state and the toggle acting on different views.
        ViewSetting.controlHelpVisibility(llContInst, isInst);
        ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
        ViewSetting.controlHelpVisibility(tvConVer, isVer);
        // LinkMovementMethod is what lets taps follow links in these two views; the section bodies
        // are not given it here.
        tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());

        tvTitlePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPoint = !isPoint;
                ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint,
                        R.string.help_title_point);
                ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
            }
        });

        tvTitleInst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value goes to the title and to llContInst together, keeping both in step
                // with isInst.
                isInst = !isInst;
                ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst,
                        R.string.help_title_instruction);
                ViewSetting.controlHelpVisibility(llContInst, isInst);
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
