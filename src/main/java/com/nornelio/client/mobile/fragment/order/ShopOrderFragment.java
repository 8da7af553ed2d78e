/*
 * Hosts three order screens (code verification, ShopOrderConsumeFragment and a completed list) in
 * R.id.order_content and switches between them from three tab labels. initView looks up any
 * instances the fragment manager already holds by tag, so they are reused instead of duplicated.
 * Each tab tap restyles the tab group and calls setTabSelection, which hides every known screen
 * and then adds or shows the chosen one in a single transaction. The first screen shown, on
 * onActivityCreated, is index 0.
 */
package com.nornelio.client.mobile.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.fragment.BaseFragment;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

public class ShopOrderFragment extends BaseFragment {
	
	/**
	 * The three tab labels; onClick colours the selected one white and the others grey.
	 */
	@From (R.id.tv_order_verify)
	private TextView tvOrderverify;
	@From (R.id.tv_order_pending)
	private TextView tvOrderpending;
	@From (R.id.tv_order_success)
	private TextView tvOrdercomplete;
	@From (R.id.title)
	private TextView title;
	@From (R.id.btn_left)
	private ImageView btnLeft;
	@From (R.id.btn_right)
	private ImageView btnRight;
	
	/** 按钮组 */
	@From (R.id.ly_salegroup)
	private LinearLayout lyOrdergroup;
	
	/** 验证 */
	private ShopOrderVerifyFragment shopOrderVerifyFragment;
	/** 待消费 */
	private ShopOrderConsumeFragment shopOrderConsumeFragment;
	/** 成功消费 */
	private ShopOrderCompleteFragment shopOrderCompleteFragment;
	/** 保存Fragment的FragmentManager对象 */
	private FragmentManager fragmentManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_order_shop, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		title.setText(R.string.order);
		initView();
		// Shows the verification screen first; the tab colours keep their layout defaults until a
		// tab is tapped.
		setTabSelection(0);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	private void initView() {
		btnLeft.setVisibility(View.INVISIBLE);
		// The lookups use the same tag strings that setTabSelection passes to add, so they must
		// stay in step with it.
		fragmentManager = getFragmentManager();
		shopOrderVerifyFragment = (ShopOrderVerifyFragment) fragmentManager.findFragmentByTag("ShopOrderVerifyFragment");
		shopOrderConsumeFragment = (ShopOrderConsumeFragment) fragmentManager.findFragmentByTag("ShopOrderConsumeFragment");
		shopOrderCompleteFragment = (ShopOrderCompleteFragment) fragmentManager.findFragmentByTag("ShopOrderCompleteFragment");
		// onClick here has no case for btnRight, so its taps reach only super.onClick.
		btnRight.setOnClickListener(this);
		tvOrdercomplete.setOnClickListener(this);
		tvOrderpending.setOnClickListener(this);
		tvOrderverify.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_order_pending:
			// Each tab pairs its own background drawable for the group with white text on the
			// selected label and grey on the other two.
			lyOrdergroup.setBackgroundResource(R.drawable.bg_two_one);
			tvOrderpending.setTextColor(Color.rgb(255, 255, 255));
			tvOrdercomplete.setTextColor(Color.rgb(175, 170, 154));
			tvOrderverify.setTextColor(Color.rgb(175, 170, 154));
			setTabSelection(1);
			break;
		case R.id.tv_order_success:
			lyOrdergroup.setBackgroundResource(R.drawable.bg_two_two);
			tvOrderpending.setTextColor(Color.rgb(175, 170, 154));
			tvOrdercomplete.setTextColor(Color.rgb(255, 255, 255));
			tvOrderverify.setTextColor(Color.rgb(175, 170, 154));
			setTabSelection(2);
			break;
		case R.id.tv_order_verify:
			lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_one);
			tvOrderpending.setTextColor(Color.rgb(175, 170, 154));
			tvOrdercomplete.setTextColor(Color.rgb(175, 170, 154));
			tvOrderverify.setTextColor(Color.rgb(255, 255, 255));
			setTabSelection(0);
			break;

		default:
			break;
		}
	}
	

	/**
	 * 设置选中的碎片
	 * @param index
	 */
	private void setTabSelection(int index){
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 隐藏所有Fragment
		hideFragments(transaction);
		switch (index) {
		case 0:

			// Screens are created lazily on first selection; afterwards they are only shown again,
			// so their views and loaded data survive tab switches.
			if (shopOrderVerifyFragment == null) {
				shopOrderVerifyFragment = new ShopOrderVerifyFragment();
				transaction.add(R.id.order_content, shopOrderVerifyFragment, "ShopOrderVerifyFragment");
			} else {
				transaction.show(shopOrderVerifyFragment);
			}
			break;
		case 1:

			if (shopOrderConsumeFragment == null) {
				shopOrderConsumeFragment = new ShopOrderConsumeFragment();
				transaction.add(R.id.order_content, shopOrderConsumeFragment, "ShopOrderConsumeFragment");
			} else {
				transaction.show(shopOrderConsumeFragment);
			}
			break;
		case 2:
			
			if (shopOrderCompleteFragment == null) {
				shopOrderCompleteFragment = new ShopOrderCompleteFragment();
				transaction.add(R.id.order_content, shopOrderCompleteFragment, "ShopOrderCompleteFragment");
			} else {
				transaction.show(shopOrderCompleteFragment);
			}
			break;

		default:
			break;
		}
		// commit schedules the transaction rather than running it at once, so the child views
		// appear on a later main-thread pass.
		transaction.commit();
	}
	
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * @param transaction 用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		/** 待消费 */
		if (shopOrderConsumeFragment != null) {
			// Screens that were never created are still null and are skipped; hide keeps a
			// fragment attached with its state.
			transaction.hide(shopOrderConsumeFragment);
		}

		/** 成功消费 */
		if (shopOrderCompleteFragment != null) {
			transaction.hide(shopOrderCompleteFragment);
		}

		/** 验证 */
		if (shopOrderVerifyFragment != null) {
			transaction.hide(shopOrderVerifyFragment);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		QLog.d("text", "ShopOrderFragment");
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {

			}
			break;
		}

	}
	
}
