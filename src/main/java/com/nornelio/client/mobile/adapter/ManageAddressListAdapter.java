package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.Address;
import com.nornelio.client.mobile.utils.QArrays;

import java.util.ArrayList;
import java.util.List;

/**
 * Push address list: each address with its push range, and a mark on the default one.
 */
public class ManageAddressListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The adapter's own copy; the caller clears and refills its list separately.
	 */
	private List<Address> data;

	public ManageAddressListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		data = new ArrayList<Address>();
	}

	/**
	 * Appends; call removeAllItems first to replace. A null list adds nothing.
	 */
	public void setData(List<Address> addresses) {
		if (!QArrays.isEmpty(addresses)) {
			data.addAll(addresses);
		}
	}

	public void removeAllItems() {
		if (!QArrays.isEmpty(data)) {
			data.clear();
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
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
		holder.tvAddress.setText(address.Address);
		// PushRange is in kilometres.
		holder.tvRange.setText(String.format(mContext.getString(R.string.adapter_push_range), address.PushRange));
		holder.tvDefault.setVisibility(address.IsDefault ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvAddress, tvRange, tvDefault;
	}
}
