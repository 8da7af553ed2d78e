/*
 * Shows the About screen with the version name and fixed texts. Tapping the background image more
 * than five times in quick succession opens a dialog that shows AppConstants.pushID.
 */
package com.nornelio.client.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.constanst.AppConstants;
import com.nornelio.client.mobile.utils.inject.From;

/**
 * 
 * @Description:关于界面
 * 
 */
public class AboutActivity extends BaseActivity {

	/**当前的版本*/
	@From(R.id.tv_ver)
	private TextView tvVer;
	/*标题*/
	@From(R.id.title)
	private TextView title;
	/**返回按钮*/
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.tv_web)
	private TextView tvWeb;
	@From(R.id.tv_company)
	private TextView tvCompany;
	@From(R.id.iv_bg_about)
	private ImageView ivAbout;
	@From(R.id.view_show)
	private View show;

	/**
	 * Time in ms of the previous tap on the background image. Starting at 0 means the first tap
	 * always starts a new run.
	 */
	private long firstTime=0;

	private AlertDialog.Builder dialog;
	/**
	 * Length of the current run of quick taps.
	 */
	private int countClick=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		title.setText(R.string.about);
		initView();
	}

	private void initView() {
		btnLeft.setOnClickListener(this);
		ivAbout.setOnClickListener(this);
		tvVer.setText(getString(R.string.now_versions)+ MainApp.getContext().versionName);
		tvWeb.setText(R.string.official_web);
		tvCompany.setText(R.string.official_own);
		show.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.iv_bg_about:
				long secondTime=System.currentTimeMillis();

				// A tap within 500 ms of the previous one extends the run, otherwise the run
				// restarts at 1. With six taps 300 ms apart the count goes 1 to 6 and the dialog
				// opens on the sixth tap. It opens again on each further quick tap.
				if(secondTime-firstTime<=500){
					countClick++;
				}else{
					countClick=1;

				}
				firstTime=secondTime;
				if(countClick>5){
					showCommonURL();
					}

				break;
		}
    }


	private void showCommonURL() {
		final TextView tv = new TextView(this);

		// A new builder is made on each call, so each trigger shows a new dialog.
		dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle("示例智能，创造美好生活");
		String str= AppConstants.pushID;

		tv.setText("示例："+ str);
		dialog.setView(tv);
		dialog.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();


	}
}
