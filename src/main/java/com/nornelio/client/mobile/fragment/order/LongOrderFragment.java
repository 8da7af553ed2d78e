/*
 * Hosts four order-list fragments under one header of tabs and shows one at a time in the
 * order_content container. initView looks up each child by its tag, so instances the
 * FragmentManager restored are reused rather than added twice, and it wires every tab to onClick.
 * A tab click restyles the header background and text colours, then calls setTabSelection. That
 * method hides every existing child and, in the same transaction, either shows the chosen one or
 * creates it and adds it with its tag. onActivityCreated runs initView before selecting tab 0,
 * since setTabSelection needs fragmentManager to be set.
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

public class LongOrderFragment extends BaseFragment {


    private static final String TAG = "PendingCountReceiver";

    @From(R.id.title)
    private TextView title;
    @From(R.id.btn_left)
    private ImageView btnLeft;
    @From(R.id.btn_right)
    private ImageView btnRight;
    @From(R.id.lv_order_pending)
    private LinearLayout lvOrderPending;
    @From(R.id.ly_salegroup)
    private LinearLayout lyOrdergroup;
    @From(R.id.tv_order_cancel)
    private TextView tvOrdercancel;
    @From(R.id.tv_order_success)
    private TextView tvOrdercomplete;
    @From(R.id.tv_order_deliver)
    private TextView tvOrderdeliver;
    @From(R.id.tv_order_pending)
    private TextView tvOrderpending;

    private LongOrderCancelFragment orderCancelFragment;
    private LongOrdercompleteFragment orderSuccessFragment;
    private LongOrderSureFragment orderDeliverFragment;
    private LongOrderPendingFragment orderPendingFragment;
    //BadgeView，挂在待处理选项卡上
    private BadgeView orderNumberView;

    /**
     * Tags used both to add each child and to find it again in initView; each must stay unique
     * within this FragmentManager.
     */
    private static final String TAG_PENDING = "order_tab_pending";
    private static final String TAG_DELIVER = "order_tab_deliver";
    private static final String TAG_SUCCESS = "order_tab_success";
    private static final String TAG_CANCEL = "order_tab_cancel";

    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frg_order_long, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        title.setText(R.string.order);
        initView();
        // Tab 0 is the pending list. The onClick styling is not applied here, so the header starts
        // with whatever the layout defines.
        setTabSelection(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        QLog.d("text",
                "onResume");
    }

    private void initView(){
        //初始化界面
        orderNumberView = new BadgeView(getActivity(), tvOrderpending);
        //去除默认的返回键
        btnLeft.setVisibility(View.INVISIBLE);
        // The lookups return null on a first start, so setTabSelection creates that child; after
        // the host is recreated they return the restored instances.
        fragmentManager = getFragmentManager();
        orderPendingFragment = (LongOrderPendingFragment) fragmentManager.findFragmentByTag(TAG_PENDING);
        orderDeliverFragment = (LongOrderSureFragment) fragmentManager.findFragmentByTag(TAG_DELIVER);
        orderSuccessFragment = (LongOrdercompleteFragment) fragmentManager.findFragmentByTag(TAG_SUCCESS);
        orderCancelFragment = (LongOrderCancelFragment) fragmentManager.findFragmentByTag(TAG_CANCEL);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        tvOrdercomplete.setOnClickListener(this);
        tvOrderdeliver.setOnClickListener(this);
        tvOrderpending.setOnClickListener(this);
        tvOrdercancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case picks one background drawable, sets the chosen tab's text white and the other
        // three grey, and then switches the content.
        switch (v.getId()) {
            case R.id.tv_order_pending:
                lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_four_one);
                tvOrderpending.setTextColor(Color.parseColor("#ffffff"));
                tvOrderdeliver.setTextColor(Color.parseColor("#afaa9a"));
                tvOrdercomplete.setTextColor(Color.parseColor("#afaa9a"));
                tvOrdercancel.setTextColor(Color.parseColor("#afaa9a"));
                setTabSelection(0);
                break;
            // The success tab maps to index 2 and the deliver tab to index 1, matching the cases
            // in setTabSelection rather than the order the cases appear here.
            case R.id.tv_order_success:
                lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_four_three);
                tvOrderpending.setTextColor(Color.parseColor("#afaa9a"));
                tvOrderdeliver.setTextColor(Color.parseColor("#afaa9a"));
                tvOrdercancel.setTextColor(Color.parseColor("#afaa9a"));
                tvOrdercomplete.setTextColor(Color.parseColor("#ffffff"));
                setTabSelection(2);
                break;
            case R.id.tv_order_deliver:
                lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_four_two);
                tvOrderpending.setTextColor(Color.parseColor("#afaa9a"));
                tvOrderdeliver.setTextColor(Color.parseColor("#ffffff"));
                tvOrdercomplete.setTextColor(Color.parseColor("#afaa9a"));
                tvOrdercancel.setTextColor(Color.parseColor("#afaa9a"));

                setTabSelection(1);
                break;
            case R.id.tv_order_cancel:
                lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_four_four);
                tvOrderpending.setTextColor(Color.parseColor("#afaa9a"));
                tvOrderdeliver.setTextColor(Color.parseColor("#afaa9a"));
                tvOrdercomplete.setTextColor(Color.parseColor("#afaa9a"));
                tvOrdercancel.setTextColor(Color.parseColor("#ffffff"));
                setTabSelection(3);
                break;
        }
    }

    /**
     * 切换选项卡对应的fragment
     *
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Hiding every child first means only the fragment shown or added below is visible once
        // the transaction is committed.
        hideFragments(ft);
        // An index outside 0 to 3 matches no case, so the transaction only hides all children.
        switch (index) {
            case 0:
                // 为空则创建一个并添加到界面上，否则直接显示出来
                if (orderPendingFragment == null) {
                    // The new child is added with its tag so that a later findFragmentByTag can
                    // recover it.
                    orderPendingFragment = new LongOrderPendingFragment();
                    ft.add(R.id.order_content, orderPendingFragment, TAG_PENDING);
                } else {
                    ft.show(orderPendingFragment);
                }
                break;
            case 1:
                if (orderDeliverFragment == null) {
                    orderDeliverFragment = new LongOrderSureFragment();
                    ft.add(R.id.order_content, orderDeliverFragment, TAG_DELIVER);
                } else {
                    ft.show(orderDeliverFragment);
                }
                break;
            case 2:
                if (orderSuccessFragment == null) {
                    orderSuccessFragment = new LongOrdercompleteFragment();
                    ft.add(R.id.order_content, orderSuccessFragment, TAG_SUCCESS);
                } else {
                    ft.show(orderSuccessFragment);
                }
                break;
            case 3:
                if (orderCancelFragment == null) {
                    orderCancelFragment = new LongOrderCancelFragment();
                    ft.add(R.id.order_content, orderCancelFragment, TAG_CANCEL);
                } else {
                    ft.show(orderCancelFragment);
                }

                break;
        }
        // commit schedules the transaction, so the hide, show and add steps take effect together
        // rather than at once.
        ft.commit();
    }

    /**
     * 隐藏fragment
     * @param ft
     */
    private void hideFragments(FragmentTransaction ft) {
        // The null checks skip tabs never opened, whose fragments have not been created yet.
        if (orderPendingFragment != null) {
            ft.hide(orderPendingFragment);
        }
        if (orderDeliverFragment != null) {
            ft.hide(orderDeliverFragment);
        }
        if (orderSuccessFragment != null) {
            ft.hide(orderSuccessFragment);
        }
        if (orderCancelFragment != null) {
            ft.hide(orderCancelFragment);
        }
    }
}
