/*
 * Screen that lists the sync services; choosing the first entry opens DropboxActivity. When it
 * resumes after being stopped, it asks for the password again unless the shared activityresult
 * preference is true, which TagListActivity sets before it closes.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.GlobalFunctions;

import java.util.ArrayList;

public class SyncActivity extends Activity {

	ListView lst_Syncs;
	private boolean bFromBack;
	ArrayList<String> str_Lists;
	ArrayAdapter<String> str_Adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_synchronize);
		AppPreferenceManager.initializePreferenceManager(getApplicationContext());
		bFromBack = false;
		
		lst_Syncs = (ListView)this.findViewById(R.id.lst_syncs);
		str_Lists = new ArrayList<String>();
		str_Lists.add("Sync with Dropbox");
		str_Lists.add("Sync with Google Drive");
		
		ArrayAdapter<String> str_Adapter = new ArrayAdapter<String>(this, R.layout.listitem_layout, str_Lists);
		lst_Syncs.setAdapter(str_Adapter);
		
		lst_Syncs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch(position)
				{
				case 0:
					Intent intent_Dropbox = new Intent(SyncActivity.this, DropboxActivity.class);
					SyncActivity.this.startActivity(intent_Dropbox);
					break;
				}
			}
		});
	}
	
	@Override
	protected void onStop() {
		// Records that the screen was stopped, so the next onResume knows it is a return and not
		// the first start.
		bFromBack = true;
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		if(bFromBack)
		{
			// After the dialog is shown the flag is set true, so later resumes skip the prompt
			// while it stays true; bFromBack is reset either way.
			if(!AppPreferenceManager.getBoolean("activityresult", false))
			{
				GlobalFunctions.showPasswordDlg(SyncActivity.this);
				AppPreferenceManager.setBoolean("activityresult", true);
			}
			
			bFromBack = false;
		}
		
		super.onResume();
	}
}
