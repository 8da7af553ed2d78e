/*
 * Order management screen with three tabs, pending, delivery and complete, each a fragment in the
 * order_content container, plus a badge on the pending tab fed by messages to the public handler.
 * onCreate sets the layout and title, then initView, then opens tab 0; initView must run first
 * because it sets fragmentManager and the badge. Fragments are added with tags and looked up by
 * those tags in initView, so fragments the FragmentManager already holds for this activity are
 * reused rather than added again. Tab styling is set in onClick, while setTabSelection only swaps
 * fragments.
 */
package com.nornelio.client.mobile.activity.order;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.fragment.order.FastOrderDeliveryFragment;
import com.nornelio.client.mobile.fragment.order.FastOrderPendingFragment;
import com.nornelio.client.mobile.fragment.order.FastOrdercompleteFragment;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.BadgeView;

/**
 * 订单管理
 */
public class FastOrderActivity extends BaseActivity {
    @From(R.id.btn_left)
    private ImageView btnLeft;
    @From(R.id.title)
    private TextView title;
    @From(R.id.btn_right)
    private ImageView btnRight;
    @From(R.id.tv_order_success)
    private TextView tvOrdersuccess;
    @From(R.id.tv_order_sure_cancel)
    private TextView tvOrdercancel;
    @From(R.id.tv_order_pending)
    private TextView tvOrderpending;
    @From(R.id.ly_salegroup)
    private LinearLayout lyOrdergroup;
    private FastOrderDeliveryFragment orderNonpaymentFragment;
    private FastOrdercompleteFragment orderCompletefragment;
    private FragmentManager fragmentManager;
    /**
     * This field belongs to the activity instance. Each initView replaces it with a badge anchored on the current
     * tvOrderpending, and the handler reaches the badge through this field.
     */
    private BadgeView orderNumberView;
    private FastOrderPendingFragment ordePendingfragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_order_fast);
        title.setText(R.string.order);
        initView();
        // Only the fragment is switched here; the tab background and label colors stay as the
        // layout declares them until the user taps a tab.
        setTabSelection(0);
    }

    private void initView() {
        orderNumberView = new BadgeView(this,tvOrderpending);
        fragmentManager = getSupportFragmentManager();
        // Each lookup returns null when no fragment with that tag exists, as on a first start, and
        // setTabSelection then creates the fragment; otherwise the found instance is hidden or
        // shown like one created here.
        ordePendingfragment = (FastOrderPendingFragment) fragmentManager.findFragmentByTag("pending");
        orderNonpaymentFragment = (FastOrderDeliveryFragment) fragmentManager.findFragmentByTag("delivery");
        orderCompletefragment = (FastOrdercompleteFragment) fragmentManager.findFragmentByTag("complete");
        btnLeft.setOnClickListener(this);
        // btnRight has no case in onClick, so its click reaches only super.onClick.
        btnRight.setOnClickListener(this);
        tvOrdersuccess.setOnClickListener(this);
        tvOrdercancel.setOnClickListener(this);
        tvOrderpending.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
       // Each tab case first styles the strip, making the tapped label white and the other two
       // grey (175, 170, 154), then switches fragments. Mapping: pending is index 0,
       // tv_order_sure_cancel is index 1 and opens the delivery fragment, and success is index 2.
       switch (v.getId()){
           case R.id.btn_left:
               finish();
               break;
           case R.id.tv_order_pending:
               lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_one);
               tvOrderpending.setTextColor(Color.rgb(255,255,255));
               tvOrdercancel.setTextColor(Color.rgb(175,170,154));
               tvOrdersuccess.setTextColor(Color.rgb(175,170,154));
               setTabSelection(0);
               break;
           case R.id.tv_order_sure_cancel:
               lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_three);
               tvOrderpending.setTextColor(Color.rgb(175, 170, 154));
               tvOrdercancel.setTextColor(Color.rgb(255, 255, 255));
               tvOrdersuccess.setTextColor(Color.rgb(175, 170, 154));
               setTabSelection(1);
               break;
           case R.id.tv_order_success:
               lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_two);
               tvOrderpending.setTextColor(Color.rgb(175, 170, 154));
               tvOrdercancel.setTextColor(Color.rgb(175, 170, 154));
               tvOrdersuccess.setTextColor(Color.rgb(255, 255, 255));
               setTabSelection(2);
               break;
       }
    }
    /**
     * Hides every fragment created or found so far, then adds the chosen one with its tag on first
     * use or shows it. All of this goes in one transaction, so after the commit only the chosen
     * fragment is visible. An index other than 0 to 2 leaves everything hidden.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (ordePendingfragment == null) {
                    ordePendingfragment = new FastOrderPendingFragment();
                    transaction.add(R.id.order_content, ordePendingfragment, "pending");
                } else {
                    transaction.show(ordePendingfragment);
                }
                break;
            case 1:
                if (orderNonpaymentFragment == null) {
                    orderNonpaymentFragment = new FastOrderDeliveryFragment();
                    transaction.add(R.id.order_content, orderNonpaymentFragment, "delivery");
                } else {
                    transaction.show(orderNonpaymentFragment);
                }
                break;
            case 2:
                if (orderCompletefragment == null) {
                    orderCompletefragment = new FastOrdercompleteFragment();
                    transaction.add(R.id.order_content, orderCompletefragment, "complete");
                } else {
                    transaction.show(orderCompletefragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Fields still null, for tabs never opened, are skipped.
     */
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
    //根据消息更新订单数量
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Last count set by a 200 message, kept across messages in this handler; it stays null
        // until the first 200 arrives and is changed only by 200 and 100 messages.
        private Integer totalCount;
        @Override
        public void handleMessage(Message msg) {
            // Codes other than 200 and 100 are ignored. Built with the no-argument constructor,
            // the handler runs on the looper of the thread that created the activity.
            switch (msg.what) {
                // msg.obj must be an Integer. A count of 0 hides the badge. Example: 42 shows "42",
                // and 150 shows "99+".
                case 200://设置订单总数
                    // A null obj leaves totalCount null, and the comparison below then throws on
                    // unboxing.
                    totalCount = (Integer) msg.obj;
                    if (totalCount != 0) {
                        if (totalCount > 99) {
                            orderNumberView.setText("99+");
                        } else {
                            orderNumberView.setText("" + totalCount);
                        }
                        orderNumberView.setTextColor(Color.WHITE);
                        orderNumberView.setGravity(Gravity.CENTER);
                        orderNumberView.setBadgePosition(2);
                        orderNumberView.setTextSize(12);
                        orderNumberView.show();
                        orderNumberView.setBackgroundResource(R.drawable.number_background);
                    } else {
                        // Only visibility changes here; the badge text keeps its last value.
                        orderNumberView.setVisibility(View.GONE);
                    }
                    break;
                // This case unboxes totalCount, so a 200 message must come first. The count is
                // decremented while it is above 0, and the check runs after the decrement.
                // Example: 1 shows "0", and 100 shows "99".
                case 100://订单数量减一
                    // A count of 0 skips the whole block, so the count never goes below 0 and a
                    // badge hidden by a 0 count stays hidden.
                    if (totalCount != 0) {
                        totalCount = totalCount - 1;
                        if (totalCount > 99) {
                            orderNumberView.setText("99+");
                        } else {
                            orderNumberView.setText("" + totalCount);
                        }
                        orderNumberView.setTextColor(Color.WHITE);
                        orderNumberView.setGravity(Gravity.CENTER);
                        orderNumberView.setBadgePosition(2);
                        orderNumberView.setTextSize(12);
                        orderNumberView.show();
                        orderNumberView.setBackgroundResource(R.drawable.number_background);
                    }
                    break;
            }
        }
    };
 }
