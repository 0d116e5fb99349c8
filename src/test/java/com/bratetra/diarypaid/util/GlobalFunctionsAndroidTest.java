/*
 * Checks, under Robolectric, the GlobalFunctions helpers that need Android classes: bitmap
 * resizing and date text.
 */
package com.bratetra.diarypaid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The helpers that need Android classes: bitmaps, and dates shown with Constants' month names. */
@RunWith(RobolectricTestRunner.class)
public class GlobalFunctionsAndroidTest {

	@Test
	public void resizedBitmapBoundsItsLongerSideKeepingTheAspect() {
		// 400x200 bounded to 100 scales by 100/400 = 0.25 to 100x50; a null bitmap gives null.
		Bitmap wide = GlobalFunctions.getResizedBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100);
		assertEquals("100x50", wide.getWidth() + "x" + wide.getHeight());
		Bitmap tall = GlobalFunctions.getResizedBitmap(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), 100);
		assertEquals("50x100", tall.getWidth() + "x" + tall.getHeight());
		assertNull(GlobalFunctions.getResizedBitmap(null, 100));
	}

	@Test
	public void dateShowsAsMonthNameDayAndFullYear() {
		// Date(124, 0, 5) is year 1900 + 124 = 2024 with zero-based month 0, January.
		assertEquals("Jan/5/2024", GlobalFunctions.convertDate2String(new Date(124, 0, 5)));
		// convert2Calendar takes a zero-based month too: 1 gives February, and the 29th exists in
		// leap year 2024.
		assertEquals("Feb/29/2024", GlobalFunctions.convertDate2String(GlobalFunctions.convert2Calendar(2024, 1, 29)));
	}
}
