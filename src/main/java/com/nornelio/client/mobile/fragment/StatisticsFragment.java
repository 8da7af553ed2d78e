/*
 * Lets the user pick a start and end date for statistics and submit them to the host
 * StatisticsActivity. Both dates default to today as zero-padded year/month/day text unless
 * myBundle already holds earlier choices. Submitting checks that the end date is not before the
 * start date. It then stores both strings in myBundle under START_TIME and END_TIME and sends
 * message 100 to the activity's handler.
 */
package com.nornelio.client.mobile.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.StatisticsActivity;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.inject.From;

import java.text.ParseException;
import java.util.Calendar;

/**
 * @Description: 统计分析
 */

public class StatisticsFragment extends BaseFragment {
	@From(R.id.tv_inputstart)
	private TextView tvStartDate;
	@From(R.id.tv_start_title)
	private TextView tvStarttitle;
	@From(R.id.tv_start_time)
	private TextView tvStartTime;
	@From(R.id.tv_inputend)
	private TextView tvEndDate;
	@From(R.id.tv_end_title)
	private TextView tvEndtitle;
	@From(R.id.tv_end_time)
	private TextView tvEndTime;
	@From(R.id.btn_inquire)
	private Button btnInquire;

	private Calendar mDate;
	private String mMonth;
	private String mDAY;
	private Handler mHandler;
	/**
	 * Bundle keys shared with StatisticsResultFragment, which reads the chosen range back with
	 * them.
	 */
	public final static String START_TIME="start_time";
	public final static String END_TIME="end_time";
	private String startTime;
	private String endTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatisticsActivity activity = (StatisticsActivity) getActivity();
		// The host must be StatisticsActivity; its handler receives the submitted range.
		mHandler = activity.handler;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_statistics, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		mDate = Calendar.getInstance();
		// Calendar.MONTH is 0-based, hence the +1. Month and day are padded to two digits, for
		// example day 7 becomes "07".
		int mmonth = mDate.get(Calendar.MONTH) + 1;
		int mday = mDate.get(Calendar.DAY_OF_MONTH);
		if (mmonth <= 9) {
			mMonth = "0" + mmonth;
		} else {
			mMonth = mmonth + "";
		}
		if (mday < 10) {
			mDAY = "0" + mday;
		} else {
			mDAY = mday + "";
		}
		// Values left in myBundle by an earlier submit take precedence over today's date.
		startTime=myBundle.getString(START_TIME);
		endTime=myBundle.getString(END_TIME);
		if(!TextUtils.isEmpty(startTime)){
			tvStartDate.setText(startTime);
		}else{
			tvStartDate.setText(mDate.get(Calendar.YEAR) + "/" + mMonth + "/" + mDAY);
		}
		if(!TextUtils.isEmpty(endTime)){
			tvEndDate.setText(endTime);
		}else{
			tvEndDate.setText(mDate.get(Calendar.YEAR) + "/" + mMonth + "/" + mDAY);
		}
		tvStarttitle.setText("查询起始：");
		tvEndtitle.setText("查询截止：");
		tvStartTime.setVisibility(View.GONE);
		tvEndTime.setVisibility(View.GONE);
		tvStartDate.setOnClickListener(this);
		tvEndDate.setOnClickListener(this);
		btnInquire.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_inputstart:
			// Opens a picker seeded with the field's current text, which writes the result back
			// into the same TextView.
			showDialog(tvStartDate, tvStartDate.getText().toString());
			break;
		case R.id.tv_inputend:
			showDialog(tvEndDate, tvEndDate.getText().toString());
			break;
		case R.id.btn_inquire:
			boolean isvalid = false;
			// If parsing fails, isvalid stays false and the query is rejected, unless the two
			// strings are equal.
			try {
				isvalid = Globals.dateCompare(tvStartDate.getText().toString().trim(), tvEndDate.getText().toString().trim());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Identical start and end text counts as a valid single-day range, whatever
			// dateCompare returned.
			if (tvStartDate.getText().toString().trim().equals(tvEndDate.getText().toString().trim().trim())) {
				isvalid = true;
			}
			if (!isvalid) {
				showToast("结束日期不能小于开始日期");
				return;
			}
			Message message=new Message();
			// The range travels to the activity in myBundle as message 100.
			myBundle.putString(START_TIME, tvStartDate.getText().toString());
			myBundle.putString(END_TIME, tvEndDate.getText().toString());
			message.obj=myBundle;
			message.what=100;
			mHandler.sendMessage(message);
			break;

		}
	}


}
