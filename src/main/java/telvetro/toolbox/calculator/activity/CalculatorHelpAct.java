/*
 * Inflates the help layout, fills six text views from HTML string resources and ties four title
 * and content pairs to boolean flags. ViewSetting renders each title and its content's visibility
 * from the flag, once in onCreate and again after every click, so the flag is the only state a
 * section has. The link and private views have no flag and are not toggled; they only get
 * clickable links.
 */
package telvetro.toolbox.calculator.activity;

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
 * Help screen made of four sections. Each title toggles whether its content is shown.
 */
public class CalculatorHelpAct extends Activity
{
	// instance variables
	private Context ctx;
	/**
	 * All sections start collapsed. These flags are not saved in savedInstanceState, so when the
	 * activity is recreated every section collapses again.
	 */
	private boolean isPoint = false;
	/**
	 * The remaining flags follow the same pattern, one per section in title order: instruction,
	 * memory, version.
	 */
	private boolean isInst = false;
	private boolean isMemory = false;
	private boolean isVer = false;
	

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.calculator_help_act );
		// Kept in a field so the click listeners below can pass it to ViewSetting.
		this.ctx = this;
		// Used only to fetch the HTML strings below.
		Resources r = getResources();	
		
		// references to view
		TextView tvTitlePoint = ( TextView ) findViewById( R.id.calculator_help_tv_title_point );
		// These locals are captured by the click listeners further down, so they must stay
		// effectively final and never be reassigned.
		TextView tvTitleInst = ( TextView ) findViewById( R.id.calculator_help_tv_title_instruction );
		TextView tvTitleMemory = ( TextView ) findViewById( R.id.calculator_help_tv_title_memory );
		TextView tvTitleVer = ( TextView ) findViewById( R.id.calculator_help_tv_title_ver );

		TextView tvConPoint = ( TextView ) findViewById( R.id.calculator_help_tv_cont_point );
		TextView tvConInst = ( TextView ) findViewById( R.id.calculator_help_tv_cont_instruction );
		TextView tvConMemory = ( TextView ) findViewById( R.id.calculator_help_tv_cont_memory );
		TextView tvConVer = ( TextView ) findViewById( R.id.calculator_help_tv_cont_ver );
		
		// Filled from the shared help_act strings rather than calculator ones, and not tied to any
		// flag.
		TextView tvConLink = ( TextView ) findViewById( R.id.help_act_tv_cont_link );
		TextView tvConPrivate = ( TextView ) findViewById( R.id.help_act_tv_cont_private );
	
		// The content strings hold HTML markup, so they go through Html.fromHtml rather than being
		// set as plain text.
		tvConPoint.setText( Html.fromHtml( r.getString( R.string.calculator_help_cont_point ) ) );
		tvConInst.setText( Html.fromHtml( r.getString( R.string.calculator_help_cont_instruction ) ) );
		tvConMemory.setText( Html.fromHtml( r.getString( R.string.calculator_help_cont_memory ) ) );
		tvConVer.setText( Html.fromHtml( r.getString( R.string.calculator_help_cont_ver ) ) );
		tvConLink.setText( Html.fromHtml( r.getString( R.string.help_act_cont_link ) ) );
        tvConPrivate.setText( Html.fromHtml( r.getString( R.string.help_act_cont_private ) ) );
		
		// view setting 
		ViewSetting.controlHelpSubTitleText( ctx, tvTitlePoint, isPoint, R.string.help_title_point );
		ViewSetting.controlHelpSubTitleText( ctx, tvTitleInst, isInst, R.string.help_title_instruction );
		ViewSetting.controlHelpSubTitleText( ctx, tvTitleMemory, isMemory, R.string.help_title_memory );
		ViewSetting.controlHelpSubTitleText( ctx, tvTitleVer, isVer, R.string.help_title_ver );
		
		// Same false flags, so every content view gets the collapsed visibility at start.
		ViewSetting.controlHelpVisibility( tvConPoint, isPoint );
		ViewSetting.controlHelpVisibility( tvConInst, isInst );
		ViewSetting.controlHelpVisibility( tvConMemory, isMemory );
		ViewSetting.controlHelpVisibility( tvConVer, isVer );		
		
		// Without LinkMovementMethod, links in the HTML text are rendered but do not respond to
		// taps.
		tvConLink.setMovementMethod( LinkMovementMethod.getInstance() );
        tvConPrivate.setMovementMethod( LinkMovementMethod.getInstance() );
		
		// Each listener touches only its own flag and pair of views, so sections are independent
		// and any number can be open at once.
		tvTitlePoint.setOnClickListener( new View.OnClickListener( )
        {
            @Override
            public void onClick( View v ) 
            {
                // Each click flips the flag first, then refreshes the title and content visibility
                // from the new value, so both stay in step.
                isPoint = !isPoint; 
                ViewSetting.controlHelpSubTitleText( ctx, tvTitlePoint, isPoint, R.string.help_title_point );
                ViewSetting.controlHelpVisibility( tvConPoint, isPoint );
            }
        } );
        
        // Instruction section: same flip-then-refresh as the point section, using isInst.
        tvTitleInst.setOnClickListener( new View.OnClickListener( )
        {
            @Override
            public void onClick( View v ) 
            {
            	// The flag must change before the two calls, since both read it.
            	isInst = !isInst; 
            	ViewSetting.controlHelpSubTitleText( ctx, tvTitleInst, isInst, R.string.help_title_instruction );
            	ViewSetting.controlHelpVisibility( tvConInst, isInst );       	
            }
        } );
        
        // Memory section, driven by isMemory.
        tvTitleMemory.setOnClickListener( new View.OnClickListener( )
        {
            @Override
            public void onClick( View v ) 
            {
                isMemory = !isMemory; 
                ViewSetting.controlHelpSubTitleText( ctx, tvTitleMemory, isMemory, R.string.help_title_memory );
                ViewSetting.controlHelpVisibility( tvConMemory, isMemory );
            }
        } );
        
        // Version section, driven by isVer.
        tvTitleVer.setOnClickListener( new View.OnClickListener( )
        {
            @Override
            public void onClick( View v ) 
            {
            	isVer = !isVer; 
                ViewSetting.controlHelpSubTitleText( ctx, tvTitleVer, isVer, R.string.help_title_ver );
                ViewSetting.controlHelpVisibility( tvConVer, isVer );
            }
        } );
	
	}
	
}
