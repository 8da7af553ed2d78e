package com.nornelio.client.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nornelio.client.mobile.utils.uc.UCUtils;

/**
 * 启动界面: the guide on a first start, else the login.
 */
public class LaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, UCUtils.getInstance().getIsGuide() ? GuideActivity.class : LoginActivity.class));
		finish();
	}
}
