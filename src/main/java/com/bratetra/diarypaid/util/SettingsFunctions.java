/*
 * Opens SetPasswordDlg, in the mode chosen by whether a password is already stored. The results
 * are saved only when the dialog is cancelled.
 */
package com.bratetra.diarypaid.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bratetra.diarypaid.SetPasswordDlg;

public class SettingsFunctions {
	public static void setPassword(Context context){
		 AppPreferenceManager.initializePreferenceManager(context);
		 final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		 boolean bType  = false;
		// bType is true when no password is stored, which is the case showPasswordDlg treats as no
		// password set.
		if(sp.getString("password", "").equals(""))	bType = true;
		final SetPasswordDlg dlg = new SetPasswordDlg(context, bType);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				SharedPreferences.Editor editor = sp.edit();
				// The confirm field's text is stored even when empty, and an empty value turns the
				// password check off. The answer is written only when non-empty, so an earlier
				// answer is otherwise kept.
				editor.putString("password", dlg.edt_ConfirmPassword.getText().toString());
				if(!dlg.edt_Answer.getText().toString().equals(""))
					editor.putString("answer", dlg.edt_Answer.getText().toString());
				AppPreferenceManager.setBoolean("password dialog", true);
				editor.commit();
			}
		});
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
				
			}
		});
	}
}
