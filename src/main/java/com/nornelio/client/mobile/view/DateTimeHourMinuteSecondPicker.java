/*
 * A FrameLayout that inflates three NumberPicker wheels: hour from 0 to 23, and minute and second
 * from 0 to 59, all starting from the Calendar passed in. Each wheel's change listener copies that
 * wheel's value into its int field and then sends all three fields to the registered listener. The
 * Calendar is only read in the constructor; the picker never writes back to it, and no date parts
 * are shown.
 */
package com.nornelio.client.mobile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.nornelio.client.mobile.R;

import java.util.Calendar;

/**
 * 该类未定义线程安全，若有多线程并发访问，需使用方保证数据的完整性和一致性
 */
@SuppressLint("NewApi")
public class DateTimeHourMinuteSecondPicker extends FrameLayout
{

    private final NumberPicker mTimeHourSpinner;

    private final NumberPicker mTimeMinuteSpinner;

    private final NumberPicker mTimeSecondsSpinner;

    /**
     * Used only to set the three starting values; nothing reads it later.
     */
    private Calendar mDate;

    /**
     * Each wheel listener updates only its own field, so every callback carries the other two
     * values as they were last set.
     */
    private int mTimeHour;

    private int mTimeMinute;

    private int mTimeSeconds;

    private OnDateTimeHourMinuteSecondChangedListener mOnDateTimeChangedListener;

    public DateTimeHourMinuteSecondPicker(Context context, Calendar date) {
        super(context);
        mDate = date;
        mTimeHour = mDate.get(Calendar.HOUR_OF_DAY);
        mTimeMinute = mDate.get(Calendar.MINUTE);
        mTimeSeconds = mDate.get(Calendar.SECOND);
        inflate(context, R.layout.hour_minute_second, this);

        mTimeHourSpinner = (NumberPicker) findViewById(R.id.np_time_hour);
        mTimeHourSpinner.setMaxValue(23);
        mTimeHourSpinner.setMinValue(0);
        mTimeHourSpinner.setValue(mTimeHour);
        // The three listener fields are initialized before this constructor body runs, so they are
        // not null when attached here.
        mTimeHourSpinner.setOnValueChangedListener(mOnDateChangedListener);

        mTimeMinuteSpinner = (NumberPicker) findViewById(R.id.np_time_minte);
        mTimeMinuteSpinner.setMaxValue(59);
        mTimeMinuteSpinner.setMinValue(0);
        mTimeMinuteSpinner.setValue(mTimeMinute);
        // The listener attached here updates the minute field.
        mTimeMinuteSpinner.setOnValueChangedListener(mOnHourChangedListener);

        // 秒
        mTimeSecondsSpinner = (NumberPicker) findViewById(R.id.np_time_seconds);
        mTimeSecondsSpinner.setMaxValue(59);
        mTimeSecondsSpinner.setMinValue(0);
        mTimeSecondsSpinner.setValue(mTimeSeconds);
        // The listener attached here updates the seconds field.
        mTimeSecondsSpinner.setOnValueChangedListener(mOnMinuteChangedListener);
    }

    public interface OnDateTimeHourMinuteSecondChangedListener
    {
        void onDateTimeChanged(DateTimeHourMinuteSecondPicker view, int hour, int minute, int seconds);
    }

    public void setOnDateTimeHourMinuteSecondChangedListener(OnDateTimeHourMinuteSecondChangedListener callback)
    {
        mOnDateTimeChangedListener = callback;
    }

    private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener()
    {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
            // Reads the wheel's current value, which is the same as newVal at this point.
            mTimeHour = mTimeHourSpinner.getValue();
            onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
            mTimeMinute = mTimeMinuteSpinner.getValue();
            onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
            mTimeSeconds = mTimeSecondsSpinner.getValue();
            onDateTimeChanged();
        }
    };

    /**
     * Does nothing until a listener is registered, so earlier changes are not reported, though the
     * fields still track them.
     */
    private void onDateTimeChanged()
    {
        if (mOnDateTimeChangedListener != null)
        {
            mOnDateTimeChangedListener.onDateTimeChanged(DateTimeHourMinuteSecondPicker.this, mTimeHour, mTimeMinute, mTimeSeconds);
        }
    }
}
