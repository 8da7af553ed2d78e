package com.nornelio.client.mobile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.nornelio.client.mobile.R;

import java.util.Calendar;

/**
 * Year, month and day spinners; the date twin of DateTimeHourMinuteSecondPicker.
 */
@SuppressLint("NewApi")
public class DateTimePicker extends FrameLayout {

	/** Years offered after the seed year, and before it in the default mode. */
	private static final int YEAR_SPAN = 10;
	/** First year offered when earlier years are asked for. */
	private static final int FIRST_YEAR = 1970;

	private final NumberPicker mDateYearSpinner;

	private final NumberPicker mDateMonthSpinner;

	private final NumberPicker mDateDaySpinner;

	private int mYear;

	/** Month of the year, 1 to 12. */
	private int mMonth;

	private int mDay;

	/** Told of every change; the seed Calendar itself is never modified. */
	private OnDateTimeChangedListener mOnDateTimeChangedListener;

	public DateTimePicker(Context context, Calendar date) {
		this(context, Boolean.FALSE, date);
	}

	/**
	 * With beforeYear true the year spinner also offers every year back to 1970; otherwise it
	 * spans ten years either side of the given date.
	 */
	public DateTimePicker(Context context, Boolean beforeYear, Calendar date) {
		super(context);
		mYear = date.get(Calendar.YEAR);
		mMonth = date.get(Calendar.MONTH) + 1;
		mDay = date.get(Calendar.DAY_OF_MONTH);
		inflate(context, R.layout.year_month_day, this);

		mDateYearSpinner = (NumberPicker) findViewById(R.id.np_date_year);
		int firstYear = Boolean.TRUE.equals(beforeYear) ? Math.min(FIRST_YEAR, mYear) : mYear - YEAR_SPAN;
		mDateYearSpinner.setMinValue(firstYear);
		mDateYearSpinner.setMaxValue(mYear + YEAR_SPAN);
		mDateYearSpinner.setValue(mYear);
		mDateYearSpinner.setOnValueChangedListener(mOnYearChangedListener);

		mDateMonthSpinner = (NumberPicker) findViewById(R.id.np_date_month);
		mDateMonthSpinner.setMinValue(1);
		mDateMonthSpinner.setMaxValue(12);
		mDateMonthSpinner.setValue(mMonth);
		mDateMonthSpinner.setOnValueChangedListener(mOnMonthChangedListener);

		mDateDaySpinner = (NumberPicker) findViewById(R.id.np_date_day);
		mDateDaySpinner.setMinValue(1);
		updateDayRange();
		mDateDaySpinner.setOnValueChangedListener(mOnDayChangedListener);
	}

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(DateTimePicker view, int year, int month, int day);
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
		mOnDateTimeChangedListener = callback;
	}

	private NumberPicker.OnValueChangeListener mOnYearChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mYear = newVal;
			// February's length depends on the year.
			updateDayRange();
			onDateTimeChanged();
		}
	};

	private NumberPicker.OnValueChangeListener mOnMonthChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mMonth = newVal;
			updateDayRange();
			onDateTimeChanged();
		}
	};

	private NumberPicker.OnValueChangeListener mOnDayChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mDay = newVal;
			onDateTimeChanged();
		}
	};

	/**
	 * Limits the day spinner to the length of the chosen month; a day past it moves to the
	 * month's last day, e.g. 31 March becomes 30 April.
	 */
	private void updateDayRange() {
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(mYear, mMonth - 1, 1);
		int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (mDay > lastDay) {
			mDay = lastDay;
		}
		mDateDaySpinner.setMaxValue(lastDay);
		mDateDaySpinner.setValue(mDay);
	}

	/**
	 * Passes the whole date, so a change of one spinner also reports the other two. Does nothing
	 * until a listener is set.
	 */
	private void onDateTimeChanged() {
		if (mOnDateTimeChangedListener != null) {
			mOnDateTimeChangedListener.onDateTimeChanged(this, mYear, mMonth, mDay);
		}
	}
}
