package com.bratetra.diarypaid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.GlobalFunctions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/************************************
 *									*
 * 		사진 편집 및 보기 화면   	    		*
 * 									*
 ************************************/

public class PhotoEditActivity extends Activity 
{	
	ImageView img_Photo; // 이미지 객체
	ImageButton btn_rotACW; // 이미지 왼쪽회전  객체
	ImageButton btn_rotCW; // 이미지 오른쪽회전  객체
	ImageButton btn_Discard; // 이미지 취소 객체
	ImageButton btn_Save; // 이미지 저장 객체
	
	String str_Filepath; // 파일 경로
	String str_Filename; // 파일 이름
	Uri imageUri; // 이미지 URI 
	Bitmap bmp_Data; // 파일 데이터 
	int orientation; // 파일 방향
	
	// 로딩표시기 
	ProgressDialog loadingDialog;
	
	// 다른 액티비티에서 돌아오면 Flag
	private boolean bFromBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editphoto);
		
		// 프리퍼런스 매니저 초기화 
		AppPreferenceManager.initializePreferenceManager(getApplicationContext());
		bFromBack = false;
		
		init(); // 변수 및 레이아웃 초기화 
	}
	
	/**
	 * Marks that the screen was hidden, so the next onResume can decide whether to ask for the
	 * password.
	 */
	@Override
	protected void onStop() 
	{
		// 돌아왔다고 설정
		bFromBack = true;
		super.onStop();
	}
	
	@Override
    protected void onResume() 
	{
        if(bFromBack)
        {
            // When the flag is false, the password dialog is shown and the flag is set to true.
            // Later resumes skip it until the flag is cleared again.
            if(!AppPreferenceManager.getBoolean("activityresult", false))
            { 
            	// 비밀번호 창 보임 
            	GlobalFunctions.showPasswordDlg(this);
            	// 비밀번호 창이 보여졌다고 설정
    			AppPreferenceManager.setBoolean("activityresult", true);
            }
            bFromBack = false;
        }
        super.onResume();
    }
	
	/**
     * 변수 및 레이아웃 초기화 함수 
     */
	public void init()
	{
		Intent intent = getIntent();
		// 버튼 변수 할당 
		btn_rotACW = (ImageButton)findViewById(R.id.bt_edtpht_acw);
		btn_rotCW = (ImageButton)findViewById(R.id.bt_edtpht_cw);
		btn_Discard = (ImageButton)findViewById(R.id.bt_edtpht_discard);
		btn_Save = (ImageButton)findViewById(R.id.bt_edtpht_save);
		// 이미지 변수 할당
		img_Photo = (ImageView)findViewById(R.id.img_edt_photo);
		// 파일경로 
		str_Filepath = intent.getStringExtra("photouri");
		File file = new File(str_Filepath);
		str_Filename = file.getName();
		
		// Starts at the normal orientation, so a file whose EXIF cannot be read is shown as
		// stored.
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		try 
		{
			ExifInterface exif = new ExifInterface(str_Filepath);
			exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		imageUri = Uri.fromFile(file);
    	bmp_Data = grabImage(); // 비트맵 데이터 얻음 
		// A photo that could not be loaded closes the editor, as Discard does.
		if(bmp_Data == null)
		{
			AppPreferenceManager.setBoolean("activityresult", true);
			finish();
			return;
		}
		
		// These three orientations mean the stored pixels need 90, 180 and 270 degrees clockwise to
		// appear upright. All other values, mirrored ones included, are left unrotated.
		if(orientation == ExifInterface.ORIENTATION_ROTATE_90) // 90도 회전 
	    {
	    	rotate(90);
	    }
		if(orientation == ExifInterface.ORIENTATION_ROTATE_180) // 180도 회전 
	    {
	    	rotate(180);
	    }
		if(orientation == ExifInterface.ORIENTATION_ROTATE_270) // 270도 회전 
	    {
	    	rotate(270);
	    }
		// 이미지를 세팅
		img_Photo.setImageBitmap(bmp_Data);
		
		// 왼쪽 회전 버튼 누르면 
		btn_rotACW.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				rotate(-90); // 비트맵 데이터를 -90도 회전 
			}
		});
		
		// 오른쪽 회전 버튼 누르면 
		btn_rotCW.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				rotate(90); // 비트맵 데이터를 90도 회전 
			}
		});
		
		// 취소 버튼 누르면 
		btn_Discard.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Setting the flag before finish marks this return as expected, so the calling
				// screen does not prompt for the password.
				AppPreferenceManager.setBoolean("activityresult", true);
				finish(); // 취소 
			}
		});
		
		// 저장 버튼 누르면 
		btn_Save.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				AppPreferenceManager.setBoolean("activityresult", true);
				// 파일 절대 경로를 할당 
				String str_DstFileName = Environment.getExternalStorageDirectory().getPath() + "/" + "Diary Database"
						+ "/" + "Photos" + "/" + str_Filename;
				
				// 로딩표시기 액티비티에서 보여지게 한다. 
				loadingDialog = ProgressDialog.show(PhotoEditActivity.this, "", "Please wait...", true);
				
				// 스레드 동작  
				new SaveTask().execute(str_DstFileName); // 비트맵 데이터를 주어진 절대경로에 파일로 생성한다. 
			}
		});
	}

	class SaveTask extends AsyncTask<String, Void, Void>
	{
		String filePath;
		@Override
		protected Void doInBackground(String... params) 
		{
			// Kept on the task so onPostExecute can hand it back to the caller as "photopath".
			filePath = params[0]; // 파일 경로 
			// 파일을 저장한다. 
			GlobalFunctions.savebitmap(bmp_Data,filePath);
			return null;
		}
		
		@Override
		  protected void onPostExecute(Void result) 
		{
			// 배경 작업하고 나서
		    super.onPostExecute(result);
		    loadingDialog.dismiss(); // 로딩표시기 안 보인다. 
		    Intent intent_ok = new Intent();
		    intent_ok.putExtra("photopath", filePath);
			// The result and path are set before finish so the caller receives them in
			// onActivityResult.
			setResult(RESULT_OK, intent_ok);
		    finish(); // 취소하고 부모창에 결과를 보낸다. 
		    runOnUiThread(new Runnable() 
		    {

		        public void run() 
		        {
		            // Do nothing for now
		        }
		    });
		}
	}
	
	/**
     * 화면 회전 함수 
     */
	public void rotate(float degree) 
	{
		// Each call builds a new bitmap from the current one, so turns accumulate; three 90-degree
		// presses equal one 270. For 90 or 270 degrees width and height swap, e.g. 1280x960
		// becomes 960x1280.
		int n_Width = bmp_Data.getWidth(); // 가로 크기 얻음 
		int n_Height = bmp_Data.getHeight(); // 세로 크기 얻음 
		Matrix matrix = new Matrix();
		// resize the bitmap
		matrix.postScale(1f, 1f);
		// rotate the Bitmap
		matrix.postRotate(degree);
		// create a new bitmap from the original using the matrix to transform the result
		Bitmap newBitmap = Bitmap.createBitmap(bmp_Data, 0, 0, n_Width, n_Height, matrix, true);
		bmp_Data = newBitmap; // 데이터를 변경한다 
		img_Photo.setImageBitmap(bmp_Data); // 이미지를 다시 세팅한다 
	}
	
	/**
     * 비트맵을 가져오는 함수 
     */
	public Bitmap grabImage() 
	{
		this.getContentResolver().notifyChange(imageUri, null);
		ContentResolver cr = this.getContentResolver();
		Bitmap bitmap=null;

		try 
		{
			bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, imageUri);
			
			// After scaling, the bitmap goes through JPEG at quality 100 and is decoded again. The
			// returned bitmap is that decoded copy.
			Bitmap scaledbitmap = GlobalFunctions.getResizedBitmap(bitmap, 1280);
			bitmap=null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			scaledbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));	
		} 
		catch (Exception | OutOfMemoryError e) 
		{
			Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}
}
