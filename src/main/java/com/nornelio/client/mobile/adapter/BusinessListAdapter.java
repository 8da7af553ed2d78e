package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.Business;
import com.nornelio.client.mobile.utils.QArrays;

import java.util.ArrayList;
import java.util.List;

/**
 * Business category list of the register screen: one row per category name.
 */
public class BusinessListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Business> data;

	public BusinessListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		data = new ArrayList<Business>();
	}

	/**
	 * Replaces the rows, so a reload keeps the positions in step with the caller's list.
	 */
	public void setData(List<Business> businesses) {
		data.clear();
		if (!QArrays.isEmpty(businesses)) {
			data.addAll(businesses);
		}
		notifyDataSetChanged();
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
