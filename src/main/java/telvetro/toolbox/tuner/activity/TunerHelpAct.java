/*
 * Shows the tuner help screen: four titled sections whose bodies are toggled by tapping their
 * titles, plus link and privacy texts that are always shown. Each section has a boolean flag;
 * ViewSetting draws the title text and sets body visibility from that flag, once at start and
 * again on every tap. String resources are rendered as HTML, and the two link texts get
 * LinkMovementMethod so their links respond to taps. The flags are plain fields, so they start
 * false again whenever the activity is recreated.
 */
package telvetro.toolbox.tuner.activity;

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

public class TunerHelpAct  extends Activity {

  /**
   * Per-section state handed to ViewSetting; all four start false.
   */
  private boolean isPoint = false;
  private boolean isInst = false;
  private boolean isRefer = false;
  private boolean isVer = false;
  
  private Context ctx;
  
  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);

    setContentView(R.layout.tuner_help_act);
    // Held so the click listeners can pass the activity to ViewSetting.
    ctx = this;

    Resources r = getResources();

    TextView tvTitlePoint = (TextView)findViewById(R.id.tuner_help_tv_title_point);
    TextView tvTitleInst = (TextView)findViewById(R.id.tuner_help_tv_title_instruction);
    TextView tvTitleRefer = (TextView)findViewById(R.id.tuner_help_tv_title_reference);
    TextView tvTitleVer = (TextView)findViewById(R.id.tuner_help_tv_title_ver);

    TextView tvConPoint = (TextView)findViewById(R.id.tuner_help_tv_cont_point);
    TextView tvConInst = (TextView)findViewById(R.id.tuner_help_tv_cont_instruction);
    TextView tvConRefer = (TextView)findViewById(R.id.tuner_help_tv_cont_reference);
    TextView tvConVer = (TextView)findViewById(R.id.tuner_help_tv_cont_ver);
    TextView tvConLink = (TextView)findViewById(R.id.help_act_tv_cont_link);
    TextView tvConPrivate = (TextView)findViewById(R.id.help_act_tv_cont_private);

    // Html.fromHtml turns the markup in these string resources into styled text.
    tvConPoint.setText(Html.fromHtml(r.getString(R.string.tuner_help_cont_point)));
    tvConInst.setText(Html.fromHtml(r.getString(R.string.tuner_help_cont_instruction)));
    tvConRefer.setText(Html.fromHtml(r.getString(R.string.tuner_help_cont_reference)));
    tvConVer.setText(Html.fromHtml(r.getString(R.string.tuner_help_cont_ver)));
    tvConLink.setText(Html.fromHtml(r.getString(R.string.help_act_cont_link)));
    tvConPrivate.setText(Html.fromHtml(r.getString(R.string.help_act_cont_private)));

    // Draws each title and body once from the initial flags, so the screen starts consistent
    // before any tap.
    ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
    ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
    ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
    ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);

    ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
    ViewSetting.controlHelpVisibility(tvConInst, isInst);
    ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
    ViewSetting.controlHelpVisibility(tvConVer, isVer);

    // Without a movement method the links in these texts would show but not respond to taps.
    tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
    tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());

    tvTitlePoint.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v){

        // The flag flips first so both ViewSetting calls see the new state; the other three
        // listeners keep the same order.
        isPoint = !isPoint;
        ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint,
            R.string.help_title_point);
        ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
      }
    });

    tvTitleInst.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v){

        isInst = !isInst;
 
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, 
            R.string.help_title_instruction);
        ViewSetting.controlHelpVisibility(tvConInst, isInst);
      }
    });

    tvTitleRefer.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v){

        isRefer = !isRefer;
 
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, 
            R.string.help_title_reference);
        ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
      }
    });

    tvTitleVer.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v){

        isVer = !isVer;
 
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, 
            R.string.help_title_ver);
        ViewSetting.controlHelpVisibility(tvConVer, isVer);
      }
    });
  }
}
