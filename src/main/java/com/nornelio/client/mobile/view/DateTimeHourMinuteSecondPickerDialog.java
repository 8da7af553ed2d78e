/*
 * An AlertDialog that wraps the hour/minute/second picker around a Calendar set from the given
 * epoch milliseconds. Wheel changes overwrite only the hour, minute and second of that Calendar
 * and keep its date. The positive button passes the Calendar's current milliseconds to the set
 * listener, and the negative button only closes the dialog.
 */
package com.nornelio.client.mobile.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器   时 分 秒
 * 
 */

public class DateTimeHourMinuteSecondPickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {

	private DateTimeHourMinuteSecondPicker mDateTimePicker;
	private OnDateTimeHourMinuteSecondSetListener mOnDateTimeSetListener;
	private Calendar mDate = Calendar.getInstance();

	public interface OnDateTimeHourMinuteSecondSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	public DateTimeHourMinuteSecondPickerDialog(Context context, long date) {
		super(context);

		Date dates = new Date(date);
		mDate.setTime(dates);

		mDateTimePicker = new DateTimeHourMinuteSecondPicker(context, mDate);
		setView(mDateTimePicker);
		mDateTimePicker
				.setOnDateTimeHourMinuteSecondChangedListener(new DateTimeHourMinuteSecondPicker.OnDateTimeHourMinuteSecondChangedListener() {
					public void onDateTimeChanged(
							DateTimeHourMinuteSecondPicker view, int hour,
							int minute, int seconds) {
						// For example, turning the hour wheel to 9 gives the same day at 9
						// o'clock, with the minute and second from the last callback. The
						// millisecond field keeps whatever it had from the starting time.
						mDate.set(Calendar.HOUR_OF_DAY, hour);
						mDate.set(Calendar.MINUTE, minute);
						mDate.set(Calendar.SECOND, seconds);
						updateTitle(mDate.getTimeInMillis());
					}
				});

		setButton("设置", this);
		// With a null listener, the button only closes the dialog.
		setButton2("取消", (DialogInterface.OnClickListener) null);

		mDate.setTimeInMillis(date);
		updateTitle(mDate.getTimeInMillis());
	}

	private void updateTitle(long date) {
	}

	// 设置选择时间之后的 监听事件
	public void setOnDateTimeSetListener(OnDateTimeHourMinuteSecondSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		// Clearing focus first commits a value still being typed into a wheel's text field before
		// mDate is read.
		mDateTimePicker.clearFocus();
		if (mOnDateTimeSetListener != null) {
			mOnDateTimeSetListener.OnDateTimeSet(this,
					mDate.getTimeInMillis());
		}
	}
}
