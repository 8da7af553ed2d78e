package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.Business;

import java.util.List;

/**
 * Business category list of the register screen: one row per category name.
 */
public class BusinessListAdapter extends JbBaseAdapter<Business> {
	public BusinessListAdapter(Context context) {
		super(context);
	}

	/**
	 * Replaces the rows, so a reload keeps the positions in step with the caller's list.
	 */
	@Override
	public void setData(List<Business> businesses) {
		removeAllItems();
		super.setData(businesses);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_business_list, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_business_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(data.get(position).ItemName);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName;
	}
}
