/*
 * Handles an order, identified by orderID from the launch bundle, on a screen with two tabs: tab 0
 * holds OrderYesExpressFragment and tab 1 holds OrderNoExpressFragment, both in the order_express
 * container. onCreate reads orderID, wires the clicks and opens tab 0. Each tab switch runs one
 * transaction that hides every fragment created so far, then adds the chosen one on first use or
 * shows it again. The fragments are kept in fields, so each is built once per activity instance.
 * The handler closes the screen with RESULT_OK when it gets message 100.
 */
package com.nornelio.client.mobile.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.fragment.order.OrderNoExpressFragment;
import com.nornelio.client.mobile.fragment.order.OrderYesExpressFragment;
import com.nornelio.client.mobile.utils.inject.From;

/**
 * 订单处理
 */
public class DealOrderActivity extends BaseActivity {
    @From(R.id.title)
    private TextView title;
    @From(R.id.btn_left)
    private ImageView btnLeft;
    @From(R.id.tv_order_no_express)
    private TextView tvOrdernoexpress;
    @From(R.id.tv_order_yes_express)
    private TextView tvOrderyesexpress;
    @From(R.id.ly_salegroup)
    private LinearLayout lyOrdergroup;
    /**
     * Read once in onCreate from myBundle; getLong gives 0 when the bundle has no orderID key.
     * Being public, it can be read by any code holding this activity.
     */
    public long orderID ;
    private OrderYesExpressFragment orderYesExpressFragment;//快递
    private OrderNoExpressFragment orderNoExpressFragment;
    private FragmentManager fragmentManager;
    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_deal_order);
        title.setText("订单处理");
        orderID = myBundle.getLong("orderID");
        initView();
        // Opening tab 0 here also applies its background and white label, since setTabSelection
        // sets the tab styling itself.
        setTabSelection(0);
    }
  private void initView() {
        btnLeft.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        tvOrderyesexpress.setOnClickListener(this);
        tvOrdernoexpress.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_order_yes_express:
                setTabSelection(0);
                break;
            case R.id.tv_order_no_express:
                setTabSelection(1);
                break;
        }
    }
     /**
      * Index 0 selects the yes-express tab and index 1 the other; the chosen label turns white and
      * the other grey (175, 170, 154). Hiding runs before the switch in the same transaction, so
      * after the commit only the chosen fragment is visible. Any other index just hides both and
      * commits.
      */
     private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                lyOrdergroup.setBackgroundResource(R.drawable.swping_store_bg);
                tvOrderyesexpress.setTextColor(Color.rgb(255,255,255));
                tvOrdernoexpress.setTextColor(Color.rgb(175,170,154));
                if (orderYesExpressFragment == null) {
                    orderYesExpressFragment = new OrderYesExpressFragment();
                    transaction.add(R.id.order_express, orderYesExpressFragment);
                } else {
                    transaction.show(orderYesExpressFragment);
                }
                break;
            case 1:
                lyOrdergroup.setBackgroundResource(R.drawable.store_swping_bg);
                tvOrderyesexpress.setTextColor(Color.rgb(175, 170, 154));
                tvOrdernoexpress.setTextColor(Color.rgb(255, 255, 255));
                if (orderNoExpressFragment == null) {
                    orderNoExpressFragment = new OrderNoExpressFragment();
                    transaction.add(R.id.order_express, orderNoExpressFragment);
                } else {
                    transaction.show(orderNoExpressFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }
    private void hideFragments(FragmentTransaction transaction) {
        if (orderYesExpressFragment != null) {
            transaction.hide(orderYesExpressFragment);
        }
        if (orderNoExpressFragment != null) {
            transaction.hide(orderNoExpressFragment);
        }
    }
    /**
     * Message 100 records RESULT_OK for the caller and finishes the screen; other codes are
     * ignored. Returning false lets the Handler go on to its own handleMessage, which this Handler
     * does not override.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
}
