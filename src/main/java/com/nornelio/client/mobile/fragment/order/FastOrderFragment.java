/*
 * Hosts three order lists as tabs inside order_content and switches between them with tab labels
 * whose text color and group background mark the selection. onActivityCreated must run initView
 * before setTabSelection, since initView is where the FragmentManager and the click listeners are
 * set. setTabSelection creates each child fragment the first time its tab is chosen; on later
 * selections it only hides the others and shows that child, so each list keeps its loaded state
 * across tab switches.
 */
package com.nornelio.client.mobile.fragment.order;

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
import com.nornelio.client.mobile.view.BadgeView;

/**
 * 快捷送货中心
 * 
 */
public class FastOrderFragment extends BaseFragment {

	@From(R.id.ly_salegroup)
	private LinearLayout lyOrdergroup;
	@From(R.id.tv_order_pending)
	private TextView tvOrderpending;
	@From(R.id.tv_order_success)
	private TextView tvOrdersuccess;
	@From(R.id.tv_order_sure_cancel)
	private TextView tvOrdercancel;
	@From(R.id.btn_right)
	private ImageView btnRight;
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.title)
	private TextView title;
	/**
	 * Obtained in initView through getFragmentManager, so the child tabs are added to the same
	 * manager that holds this fragment.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Each child field stays null until its tab is first selected; hideFragments relies on that to
	 * skip tabs never shown.
	 */
	private FastOrderPendingFragment ordePendingfragment;
	private FastOrderDeliveryFragment orderNonpaymentFragment;
	private FastOrdercompleteFragment orderCompletefragment;
	/**
	 * It is replaced each time initView runs. It is
	 * anchored to the pending tab.
	 */
	private BadgeView orderNumberView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_order_fast, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		title.setText(R.string.order);
		initView();
		// Opens tab 0, the pending list, without changing label colors or the group background.
		setTabSelection(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		QLog.d("text", "onResume");
	}

	private void initView() {
		btnLeft.setVisibility(View.INVISIBLE);
		orderNumberView = new BadgeView(getActivity(), tvOrderpending);
		fragmentManager = getFragmentManager();
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		tvOrdersuccess.setOnClickListener(this);
		tvOrdercancel.setOnClickListener(this);
		tvOrderpending.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 待加工
		case R.id.tv_order_pending:
			// The selected label turns white and the other two use rgb(175, 170, 154); tab 0 uses
			// bg_tab_one.
			lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_one);
			tvOrderpending.setTextColor(Color.rgb(255, 255, 255));
			tvOrdercancel.setTextColor(Color.rgb(175, 170, 154));
			tvOrdersuccess.setTextColor(Color.rgb(175, 170, 154));
			setTabSelection(0);
			break;
		// 送货中
		case R.id.tv_order_sure_cancel:
			// The label tv_order_sure_cancel maps to tab 1, the FastOrderDeliveryFragment list,
			// and uses bg_tab_three.
			lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_three);
			tvOrderpending.setTextColor(Color.rgb(175, 170, 154));
			tvOrdercancel.setTextColor(Color.rgb(255, 255, 255));
			tvOrdersuccess.setTextColor(Color.rgb(175, 170, 154));
			setTabSelection(1);
			break;

		// 已送达
		case R.id.tv_order_success:
			// tv_order_success maps to tab 2 but uses bg_tab_two, so background names do not
			// follow tab indexes.
			lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_two);
			tvOrderpending.setTextColor(Color.rgb(175, 170, 154));
			tvOrdercancel.setTextColor(Color.rgb(175, 170, 154));
			tvOrdersuccess.setTextColor(Color.rgb(255, 255, 255));
			setTabSelection(2);
			break;

		default:
			break;
		}
	}

	private void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every existing child first leaves only the chosen one visible after commit.
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (ordePendingfragment == null) {
				ordePendingfragment = new FastOrderPendingFragment();
				// The first selection adds the fragment into order_content; later selections reach
				// the else branch and only show it.
				transaction.add(R.id.order_content, ordePendingfragment);
			} else {
				transaction.show(ordePendingfragment);
			}
			break;
		case 1:
			if (orderNonpaymentFragment == null) {
				orderNonpaymentFragment = new FastOrderDeliveryFragment();
				transaction.add(R.id.order_content, orderNonpaymentFragment);
			} else {
				transaction.show(orderNonpaymentFragment);
			}
			break;
		case 2:
			if (orderCompletefragment == null) {
				orderCompletefragment = new FastOrdercompleteFragment();
				transaction.add(R.id.order_content, orderCompletefragment);
			} else {
				transaction.show(orderCompletefragment);
			}
			break;
		}
		// All hide, add and show operations apply together in this single commit.
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (ordePendingfragment != null) {
			transaction.hide(ordePendingfragment);
		}
		if (orderNonpaymentFragment != null) {
			transaction.hide(orderNonpaymentFragment);
		}
		if (orderCompletefragment != null) {
			transaction.hide(orderCompletefragment);
		}
	}

}
