/*
 * Presents a grid of 35 emotion icons and returns the chosen index to the caller under the extra
 * "icon_name". Tapping an icon updates the preview text and image and remembers its index. OK
 * returns that index and Cancel returns 36, both with RESULT_OK and after setting the shared
 * "activityresult" flag to true. A resume after stop shows the password dialog unless that flag is
 * already true.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.Constants;
import com.bratetra.diarypaid.util.GlobalFunctions;

public class EmotionDlgActivity extends Activity implements
		android.view.View.OnClickListener {
	private ImageView[] img_EmotionList;
	private TextView txt_selEmotion;
	private ImageView img_selEmotion;
	private int ind_Emotion;
	private ImageButton btn_OK;
	private ImageButton btn_Cancel;
	private boolean bFromBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView for the title bar removal to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emotiondlg);

		bFromBack = false;
		init();
	}
	
	@Override
	protected void onStop() {
		bFromBack = true;
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		if(bFromBack){
			if(!AppPreferenceManager.getBoolean("activityresult", false)){
				GlobalFunctions.showPasswordDlg(this);
				AppPreferenceManager.setBoolean("activityresult", true);
			}
			bFromBack = false;
		}
		super.onResume();
	}

	public void init() {

		txt_selEmotion = (TextView) findViewById(R.id.txt_emotion_content);
		img_selEmotion = (ImageView) findViewById(R.id.img_create_category);

		// 35 is one past the last icon index and is what OK returns when no icon was tapped, so
		// the returned value is 0–34 for a choice, 35 for none and 36 for Cancel.
		ind_Emotion = 35;
		
		btn_OK = (ImageButton) findViewById(R.id.bt_emodlg_ok);
		btn_Cancel = (ImageButton) findViewById(R.id.bt_emodlg_cancel);

		img_EmotionList = new ImageView[35];

		// Constants.EMOTION_ID_NAMES must hold at least 35 view ids present in this layout; each
		// of those views gets this activity as its click listener.
		for (int i = 0; i < 35; i++) {
			img_EmotionList[i] = (ImageView) findViewById(Constants.EMOTION_ID_NAMES[i]);
			img_EmotionList[i].setOnClickListener(this);
		}
		btn_OK.setOnClickListener(this);
		btn_Cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Both the icon loop and the button checks run on every click; when the loop matches a
		// view id, it updates the preview from the three Constants arrays at the same index.
		for (int i = 0; i < 35; i++) {
			if (v.getId() == Constants.EMOTION_ID_NAMES[i]) {
				txt_selEmotion.setText(Constants.EMOTION_NAMES[i]);
				img_selEmotion.setImageResource(Constants.EMOTION_FILE_NAMES[i]);
				ind_Emotion = i;
			}
		}

		if (v.getId() == R.id.bt_emodlg_ok) {
			AppPreferenceManager.setBoolean("activityresult", true);
			Intent entryIntent = new Intent();
			entryIntent.putExtra("icon_name", ind_Emotion);
			setResult(RESULT_OK, entryIntent);
			finish();
		}
		if (v.getId() == R.id.bt_emodlg_cancel) {
			AppPreferenceManager.setBoolean("activityresult", true);
			Intent entryIntent = new Intent();
			// Cancel still reports RESULT_OK; the value 36 is what marks it as a cancel.
			entryIntent.putExtra("icon_name", 36);
			setResult(RESULT_OK, entryIntent);
			finish();
		}

	}

}
