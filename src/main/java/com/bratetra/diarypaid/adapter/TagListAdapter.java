/*
 * Shows a tag or category list in which each row has a label, a checkbox, a remove button and a
 * command button that flips the item's checked state. Removing asks for confirmation, then drops
 * the entry from both the models and a parallel list of labels, and saves that label list to
 * preferences under a key chosen by the isCategory flag. Both buttons act on the row position
 * captured when the view was built, then call notifyDataSetChanged, which rebuilds the rows with
 * fresh positions.
 */
package com.bratetra.diarypaid.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bratetra.diarypaid.R;
import com.bratetra.diarypaid.model.TagListModel;
import com.bratetra.diarypaid.util.AppPreferenceManager;

import java.util.ArrayList;

public class TagListAdapter extends ArrayAdapter<TagListModel> {
	private LayoutInflater inflater;
    private Context context;
    private ArrayList<TagListModel> items;
    /**
     * Labels in the same order as items; each removal drops the same index from both lists, so the
     * saved list matches what is shown.
     */
    private ArrayList<String> arrTags;
    /**
     * True for the category list and false for tags; it selects both the confirmation wording and
     * the preference key.
     */
    private boolean isCategory;
    
	public TagListAdapter(Context _context, int resource,
			ArrayList<TagListModel> objects, boolean type) {
		super(_context, resource, objects);
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = _context;
		items = objects;
		
		arrTags = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			arrTags.add(items.get(i).getLabel());			
		}
		
		isCategory = type;
	}

    @Override
    public int getCount() {
    	return items.size();
    }
    
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Captured for the listeners. It stays correct because every change made here calls
		// notifyDataSetChanged, which rebuilds each row with its new position.
		final int nPosition = position;

		TagListModel item;
		View listView;
        TextView title;
        CheckBox chkSel;
        ImageButton btnRemove;
        Button btnCmd;
        
        item = items.get(position);
        listView = inflater.inflate(R.layout.list_tagitem, null);
        
        title = (TextView) listView.findViewById(R.id.txt_tagitem_content);
        title.setText(item.getLabel());
        
        chkSel = (CheckBox) listView.findViewById(R.id.chk_tagitem_checked);
        // Shows the model's checked state; the command button below is what flips that state in
        // the model.
        chkSel.setChecked(item.getChecked());
        
        btnRemove = (ImageButton) listView.findViewById(R.id.btn_tagitem_remove);
        btnRemove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String strType;
				if(isCategory)
					strType = "category";
				else
					strType = "tag";
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);
 
				// set title
				alertDialogBuilder.setTitle("Life Diary");
 
				// set dialog message
				alertDialogBuilder
					.setMessage("Are you sure want to remove this " + strType + "?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// remove the item and store the updated list
							items.remove(nPosition);
							arrTags.remove(nPosition);
							
							// The preference manager is initialised with this context before every
							// write. For example, removing index 1 from labels A, B, C saves A, C
							// under tag_list when isCategory is false.
							AppPreferenceManager.initializePreferenceManager(context);
							if(isCategory)
								AppPreferenceManager.setArray("category_list", arrTags);
							else
								AppPreferenceManager.setArray("tag_list", arrTags);
	
							notifyDataSetChanged();
						}
					  })
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// if this button is clicked, just close
							// the dialog box and do nothing
							dialog.cancel();
						}
					});
 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
		 
					// show it
					alertDialog.show();			}
		});
        
        btnCmd = (Button) listView.findViewById(R.id.btn_tagitem_command);
        btnCmd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				items.get(nPosition).setChecked(!items.get(nPosition).getChecked());
				notifyDataSetChanged();
			}
		});        
                
        return listView;
    }
	
	private void showListAlert(String strKey) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Life Diary");
        
        // The comparison ignores case; any other key leaves the message unset.
        if(strKey.equalsIgnoreCase("category"))
        	alertDialog.setMessage("You cannot remove default category");
        else if(strKey.equalsIgnoreCase("tag"))
        	alertDialog.setMessage("You cannot remove default tag");
        
        alertDialog.setIcon(R.drawable.lifediary_icon);
 
        // The OK handler does nothing, so pressing it just dismisses the dialog.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            }
        });
 
        // Showing Alert Message
        alertDialog.show();
    }
}
