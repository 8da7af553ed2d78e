/*
 * Menu screen for advertising whose image buttons open other activities through qStartActivity:
 * iv_message_push opens FavorMenuActivity, iv_publish_favorable opens DeveloperActivity and
 * iv_history_push opens HistoryMessageActivity, while btn_left closes the screen. ivHistoryPush,
 * bound to iv_favorable_manager, is given this listener but has no case in the switch, so its taps
 * reach only BaseActivity.onClick.
 */
package com.nornelio.client.mobile.activity.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.utils.inject.From;

public class PushAdvertisementActivity extends BaseActivity{

	@From(R.id.title)
	private TextView title;
	@From(R.id.btn_left)
	private ImageView ivleft;
	@From(R.id.iv_message_push)
	private ImageView ivMessagePush;
	@From(R.id.iv_publish_favorable)
	private ImageView ivDiscountPush;
	@From(R.id.iv_history_push)
	private ImageView ivTimeMessagePush;
	@From(R.id.iv_favorable_manager)
	private ImageView ivHistoryPush;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_push_advertisement);

		title.setText(getResources().getString(R.string.advertise));
		initView();
	}

	private void initView() {
		ivMessagePush.setOnClickListener(this);
		ivDiscountPush.setOnClickListener(this);
		ivTimeMessagePush.setOnClickListener(this);
		ivHistoryPush.setOnClickListener(this);
		ivleft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity handles every click first, so views with no case here still reach its
		// handling.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.iv_message_push:
				qStartActivity(FavorMenuActivity.class);
				break;
			case R.id.iv_publish_favorable:
				qStartActivity(DeveloperActivity.class);
				break;
			case R.id.iv_history_push:
				qStartActivity(HistoryMessageActivity.class);
				break;
		}
	}
}
