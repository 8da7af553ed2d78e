/*
 * Shows the password-change success screen; every way out of it (the title-bar back button, the
 * confirm button or the back key) opens LoginActivity and finishes this activity.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.utils.inject.From;

/**
 *  更改密码成功页面
 */
public class ChangePwdSucceed extends BaseActivity {
	@From(R.id.btn_left)private ImageView btnLeft;
	@From(R.id.title)private TextView title;
	@From(R.id.btn_sure)private Button btnSure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_change_pwd_succeed);
		title.setText(getResources().getString(R.string.fix_password));
		initView();
	}

	private void initView() {
		
		btnLeft.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			qStartActivity(LoginActivity.class);
			finish();
			break;

		case R.id.btn_sure:
			qStartActivity(LoginActivity.class);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinish = false;
		
		// The back key is consumed by returning true and routed to login like the buttons; every
		// other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			qStartActivity(LoginActivity.class);
			finish();
			isFinish = true;
		}else {
			isFinish = super.onKeyDown(keyCode, event);
		}
		
		return isFinish;
		
	}
	
	
}
