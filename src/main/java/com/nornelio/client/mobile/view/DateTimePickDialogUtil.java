package com.nornelio.client.mobile.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.utils.Globals;

import java.util.Calendar;

/**
 * Time picker dialog that writes the chosen time into a TextView as "HH:mm:ss".
 */
public class DateTimePickDialogUtil {

	private final Activity activity;
	/** The time the picker opens on; its seconds are kept, as the picker has none. */
	private final Calendar calendar = Calendar.getInstance();

	public DateTimePickDialogUtil(Activity activity, long initTime) {
		this.activity = activity;
		calendar.setTimeInMillis(initTime);
	}

	/**
	 * Shows the picker; "设置" writes the chosen time into tv, "取消" leaves it as it is.
	 */
	public void dateTimePicKDialog(final TextView tv) {
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		new AlertDialog.Builder(activity)
				.setTitle(R.string.pick_dialog_time_title)
				.setView(timePicker)
				.setPositiveButton(R.string.pick_dialog_set, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Typed input in the spinners is committed before it is read.
						timePicker.clearFocus();
						calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
						calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
						tv.setText(Globals.getStringTime(calendar.getTimeInMillis()));
					}
				})
				.setNegativeButton(R.string.pick_dialog_cancel, null)
				.show();
	}
}
