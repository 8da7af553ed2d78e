/*
 * Base class for the app's fragments. It builds a shared progress dialog and a state bundle in
 * onCreate, and rebuilds the dialog in onActivityCreated when the host changes. It saves the
 * bundle back out in onSaveInstanceState and reports page start and end to Umeng analytics. It
 * cancels this fragment's tagged Volley requests in onStop. Subclasses get navigation helpers that
 * do nothing when detached, toast and visibility helpers, date and time pickers that write their
 * choice into a TextView, and apiRequestResult, which sorts a server reply by its status code.
 */
package com.nornelio.client.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.activity.LoginActivity;
import com.nornelio.client.mobile.compat.CompatUtil;
import com.nornelio.client.mobile.domain.ClientBStatus;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.AliyunUploadTool;
import com.nornelio.client.mobile.utils.DateUtils;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.IBaseActFrag;
import com.nornelio.client.mobile.utils.inject.Injector;
import com.nornelio.client.mobile.view.DatePickDialogUtil;
import com.nornelio.client.mobile.view.DateTimeHourMinuteSecondPickerDialog;
import com.nornelio.client.mobile.view.DateTimePickDialogUtil;
import com.nornelio.client.mobile.view.DateTimePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IBaseActFrag {

    /**
     * Per-fragment state. It is restored from savedInstanceState, else taken from the arguments,
     * else created empty, so it is never null after onCreate; anything subclasses put here is
     * written back out in onSaveInstanceState.
     */
    protected Bundle myBundle;
    protected String TAG;
    protected Handler mHandler;
    protected AliyunUploadTool aliyunUploadTool;
    protected ProgressDialog progressDialog;
    public int swipingcard = 0;
    public int flag = 0;
    public int mark = 0;
    public void qStartShareActivity(String title, String shareContent) {
    }

    public void qOpenWebView(String url) {
    }

    @Override
    public void qStartImageShare(String msgTitle, Uri imgUri) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The simple class name tags analytics pages, the upload tool and the Volley requests that
        // onStop cancels.
        TAG = this.getClass().getSimpleName();
        if (savedInstanceState != null) {
            myBundle = savedInstanceState;
        } else {
            myBundle = this.getArguments();
        }

        if (myBundle == null) {
            myBundle = new Bundle();
        }
        // Needs an attached activity, since getActivity() is used directly here.
        aliyunUploadTool = new AliyunUploadTool(getActivity().getApplicationContext(), TAG);
        // One dialog is shared by all onShowProgressDlg overloads; it gets the default title and
        // message here.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("提示信息");
        progressDialog.setMessage("正在加载...");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
    }

    public void setCancelable() {
        // The dialog is created cancelable by default; after this call, back-press no longer
        // dismisses it, so cancelProgressDlg must be called.
        progressDialog.setCancelable(false);
    }

    public void hideSoftInput() {
        // Any failure is swallowed, including a null result from getCurrentFocus() when no view
        // has focus, so the call is a silent no-op then.
        try {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
                    getActivity().INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Default is true; subclasses override it to change the answer they report on back-press.
     */
    public boolean onBackPressed() {
        return true;
    }

    public void onShowProgressDlg() {
        progressDialog.show();
    }

    public void onShowProgressDlg(String title) {
        // The new message stays on the shared dialog: after onShowProgressDlg("Saving"), a later
        // onShowProgressDlg() shows "Saving" again, not the default set in onCreate.
        progressDialog.setMessage(title);
        progressDialog.show();
    }

    public void onShowProgressDlg(int title) {
        // The string resource is resolved only while attached; when detached nothing is shown.
        if (getActivity() != null) {
            onShowProgressDlg(getActivity().getResources().getString(title));
        }
    }

    public void cancelProgressDlg() {
        // Safe to call when the dialog was never shown or is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so subclasses' views exist by the time injection and their own
        // onActivityCreated code run.
        Injector.inject(this);
        // A retained instance survives configuration changes without onCreate running again, so
        // the dialog built there may still belong to the old activity.
        setRetainInstance(true);
        // Rebuilt with the same style and texts whenever the dialog's owner is not the current
        // host.
        if (progressDialog.getOwnerActivity() != getActivity()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("提示信息");
            progressDialog.setMessage("正在加载...");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Copying myBundle in first lets onCreate pick it up again as savedInstanceState after
        // recreation.
        savedInstanceState.putAll(myBundle);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Default returns null; subclasses may override to supply a handler callback.
     */
    protected Handler.Callback genCallback() {
        return null;
    }

    public void shareText(String text) {
        shareText("好友推荐", text);
    }

    public void shareText(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // NEW_TASK is set on the send intent; the chooser wraps it with its own title.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "平台分享"));
    }

    @Override
    public void qStartActivity(Intent intent) {
        this.startActivity(intent);
    }

    @Override
    public void qStartActivity(Class<? extends Activity> clsName) {
        qStartActivity(clsName, null);
    }

    /**
     * Bundle extras are optional; when the fragment is detached, nothing is started and no error
     * is raised.
     */
    @Override
    public void qStartActivity(Class<? extends Activity> clsName, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (getActivity() != null) {
            intent.setClass(getActivity(), clsName);
            this.startActivity(intent);
        }
    }

    @Override
    public void qStartActivityForResult(Class<? extends Activity> clsName, Bundle bundle,
                                        int requestCode) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (getActivity() != null) {
            intent.setClass(getActivity(), clsName);
            this.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void qBackForResult(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (getActivity() != null) {
            getActivity().setResult(resultCode, intent);
            getActivity().finish();
        }
    }

    @Override
    public void qBackToActivity(Class<? extends Activity> clsName, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (getActivity() != null) {
            intent.setClass(getActivity(), clsName);
            // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing instance of the
            // target and delivers the intent to that instance instead of creating a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.startActivity(intent);
        }
    }

    public void qStartActivity(String url, Bundle bundle) {
        // Opens the URL with ACTION_VIEW, so whichever installed app handles that URI receives it
        // along with any extras.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivity(intent);
    }

    public void qShowAlertMessage(int title, String info) {
        qShowAlertMessage(getString(title), info);
    }

    @Override
    public void qShowAlertMessage(String title, String info) {
    }

    @Override
    public void showToast(String msg) {
        // Skips null or empty messages and the detached state.
        if (!TextUtils.isEmpty(msg) && getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public PopupWindow showTipView(View targetView) {
        return null;
    }

    @Override
    public void processAgentPhoneCall(String phoneNum) {

    }

    @Override
    public BaseActivity getContext() {
        // Assumes the host is a BaseActivity; any other host makes this cast throw.
        return (BaseActivity) getActivity();
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Works for any number of views, including none; a null entry would throw. INVISIBLE keeps the
     * view's layout space, GONE releases it.
     */
    public void setVisible(View...views){
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setGone(View...views){
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public void setInVisible(View...views){
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Parses the reply's status. Code 1 returns true. Code -2 shows the message, opens
     * LoginActivity and finishes the host. Any other code only shows the message. Every case
     * except 1 returns false, so callers proceed only on true.
     */
    public boolean apiRequestResult(String result) {
        ClientBStatus status = ResultUtils.getErrorResult(result).bstatus;
        switch (status.code) {
            case -2:
                // not logged in: back to the login screen
                showToast(status.meassage);
                qStartActivity(LoginActivity.class);
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case 1:
                return true;
            default:
                showToast(status.meassage);
                break;
        }
        return false;
    }

    @SuppressLint("SimpleDateFormat")
    public void showDialog(final TextView tv, String dateStr) {
        if(TextUtils.isEmpty(dateStr)){
            return;
        }
        boolean after23 = CompatUtil.getSDKVersion() >= 11;
        if (after23) {
            DateTimePickerDialog dateTimePickerDialog = null;
            if (dateStr != null) {
                java.text.DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                Date dt2 = null;
                try {
                    dt2 = format.parse(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (getActivity() != null) {
                    // When parsing fails, the bad input is reported to analytics and the picker
                    // opens at the current time instead.
                    if (dt2 == null) {
                        MobclickAgent.setDebugMode(true);
                        MobclickAgent.reportError(MainApp.getContext(), "日期解析异常，被解析日期：" + dateStr);
                        dateTimePickerDialog = new DateTimePickerDialog(getActivity(), System.currentTimeMillis(), true);
                    } else {
                        dateTimePickerDialog = new DateTimePickerDialog(getActivity(), dt2.getTime());
                    }
                }
            } else {
                if (getActivity() != null) {
                    dateTimePickerDialog = new DateTimePickerDialog(getActivity(), System.currentTimeMillis(), true);
                }
            }
            if (dateTimePickerDialog != null) {
                dateTimePickerDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
                    @Override
                    public void OnDateTimeSet(AlertDialog dialog, long date) {
                        // The listener formats the picked millisecond value through
                        // Globals.getStringDate before writing it into tv.
                        tv.setText(Globals.getStringDate(date));
                    }
                });
                dateTimePickerDialog.show();
            }
        } else {
            if (dateStr != null) {
                java.text.DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                Date dt2;
                try {
                    // On this branch a parse failure only prints the stack trace, and no picker is
                    // shown.
                    dt2 = format.parse(dateStr);
                    if (getActivity() != null) {
                        DatePickDialogUtil dateTimePicKDialog = new DatePickDialogUtil(getActivity(), dt2.getTime());
                        dateTimePicKDialog.dateTimePicKDialog(tv);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void showTimeDialog(final TextView tv, String timeStr) {
        if(TextUtils.isEmpty(timeStr)){
            return;
        }
        boolean after23 = CompatUtil.getSDKVersion() >= 11;
        if (after23) {
            DateTimeHourMinuteSecondPickerDialog dateTimeHourMinuteSecondPickerDialogTime = null;
            if (timeStr != null) {
                java.text.DateFormat format = new SimpleDateFormat("HH:mm:ss");
                Date dt2 = null;
                try {
                    dt2 = format.parse(timeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (getActivity() != null) {
                    if (dt2 == null) {
                        MobclickAgent.setDebugMode(true);
                        MobclickAgent.reportError(MainApp.getContext(), "日期解析异常，被解析日期：" + timeStr);
                        dateTimeHourMinuteSecondPickerDialogTime = new DateTimeHourMinuteSecondPickerDialog(getActivity(), System.currentTimeMillis());
                    } else {
                        dateTimeHourMinuteSecondPickerDialogTime = new DateTimeHourMinuteSecondPickerDialog(getActivity(), dt2.getTime());
                    }
                }
            } else {
                if (getActivity() != null) {
                    dateTimeHourMinuteSecondPickerDialogTime = new DateTimeHourMinuteSecondPickerDialog(getActivity(), System.currentTimeMillis());
                }
            }
            if (dateTimeHourMinuteSecondPickerDialogTime != null) {
                dateTimeHourMinuteSecondPickerDialogTime.setOnDateTimeSetListener(new DateTimeHourMinuteSecondPickerDialog.OnDateTimeHourMinuteSecondSetListener() {
                    @Override
                    public void OnDateTimeSet(AlertDialog dialog, long date) {
                        tv.setText(Globals.getStringTime(date));
                    }
                });
                dateTimeHourMinuteSecondPickerDialogTime.show();
            }
        } else {
            if (timeStr != null) {
                java.text.DateFormat format = new SimpleDateFormat("HH:mm:ss");
                Date dt2;
                try {
                    dt2 = format.parse(timeStr);
                    if (getActivity() != null) {
                        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(), dt2.getTime());
                        dateTimePicKDialog.dateTimePicKDialog(tv);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels every queued or running request in the shared Volley queue tagged with TAG, so
        // their listeners stop firing once the fragment is stopped.
        if (VolleySingleton.getInstance(MainApp.getContext()).getRequestQueue() != null) {
            VolleySingleton.getInstance(MainApp.getContext()).getRequestQueue().cancelAll(TAG);
        }
    }

    /**
     * Joins the two strings with one space, e.g. "10:00" and "22:00" give "10:00 22:00"; a null
     * first argument throws.
     */
    protected String setSaleTime(String saleTimeStr, String saleTimeEnd) {
        StringBuilder stringBuffer = new StringBuilder(saleTimeStr);
        stringBuffer.append(" ");
        stringBuffer.append(saleTimeEnd);
        return stringBuffer.toString();
    }


    protected static boolean timeCompare(String startTime, String endTime){
        return DateUtils.timeCompare(startTime,endTime);
    }
}
