/*
 * Shows a single button that opens the publish screen.
 */
package com.nornelio.client.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.PublishGoodsActivity;
import com.nornelio.client.mobile.utils.inject.From;

/**
 * 立即发布 tab of goods management: leads to the publish screen, which offers the ways to add a
 * product.
 */
public class AtOncePulishFragment extends BaseFragment {

	@From(R.id.btn_atonce_publish)
	private Button btnAtoncePublish;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_atonce_publish, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This class never assigns the field, so it must be filled before this runs; the view
		// exists by now because onCreateView has returned.
		btnAtoncePublish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first, and only the publish button's id is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_atonce_publish:
			qStartActivity(PublishGoodsActivity.class);
			break;
		default:
			break;
		}
	}
}
