package com.bratetra.diarypaid.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bratetra.diarypaid.R;

/**
 * Rows of the review prompt, each text in list_reviewitem's txt_reviewitem_content.
 */
public class ReviewAdapter extends ArrayAdapter<String> {

	public ReviewAdapter(Context context, int resource, String[] items) {
		super(context, resource, R.id.txt_reviewitem_content, items);
	}
}
