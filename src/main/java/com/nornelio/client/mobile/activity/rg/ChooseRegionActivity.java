/*
 * Hosts a chain of region-picking fragments in one container and passes the final choice back to
 * its caller. The first fragment, ChooseProvinceFragment, receives the activity's incoming bundle
 * as its arguments. Each later step arrives through onRegionSelected, which swaps in the next
 * fragment class and records the swap on the back stack. The back button walks that stack and
 * closes the activity once it is at the root. A result under request code 150 is repackaged and
 * returned as this activity's own result.
 */
package com.nornelio.client.mobile.activity.rg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.fragment.ChooseProvinceFragment;
import com.nornelio.client.mobile.inter.OnReginSelectedListener;
import com.nornelio.client.mobile.utils.Places;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

public class ChooseRegionActivity extends BaseActivity implements OnReginSelectedListener {
	@From(R.id.region_container)
	private FrameLayout fragmentContainer;
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.title)
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_region);
		title.setText("选择地区");
		ChooseProvinceFragment fragment = new ChooseProvinceFragment();
		fragment.setArguments(myBundle);
		// This fragment is not added to the back stack, so it is the root at which
		// popBackStackImmediate returns false and the activity closes.
		getSupportFragmentManager().beginTransaction().replace(R.id.region_container, fragment).commit();
		initView();
	}

	private void initView() {
		btnLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_left:
			// Pops one region step. It returns false only when no onRegionSelected swap is left to
			// undo, for example while the province list is showing.
			if (!getSupportFragmentManager().popBackStackImmediate()) {
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 150 returns a Places under "position" together with id, PushRange,
			// isupdate and pushid (BaiduMapActivity), or the place itself (LocationsActivity).
			case 150:
				// When a Places extra is present, the result is rebuilt from the place plus the
				// numeric and flag extras; Bundle getters return 0 or false for keys the sender
				// left out. Without a Places extra, the incoming intent is passed through
				// unchanged.
				if (data.getSerializableExtra("position") != null) {
					Places place = (Places) data.getSerializableExtra("position");
					Intent intent = new Intent();
					// Clearing first drops whatever arguments the activity started with, so the
					// returned result carries only the keys put below.
					myBundle.clear();// 清空bundle
					myBundle.putString("name", place.getDetailAddress());
					myBundle.putInt("id", data.getExtras().getInt("id"));
					myBundle.putDouble("Longitude", Double.valueOf(place.getLocation().getLongitude()));
					myBundle.putDouble("Latitude", Double.valueOf(place.getLocation().getLatitude()));
					myBundle.putInt("PushRange", data.getExtras().getInt("PushRange"));
					myBundle.putBoolean("isupdate", data.getExtras().getBoolean("isupdate"));
					myBundle.putInt("pushid", data.getExtras().getInt("pushid"));
					myBundle.putString("province", place.getProvince());
					myBundle.putString("city", place.getCity());
					myBundle.putString("district", place.getDistrict());
					intent.putExtras(myBundle);
					setResult(RESULT_OK, intent);
					QLog.i("position", intent.getExtras().toString());
					finish();
				} else {
					setResult(RESULT_OK, data);
					finish();
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onRegionSelected(Class<? extends Fragment> clazz, Bundle bundle) {
		try {
			// Needs an accessible no-argument constructor. If instantiation throws, the stack
			// trace is printed and the current fragment stays in place.
			Fragment fragment = clazz.newInstance();
			fragment.setArguments(bundle);
			// addToBackStack lets the left button return to the previous region level.
			getSupportFragmentManager().beginTransaction().replace(R.id.region_container, fragment).addToBackStack(null).commit();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
