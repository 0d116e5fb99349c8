/*
 * Dialog for entering a new password twice and, when changing an existing one, the current
 * password as well. The constructor's type flag picks the mode: true hides the current-password
 * row, false shows it and checks it against the "password" value in the default shared
 * preferences. OK only validates the input and closes the dialog; nothing is written to
 * preferences here, and the entered values stay in the public fields.
 */
package com.bratetra.diarypaid;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

public class SetPasswordDlg extends Dialog implements OnClickListener{
	/**
	 * true means first-time setup, where no current password is asked; false means a change, where
	 * the current password must match the stored one.
	 */
	private boolean b_dlgType;
	public EditText edt_CurPassword;
	public EditText edt_NewPassword;
	public EditText edt_ConfirmPassword;
	public EditText edt_Answer;
	public ImageButton btn_OK;
	public ImageButton btn_Cancel;
	public LinearLayout lay_curPassword;
	public String str_Password;
	public int n_Question;
	public Context con;
	public SetPasswordDlg(Context context, boolean type) {
		super(context, R.style.mydialogstyle);
		// The layout is set in the constructor so init can look up the views at once, and the
		// fields are ready as soon as the dialog is built.
		setContentView(R.layout.dialog_setpassword);
		b_dlgType = type;
		con = context;
		init();
	};
	
	public void init()
	{
		n_Question = 0;
		
		edt_CurPassword = (EditText)findViewById(R.id.edt_setpsw_old);
		edt_NewPassword = (EditText)findViewById(R.id.edt_setpsw_new);
		edt_ConfirmPassword = (EditText)findViewById(R.id.edt_setpsw_confirm);
		btn_OK = (ImageButton)findViewById(R.id.bt_setpsw_ok);		
		btn_Cancel = (ImageButton) findViewById(R.id.bt_setpsw_cancel);
		
		btn_OK.setOnClickListener(this);
		btn_Cancel.setOnClickListener(this);
			
		lay_curPassword = (LinearLayout) findViewById(R.id.lay_setpsw_old);	
		
		edt_CurPassword.setOnClickListener(this);
		edt_NewPassword.setOnClickListener(this);
		edt_ConfirmPassword.setOnClickListener(this);
		
		edt_Answer = (EditText)findViewById(R.id.edt_setpsw_answer);
		
		// Hiding the row only affects the display; in setup mode edt_CurPassword is never
		// compared.
		if(b_dlgType)
			lay_curPassword.setVisibility(View.GONE);
		else
			lay_curPassword.setVisibility(View.VISIBLE);
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		// Read once here, so a change to the stored value while the dialog is open is not seen by
		// the check.
		str_Password = sp.getString("password", "");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.bt_setpsw_ok:		
			// On success the dialog closes with cancel(), which fires any cancel listener. On
			// failure it stays open and shows a toast. The Cancel button and Back use dismiss(),
			// and nothing is saved in this class.
			if(b_dlgType == true){
				// Plain string equality, so two empty fields count as a match.
				if(edt_NewPassword.getText().toString().equals(edt_ConfirmPassword.getText().toString())){
					cancel();
				}
				else
				{
					Toast.makeText(v.getContext(), con.getResources().getString(R.string.str_common_msg_password_incorrect), Toast.LENGTH_LONG).show();
				}
			} else {
				// Change mode also requires the current field to equal the stored password
				// exactly.
				if(edt_NewPassword.getText().toString().equals(edt_ConfirmPassword.getText().toString()) && edt_CurPassword.getText().toString().equals(str_Password)){
					cancel();
				}
				else
				{
					Toast.makeText(v.getContext(), con.getResources().getString(R.string.str_common_msg_password_incorrect), Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.bt_setpsw_cancel:
			dismiss();
			break;
		}
	}

	// Back leaves like the Cancel button: only OK's cancel() hands the fields on to be stored.
	@Override
	public void onBackPressed() {
		dismiss();
	}

}
