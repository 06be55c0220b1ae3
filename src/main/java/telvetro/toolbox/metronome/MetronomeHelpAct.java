/*
 * Builds the metronome help screen: four titled sections whose bodies are styled from HTML string
 * resources, plus a link text and a privacy text with tappable links. Each section has one boolean
 * flag. onCreate first passes every flag, all false, to ViewSetting for the title and the body,
 * and then attaches click listeners that flip a flag and pass it again. The flags are the only
 * state the listeners share with onCreate. They are plain fields, so a recreated Activity starts
 * with every flag back at false.
 */
package telvetro.toolbox.metronome;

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
 * 節拍器-說明Activity。
 */
public class MetronomeHelpAct extends Activity {

    /**
     * One flag per section, paired with the title and content views whose IDs contain the same
     * word. They are fields rather than locals because the anonymous listeners must reassign them,
     * and Java does not allow that for captured local variables.
     */
    private boolean isPoint = false;
    private boolean isInst = false;
    private boolean isRefer = false;
    private boolean isVer = false;
    /**
     * Keeps a reference to this Activity so the listeners can pass it to ViewSetting; inside a
     * listener, plain this would be the listener object.
     */
    private Context ctx;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.metronome_help_act);
        ctx = this;
        Resources r = getResources();
        
        // These locals are captured by the listeners below, so they must stay effectively final;
        // assigning any of them again breaks compilation.
        TextView tvTitlePoint = (TextView) findViewById(R.id.metronome_help_tv_title_point);
        TextView tvTitleInst = (TextView) findViewById(R.id.metronome_help_tv_title_instruction);
        TextView tvTitleRefer = (TextView) findViewById(R.id.metronome_help_tv_title_reference);
        TextView tvTitleVer = (TextView) findViewById(R.id.metronome_help_tv_title_ver);
        TextView tvConPoint = (TextView) findViewById(R.id.metronome_help_tv_cont_point);
        TextView tvConInst = (TextView) findViewById(R.id.metronome_help_tv_cont_instruction);
        TextView tvConRefer = (TextView) findViewById(R.id.metronome_help_tv_cont_reference);
        TextView tvConVer = (TextView) findViewById(R.id.metronome_help_tv_cont_ver);
        TextView tvConLink = (TextView) findViewById(R.id.help_act_tv_cont_link);
        TextView tvConPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);
        
        // Html.fromHtml turns the markup in each string resource into styled text, including link
        // spans for anchor tags.
        tvConPoint.setText(Html.fromHtml(r.getString(R.string.metronome_help_cont_point)));
        tvConInst.setText(Html.fromHtml(r.getString(R.string.metronome_help_cont_instruction)));
        tvConRefer.setText(Html.fromHtml(r.getString(R.string.metronome_help_cont_reference)));
        tvConVer.setText(Html.fromHtml(r.getString(R.string.metronome_help_cont_ver)));
        tvConLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));
        tvConPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));
        // Runs before any listener is attached, so the first frame already reflects the starting
        // flags rather than whatever the layout XML sets.
        ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
        ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
        ViewSetting.controlHelpVisibility(tvConInst, isInst);
        ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
        ViewSetting.controlHelpVisibility(tvConVer, isVer);
        // LinkMovementMethod makes the link spans produced by fromHtml respond to taps; without it
        // they are drawn but cannot be followed.
        tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());
        
        tvTitlePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, then the title and body are updated with the new
                // value. Each title changes only its own flag, so several flags can be true at
                // once.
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
