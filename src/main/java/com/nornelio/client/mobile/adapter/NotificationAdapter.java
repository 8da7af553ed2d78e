/*
 * Builds each router row with a recycled view holder: the MAC in a resource template, the report
 * time as given, and a state label picked from the status code. The list is the caller's own, kept
 * by reference, so a refill shows only after the caller notifies.
 */
package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.RouterExceptionResult;

import java.util.List;

/**
 * Router notification list: each router's MAC, the time of the report and its state.
 */
public class NotificationAdapter extends JbBaseAdapter<RouterExceptionResult.RouterException> {
	/**
	 * Status codes compared in getView: 1 power off, 2 offline, 3 normal. Any other value gets the
	 * unknown label.
	 */
	private static final int STATUS_POWER_OFF = 1;
	private static final int STATUS_OFFLINE = 2;
	private static final int STATUS_NORMAL = 3;

	public NotificationAdapter(Context context, List<RouterExceptionResult.RouterException> data) {
		super(context);
		// The caller's list, kept by reference: the caller refills it and then notifies.
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_notification, parent, false);
			holder = new ViewHolder();
			holder.tvMac = (TextView) convertView.findViewById(R.id.tv_router_mac);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_notification_date);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_router_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RouterExceptionResult.RouterException item = data.get(position);
		// rmac is filled into adapter_router_mac unchanged, and the date text is shown exactly as
		// it arrives.
		holder.tvMac.setText(String.format(mContext.getString(R.string.adapter_router_mac), item.rmac));
		holder.tvDate.setText(item.date);
		// A normal router reads dark; every other state reads red.
		switch (item.status) {
		case STATUS_NORMAL:
			holder.tvStatus.setText(R.string.adapter_router_normal);
			// Every case sets a colour, since a recycled row may still carry the red of an earlier
			// row.
			holder.tvStatus.setTextColor(Color.parseColor("#333333"));
			break;
		case STATUS_OFFLINE:
			holder.tvStatus.setText(R.string.adapter_router_offline);
			holder.tvStatus.setTextColor(Color.parseColor("#f45050"));
			break;
		case STATUS_POWER_OFF:
			holder.tvStatus.setText(R.string.adapter_router_power_off);
			holder.tvStatus.setTextColor(Color.parseColor("#f45050"));
			break;
		// For example, a status of 0 or 4 lands here and shows the unknown label.
		default:
			holder.tvStatus.setText(R.string.adapter_router_unknown);
			holder.tvStatus.setTextColor(Color.parseColor("#f45050"));
			break;
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tvMac, tvDate, tvStatus;
	}
}
