/*
 * Lets the user pick tags or categories for an entry and add new ones, then returns the picks to
 * the caller. The tagtype extra chooses the list: 1 for categories, -1 for tags. initVariables
 * merges the caller's current selection into the stored list and builds one TagListModel per entry
 * with its checked state; init and UpdateListView display them. The buttons either return the
 * checked labels or store a new entry. Every exit sets the activityresult preference to true,
 * which screens such as this one read in onResume to skip the password prompt.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetra.diarypaid.adapter.TagListAdapter;
import com.bratetra.diarypaid.model.TagListModel;
import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.GlobalFunctions;

import java.util.ArrayList;

public class TagListActivity extends Activity {

	ArrayList<String> arrLists;
	String strSelTags;
	Button btn_AddNew, btn_OK, btn_Cancel;
	EditText edtNewTag;
	ListView lstTaglist;
	private boolean bFromBack;
	ArrayList<String> arrTags;
	String strOldTags;
	long[] checked;
	int isCategory;
	TextView txt_ListTitle;
	ArrayList<TagListModel> arrTagState;
	ImageView imgMark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_taglist);
		AppPreferenceManager.initializePreferenceManager(getApplicationContext());
		bFromBack = false;
		
		initVariables();
		init();
		setEvents();
	}
	
	@Override
	protected void onStop() {
		bFromBack = true;
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		// Same resume check as SyncActivity: a return after onStop shows the password dialog
		// unless activityresult is already true.
		if(bFromBack)
		{
			if(!AppPreferenceManager.getBoolean("activityresult", false))
			{
				GlobalFunctions.showPasswordDlg(TagListActivity.this);
				AppPreferenceManager.setBoolean("activityresult", true);
			}
			
			bFromBack = false;
		}
		
		super.onResume();
	}
	
	public void initVariables()
	{
		arrLists = new ArrayList<String>();
		arrTags = new ArrayList<String>();
		strSelTags = "";
		
		Intent tmpIntent = getIntent();
		strOldTags = tmpIntent.getStringExtra("selected");
		// Any other tagtype leaves arrLists empty, so only the caller's selected tags are listed.
		isCategory = tmpIntent.getIntExtra("tagtype", 0);
		
		AppPreferenceManager.initializePreferenceManager(this);
		if(isCategory == 1)
		{
			arrLists = AppPreferenceManager.getArray("category_list", "");
		}
		else if(isCategory == -1)
		{
			arrLists = AppPreferenceManager.getArray("tag_list", "");
		}
		
		arrTags = GlobalFunctions.ParseString(strOldTags);
		
		// Add selected tags that are not in the stored list (case-insensitive), capitalized.
		int count;
		// count reaching the list size means every entry differed; for the list [Home, Work] and
		// the selected tag travel, count is 2, so Travel is appended. These additions live only in
		// memory, and the stored list changes only through UpdateList.
		for(int i = 0; i < arrTags.size(); i++)
		{
			// Empty pieces are skipped, since the substring(0, 1) below needs at least one
			// character.
			if(!arrTags.get(i).equals(""))
			{
				count = 0;
				for(int j = 0; j < arrLists.size(); j++)
				{
					if(!arrTags.get(i).toLowerCase().equals(arrLists.get(j).toLowerCase()))
					{
						count++;
					}	
				}
				if(count == arrLists.size())
				{
					String temp = arrTags.get(i).substring(0, 1).toUpperCase() + arrTags.get(i).substring(1, arrTags.get(i).length()).toLowerCase();
					arrLists.add(temp);
				}
			}
		}
		// One model per list entry, in list order, checked when any selected tag matches it; in
		// the example, Home and Work start unchecked and Travel starts checked.
		arrTagState = new ArrayList<TagListModel>();
		for(int i = 0; i < arrLists.size(); i++)
		{
			// A selected tag matches its list entry whatever the letter case, as above.
			boolean bSelected = false;
			for(int j = 0; j < arrTags.size(); j++)
			{
				if(arrTags.get(j).equalsIgnoreCase(arrLists.get(i)))
					bSelected = true;
			}
			if(bSelected)
			{
				arrTagState.add(new TagListModel(arrLists.get(i), true));
			}
			else
			{
				arrTagState.add(new TagListModel(arrLists.get(i), false));
			}
		}
	}
	
	public void init()
	{
		lstTaglist = (ListView)findViewById(R.id.lst_taglist);
		edtNewTag = (EditText)findViewById(R.id.edt_taglst_addnew);
		btn_OK = (Button)findViewById(R.id.bt_taglst_ok);
		btn_Cancel = (Button)findViewById(R.id.bt_taglst_cancel);
		btn_AddNew = (Button)findViewById(R.id.bt_taglst_addnew);
		txt_ListTitle = (TextView)findViewById(R.id.txt_taglist_title);
		imgMark = (ImageView)findViewById(R.id.img_tag_mark);
		
		// Title, icon and hint follow the list type; any other type keeps the layout's defaults.
		if(isCategory == 1)
		{
			txt_ListTitle.setText(this.getResources().getString(R.string.str_taglist_categorylist));
			imgMark.setImageResource(R.drawable.category_icon);
			edtNewTag.setHint(this.getResources().getString(R.string.str_taglist_addnew) +  this.getResources().getString(R.string.str_common_category));
		}
		else if(isCategory == -1)
		{
			txt_ListTitle.setText(this.getResources().getString(R.string.str_taglist_taglist));
			edtNewTag.setHint(this.getResources().getString(R.string.str_taglist_addnew) +  this.getResources().getString(R.string.str_common_tag));
			imgMark.setImageResource(R.drawable.tag_icon);
		}
		
		UpdateListView();
	}
	
	public void setEvents()
	{
		btn_OK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Labels of checked rows are joined with commas in list order, so Work and Travel
				// checked gives Work,Travel; with nothing checked the result is empty.
				strSelTags = "";
				boolean bFirst = true;
				for(int i = 0; i < arrTagState.size(); i++)
				{
					if(arrTagState.get(i).getChecked())
					{
						if(bFirst)
						{
							strSelTags += arrTagState.get(i).getLabel();
							bFirst = false;
						}
						else
						{
							strSelTags += "," + arrTagState.get(i).getLabel();
						}
					}
				}
				
				// Set before finishing so the caller's onResume skips the password prompt.
				AppPreferenceManager.setBoolean("activityresult", true);
				Intent tagIntent = new Intent();
				tagIntent.putExtra("tag", strSelTags);
				TagListActivity.this.setResult(RESULT_OK, tagIntent);
				TagListActivity.this.finish();
			}
		});
		
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppPreferenceManager.setBoolean("activityresult", true);
				Intent tagIntent = new Intent();
				// strSelTags is filled only by OK, which finishes the activity, so a cancel
				// returns an empty tag string.
				tagIntent.putExtra("tag", strSelTags);
				TagListActivity.this.setResult(RESULT_CANCELED, tagIntent);
				TagListActivity.this.finish();
			}
		});
		
		btn_AddNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!edtNewTag.getText().toString().isEmpty())
				{
					// Reloads the stored list, so the save below holds the stored entries plus the
					// new one; any type other than 1 reads the tag list.
					if(isCategory == 1)
					arrLists = AppPreferenceManager.getArray("category_list", "");
					else
					arrLists = AppPreferenceManager.getArray("tag_list", "");
					
					// The duplicate check compares the capitalized form exactly, so sPORT becomes
					// Sport and is skipped if Sport is already stored.
					String strNew = edtNewTag.getText().toString().substring(0, 1).toUpperCase() + edtNewTag.getText().toString().substring(1).toLowerCase();
					if(!arrLists.contains(strNew) && !edtNewTag.getText().toString().equals(""))
					{
						arrLists.add(strNew);
						// A selected tag that was never stored is already shown.
						boolean bShown = false;
						for(int i = 0; i < arrTagState.size(); i++)
							bShown |= arrTagState.get(i).getLabel().equals(strNew);
						if(!bShown)
							arrTagState.add(new TagListModel(strNew, false));
					}
					
					// Saves the list first, then rebuilds the adapter so the new unchecked row
					// appears.
					UpdateList();
					UpdateListView();					
				}
			}
		});
	}
	
	/**
	 * Writes arrLists to the store for the current type; any other type writes nothing.
	 */
	public void UpdateList()
	{
		AppPreferenceManager.initializePreferenceManager(this);
		if(isCategory == 1)
			AppPreferenceManager.setArray("category_list", arrLists);
		else if(isCategory == -1)
			AppPreferenceManager.setArray("tag_list", arrLists);
	}
	
	/**
	 * A new adapter is built over arrTagState each time, with bType true for categories, and the
	 * list scrolls to its last row, where a new entry is appended.
	 */
	public void UpdateListView()
	{
		boolean bType;
		if(isCategory == 1)
			bType = true;
		else
			bType = false;
		TagListAdapter adpTags = new TagListAdapter(this, R.layout.list_tagitem, arrTagState, bType);
		lstTaglist.setAdapter(adpTags);
		lstTaglist.setSelection(adpTags.getCount() - 1);
	}
	
	@Override
	public void onBackPressed() {
		// Leaving with back also counts as an in-app return, so the caller does not ask for the
		// password.
		AppPreferenceManager.setBoolean("activityresult", true);
		super.onBackPressed();
	}
}
