/*
 * Collects free-text feedback and posts it to a server endpoint. onClick checks that the trimmed
 * text is non-empty before submitSuggestion queues a SubmitSuggestionRequest on the shared Volley
 * queue. The request reads the text again from the input field when Volley asks for its params. A
 * successful reply shows a toast and closes the screen, a failed reply only dismisses the progress
 * dialog, and a network error shows a toast.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 * 
 */
public class SuggestionActivity extends BaseActivity { 

	@From(R.id.btn_left)
	private ImageView btnLeft; // 左侧按钮
	@From(R.id.title)
	private TextView tvTitle; // 标题文本
	@From(R.id.tv_submit)
	private TextView tvSubmit; // 提交按钮
	@From(R.id.et_suggestion)
	private EditText etSuggestion; // 意见输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_suggestion);
		tvTitle.setText(getResources().getString(R.string.suggestion));

		initView();
	}

	/** 初始化控件 */
	private void initView() {
		// 设置标题栏左侧点击监听器
		btnLeft.setOnClickListener(this);
		// 设置标题栏右侧点击监听器
		tvSubmit.setOnClickListener(this);
	}

	private void submitSuggestion() {
		String url = "http://app.example/api/SuggestionInfo/Create";
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new SubmitSuggestionRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				QLog.d("text", response);
				// 判断返回结果是否为成功
				if (apiRequestResult(response)) {
					showToast(getResources().getString(R.string.succeed));
					
					// 取消等待对话框
					cancelProgressDlg();
					// 结束页面
					finish();
				} else {
					// 取消等待对话框
					cancelProgressDlg();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// 显示网络问题提示
				showToast(getString(R.string.net_network_error));
			}
		}), TAG);
	}

	/**
	 * Volley calls getParams when it builds the POST body, so the field content is read at send
	 * time, not when submitSuggestion ran.
	 */
	class SubmitSuggestionRequest extends AuthRequest {

		public SubmitSuggestionRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> params = new HashMap<String, String>();
			// The text is trimmed the same way as the emptiness check in onClick, so blank input
			// sent through that path never gets here.
			params.put("Content", etSuggestion.getText().toString().trim());
			return params;
		}
	}

	/**
	 * 标题栏右侧提交意见，左侧关闭页面
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Views are compared by identity rather than by id.
		if (v == tvSubmit) {
			if (TextUtils.isEmpty(etSuggestion.getText().toString().trim())) {
				showToast(getResources().getString(R.string.suggestion_content));
			} else {
				submitSuggestion();
			}

		} else if (v == btnLeft) {
			finish();
		}
	}

	/**
	 * 按下返回键时结束本页面，按键事件不再继续传递
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the screen; auto-repeats of a held key are ignored. The
		// method returns false for every key, back included, so the framework treats the event as
		// not handled here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish(); // 结束本Activity
		}
		return false;
	}
}
