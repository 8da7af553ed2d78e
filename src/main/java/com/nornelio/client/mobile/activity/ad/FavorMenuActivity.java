/*
 * Offers a menu of eight HomeMenuButton entries plus a back image, all handled by this activity's
 * onClick. The vouchers entry opens VoucherEditActivity. Each of the other seven writes its own
 * Template code into myBundle and opens MsgFavorablePushActivity with that bundle. After any
 * click, including back, the activity is passed to MainApp's saveActivity.
 */
package com.nornelio.client.mobile.activity.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.activity.VoucherEditActivity;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.HomeMenuButton;

public class FavorMenuActivity extends BaseActivity {

	@From(R.id.title) private TextView title;
	@From(R.id.btn_left) private ImageView ivleft;
	@From(R.id.hb_vouchers) private HomeMenuButton hbVouchers;
	@From(R.id.hb_group) private HomeMenuButton hbGroup;
	@From(R.id.hb_favorable) private HomeMenuButton hbFavorable;
	@From(R.id.hb_given) private HomeMenuButton hbGiven;
	@From(R.id.hb_special) private HomeMenuButton hbSpecial;
	@From(R.id.hb_discount) private HomeMenuButton hbDiscount;
	@From(R.id.hb_kill) private HomeMenuButton hbKill;
	@From(R.id.hb_cut) private HomeMenuButton hbCut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_favor_menu);
		
		title.setText(R.string.favorable_setting);

		initView();
	}

	/**
	 * Each registered view dispatches to onClick, which tells them apart by id; a button left out
	 * here would do nothing when tapped.
	 */
	private void initView() {
		ivleft.setOnClickListener(this);
		hbVouchers.setOnClickListener(this);
		hbGroup.setOnClickListener(this);
		hbFavorable.setOnClickListener(this);
		hbGiven.setOnClickListener(this);
		hbSpecial.setOnClickListener(this);
		hbDiscount.setOnClickListener(this);
		hbKill.setOnClickListener(this);
		hbCut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.hb_vouchers:
			// myBundle is reused across clicks, so a Template written earlier stays in it; tapping
			// the group entry and then vouchers hands Template "2" to VoucherEditActivity as well.
			qStartActivity(VoucherEditActivity.class, myBundle);
			break;
		case R.id.hb_group:
			myBundle.putString("Template", "2");
			qStartActivity(MsgFavorablePushActivity.class, myBundle);
			break;
		case R.id.hb_special:
			myBundle.putString("Template", "3");
			qStartActivity(MsgFavorablePushActivity.class, myBundle);
			break;
		case R.id.hb_kill:
			myBundle.putString("Template", "1");
			qStartActivity(MsgFavorablePushActivity.class, myBundle);
			break;
		case R.id.hb_favorable:
			myBundle.putString("Template", "6");
			qStartActivity(MsgFavorablePushActivity.class, myBundle);
			break;
		case R.id.hb_given:
			myBundle.putString("Template", "0");
			qStartActivity(MsgFavorablePushActivity.class, myBundle);
			break;
		case R.id.hb_discount:
			myBundle.putString("Template", "5");
			qStartActivity(MsgFavorablePushActivity.class, myBundle);
			break;
		case R.id.hb_cut:
			myBundle.putString("Template", "4");
			qStartActivity(MsgFavorablePushActivity.class, myBundle);
			break;
		default:
			break;
		}
		// Runs after the switch for every id, since finish() on back does not stop this method.
		MainApp.getContext().saveActivity(this);
	}
}
