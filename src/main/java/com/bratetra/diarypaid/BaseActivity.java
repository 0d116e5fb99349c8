/*
 * Base Activity that creates a NetLoadingDailog in its constructor, and lets subclasses show or
 * hide it through showLoadingDialog. onCreate calls setHandlerVariable, an empty hook that
 * subclasses can override, for example to assign the protected mHandler.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class BaseActivity extends Activity {

	protected Handler mHandler = null;
	NetLoadingDailog dlg;

	public BaseActivity()
	{
		// The dialog is built with the activity itself during construction, before onCreate has
		// run.
		dlg = new NetLoadingDailog(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHandlerVariable();
	}

	public void showLoadingDialog(boolean isShow)
	{
		// true calls loading() on the dialog and false dismisses it.
		if(isShow)
		{
			dlg.loading();
		}
		else
		{
			dlg.dismissDialog();
		}
	}

	protected void setHandlerVariable()
	{

	}
}
