/*
 * Posts a diary entry to the user's Facebook account, either as a wall status or, when the
 * launching intent asks for it, as a photo along with the text. onCreate reads the intent extras
 * and restores a saved access token. It then either posts at once or first runs the Facebook
 * login, whose success callback saves the token and posts. Posting runs in the PostStatus
 * background task, which shares the activity's facebook client and its isUploadImage, strRoute and
 * response fields, and reports the outcome with a toast. The activity finishes as soon as the task
 * starts.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareOnFacebook1 extends Activity {

	private AsyncFacebookRunner mAsyncRunner;
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	/**
	 * Name of the private preferences file that holds the token and expiry written by
	 * saveCredentials and read back by restoreCredentials.
	 */
	private static final String KEY = "facebook-credentials";
	Context appContext;
	private Bitmap bitmap;
	String response;
	String strRoute, strMessage;
	boolean isUploadImage;
	Uri pngUri;
	private HashMap<String, Bitmap> hashmap;
	private String imageUrl;
	String apidString;
	IntentFilter apidUpdateFilter;
	IntentFilter boundServiceFilter;
	private String messageToPost;

	/**
	 * Stores the client's current token and expiry time; commit writes synchronously and returns
	 * whether the write succeeded.
	 */
	public boolean saveCredentials(Facebook facebook) {
	    SharedPreferences.Editor editor = getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
	    editor.putString(TOKEN, facebook.getAccessToken());
	    editor.putLong(EXPIRES, facebook.getAccessExpires());
	    return editor.commit(); 
	}

	/**
	 * Loads a saved token into the client, using null and 0 when nothing was saved, and returns
	 * the client's own validity check on it, so on a first run onCreate takes the login path.
	 */
	public boolean restoreCredentials(Facebook facebook) {
	    SharedPreferences sharedPreferences = getSharedPreferences(KEY, Context.MODE_PRIVATE);
	    facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
	    facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
	    return facebook.isSessionValid();
	}

	/**
	 * Permissions asked for when loginAndPostToWall starts the login.
	 */
	private static final String[] PERMISSIONS =
	    new String[] {"publish_actions", "publish_stream"};

	/**
	 * Reads the text, the photo path and the photo flag from the launching intent; a missing flag
	 * counts as false, so a plain text post is the default.
	 */
	public void initVariables() {
		Intent getIntent = getIntent();
		strMessage = getIntent.getStringExtra("content");
		strRoute = getIntent.getStringExtra("photoroute");
		isUploadImage = getIntent.getBooleanExtra("photoflag", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| android.view.View.SYSTEM_UI_FLAG_FULLSCREEN);

		initVariables();
		
		// The client must exist before restoreCredentials and the runner use it, and before any
		// path below posts through it.
		facebook = new Facebook(APP_ID);
		
		restoreCredentials(facebook);
	     
	    mAsyncRunner = new AsyncFacebookRunner(facebook);
	    
	    appContext = this;
	    
	    hashmap = new HashMap<String, Bitmap>();
	    messageToPost = strMessage;
	    // With no valid session, posting waits for LoginDialogListener.onComplete; otherwise it
	    // starts here, making the same choice between a text post and a photo post.
	    if(!facebook.isSessionValid()) {
	        loginAndPostToWall();	
	   }
	    else 
	    {	
	    	if (isUploadImage == false) 
    		{
    			postToWall(messageToPost);
    		} 
	    	else 
    		{
    			shareTextWithImage(messageToPost, bitmap);
    		}	    	
	    }
	}

	/**
	 * Starts the login; when the login runs through another activity, its result comes back
	 * through onActivityResult below.
	 */
	public void loginAndPostToWall(){
	  facebook.authorize(this, PERMISSIONS,new LoginDialogListener());
	}

	/**
	 * Starts the upload and closes the activity at once; the task keeps running and shows its
	 * toast after the activity is gone.
	 */
	public void postToWall(String str){
	  new PostStatus(str).execute();
	  finish();
	}
	
	public void shareTextWithImage(String str, Bitmap by){
		  new PostStatus(str,by).execute();
		  finish();
	}

	@SuppressWarnings("deprecation")
	class LoginDialogListener implements Facebook.DialogListener {
	  /**
	   * Saves the new token first so the next launch can skip the login, then posts the same way
	   * onCreate would have.
	   */
	  public void onComplete(Bundle values) {
	    saveCredentials(facebook);
	    if (isUploadImage == false) {
	    	postToWall(messageToPost);
	    } else {
	    	shareTextWithImage(messageToPost, bitmap);
	    }
	  }

	  /**
	   * Each failure path shows a toast and closes the activity without posting.
	   */
	  public void onFacebookError(FacebookError e) {
	    showToast("Authentication with Facebook failed!");
	    finish();
	  }
	  public void onError(DialogError e) {
	    showToast("Authentication with Facebook failed!");
	    finish();
	  }
	  public void onCancel() {
	    showToast("Authentication with Facebook cancelled!");
	    finish();
	  }
	}

	public class PostStatus extends AsyncTask<Void, Void, String> {
		String message;
		Bitmap byteImage;

		public PostStatus(String strMsg) {
			message = strMsg;
		}
		
		public PostStatus(String strMsg, Bitmap by) {
			message = strMsg;
			byteImage = by;
		}

		public void onPrexecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			Bundle params = new Bundle();
			
			// A photo that is missing or cannot be decoded gives a null bitmap; the catch below
			// then reports the post as failed.
			try {
				// For a photo post, the file at strRoute is decoded and re-encoded as JPEG at
				// quality 100, and the bytes go in the picture parameter.
				if (isUploadImage == true) {
					Bitmap bmpPhoto = BitmapFactory.decodeFile(strRoute);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bmpPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byte[] bitmapdata = stream.toByteArray();
					params.putByteArray("picture", bitmapdata);
				}
			
				// Photo posts go to me/photos with the text under name; text posts go to me/feed
				// with the text under message.
				if (isUploadImage == true) {
					
					params.putString("name", message);
					
					facebook.request("me/photos");
					response = facebook.request("me/photos", params, "POST");
					
				} else {
					
					params.putString("name", "UserName");
					params.putString("message", message);
					
					facebook.request("me");
					response = facebook.request("me/feed", params, "POST");
				}
				
				Log.d("Tests", "got response: " + response);
			} catch (Exception e) {
				// Any exception, whether from decoding or from the network call, becomes the
				// marker string 1, which onPostExecute tells apart from a real response.
				response = "1";
				e.printStackTrace();
			}

			return response;
		}

		@Override
		public void onPostExecute(String result) {
			// Runs on the main thread and checks in order: null, empty or false gives the blank
			// message, the marker 1 gives the failure message, and any other text counts as
			// success; for example, an exception in doInBackground shows Failed to post to wall.
			if (result == null || result.equals("") || result.equals("false")) {
				System.out.println("response is : " + result);
				showToast("Blank response.");
			}
			else if (result == "1") {
				System.out.println("response is : " + result);
				showToast("Failed to post to wall");
			}
			else 
			{
				System.out.println("response is : " + result);
				if (isUploadImage == false) {
					showToast("Post shared on your facebook wall!");
				} else {
					showToast("Post shared on your facebook wall!");
				}
			}
				
		}
	}

	/**
	 * Uses the application context rather than the activity, so toasts from onPostExecute can
	 * still show after finish has run.
	 */
	private void showToast(String message){
	  Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	private Facebook facebook;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
   @Override
   public void finish() {
     super.finish();
     overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
   }
   
   
   /**
    * Writes the bitmap as JPEG at quality 90 to ads.png in external storage and returns a file Uri
    * for it, also kept in pngUri; a null bitmap gives null, and a write error is only logged.
    */
   private Uri saveToSd(Bitmap capturedBitmap){
		Uri pngUri = null;
		if(null != capturedBitmap){
			String file_name = "ads.png";
			File file =Environment.getExternalStorageDirectory();
			Log.d("pathsd", " "+file.getAbsolutePath());
			File filedest = new File(file, file_name);
			Log.d("pathdest", " "+filedest.getAbsolutePath());
			try {
				FileOutputStream os = new FileOutputStream(filedest);
				capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
				os.flush();
				os.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			String path = Environment.getExternalStorageDirectory().toString();
	 		File f = new File(path, "ads.png");
	 		pngUri = Uri.fromFile(f);
	 		this.pngUri = pngUri;
		}
		 
		return pngUri;
   }
}
