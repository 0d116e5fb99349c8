/*
 * Shows a full-screen password prompt and compares the typed text with the password given to the
 * constructor. On a match it initializes AppPreferenceManager, stores false under "activityresult"
 * and cancels the dialog. On a mismatch it shows a toast, and the first time it also reveals the
 * hidden reminder section, whose answer field was filled in during init.
 */
package com.bratetra.diarypaid;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bratetra.diarypaid.util.AppPreferenceManager;

public class CheckPasswordDlg extends Dialog implements android.view.View.OnClickListener{

	public String str_Password;
	public String str_Question;
	public String str_Answer;
	public ImageButton btn_OK;
	public EditText edt_Password;
	public EditText edt_Answer;
	public LinearLayout lay_Quiz;
	Context c;
	
	/**
	 * Keeps the strings and the context for init and onClick; the context serves both for toasts
	 * and for the application context handed to AppPreferenceManager.
	 */
	public CheckPasswordDlg(Context context, String psw, String question, String answer) {
		super(context, R.style.mydialogstyle);
		str_Password = psw;
		str_Question = question;
		str_Answer = answer;
		c = context;
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
 
		setContentView(R.layout.dialog_checkpassword);
 
		init();
	}
	
	@Override
	    protected void onStop() {
		
	}
	
	
	public void init(){
		
		// Stretches the window to fill the screen in both directions; the changed attributes take
		// effect only once they are passed back through setAttributes.
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes(); 
		lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT; 
		lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
 
		getWindow().setAttributes(lpWindow);
		
		btn_OK = (ImageButton)findViewById(R.id.bt_chkpsw_OK);
		edt_Password = (EditText)findViewById(R.id.edt_chkpsw_content);
		btn_OK.setOnClickListener(this);
		
		edt_Answer = (EditText)findViewById(R.id.edt_chkpsw_answer);
		// Shows the answer read-only: the field is filled from the constructor value, then
		// disabled.
		edt_Answer.setText(str_Answer);
		edt_Answer.setEnabled(false);
		
		lay_Quiz = (LinearLayout)findViewById(R.id.lay_chkpsw_reminder);
		// Starts hidden; onClick reveals it after the first wrong password.
		lay_Quiz.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_chkpsw_OK:
			// Uses an exact, case-sensitive comparison via String.equals.
			if(edt_Password.getText().toString().equals(str_Password)){
				AppPreferenceManager.initializePreferenceManager(c.getApplicationContext());
				AppPreferenceManager.setBoolean("activityresult", false);
				cancel();
			}
			else{
				Toast.makeText(c, "Incorrect Password", Toast.LENGTH_LONG).show();
				// The visibility check makes this branch run once. On the first wrong entry a
				// second toast appears and the reminder section is revealed; later wrong entries
				// show only the first toast.
				if(lay_Quiz.getVisibility() == View.GONE){
					Toast.makeText(v.getContext(), "Incorrect Password. Try again", Toast.LENGTH_LONG).show();
					lay_Quiz.setVisibility(View.VISIBLE);
				}
			}
			
			break;
		default:
			dismiss();
			break;
		}
	}
}
