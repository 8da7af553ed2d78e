/*
 * Shows a screen with the act_developer layout, titled by the develop string, whose only action is
 * closing.
 */
package com.nornelio.client.mobile.activity.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.utils.inject.From;

/**
 * 开发人员用
 * 
 */
public class DeveloperActivity extends BaseActivity {

	@From(R.id.title) private TextView title;
	@From(R.id.btn_left) private ImageView ivleft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_developer);
		title.setText(getResources().getString(R.string.develop));
		ivleft.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Finishes without checking the view id, so any click routed here closes the screen after
		// BaseActivity's handling.
		finish();
	}
}
