/*
 * Shows the static help layout under a title and closes on the back button.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.utils.inject.From;

/**
 * 常见问题: a fixed help text.
 */
public class ProblemActivity extends BaseActivity {

	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.title)
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_problem);
		title.setText(R.string.common_problem);
		btnLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			// The back button reaches this override through BaseActivity's click listener. Any
			// other id is ignored.
			finish();
			break;
		default:
			break;
		}
	}
}
