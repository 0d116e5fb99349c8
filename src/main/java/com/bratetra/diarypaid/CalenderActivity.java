package com.bratetra.diarypaid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

import java.util.Calendar;

/**
 * Date picker. The picked day comes back as the extra "date" (a Date at 00:00), with the
 * "flag" extra it was started with.
 */
public class CalenderActivity extends Activity implements CalendarView.OnDateChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calender);

		((CalendarView) findViewById(R.id.calendar1)).setOnDateChangeListener(this);
	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, dayOfMonth);

		Intent intent = new Intent();
		intent.putExtra("date", c.getTime());
		intent.putExtra("flag", getIntent().getIntExtra("flag", 0));
		setResult(RESULT_OK, intent);
		finish();
	}
}
