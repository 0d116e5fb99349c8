/*
 * Static image, string and date helpers; the class keeps no state of its own. The image helpers
 * decode, encode, scale, rotate and save Bitmaps, and grabImage chains MediaStore loading,
 * getResizedBitmap and a JPEG round trip. String lists are kept either as JSON arrays in the
 * default SharedPreferences (saveArray and loadArray) or as comma-separated text handled by
 * ParseString, removeSubString, removeClashedString and replaceString. The date helpers format the
 * current time and convert between Date and month-name strings through Constants.MONTHS, and
 * showPasswordDlg opens CheckPasswordDlg only when a password is stored.
 */
package com.bratetra.diarypaid.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bratetra.diarypaid.CheckPasswordDlg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class GlobalFunctions {
	
	public static void deleteFile(String path) {
		File file = new File(path);
		// The boolean from File.delete is ignored, so a missing or undeletable file fails
		// silently.
		file.delete();
	}
	public static Bitmap convertByteArr2Bitmap( byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// decodeByteArray returns null when the bytes are not a decodable image. A null array
		// throws on data.length.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return bitmap;
	    }
	public static byte[] convertBitmap2ByteArr( Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		return byteArray;
	}
	public static void saveArray(Context context, String tag, ArrayList<String> mArray) {
	    JSONArray array = new JSONArray(mArray);
	    String json = array.toString();
	    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	    SharedPreferences.Editor editor = preferences.edit();
	    editor.putString(tag, json);
	    // commit writes synchronously. loadArray reads back the same key and JSON format.
	    editor.commit();
	}

	public static ArrayList<String> loadArray(Context ctx, String tag) {
	    ArrayList<String> array = new ArrayList<String>();
	    // When the tag was never saved, json is empty, new JSONArray("") throws JSONException, and
	    // the method returns an empty list.
	    String json = PreferenceManager.getDefaultSharedPreferences(ctx).getString(tag, "");

	    try {
	        JSONArray jsonArray = new JSONArray(json);
	        for (int i = 0;i<jsonArray.length();i++) 
	            array.add(jsonArray.getString(i));

	    } catch (JSONException e) {
	        e.printStackTrace();
	    }

	    return array;
	}
	
	/**
	 * Splits on every comma and keeps empty pieces, including a trailing one, unlike String.split.
	 * For example, "a,,b," gives [a, "", b, ""], and an empty input gives a list holding one empty
	 * string.
	 */
	public static ArrayList<String> ParseString(String strList){
		ArrayList<String> str_Result = new ArrayList<String>();
		String str_Temp="";
		for(int i=0;i<strList.length();i++){
			if(!strList.substring(i, i+1).equals(","))	str_Temp+=strList.substring(i, i+1);
			else{
				str_Result.add(str_Temp);
				
				str_Temp="";
			}
		}
		str_Result.add(str_Temp);
		return str_Result;
	}
	
	public static String get_RealFileName(String FilePath)
	{
		String str_FileName = "";
		try{
			File file = new File(FilePath); 
			// Returns the last path segment, so "/dir/sub/pic.jpg" gives "pic.jpg". A null path
			// makes new File throw, which is caught, and "" is returned.
			str_FileName = file.getName();
		}catch(Exception e){
			
		}
		return str_FileName;
	}
	
	/**
	 * Makes the longer side exactly maxSize and keeps the aspect ratio, so smaller images are
	 * scaled up too. For example, 1600x1200 with maxSize 400 has a ratio of 1.333 and becomes
	 * 400x300, while 1200x1600 becomes 300x400. A square image takes the else branch and becomes
	 * 400x400. A null image returns null.
	 */
	public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
	    Bitmap bitmap = null;
	    int width, height;
	    if(image != null)
	    {
		    width = image.getWidth();
		    height = image.getHeight();

		    float bitmapRatio = (float)width / (float) height;
		    // landscape: limit the width, otherwise limit the height
		    if (bitmapRatio > 1) {
		        width = maxSize;
		        height = (int) (width / bitmapRatio);
		    } else {
		        height = maxSize;
		        width = (int) (height * bitmapRatio);
		    }
		    bitmap = Bitmap.createScaledBitmap(image, width, height, true); 
	    }
	    return bitmap;
	}
	
	public static Bitmap grabImage(Context context, String strFilePath)
	{
	          Uri imageUri=Uri.fromFile(new File(strFilePath));
	          ContentResolver cr = context.getContentResolver();
	          cr.notifyChange(imageUri, null);
	          Bitmap bitmap=null;
	          try {
	                 bitmap = MediaStore.Images.Media.getBitmap(cr,imageUri);
	                 Bitmap scaledbitmap=getResizedBitmap(bitmap,400);
	                 // bitmap is cleared before re-encoding, so an exception in the JPEG round
	                 // trip makes the method return null rather than the unscaled image.
	                 bitmap=null;
	                 
	                 ByteArrayOutputStream   out = new ByteArrayOutputStream();
	                 scaledbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	                 // The returned bitmap is decoded from JPEG bytes of the scaled image, not the
	                 // scaled Bitmap object itself.
	                 bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
	                
	          } catch (Exception e) {
	                 Log.e("Error", "Error");
	          }
	          return bitmap;
	}
	
	/**
	 * Decodes in two passes. The first reads only the dimensions; the second decodes with a
	 * power-of-two inSampleSize. The size is doubled while halving both dimensions again still
	 * meets the required sizes. For example, a 4000x3000 file with 500x500 required goes from
	 * scale 1 to 2 (2000x1500) to 4 (1000x750), then stops because 375 < 500. The result is about
	 * 1000x750. An IOException returns null.
	 */
	public static Bitmap decodeFile(File f, int WIDTH, int HIGHT){
	    try {
	        
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        FileInputStream in = new FileInputStream(f);
	        BitmapFactory.decodeStream(in, null, o);
	        in.close();

	        final int REQUIRED_WIDTH=WIDTH;
	        final int REQUIRED_HIGHT=HIGHT;
	        int scale=1;
	        while(o.outWidth/scale/2>=REQUIRED_WIDTH && o.outHeight/scale/2>=REQUIRED_HIGHT)
	            scale*=2;

	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize=scale;
	        in = new FileInputStream(f);
	        Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
	        in.close();
	        return bitmap;
	    } catch (IOException e) {}
	    return null;

	}

	/**
	 * Writes bmp as PNG to filepath, overwriting any existing file. Errors are printed and
	 * swallowed, and the path is logged whether or not the write succeeded.
	 */
	public static void savebitmap(Bitmap bmp,String filepath) {
		  
	    Environment.getExternalStorageDirectory().toString();
	    File file = new File(filepath);
	    try {
	      OutputStream outStream = new FileOutputStream(file);
	      bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
	      outStream.flush();
	      outStream.close();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  
	    Log.e("file", "" + file);
	  
	}
	public static Bitmap rotate(Bitmap bitmap, float degree) {
	 	int n_Width = bitmap.getWidth();
	 	int n_Height = bitmap.getHeight();
	 	
	 	Matrix matrix = new Matrix();
	 	matrix.postScale(1, 1);
	 	matrix.postRotate(degree);	
	 	
	 	// With a non-right angle, createBitmap sizes the output to the rotated bounds, so the size
	 	// can differ from the input. The input bitmap is left as it was.
	 	Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, n_Width, n_Height, matrix, true);
	 	return newBitmap;
	}
	public static String getCurYear(){
    	Calendar c = Calendar.getInstance();
    	String str = ""+c.get(Calendar.YEAR);
		return str;
    }
    
    public static String getCurMonth(){
    	Calendar c = Calendar.getInstance();
    	// Calendar.MONTH is 0-based, so Constants.MONTHS needs 12 entries with index 0 for the
    	// first month.
    	String str = Constants.MONTHS[c.get(Calendar.MONTH)];
    	return str;
    }
    
    public static String getCurDate(){
    	Calendar c = Calendar.getInstance();
    	String str = ""+c.get(Calendar.DAY_OF_MONTH);
    	return str;
    }
    
    public static String getCurWeek(){
    	Calendar c = Calendar.getInstance();
    	// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the -1 maps Sunday to index 0 of
    	// Constants.WEEKS.
    	String str = Constants.WEEKS[c.get(Calendar.DAY_OF_WEEK)-1];
    	return str;
    }
    
    /**
     * Gives a 12-hour time with a zero-padded hour and minute. For example, 00:05 gives "12:05
     * AM", 12:30 gives "12:30 PM" and 13:07 gives "01:07 PM".
     */
    public static String getCurTime(){
    	Calendar c = Calendar.getInstance();    
    	int h = c.get(Calendar.HOUR_OF_DAY);
    	String strAM = "";
    	if(h>=12){
    		strAM = "PM";
    		if(h>12)	h = h-12;
    	}else{
    		strAM = "AM";
    		if(h==0)	h = 12;
    	}
    	int m = c.get(Calendar.MINUTE);
    	String str = "";
    	String str_tmp = "";
    	if(h<10){
    		str_tmp = "0";
    		str_tmp += ""+h;
    		str += str_tmp+":";
    	}else{
    		String str_tmp1 = "";
    		str_tmp1 += ""+h;
    		str += str_tmp1 + ":";
    	}
    	if(m<10)
    	{
    		str+="0";
    		str_tmp = ""+m;
    		str += str_tmp;
    	}else{
    		String str_tmp1 = "";
    		str_tmp1 += ""+m;
    		str += str_tmp1;
    	}
		return str+" "+strAM;
    }
    
    /**
     * Removes every occurrence of str_Sub, then makes one ",," to "," pass and trims a single
     * leading and trailing comma. For example, "a,b,c" minus "b" becomes "a,,c", then "a,c".
     * Matching is plain substring matching, so removing "a" from "ab,c" gives "b,c".
     */
    public static String removeSubString(String str_Data, String str_Sub){
    	String str_result = str_Data;
    	if(str_result.contains(str_Sub))	str_result = str_result.replace(str_Sub, "");
    	if(str_result.contains(",,"))		str_result = str_result.replace(",,", ",");
    	if(str_result.endsWith(","))
    		str_result = str_result.substring(0, str_result.length()-1);
    	if(str_result.startsWith(","))
    		str_result = str_result.substring(1, str_result.length());
    	return str_result;
    }
    
    /**
     * Drops empty pieces and case-insensitive repeats, keeping the first spelling. For example,
     * "Work,work,,Home" gives "Work,Home". A single-piece input is returned as it is, even when
     * empty.
     */
    public static String removeClashedString(String str){
    	String strResult = "";  
    	ArrayList<String> strTemp = new ArrayList<String>();
    	ArrayList<String> strList = GlobalFunctions.ParseString(str);
    	for(int i=0; i<strList.size(); i++){
    		if(strList.size()==1)	strResult = strList.get(i);
    		else{
        		if(strList.get(i).length()>0 && !(strTemp.contains(strList.get(i).toLowerCase()))){
        			if(strTemp.size()>0)		strResult += ",";
        			strTemp.add(strList.get(i).toLowerCase());
            		strResult += strList.get(i);
        		}
        	}
    	}
    	
    	return strResult;
    }
    
    public static String replaceString(String str){
    	String str_Result = "";
    	if(str.length()>0){
    		String[] strTemp = str.split(",");
    		for(int i=0; i<strTemp.length; i++){
    			// Upper-cases the first character of each piece, so "work,home" gives "Work,Home".
    			// Each piece must be non-empty, or substring(0, 1) throws.
    			if(i<strTemp.length-1)		str_Result+= strTemp[i].substring(0, 1).toUpperCase()+strTemp[i].substring(1, strTemp[i].length())+",";
    			else						str_Result+= strTemp[i].substring(0, 1).toUpperCase()+strTemp[i].substring(1, strTemp[i].length());
    		}
    		
    	}
    	return str_Result;
    }
    
    public static Date convert2Calendar(int year, int month, int date){
    	// Takes a full year, which Date stores offset by 1900, and a 0-based month. The setters
    	// then force the time of day to 00:00:00.
    	Date c = new Date(year - 1900, month, date);
    	c.setDate(date);
    	c.setMonth(month);
    	c.setYear(year - 1900);
    	c.setHours(0);
    	c.setMinutes(0);
    	c.setSeconds(0);
		return c;
    }
    
    public static Date convertString2Date(String year, String month, String date){
    	Date dateResult = null;
    	SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        int nMonth = 0;
        for(int i=0; i<12; i++){
        	// Maps a month name to a 1-based number. An unmatched name leaves 0, which the lenient
        	// parser rolls back to the last month of the year before.
        	if(month.equals(Constants.MONTHS[i]))	nMonth = i+1;
        }
        
        String dateFormat = nMonth+"/"+date+"/"+year;
        try
        {
        	// Returns null when the built string cannot be parsed.
        	dateResult = format.parse(dateFormat);
        }
        catch(ParseException pe)
        {
            pe.printStackTrace();
        }
        return dateResult;
    }
    
    public static String convertDate2String(Date date){
    	
    	String strResult = "";
    	// Date.getMonth is 0-based and getYear is offset by 1900, giving month-name/day/full-year.
    	strResult = Constants.MONTHS[date.getMonth()] + "/" + date.getDate()+"/"+(date.getYear()+1900);
		return strResult;
    	
    }
    public static void showPasswordDlg(Context context)
    {
    	
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    	Boolean b_Password=null;
    	String str_Password=null;
    	String str_Question=null;
    	String str_Answer=null;
    	
    	
    	// An empty or absent "password" preference means no password is set, and the dialog is not
    	// shown.
    	if(sp.getString("password", "").equals(""))	b_Password=false;
    	else
    	{
    		b_Password=true;
    		str_Password=sp.getString("password", "");
    		str_Question=sp.getString("question", "");
    		str_Answer=sp.getString("answer", "");
    	}
    	if(b_Password)
    	{
    		CheckPasswordDlg dlg = new CheckPasswordDlg(context,str_Password,str_Question,str_Answer);
        	dlg.setCanceledOnTouchOutside(false);
        	Window window = dlg.getWindow();
    		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the window behind it, and
    		// clearing FLAG_DIM_BEHIND leaves that window undimmed.
    		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        	
        	dlg.show();
        	
        	final CheckPasswordDlg dlg2 = dlg;
        	dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
    			
    			@Override
    			public void onCancel(DialogInterface dialog) 
    			{
    				
    				dlg2.dismiss();
    				
    				
    			}
    		});
        	dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
    			
    			@Override
    			public void onDismiss(DialogInterface dialog) {
    				
    				
    			}
    		});
    		// swallow the back key so the dialog can't be skipped
    		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() 
    		{ 
    		    @Override
    		    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) 
    		    {
    		        return keyCode == KeyEvent.KEYCODE_BACK; 
    		    }
    		});

    	}
    }
}
