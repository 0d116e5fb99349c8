/*
 * Shows one photo file as a pager page in a TouchImageView. onCreate stores the page number and
 * the file path, which arrive under the "PAGE_NUMBER" and "ID" arguments. onCreateView opens the
 * file's EXIF data, then decodes the whole file with BitmapFactory and sets the bitmap on the
 * view.
 */
package com.bratetra.diarypaid.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetra.diarypaid.R;
import com.bratetra.diarypaid.util.TouchImageView;

import java.io.IOException;

public class ScreenSlidePhotoPageFragment extends Fragment {


	public static final String ARG_PAGE = "page";
	private int mPageNumber;

	public Context context;

	public int n_Postion;
	public String str_FilePath;

	public ScreenSlidePhotoPageFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();

		mPageNumber = getArguments().getInt("PAGE_NUMBER");
		str_FilePath = getArguments().getString("ID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.photopage_item, null);

		
		TouchImageView img_Photo = (TouchImageView)rootView.findViewById(R.id.img_viewphoto);
		Bitmap bitmap;
		ExifInterface exif;
		
		// An IOException from ExifInterface, such as an unreadable file, is only printed, and
		// decoding below still runs.
		try {
			exif = new ExifInterface(str_FilePath);
			// Orientation is read but not applied to the bitmap
			exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		// decodeFile returns null when the file cannot be decoded, and that null is passed
		// straight to setImageBitmap.
		bitmap = BitmapFactory.decodeFile(str_FilePath);
		
		img_Photo.setImageBitmap(bitmap);
		return rootView;

	}

	/**
	 * Returns the "PAGE_NUMBER" argument read in onCreate.
	 */
	public int getPageNumber() {
		return mPageNumber;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
