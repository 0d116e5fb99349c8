/*
 * A single static method that shows the settings popup and routes each menu choice. It inflates
 * the popup layout and colors its background by the saved theme. It then shows the popup at an
 * offset from the given point and fills its list with icon and title pairs taken from two parallel
 * arrays. A tap either opens another screen of the app, runs the password setup, or hands off to
 * an email chooser or the store page. The first five choices close the popup after acting, and the
 * last three leave it open.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bratetra.diarypaid.adapter.PopupSettingAdapter;
import com.bratetra.diarypaid.model.PopupSettingModel;
import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.Constants;
import com.bratetra.diarypaid.util.SettingsFunctions;
import com.bratetra.diarypaid.util.UI_Constants;

import java.util.ArrayList;

public class PopupMenu 
{
	/**
     * 설정 버튼 팝업 창 함수
     * @param p: X,Y 좌표 
     * @param width: 팝업창 레이아웃 크기 
     * @param height
     */
	
	public static void showPopup(final Activity context, Point p, int width, int height) 
	{
		// UI 초기화
	    LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup_camera); 

	    // With a non-null root, inflate attaches the layout to that root and returns the root;
	    // with a null root it returns the inflated view itself.
	    LayoutInflater layoutInflater  = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE); 
	    final View layout = layoutInflater.inflate(R.layout.popup_settings_layout, viewGroup);
	    
	    // 테마색 얻음 
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	    AppPreferenceManager.initializePreferenceManager(context);
	    // A stored -1 marks an unset theme and maps to 0. The value then indexes
	    // UI_POPUP_BACKGROUND, so any saved theme must fall within that array.
	    int n_Theme; // 테마  색으로 정수를 값을 담음 
	    // 테마값이 -1일경우는 색 값이 설정되지 않았으면 0값을 대입한다.
	    if(sp.getInt("theme", -1) == -1) 
	    	n_Theme = 0;
	    else
	    	n_Theme = sp.getInt("theme", -1);
	    // 테마색에 대응하여 백그라운드 설정한다. 
	    ((LinearLayout)layout.findViewById(R.id.lay_popup_menuitem)).setBackgroundResource(UI_Constants.UI_POPUP_BACKGROUND[n_Theme]);
	    
	    //Creating the PopupWindow
	    final PopupWindow popup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
	    popup.setContentView(layout);
	    // Being focusable, together with the empty BitmapDrawable background set next, lets a tap
	    // outside or the back key close the popup.
	    popup.setFocusable(true);
	
	    //Clear the default translucent background
	    popup.setBackgroundDrawable(new BitmapDrawable());
	
	    // Displaying the popup at the specified location
	    popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x+width, p.y+height);
	    
	    // This is the inflated layout, so the list below is looked up inside the popup rather than
	    // in the activity.
	    View v = popup.getContentView();
	    
	    // 설정 아이템 데이터 (아이콘, 이름)
	    ArrayList<PopupSettingModel> arrSettings = new ArrayList<PopupSettingModel>();
	    
	    // 어댑터로 데이터 전송
	    for(int i=0; i<UI_Constants.UI_POPUP_SETTING_IMAGES.length; i++)
	    {
	    	// Icons and titles are paired by index, so RES_SETTING_MENUITEM_TITLE needs at least
	    	// as many entries as UI_POPUP_SETTING_IMAGES.
	    	arrSettings.add(new PopupSettingModel(UI_Constants.UI_POPUP_SETTING_IMAGES[i], 
	    			context.getResources().getString(Constants.RES_SETTING_MENUITEM_TITLE[i])));
	    }
	    // 설정 아이템 커스텀 어댑터 
	    final PopupSettingAdapter adapter = new PopupSettingAdapter(context, R.layout.list_menuitem, arrSettings);
		// Positions in this list follow the array order above, which the switch below relies on.
		ListView lstList = (ListView)v.findViewById(R.id.lst_popup_settings);
		// 어댑터 설정 
		lstList.setAdapter(adapter);
	    
		// 팝업 아이템이 클릭되면 리스너 검출
		lstList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions 0 to 7 match the menu order; any position past 7 is ignored.
				switch (position)
		        {
		        case 0: // Appearance	
		        	Intent intent_Settings = new Intent(context, AppearanceActivity.class);
		        	// Started for a result, so the calling activity's onActivityResult receives
		        	// request code 1896 when the appearance screen closes.
		        	context.startActivityForResult(intent_Settings, 1896);
		        	popup.dismiss();
		        	
		        	break;
		            
		        case 1: // Password   
		            // 비밀번호 설정 함수 호출
		            SettingsFunctions.setPassword(context);
		            // The password setup runs inside the calling activity rather than a new
		            // screen, and the popup closes afterwards.
		            popup.dismiss();
		            break;
		            
		        case 2: // Reminder   
		            Intent intent_Reminder = new Intent(context, ReminderActivity.class);
		        	// Also started for a result, under request code 1898, so the caller can react
		        	// when the reminder screen returns.
		        	context.startActivityForResult(intent_Reminder, 1898);
		        	popup.dismiss();
		        	
		            break;
		            
		        case 3: // backup   
		            Intent intent_Backup = new Intent(context, BackupActivity.class);
		            // Backup and sync start without a result, so the caller is not notified when
		            // they finish.
		            context.startActivity(intent_Backup);
		            popup.dismiss();
		        	
		            break;
		            
		        case 4: // sync   
		            Intent intent_Sync = new Intent(context, DropboxActivity.class);
		            context.startActivity(intent_Sync);
		            popup.dismiss();
		        	
		            break;
		            
		            /**
		             * 연락처
		             */
		        case 5: // Contact Us	
		        	// A plain-text send intent shown through a chooser, with a fixed recipient and
		        	// subject and an empty body.
		        	Intent emailIntent = new android.content.Intent(  
		        	          android.content.Intent.ACTION_SEND);  
		        	emailIntent.setType("text/plain");
		        	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,   
		        	        new String[] { "support@diary.example" });  
		        	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Contact Us");
		        	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");  
		        	context.startActivity(Intent.createChooser(emailIntent, "Send mail...")); 
		        	
		            break;

		            /**
		             * Rate App
		             */
		        case 6: // Rate App	
		        	// Tries the store app's scheme first; if no app handles it,
		        	// ActivityNotFoundException leads to the store web page for the same package.
		        	Intent goToRate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
					try 
					{
					    context.startActivity(goToRate);
					} 
					catch (ActivityNotFoundException e) 
					{
					    context.startActivity(new Intent(Intent.ACTION_VIEW, 
					    		Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
					}
					
		            break;
		             
		        case 7: // Market page	
		        	// This store link uses a fixed package id, while the web fallback below uses
		        	// this app's own package name.
		        	Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.bratetra.diarypaid"));
					try 
					{
					    context.startActivity(goToMarket);
					} 
					catch (ActivityNotFoundException e) 
					{
					    context.startActivity(new Intent(Intent.ACTION_VIEW, 
					    		Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
					}
					
		            break;
		        }
			}
			
		});
	}
}
