/*
 * Shows a three-item review prompt: rate the app in the store, send feedback by email, or just
 * close. The item labels come from the string resources in arrItems, and the tapped list position
 * picks the action. The first two actions record a "set review" flag through AppPreferenceManager
 * before closing, while the third closes without setting it.
 */
package com.bratetra.diarypaid;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratetra.diarypaid.adapter.ReviewAdapter;
import com.bratetra.diarypaid.util.AppPreferenceManager;

public class ReviewDialog extends Dialog
{
	//	Items for initializing Page
	private Context context = null;
	/**
	 * Order matters: the click handler maps positions 0, 1 and 2 to rate, feedback and close.
	 */
	private int[] arrItems = {R.string.str_dlgreview_item1, R.string.str_dlgreview_item2, R.string.str_dlgreview_item3};
	
		
	//UI Items
	private ListView lstItems;
	
	
	public ReviewDialog(Context context)
    {
		super(context);
		this.context = context;		
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_review);
		
		initVariable();		
		initUI();
	}
	
	public void initVariable()
	{
		// Must run before any tap, since both the rate and feedback actions write through
		// AppPreferenceManager.
		AppPreferenceManager.initializePreferenceManager(context);
	}
	
	public void initUI()
	{
		
		lstItems = (ListView) findViewById(R.id.lst_reviewdlg_items);
		
		String[] arrTemp = new String[arrItems.length]; 
		
		for (int i = 0; i < arrItems.length; i++)
		{
			arrTemp[i] = context.getResources().getString(arrItems[i]);
		}
		
		ReviewAdapter adpItems = new ReviewAdapter(context, R.layout.list_reviewitem, arrTemp);
		
		lstItems.setAdapter(adpItems);
		
		lstItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switch (position)
				{
					case 0:		//	Rate
						
						// The market: scheme opens the store app on this package's page; if no
						// activity handles it, the catch falls back to the web page for the same
						// package id.
						Intent goToRate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
						
						try
						{
							context.startActivity(goToRate);
							
						}
						catch (ActivityNotFoundException e)
						{
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
						}
						AppPreferenceManager.setBoolean("set review", true);
						dismiss();
						break;
						
					case 1:		//	Send feedback
						
						// ACTION_SEND with text/plain is wrapped in a chooser so the user picks
						// the mail app; the message body starts empty.
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					    emailIntent.setType("text/plain");
					    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});  
					    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Feedback about Life Diary");
					    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
					    context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
					    AppPreferenceManager.setBoolean("set review", true);
						dismiss();
						break;
						
					case 2:
						dismiss();
						break;
						
					default:
						break;
				}
				
			}
		});
	}

}
