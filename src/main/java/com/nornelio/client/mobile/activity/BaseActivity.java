/*
 * Base of the app's screens. onCreate picks the screen's state bundle, builds one spinner progress
 * dialog and an upload helper, and registers the activity with ScreenManager; onDestroy
 * unregisters it. Both setContentView overloads run Injector.inject after the layout is set, so
 * subclasses must call one of them before using their @From fields. TAG, the simple class name,
 * tags Volley requests, which onStop cancels, and keys the first-use guide preference. The result
 * checkers turn a reply's status into pass or fail, show a toast, and send the user to
 * LoginActivity on code -2.
 */
package com.nornelio.client.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.ClientBStatus;
import com.nornelio.client.mobile.manager.ScreenManager;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.AliyunUploadTool;
import com.nornelio.client.mobile.utils.DataUtils;
import com.nornelio.client.mobile.utils.DateUtils;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.inject.Injector;
import com.nornelio.client.mobile.view.DateTimeHourMinuteSecondPickerDialog;
import com.nornelio.client.mobile.view.DateTimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 界面基类: the activity-side twin of fragment/BaseFragment.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Never null after onCreate. It holds the saved state after a re-creation, else the launching
	 * extras, else an empty bundle. onSaveInstanceState writes it back, so values put here survive
	 * re-creation.
	 */
	protected Bundle myBundle;
	protected String TAG;
	protected Handler mHandler;
	protected AliyunUploadTool aliyunUploadTool;
	protected ProgressDialog progressDialog;
	protected boolean isRestoreProgressDialog = true;
	protected double latitude;
	protected double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getSimpleName();
		// A saved state wins over the intent because it already holds the extras that
		// onSaveInstanceState copied in from myBundle.
		if (savedInstanceState != null) {
			myBundle = savedInstanceState;
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			myBundle = getIntent().getExtras();
		} else {
			myBundle = new Bundle();
		}
		aliyunUploadTool = new AliyunUploadTool(this, TAG);
		// Built once per screen and reused; a message set through onShowProgressDlg(String) stays
		// for later shows.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示信息");
		progressDialog.setMessage("正在加载...");
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection has to come after super.setContentView, since the @From views only exist once
		// the layout is inflated.
		Injector.inject(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		Injector.inject(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// myBundle goes in first, so the framework's own keys overwrite any entry of the same
		// name.
		outState.putAll(myBundle);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels every queued request tagged with this screen's TAG, so their listeners are not
		// called after the screen stops.
		VolleySingleton.getInstance(MainApp.getContext()).getRequestQueue().cancelAll(TAG);
	}

	@Override
	protected void onDestroy() {
		cancelProgressDlg();
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	public Context getContext() {
		return this;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void qStartActivity(Intent intent) {
		startActivity(intent);
	}

	public void qStartActivity(Class<? extends Activity> cls) {
		qStartActivity(cls, null);
	}

	public void qStartActivity(Class<? extends Activity> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void qStartActivityForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Finishes with the result for the caller's onActivityResult. The intent is sent even when the
	 * bundle is null; it then carries no extras.
	 */
	public void qBackForResult(int resultCode, Bundle bundle) {
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		setResult(resultCode, intent);
		finish();
	}

	public void qBackToActivity(Class<? extends Activity> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// CLEAR_TOP finishes the screens above an existing instance of cls. With SINGLE_TOP that
		// instance is kept and gets the intent through onNewIntent instead of being re-created.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * 退出程序: closes every screen the application keeps.
	 */
	public void quitApp() {
		MainApp.getContext().finishActivity();
		finish();
	}

	public void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void onShowProgressDlg() {
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void onShowProgressDlg(String msg) {
		// The new message stays for later calls of onShowProgressDlg() without one.
		progressDialog.setMessage(msg);
		onShowProgressDlg();
	}

	public void cancelProgressDlg() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public boolean isDlgShow() {
		return progressDialog != null && progressDialog.isShowing();
	}

	/**
	 * Turns cancelling off, so the back key no longer closes the progress dialog.
	 */
	public void setCancelable() {
		progressDialog.setCancelable(false);
	}

	public void hideSoftInput() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Code 1 passes; -2 (not logged in) returns to the login; anything else shows the server's
	 * message.
	 */
	public boolean apiRequestResult(String result) {
		// Example: status code 1 returns true with no toast. Code 5 shows status.meassage and
		// returns false. A reply with no status shows the network-error string.
		return passes(ResultUtils.getErrorResult(result).bstatus, 1);
	}

	/**
	 * As apiRequestResult, without a message for a refused call.
	 */
	public boolean apiRequestResultWithoutToast(String result) {
		// Same codes as passes, but nothing is shown. On -2 the user is still sent to the login,
		// and a null status just returns false.
		ClientBStatus status = ResultUtils.getErrorResult(result).bstatus;
		if (status != null && status.code == -2) {
			toLogin();
		}
		return status != null && status.code == 1;
	}

	public boolean daboApiRequestResult(String result) {
		return daboApiRequestResult(ResultUtils.getErrorResult(result).bstatus);
	}

	/**
	 * Replies through the Dabo relay: code 0 passes; -2 (not logged in) returns to the login;
	 * anything else shows the message.
	 */
	public boolean daboApiRequestResult(ClientBStatus status) {
		return passes(status, 0);
	}

	/**
	 * Shared by both checkers: apiRequestResult passes okCode 1, daboApiRequestResult passes 0.
	 */
	private boolean passes(ClientBStatus status, int okCode) {
		if (status == null) {
			showToast(getString(R.string.net_network_error));
			return false;
		}
		if (status.code == okCode) {
			return true;
		}
		showToast(status.meassage);
		// The toast comes first, so the server's message is still seen while the screen is left
		// for the login.
		if (status.code == -2) {
			toLogin();
		}
		return false;
	}

	private void toLogin() {
		// Finishing removes the refused screen, so going back from the login does not return to
		// it.
		qStartActivity(LoginActivity.class);
		finish();
	}

	public void showDialog(final TextView tv, String dateStr) {
		if (TextUtils.isEmpty(dateStr)) {
			return;
		}
		long date;
		try {
			// The text must be year/month/day with slashes. Any text that fails to parse opens the
			// picker at the current time.
			date = new SimpleDateFormat("yyyy/MM/dd").parse(dateStr).getTime();
		} catch (ParseException e) {
			date = System.currentTimeMillis();
		}
		DateTimePickerDialog dialog = new DateTimePickerDialog(this, date);
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				tv.setText(Globals.getStringDate(date));
			}
		});
		dialog.show();
	}

	public void showTimeDialog(final TextView tv, String timeStr) {
		if (TextUtils.isEmpty(timeStr)) {
			return;
		}
		long time;
		try {
			// Parsed as a time of day only, so the millis count from the epoch day. A text that
			// fails to parse falls back to now, date included.
			time = new SimpleDateFormat("HH:mm:ss").parse(timeStr).getTime();
		} catch (ParseException e) {
			time = System.currentTimeMillis();
		}
		DateTimeHourMinuteSecondPickerDialog dialog = new DateTimeHourMinuteSecondPickerDialog(this, time);
		dialog.setOnDateTimeSetListener(new DateTimeHourMinuteSecondPickerDialog.OnDateTimeHourMinuteSecondSetListener() {
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				tv.setText(new SimpleDateFormat("HH:mm:ss").format(new Date(date)));
			}
		});
		dialog.show();
	}

	protected String setSaleTime(String saleTimeStr, String saleTimeEnd) {
		return saleTimeStr + " " + saleTimeEnd;
	}

	protected static boolean timeCompare(String startTime, String endTime) {
		return DateUtils.timeCompare(startTime, endTime);
	}

	/**
	 * Code 200 checks a start: its day is not before today. Code 100 checks an end: it is not
	 * before now.
	 */
	protected boolean currentTimeCompare(String dateTime, int code) {
		// Code 200 compares only the text before the first space, the date part. Every other code,
		// not just 100, compares the full text.
		if (code == 200) {
			return DateUtils.dateCompare(StringUtils.substringBefore(dateTime, " "));
		}
		return DateUtils.timeCompare(dateTime);
	}

	/**
	 * 首次使用引导: shows the given pictures over the screen one after another, once per screen.
	 */
	protected void setGuideResId(final int[] resIds) {
		// One flag per screen class, e.g. guide_ProblemActivity. It defaults to true, so the guide
		// shows until its last picture is tapped away.
		final String key = "guide_" + TAG;
		if (resIds == null || resIds.length == 0 || !DataUtils.getPreferences(key, true)) {
			return;
		}
		final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		final ImageView guide = new ImageView(this);
		guide.setScaleType(ImageView.ScaleType.FIT_XY);
		guide.setImageResource(resIds[0]);
		guide.setOnClickListener(new View.OnClickListener() {
			// Index of the picture on show; each tap moves it on by one.
			private int index = 0;

			@Override
			public void onClick(View v) {
				index++;
				// Example with three pictures: taps one and two show the second and third
				// pictures, and tap three removes the overlay.
				if (index < resIds.length) {
					guide.setImageResource(resIds[index]);
				} else {
					content.removeView(guide);
					// The flag is cleared only here, so leaving the screen before the last tap
					// shows the guide again next time.
					DataUtils.putPreferences(key, false);
				}
			}
		});
		content.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
