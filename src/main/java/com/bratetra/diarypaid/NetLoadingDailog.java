package com.bratetra.diarypaid;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The loading dialog of BaseActivity. It is built with the activity, before the activity is
 * attached, so the dialog itself is made when it is first shown. Both calls run on the main
 * thread, whichever thread asks.
 */
public class NetLoadingDailog {
	private Context mContext;
	private Dialog mDialog;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public NetLoadingDailog(Context context) {
		mContext = context;
	}

	public void loading() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDialog == null) {
					mDialog = new Dialog(mContext, R.style.loading_dialog);
					mDialog.setContentView(R.layout.dialog_loading);
					mDialog.setCancelable(false);
				}
				mDialog.show();
			}
		});
	}

	public void dismissDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
			}
		});
	}
}
