/*
 * Builds each push address row with a recycled view holder from JbBaseAdapter's list. A row holds
 * the address text, the push range filled into a resource template, and a marker on the default
 * address.
 */
package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.Address;

/**
 * Push address list: each address with its push range, and a mark on the default one.
 */
public class ManageAddressListAdapter extends JbBaseAdapter<Address> {
	public ManageAddressListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with false gives the row the list's layout params without
			// attaching it.
			convertView = mInflater.inflate(R.layout.item_manage_address, parent, false);
			holder = new ViewHolder();
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_push_address);
			holder.tvRange = (TextView) convertView.findViewById(R.id.tv_push_range);
			holder.tvDefault = (TextView) convertView.findViewById(R.id.tv_push_default);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Address address = data.get(position);
		// The address goes in as stored; a null address leaves the text empty.
		holder.tvAddress.setText(address.Address);
		// PushRange is in kilometres.
		holder.tvRange.setText(String.format(mContext.getString(R.string.adapter_push_range), address.PushRange));
		// Both cases set the visibility, since a recycled row may still show another address's
		// marker.
		holder.tvDefault.setVisibility(address.IsDefault ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvAddress, tvRange, tvDefault;
	}
}
