/*
 * Holds an in-memory list of bitmaps and shows each one as a 400 by 400 gallery cell, fitted and
 * centred on the item background read from the PicGallery style. Callers add, replace, remove or
 * clear bitmaps through the methods here. None of these methods notifies observers, so the caller
 * must call notifyDataSetChanged for a gallery on screen to refresh.
 */
package com.bratetra.diarypaid.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bratetra.diarypaid.R;

import java.util.ArrayList;

/**
 * Custom adapter for displaying an array of Bitmap images.
 */
public class PicAdapter extends BaseAdapter {

    private Context galleryContext;
    ArrayList<Bitmap> imageBitmaps;
    Bitmap placeholder;
    int defaultItemBackground;

    public PicAdapter(Context c) {

    	galleryContext = c;
     
    	// Obtain the styling attributes specified in PicGallery.
    	TypedArray styleAttrs = galleryContext.obtainStyledAttributes(R.styleable.PicGallery);
     
    	// The item background is the first attribute of PicGallery.
    	defaultItemBackground = styleAttrs.getResourceId(0, 0);
     
    	// The TypedArray must be recycled once the resource id has been read; the id kept in
    	// defaultItemBackground stays usable afterwards.
    	styleAttrs.recycle();

    	imageBitmaps = new ArrayList<Bitmap>();
    }
    
    /**
     * Later bitmaps shift down one place, so after removing position 1 the bitmap at position 3 is
     * at position 2.
     */
    public void removeImage(int pos) {
    	imageBitmaps.remove(pos);
    	
    }
    
    public void replaceImage(int pos, Bitmap bmp) {
    	imageBitmaps.set(pos, bmp);
    	
    }

    public void addImages(Bitmap imgItem) {
    	imageBitmaps.add(imgItem);
    }

    public Bitmap getPic(int posn)
    {
    	return imageBitmaps.get(posn);
    }
    
    public void clear(){
    	imageBitmaps.clear();
    }
    
    public int getCount() {
        return imageBitmaps.size();
    }

    /**
     * Returns the position itself, not the bitmap; getPic is the way to reach the image.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	
        ImageView imageView = new ImageView(galleryContext);

        imageView.setImageBitmap(imageBitmaps.get(position));
        imageView.setLayoutParams(new Gallery.LayoutParams(400, 400));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundResource(defaultItemBackground);
        
        return imageView;
    }
}
