/*
 * Settings screen that opens the password, suggestion, about and problem screens, shows the app
 * version, runs an update check and handles sign-out. The check starts when the screen is built,
 * and its callback sets isNewVision, which decides whether the update row only reports that the
 * app is current or calls forceUpdate. Sign-out goes through a confirm dialog, clears the cookie
 * and, after a short delay, clears the activity stack and opens the login screen.
 */
package com.nornelio.client.mobile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.manager.ScreenManager;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nornelio.client.mobile.view.ExitCompileDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseActivity {

	@From(R.id.title)
	private TextView title;
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.ly_changepwd)
	private LinearLayout lyChangepwd;
	@From(R.id.tv_version)
	private TextView tvVersion;

	@From(R.id.ly_suggestion)
	private LinearLayout lySuggestion;

	@From(R.id.ly_problem)
	private LinearLayout lyProblem;

	@From(R.id.ly_about)
	private LinearLayout lyAbout;
	@From(R.id.ly_update)
	private LinearLayout lyUpdate;
	@From(R.id.btn_exit)
	private Button btnExit;
	/**
	 * Stays false until the update listener reports status 1, so tapping the update row before the
	 * first check answers falls through to forceUpdate.
	 */
	private boolean isNewVision;
	private ExitCompileDialog dialog;
	private View tvCancel;
	private TextView tvSure,tvPrompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		progressDialog = new ProgressDialog(this);
		// The exit dialog is built once here and reused by every exit() call, which reassigns its
		// button listeners each time it opens.
		dialog = new ExitCompileDialog(this, R.style.ShowDialog);
		title.setText(getResources().getString(R.string.settting));

		initView();

	}

	private void initView() {
		btnExit.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		lySuggestion.setOnClickListener(this);
		lyAbout.setOnClickListener(this);
		lyUpdate.setOnClickListener(this);
		lyChangepwd.setOnClickListener(this);
		lyProblem.setOnClickListener(this);

		tvVersion.setText(getResources().getString(R.string.now_versions)
				+ MainApp.getContext().versionName);
		// Checks are allowed on any connection, not just Wi-Fi; isNewVision is set only from the
		// listener registered below.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int status, UpdateResponse updateInfo) {
				// status 1: no newer version available
				if (status == 1) {
					isNewVision = true;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.ly_suggestion:
			qStartActivity(SuggestionActivity.class);
			break;

		case R.id.ly_changepwd:
			// Changing the password goes through ForgetPwdActivity, not a dedicated change screen.
			qStartActivity(ForgetPwdActivity.class);
			break;
		case R.id.ly_about:
			qStartActivity(AboutActivity.class);
			break;
		case R.id.ly_problem:
			qStartActivity(ProblemActivity.class);
			break;
		case R.id.ly_update:
			if (isNewVision) {
				showToast(getResources().getString(
						R.string.now_versions_isnew));
			} else {
				UmengUpdateAgent.forceUpdate(this);
			}
			break;
		case R.id.btn_exit:
			exit();
			break;
		}
	}

	private void exit() {
		// The dialog is shown first, then its prompt and buttons are looked up from it and given
		// fresh listeners; cancel only dismisses it.
		dialog.show();
		tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
		tvPrompt = (TextView) dialog.findViewById(R.id.tv_prompt);
		tvPrompt.setText(getResources().getString(R.string.exit_app));
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onShowProgressDlg("玩命加载中...");
				UCUtils.getInstance().removeCookie();// 清除cookie
				// A Handler made on this UI thread runs the step 2000 ms later on that same
				// thread: popAllActivityExceptOne is passed null, then the login screen opens and
				// this screen finishes.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						ScreenManager.getScreenManager().popAllActivityExceptOne(null);
						qStartActivity(LoginActivity.class);
						SettingActivity.this.finish();
						
					}
				}, 2000);

			}
		});

	}

}
