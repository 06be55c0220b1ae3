/*
 * Builds a help screen with four titled sections (point, instruction, reference, version) whose
 * content is filled from HTML string resources. Four boolean flags, all false at start, hold each
 * section's state. onCreate passes every flag to ViewSetting once for the title text and once for
 * the matching content view. Each title's click listener flips its own flag and repeats the same
 * two calls, so the title and content are driven only by that flag. Two instruction images are
 * sized from the screen width, and the link and privacy texts are made tappable.
 */
package telvetro.toolbox.heartrate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvetro.helper.view.setting.ViewSetting;
import telvetro.toolbox.free.R;

public class HeartrateHelpAct extends Activity {

    /**
     * Display width in pixels, read once in onCreate and used only to size the two instruction
     * images.
     */
    private int screenW;
    /**
     * Holds the activity itself so the anonymous click listeners can pass it to ViewSetting.
     */
    private Context ctx;

    /**
     * Section flags are not saved in savedInstanceState, so a recreated activity starts again with
     * all four false.
     */
    private boolean isPoint = false;
    private boolean isInst = false;
    private boolean isRefer = false;
    private boolean isVer = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heartrate_help_act);

        // Read from the current display metrics, so the width matches the orientation at the time
        // of creation.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenW = dm.widthPixels;
        ctx = this;
        Resources r = getResources();

        // t = 標頭, c = 內容
        TextView tPoint = (TextView) findViewById(R.id.heart_help_tv_title_point);
        TextView tInst = (TextView) findViewById(R.id.heart_help_tv_title_instruction);
        TextView tRefer = (TextView) findViewById(R.id.heart_help_tv_title_reference);
        TextView tVer = (TextView) findViewById(R.id.heart_help_tv_title_ver);

        TextView cPoint = (TextView) findViewById(R.id.heart_help_tv_cont_point);
        LinearLayout cInst = (LinearLayout) findViewById(R.id.heart_help_ll_cont_instruction);
        TextView cInst1 = (TextView) findViewById(R.id.heart_help_tv_cont_instruction_1);
        TextView cInst2 = (TextView) findViewById(R.id.heart_help_tv_cont_instruction_2);
        TextView cInst3 = (TextView) findViewById(R.id.heart_help_tv_cont_instruction_3);
        TextView cRefer = (TextView) findViewById(R.id.heart_help_tv_cont_reference);
        TextView cVer = (TextView) findViewById(R.id.heart_help_tv_cont_ver);

        TextView cLink = (TextView) findViewById(R.id.help_act_tv_cont_link);
        TextView cPrivate = (TextView) findViewById(R.id.help_act_tv_cont_private);

        ImageView iInst1 = (ImageView) findViewById(R.id.heart_help_iv_cont_instruction_1);
        ImageView iInst2 = (ImageView) findViewById(R.id.heart_help_iv_cont_instruction_2);

        // Html.fromHtml parses the markup in each string resource into styled text, so tags in the
        // resources show as formatting rather than literally.
        cPoint.setText(Html.fromHtml(r.getString(R.string.heart_help_cont_point)));
        cInst1.setText(Html.fromHtml(r.getString(R.string.heart_help_cont_instruction_1)));
        cInst2.setText(Html.fromHtml(r.getString(R.string.heart_help_cont_instruction_2)));
        cInst3.setText(Html.fromHtml(r.getString(R.string.heart_help_cont_instruction_3)));
        cRefer.setText(Html.fromHtml(r.getString(R.string.heart_help_cont_reference)));
        cVer.setText(Html.fromHtml(r.getString(R.string.heart_help_cont_ver)));
        cLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));
        cPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));

        // Applies the starting state from the false flags before any listener exists, so the first
        // click moves every section to its true state.
        ViewSetting.controlHelpSubTitleText(ctx, tPoint, isPoint, R.string.help_title_point);
        ViewSetting.controlHelpSubTitleText(ctx, tInst, isInst, R.string.help_title_instruction);
        ViewSetting.controlHelpSubTitleText(ctx, tRefer, isRefer, R.string.help_title_reference);
        ViewSetting.controlHelpSubTitleText(ctx, tVer, isVer, R.string.help_title_ver);

        ViewSetting.controlHelpVisibility(cPoint, isPoint);
        ViewSetting.controlHelpVisibility(cInst, isInst);
        ViewSetting.controlHelpVisibility(cRefer, isRefer);
        ViewSetting.controlHelpVisibility(cVer, isVer);

        // Width is 70% of the screen, cast down to int; for example, a 1080 px screen gives
        // (int)(756.0f) = 756 px, and 0 is passed as the other size argument.
        ViewSetting.setViewSizeInLinearLayout(iInst1, (int)(screenW* 0.7f), 0);
        ViewSetting.setViewSizeInLinearLayout(iInst2, (int)(screenW* 0.7f), 0);

        // LinkMovementMethod makes the link spans created by fromHtml respond to taps; without it
        // they are shown but cannot be opened.
        cLink.setMovementMethod(LinkMovementMethod.getInstance());
        cPrivate.setMovementMethod(LinkMovementMethod.getInstance());

        tPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must flip before the two calls because both read its new value.
                isPoint = !isPoint;
                ViewSetting.controlHelpSubTitleText(ctx, tPoint, isPoint, R.string.help_title_point);
                ViewSetting.controlHelpVisibility(cPoint, isPoint);
            }
        });

        tInst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the point section, but it drives the whole instruction layout.
                isInst = !isInst;
                ViewSetting.controlHelpSubTitleText(ctx, tInst, isInst, R.string.help_title_instruction);
                ViewSetting.controlHelpVisibility(cInst, isInst);
            }
        });
        tRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefer = !isRefer;
                ViewSetting.controlHelpSubTitleText(ctx, tRefer, isRefer, R.string.help_title_reference);
                ViewSetting.controlHelpVisibility(cRefer, isRefer);
            }
        });
        tVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVer = !isVer;
                ViewSetting.controlHelpSubTitleText(ctx, tVer, isVer, R.string.help_title_ver);
                ViewSetting.controlHelpVisibility(cVer, isVer);
            }
        });
    }
}
