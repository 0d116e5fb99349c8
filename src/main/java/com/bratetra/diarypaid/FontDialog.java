/*
 * A dialog that shows one single-choice list of font types, sizes or colors for either the title
 * or the content text, and reports the picked index. The constructor takes a 1-based dialog type
 * and all six current selections. onCreate sets the layout and then init fills the list for that
 * type and checks the current choice. A list tap stores the position and dismisses the dialog,
 * while Cancel dismisses it leaving the preset value. The caller reads getResult once the dialog
 * has closed.
 */
package com.bratetra.diarypaid;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetra.diarypaid.util.Constants;

import java.util.ArrayList;

/**
 * Handles only its own Cancel button through onClick; list taps go through a separate anonymous
 * listener set in init.
 */
public class FontDialog extends Dialog implements android.view.View.OnClickListener 
{
    
    Button btn_Cancel;
    TextView txt_Title;
    ListView lst_Content;
    int n_SelectedTheme;
    /**
     * The six selection fields hold list positions supplied by the caller, and init uses just the
     * one that matches the dialog type.
     */
    int n_SelectedTitleFont;
    int n_SelectedTitleSize;
    int n_SelectedTitleColor;
    int n_SelectedContentFont;
    int n_SelectedContentSize;
    int n_SelectedContentColor;
    
    private Context	dlg_Context;
    
    /**
     * n_Result starts as the current selection for the shown type and is replaced by the tapped
     * position.
     */
    private int n_Result; // Return value
    
    public String [] FONT_TITLE; // title
    /**
     * Zero-based, so it can drive the switch statements in init directly.
     */
    public int n_dlgType; // Type

    // constructor
    public FontDialog(Context context, int dlgType, int TitleFont, int TitleSize, int TitleColor, int ContentFont, int ContentSize, int ContentColor) 
    {
        super(context, R.style.mydialogstyle);
        // Example: dlgType 2 gives n_dlgType 1, which lists RES_FONT_SIZE with the title from
        // RES_APPEARANCE_ITEM[2].
        n_dlgType = dlgType - 1;
        dlg_Context = context;
        
        n_SelectedTitleFont = TitleFont;
        n_SelectedTitleSize = TitleSize;
        n_SelectedTitleColor = TitleColor;
        n_SelectedContentFont = ContentFont;
        n_SelectedContentSize = ContentSize;
        n_SelectedContentColor = ContentColor;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_font);

        // init must run after setContentView, because every findViewById in it reads the layout
        // set just above.
        init();
    }
    
    public void init()
    {
        // Cancel button, title, and set the list view object allocation
        btn_Cancel = (Button)findViewById(R.id.btn_fontdlg_cancel);
        btn_Cancel.setOnClickListener(this);
        txt_Title = (TextView)findViewById(R.id.txt_dlgfont_title);
        // List View assignment
        lst_Content = (ListView)findViewById(R.id.lst_fontdlg_fonts);
        
        // The title matches the type of dialog box showing
        txt_Title.setText(dlg_Context.getResources().getString(Constants.RES_APPEARANCE_ITEM[n_dlgType + 1]));
        
        // Stays empty when n_dlgType is outside 0 to 5, because no case below adds to it, and
        // n_Result then stays 0.
        ArrayList<String> str_Lists = new ArrayList<String>();
        
        // Cases 0 to 2 cover title font, size and color, and cases 3 to 5 cover the same three
        // lists for content.
        switch (n_dlgType)
        {
	        case 0: // TitleFont
	            for (int i = 0; i < Constants.RES_FONT_TYPE.length; i++)    
	        	{
	                str_Lists.add(dlg_Context.getResources().getString(Constants.RES_FONT_TYPE[i])); // Constants.RES_FONT_TYPE   font 
	        	}
	            // Presetting the current value means closing with Cancel returns the selection
	            // unchanged.
	            n_Result = n_SelectedTitleFont;
	            break;
	
	        case 1: // TitleSize
	            for (int i = 0; i < Constants.RES_FONT_SIZE.length; i++)    // Constants.RES_FONT_SIZE  font size
	            	str_Lists.add(dlg_Context.getResources().getString(Constants.RES_FONT_SIZE[i]));
	            n_Result = n_SelectedTitleSize;
	            break;
	
	        case 2: // TitleColor
	            for (int i = 0; i < Constants.RES_FONT_COLOR.length; i++)
	            	str_Lists.add(dlg_Context.getResources().getString(Constants.RES_FONT_COLOR[i])); // Constants.RES_FONT_COLOR   font color
	            n_Result = n_SelectedTitleColor;
	            break;
            
	        case 3: // ContentFont
	            for (int i = 0; i < Constants.RES_FONT_TYPE.length; i++)
	            	str_Lists.add(dlg_Context.getResources().getString(Constants.RES_FONT_TYPE[i])); // Constants.RES_FONT_TYPE   font 
	            n_Result = n_SelectedContentFont;
	            break;
	
	        case 4: // ContentSize
	            for (int i = 0; i < Constants.RES_FONT_SIZE.length; i++)
	            	str_Lists.add(dlg_Context.getResources().getString(Constants.RES_FONT_SIZE[i])); // Constants.RES_FONT_SIZE   font size
	            n_Result = n_SelectedContentSize;
	            break;
	
	        case 5: // ContentColor
	            for (int i = 0; i < Constants.RES_FONT_COLOR.length; i++)
	            	str_Lists.add(dlg_Context.getResources().getString(Constants.RES_FONT_COLOR[i])); // Constants.RES_FONT_COLOR   font color
	            n_Result = n_SelectedContentColor;             
	            break;
        }
        
        // Data list and screen views are mapped
        ArrayAdapter<String> str_Adapter = new ArrayAdapter<String>(dlg_Context, android.R.layout.simple_list_item_single_choice, str_Lists);
        // Items go in the resource array's order, so a list position equals that array's index.
        lst_Content.setAdapter(str_Adapter);
        // Default settings
        switch (n_dlgType)
        {
	        case 0:
	        	// The stored value is used as a list position, so it must be a valid index into
	        	// the array shown for this type.
	        	lst_Content.setItemChecked(n_SelectedTitleFont, true);
	        	break;
	        case 1:
	        	lst_Content.setItemChecked(n_SelectedTitleSize, true);
	        	break;
	        case 2:
	        	lst_Content.setItemChecked(n_SelectedTitleColor, true);
	        	break;
	        case 3:
	        	lst_Content.setItemChecked(n_SelectedContentFont, true);
	        	break;
	        case 4:
	        	lst_Content.setItemChecked(n_SelectedContentSize, true);
	        	break;
	        case 5:
	        	lst_Content.setItemChecked(n_SelectedContentColor, true);
	        	break;
        }
        
        // List select event defined
        lst_Content.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position is the resource array index, since the list was built in that
                // order.
                n_Result = position;
                dismiss();
            }
        });
    }
    
    /**
     * Returns the user's selection
     * @return
     */
    public int getResult()
    {
        // Meaningful after dismissal: either the tapped position or the preset from init.
        return n_Result;
    }
    
    /**
     * Cancel button definition 
     */
    public void onClick(View v) 
    {
        // Only the Cancel button is registered with this listener, so this check filters for it.
        if(v.getId() == R.id.btn_fontdlg_cancel)
        {
            dismiss(); // Cancel it  .
        }
    }

	/**
	 * Swallowing the back key leaves Cancel and a list pick as the ways this dialog closes itself.
	 */
	@Override
	public void onBackPressed() 
	{
		// disabled back key 
	}
}
