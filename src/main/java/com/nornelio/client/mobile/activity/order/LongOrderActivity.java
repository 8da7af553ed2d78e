/*
 * Order management screen with four tabs, pending, sure, complete and cancel, each a fragment in
 * the order_content container, and a badge on the pending tab driven by messages to the public
 * handler. onCreate sets the layout and title, runs initView to set fragmentManager, the badge and
 * any fragments found by tag, and then opens tab 0. Beyond hiding and showing, each switch also
 * calls onPause on every existing fragment and onResume on the one shown again, directly from this
 * activity. Tab styling is applied only in onClick.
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
import com.nornelio.client.mobile.fragment.order.LongOrderCancelFragment;
import com.nornelio.client.mobile.fragment.order.LongOrderPendingFragment;
import com.nornelio.client.mobile.fragment.order.LongOrderSureFragment;
import com.nornelio.client.mobile.fragment.order.LongOrdercompleteFragment;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.BadgeView;

/**
 * 订单管理
 */
public class LongOrderActivity extends BaseActivity {
    @From(R.id.btn_left)
    private ImageView btnLeft;
    @From(R.id.title)
    private TextView title;
    @From(R.id.btn_right)
    private ImageView btnRight;
    @From(R.id.tv_order_pending)
    private TextView tvOrderpending;
    @From(R.id.tv_order_deliver)
    private TextView tvOrderdeliver;
    @From(R.id.tv_order_success)
    private TextView tvOrdercomplete;
    @From(R.id.tv_order_cancel)
    private TextView tvOrdercancel;
    @From(R.id.lv_order_pending)
    private LinearLayout lvOrderPending;
    @From(R.id.ly_salegroup)
    private LinearLayout lyOrdergroup;
    private LongOrderPendingFragment longOrderPendingFragment;
    private LongOrderSureFragment longOrderSureFragment;
    private LongOrdercompleteFragment longOrdercompleteFragment;
    private LongOrderCancelFragment longOrderCancelFragment;
    private FragmentManager fragmentManager;
    /**
     * Each initView sets it to a badge anchored on the current tvOrderpending, and the handler
     * reaches the badge through this field.
     */
    private BadgeView orderNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_order_long);
        title.setText(R.string.order);
        initView();
        // Only the fragment switches here; the strip background and label colors stay as the
        // layout sets them until a tab is tapped.
        setTabSelection(0);
    }

    private void initView() {
        orderNumberView = new BadgeView(this, tvOrderpending);
        fragmentManager = getSupportFragmentManager();
        // findFragmentByTag returns null for a tag not yet used, as on a first start, and
        // setTabSelection then builds that fragment. A fragment the FragmentManager already holds
        // under the tag is reused, so it is not added a second time.
        longOrderPendingFragment = (LongOrderPendingFragment) fragmentManager.findFragmentByTag("pending");
        longOrderSureFragment = (LongOrderSureFragment) fragmentManager.findFragmentByTag("sure");
        longOrdercompleteFragment = (LongOrdercompleteFragment) fragmentManager.findFragmentByTag("complete");
        longOrderCancelFragment = (LongOrderCancelFragment) fragmentManager.findFragmentByTag("cancel");
        // btnRight has no case in onClick, so its click is handled only by super.onClick.
        btnRight.setOnClickListener(this);
        tvOrdercomplete.setOnClickListener(this);
        tvOrderdeliver.setOnClickListener(this);
        tvOrderpending.setOnClickListener(this);
        tvOrdercancel.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tab case sets the matching strip background and turns the tapped label #ffffff and
        // the other three #afaa9a, the same grey as rgb(175, 170, 154), then switches fragments.
        // Mapping: pending is 0, deliver is 1 and opens the sure fragment, tv_order_success is 2
        // through the field tvOrdercomplete, and cancel is 3.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_order_pending:
                lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_four_one);
                tvOrderpending.setTextColor(Color.parseColor("#ffffff"));
                tvOrderdeliver.setTextColor(Color.parseColor("#afaa9a"));
                tvOrdercomplete.setTextColor(Color.parseColor("#afaa9a"));
                tvOrdercancel.setTextColor(Color.parseColor("#afaa9a"));
                setTabSelection(0);
                break;
            case R.id.tv_order_deliver:
                lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_four_two);
                tvOrderpending.setTextColor(Color.parseColor("#afaa9a"));
                tvOrderdeliver.setTextColor(Color.parseColor("#ffffff"));
                tvOrdercomplete.setTextColor(Color.parseColor("#afaa9a"));
                tvOrdercancel.setTextColor(Color.parseColor("#afaa9a"));
                setTabSelection(1);
                break;
            case R.id.tv_order_success:
                lyOrdergroup.setBackgroundResource(R.drawable.bg_tab_four_three);
                tvOrderpending.setTextColor(Color.parseColor("#afaa9a"));
                tvOrderdeliver.setTextColor(Color.parseColor("#afaa9a"));
                tvOrdercancel.setTextColor(Color.parseColor("#afaa9a"));
                tvOrdercomplete.setTextColor(Color.parseColor("#ffffff"));
                setTabSelection(2);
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
     * Index 0 to 3 picks a fragment. hideFragments runs first inside the same transaction, so
     * after the commit only the chosen one is visible, and any other index leaves all of them
     * hidden. A new fragment is added with its tag and gets its lifecycle calls from the
     * FragmentManager, while a reused one has onResume called here right away, before the commit
     * is applied.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (longOrderPendingFragment == null) {
                    longOrderPendingFragment = new LongOrderPendingFragment();
                    transaction.add(R.id.order_content, longOrderPendingFragment, "pending");
                } else {
                    // Called directly, so the fragment's resume work runs on each return to this
                    // tab; it runs before the show takes effect, since commit only schedules the
                    // transaction.
                    longOrderPendingFragment.onResume();
                    transaction.show(longOrderPendingFragment);
                }
                break;
            case 1:
                if (longOrderSureFragment == null) {
                    longOrderSureFragment = new LongOrderSureFragment();
                    transaction.add(R.id.order_content, longOrderSureFragment, "sure");
                } else {
                    longOrderSureFragment.onResume();
                    transaction.show(longOrderSureFragment);
                }
                break;
            case 2:
                if (longOrdercompleteFragment == null) {
                    longOrdercompleteFragment = new LongOrdercompleteFragment();
                    transaction.add(R.id.order_content, longOrdercompleteFragment, "complete");
                } else {
                    longOrdercompleteFragment.onResume();
                    transaction.show(longOrdercompleteFragment);
                }
                break;
            case 3:
                if (longOrderCancelFragment == null) {
                    longOrderCancelFragment = new LongOrderCancelFragment();
                    transaction.add(R.id.order_content, longOrderCancelFragment, "cancel");
                } else {
                    longOrderCancelFragment.onResume();
                    transaction.show(longOrderCancelFragment);
                }
                break;
            default:
                break;
        }
        // commit schedules the transaction to run later on the main thread rather than applying it
        // at once.
        transaction.commit();
    }

    /**
     * Each fragment that exists gets onPause, even one already hidden, so a fragment can get
     * several onPause calls in a row with no onResume between them. Null fields, for tabs never
     * opened, are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (longOrderPendingFragment != null) {
            longOrderPendingFragment.onPause();
            transaction.hide(longOrderPendingFragment);
        }
        if (longOrderSureFragment != null) {
            longOrderSureFragment.onPause();
            transaction.hide(longOrderSureFragment);
        }
        if (longOrdercompleteFragment != null) {
            longOrdercompleteFragment.onPause();
            transaction.hide(longOrdercompleteFragment);
        }
        if (longOrderCancelFragment != null) {
            longOrderCancelFragment.onPause();
            transaction.hide(longOrderCancelFragment);
        }
    }

    //根据消息更新订单数量
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Last count set by a 200 message and kept across messages; it is null until the first 200
        // and is changed only by 200 and 100 messages.
        private Integer totalCount;

        @Override
        public void handleMessage(Message msg) {
            // Codes other than 200 and 100 are ignored. Built with the no-argument constructor,
            // the handler runs on the looper of the thread that created the activity.
            switch (msg.what) {
                // msg.obj must be an Integer. A count of 0 hides the badge. Example: 7 shows "7",
                // and 120 shows "99+".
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
                        // Only visibility changes here; the badge text keeps its previous value.
                        orderNumberView.setVisibility(View.GONE);
                    }
                    break;
                // This case unboxes totalCount, so a 200 message must come first. The count is
                // decremented while it is above 0, and the check runs after the decrement.
                // Example: 1 shows "0", and 100 shows "99".
                case 100://订单数量减一
                    // At 0 the block is skipped, so the count stops at 0 and a badge hidden by a 0
                    // count stays hidden.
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
