/*
 * Previews a pushed message in a WebView loaded from the "source" URL in myBundle, with a spinner
 * that stays until the page reports full progress. The "handle" button opens a popup offering
 * republish and/or edit, chosen by doBtnType, which is set from the "editable" extra. Either
 * action starts another screen with the message id and a type code, then registers this activity
 * with MainApp.saveActivity. Draft data hides the button.
 */
package com.nornelio.client.mobile.activity.ad;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ProgressWheel;

/**
 * 文件描述：预览窗口
 */
public class PreViewCouponActivity extends BaseActivity {
	
	@From(R.id.iv_left)
	private ImageView ivLeft;
	@From(R.id.tv_right)
	private TextView tvRight;
	@From(R.id.title)
	private TextView title;
	@From(R.id.web_view)
	private WebView webView;
	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;
	@From(R.id.progress)
	private View progressView;
	
	private String source;
	
	/**
	 * 按钮显示标识
	 * 1 表示显示重发布
	 * 2 表示显示编辑
	 * 3 都显示
	 */
	private int doBtnType = 2;
	/**
	 * Raw "editable" extra; values 1 or 2 raise doBtnType to 3, and any other value leaves the
	 * default 2 (edit only).
	 */
	private int editable;
	/**
	 * 数据id
	 */
	private long mid;
	/**
	 * 消息类型
	 */
	private String msgtype;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reviewcoupon);
		title.setText(R.string.push_information_info);
		ivLeft.setOnClickListener(this);
		// 数据类型：0 已经发送数据，1 草稿数据
		int dataType = myBundle.getInt("datatype", 0);
		// INVISIBLE rather than GONE keeps the button's space in the title bar.
		if(dataType == 1){
			tvRight.setVisibility(View.INVISIBLE);
		}
		source = myBundle.getString("source");
		tvRight.setText(R.string.handle);
		tvRight.setOnClickListener(this);
		mid = myBundle.getLong("id");
		editable = myBundle.getInt("editable");
		msgtype = myBundle.getString("msgtype");
		if(editable == 1 || editable == 2){
			doBtnType = 3;
		}
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);

		// web_view 相关
		WebSettings webSettings = webView.getSettings();
		
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true); 
		// 支持缩放
		webSettings.setSupportZoom(true);  
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();
		// 加载需要显示的网页
		webView.loadUrl(source);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The spinner stops only when progress reaches exactly 100; a page that never
				// finishes keeps it spinning.
				if (newProgress == 100) {
					progressWheel.stopSpinning();
					progressView.setVisibility(View.GONE);
				}
			}
		});
		// 点击页面中的链接继续在当前WebView中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means this method itself decides navigation; a null URL is
				// swallowed without loading anything.
				if (url != null) {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_left:// 返回
			finish();
			break;
		case R.id.tv_right:// 操作
			showPopupWindow(pop_parent);
			break;
		default:
			break;
		}
	}
	
	@From(R.id.pop_view)
	private View pop_parent;
	private PopupWindow popupWindow;
	public void showPopupWindow(View parent) {
		// 获取自定义布局文件handle_dialog.xml的视图
		LinearLayout mlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.handle_dialog, null);
		// 创建PopupWindow实例
		popupWindow = new PopupWindow(mlayout, 300, 500);
		popupWindow.setFocusable(true);
		// A non-null background together with focusable lets outside touches and the back key
		// dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, "")); 
		popupWindow.showAsDropDown(parent);
		
		TextView tvAgainPush = (TextView) mlayout.findViewById(R.id.tv_again_push);
		TextView tvEdit      = (TextView) mlayout.findViewById(R.id.tv_edit);
		
		// Both options start hidden; the switch then reveals them per doBtnType, and an unknown
		// value leaves neither visible.
		tvAgainPush.setVisibility(View.GONE);
		tvEdit.setVisibility(View.GONE);
		
		switch (doBtnType) {
		case 1:
			tvAgainPush.setVisibility(View.VISIBLE);
			break;
		case 2:
			tvEdit.setVisibility(View.VISIBLE);
			break;
		case 3:
			tvAgainPush.setVisibility(View.VISIBLE);
			tvEdit.setVisibility(View.VISIBLE);
			break;
		default:
			break;		
		}
		
		//重新发布
		tvAgainPush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putLong("id", mid);
				bundle.putInt("type", 1);//1 重新发布
				qStartActivity(ResendMessageActivity.class, bundle);
				// Registers this preview with MainApp after starting the republish screen, then
				// closes the popup.
				MainApp.getContext().saveActivity(PreViewCouponActivity.this);
				popupWindow.dismiss();
			}
		});
		//编辑
		tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Bundle bundle = new Bundle();
				bundle.putLong("id", mid);
				bundle.putInt("type", 2);//2 编辑
				// Edit opens MsgFavorablePushActivity only when msgtype equals the information
				// string; for other types the tap just dismisses the popup and registers the
				// activity.
				if(msgtype.equals(getResources().getString(R.string.infomation))){
					qStartActivity(MsgFavorablePushActivity.class, bundle);
				}
				MainApp.getContext().saveActivity(PreViewCouponActivity.this);
			}
		});
	}
}
