/*
 * An AlertDialog that wraps a DateTimePicker around a Calendar set from the given epoch
 * milliseconds. Each picker change writes year, month and day into that Calendar and keeps its
 * time of day. The positive button passes the Calendar's milliseconds to the set listener, and the
 * negative button only closes the dialog.
 */
package com.nornelio.client.mobile.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器
 */
public class DateTimePickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {

	private DateTimePicker mDateTimePicker;
	private OnDateTimeSetListener mOnDateTimeSetListener;
	private Calendar mDate = Calendar.getInstance();

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	public DateTimePickerDialog(Context context, long date) {
		super(context);

		Date dates = new Date(date);
		mDate.setTime(dates);

		mDateTimePicker = new DateTimePicker(context, mDate);
		setView(mDateTimePicker);
		mDateTimePicker
				.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
					public void onDateTimeChanged(DateTimePicker view,
							int year, int month, int day) {
						mDate.set(Calendar.YEAR, year);
						// The picker's month is treated as 1-based and Calendar's as 0-based, so
						// month 3 from the picker becomes Calendar month 2, which is March.
						mDate.set(Calendar.MONTH, month - 1);
						mDate.set(Calendar.DAY_OF_MONTH, day);
					}
				});

		setButton("设置", this);
		// With a null listener, the button only closes the dialog.
		setButton2("取消", (DialogInterface.OnClickListener) null);

		mDate.setTimeInMillis(date);
	}
	
	/**
	 * Differs from the two-argument form only in building the picker through its constructor that
	 * takes a Boolean, given true here.
	 */
	public DateTimePickerDialog(Context context, long date,boolean beforeYear) {
		super(context);

		Date dates = new Date(date);
		mDate.setTime(dates);

		mDateTimePicker = new DateTimePicker(context,Boolean.valueOf(true), mDate);
		setView(mDateTimePicker);
		mDateTimePicker
				.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
					public void onDateTimeChanged(DateTimePicker view,
							int year, int month, int day) {
						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, month - 1);
						mDate.set(Calendar.DAY_OF_MONTH, day);
					}
				});

		setButton("设置", this);
		setButton2("取消", (DialogInterface.OnClickListener) null);

		mDate.setTimeInMillis(date);
	}

	private void updateTitle(long date) {
	}

	// 设置选择时间之后的 监听事件
	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		// Clearing focus first commits a value still being typed into the picker before mDate is
		// read.
		mDateTimePicker.clearFocus();
		if (mOnDateTimeSetListener != null) {
			mOnDateTimeSetListener.OnDateTimeSet(this,
					mDate.getTimeInMillis());
		}
	}
}
