package com.bratetra.diarypaid.adapter;

import android.content.Context;

/**
 * The voice gallery's adapter: one sound icon per clip, handled as PicAdapter handles photos.
 */
public class VociconAdapter extends PicAdapter {

	public VociconAdapter(Context c) {
		super(c);
	}
}
