package com.nornelio.client.mobile.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.utils.Globals;

import java.util.Calendar;

/**
 * Date picker dialog that writes the chosen day into a TextView as "yyyy/MM/dd".
 */
public class DatePickDialogUtil {

	private final Activity activity;
	/** The day the picker opens on; the time of day is kept. */
	private final Calendar calendar = Calendar.getInstance();

	public DatePickDialogUtil(Activity activity, long initTime) {
		this.activity = activity;
		calendar.setTimeInMillis(initTime);
	}

	/**
	 * Shows the picker; "设置" writes the chosen date into tv, "取消" leaves it as it is.
	 */
	public void dateTimePicKDialog(final TextView tv) {
		final DatePicker datePicker = new DatePicker(activity);
		datePicker.setCalendarViewShown(false);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		new AlertDialog.Builder(activity)
				.setTitle(R.string.pick_dialog_date_title)
				.setView(datePicker)
				.setPositiveButton(R.string.pick_dialog_set, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Typed input in the spinners is committed before it is read.
						datePicker.clearFocus();
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						tv.setText(Globals.getStringDate(calendar.getTimeInMillis()));
					}
				})
				.setNegativeButton(R.string.pick_dialog_cancel, null)
				.show();
	}
}
