/*
 * Hosts three lists of in-shop orders as tabs in one container and switches between them by hiding
 * and showing fragments instead of replacing them. Tapping a tab header restyles the tab strip and
 * calls setTabSelection, which hides every fragment that exists and then adds the chosen one on
 * first use or shows it again later. The fragments are tagged verify, consume and complete, so
 * that after recreation initView picks up any the FragmentManager restored instead of adding
 * duplicates. Index 0 is selected on create.
 */
package com.nornelio.client.mobile.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.fragment.order.ShopOrderCompleteFragment;
import com.nornelio.client.mobile.fragment.order.ShopOrderConsumeFragment;
import com.nornelio.client.mobile.fragment.order.ShopOrderVerifyFragment;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

/**
 * 店内点餐订单界面
 * 
 * **/
public class ShopOrderActivity extends BaseActivity {

	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.tv_order_pending)
	private TextView tvOrderpending;
	@From(R.id.tv_order_success)
	private TextView tvOrdercomplete;
	@From(R.id.tv_order_verify)
	private TextView tvOrderverify;
	@From(R.id.btn_right)
	private ImageView btnRight;
	@From(R.id.title)
	private TextView title;
	@From(R.id.ly_salegroup)
	private LinearLayout lyOrdergroup;

	/** 碎片管理器 **/
	private FragmentManager fragmentManager;
	/** 店内点餐待处理碎片 **/
	private ShopOrderConsumeFragment shopOrderConsumeFragment;
	/** 店内点餐完成碎片 **/
	private ShopOrderCompleteFragment shopOrderCompleteFragment;
	/** 店内点餐未确认碎片 **/
	private ShopOrderVerifyFragment shopOrderVerifyFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frg_order_shop);
		title.setText(R.string.order);
		initView();
		// This call selects only the fragment; it does not set the tab strip's background or text
		// colors.
		setTabSelection(0);

	}

	/** 初始化view并点击事件 **/
	private void initView() {
		fragmentManager = getSupportFragmentManager();
		// These lookups must run before setTabSelection(0): on a fresh start all three return
		// null, and after recreation the restored fragments are reused.
		shopOrderVerifyFragment = (ShopOrderVerifyFragment) fragmentManager.findFragmentByTag("verify");
		shopOrderConsumeFragment = (ShopOrderConsumeFragment) fragmentManager.findFragmentByTag("consume");
		shopOrderCompleteFragment = (ShopOrderCompleteFragment) fragmentManager.findFragmentByTag("complete");
		btnRight.setOnClickListener(this);
		tvOrdercomplete.setOnClickListener(this);
		tvOrderpending.setOnClickListener(this);
		tvOrderverify.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		case R.id.tv_order_pending:

			// Each tab case sets its own background drawable, colors the chosen header white
			// (255,255,255) and the other two grey (175,170,154), and then selects a fragment; the
			// pending header maps to index 1, the success header to 2 and the verify header to 0.
			lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_two);
			tvOrderpending.setTextColor(Color.rgb(255, 255, 255));
			tvOrdercomplete.setTextColor(Color.rgb(175, 170, 154));
			tvOrderverify.setTextColor(Color.rgb(175, 170, 154));
			setTabSelection(1);
			break;
		case R.id.tv_order_success:

			lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_three);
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

		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示未确认，1表示待处理，2表示已完成。
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);

		// Example: starting on index 0 and tapping the success header, hideFragments hides the
		// verify fragment, and because the complete fragment is still null it is created and added
		// under the tag complete, so after the commit it is the only one visible.
		switch (index) {
		case 0:
			// 未确认Tab

			if (shopOrderVerifyFragment == null) {
				// 如果ShopOrderVerifyFragment为空，则创建一个并添加到界面上
				shopOrderVerifyFragment = new ShopOrderVerifyFragment();

				transaction.add(R.id.order_content, shopOrderVerifyFragment, "verify");
			} else {
				// 如果ShopOrderVerifyFragment不为空，则直接将它显示出来
				transaction.show(shopOrderVerifyFragment);
			}
			break;
		case 1:
			// 待处理Tab

			if (shopOrderConsumeFragment == null) {
				// 如果ShopOrderConsumeFragment为空，则创建一个并添加到界面上
				shopOrderConsumeFragment = new ShopOrderConsumeFragment();

				transaction.add(R.id.order_content, shopOrderConsumeFragment, "consume");
			} else {
				// 如果ShopOrderConsumeFragment不为空，则直接将它显示出来
				transaction.show(shopOrderConsumeFragment);
			}
			break;

		case 2:
			// 已完成Tab

			if (shopOrderCompleteFragment == null) {
				// 如果ShopOrderCompleteFragment为空，则创建一个并添加到界面上

				shopOrderCompleteFragment = new ShopOrderCompleteFragment();
				transaction.add(R.id.order_content, shopOrderCompleteFragment, "complete");
			} else {
				// 如果ShopOrderCompleteFragment不为空，则直接将它显示出来
				transaction.show(shopOrderCompleteFragment);
			}
			break;

		}

		// The hides and the add or show all take effect together in this one commit.
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// These null checks are needed because fragments are created only when first selected; on
		// the first call none exist, so nothing is hidden.
		if (shopOrderConsumeFragment != null) {
			transaction.hide(shopOrderConsumeFragment);
		}
		if (shopOrderCompleteFragment != null) {
			transaction.hide(shopOrderCompleteFragment);
		}
		if (shopOrderVerifyFragment != null) {
			transaction.hide(shopOrderVerifyFragment);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		QLog.d("text", "ShopOrderFragment");

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			default:
				break;
			}
		}
	}

}
