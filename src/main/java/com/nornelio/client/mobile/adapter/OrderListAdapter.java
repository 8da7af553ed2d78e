/*
 * Shows orders as rows with name, phone and address, plus a status label whose text and visibility
 * depend on a status code fixed when the adapter is built. Items accumulate: each setData call
 * appends to an internal list, and clear or removeAllItems empties it. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.Order;
import com.nornelio.client.mobile.utils.QArrays;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter{
	/**
	 * Created and owned by the adapter, so getCount is 0 before any data arrives.
	 */
	private List<Order> data;
	private LayoutInflater mInflater;
	private int status;
	public OrderListAdapter(Context context,int status) {
		mInflater = LayoutInflater.from(context);
		data = new ArrayList<Order>();
		this.status = status;
	}
	public void setData(List<Order> data) {
		// Appends rather than replaces, e.g. two calls with 20 orders each give 40 rows until
		// clear is called; the argument may not be null.
		this.data.addAll(data);
	}
	public void clear() {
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
	public void removeAllItems() {
    	if (!QArrays.isEmpty(data)) {
    		data.clear();
    	}
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_list_item, parent, false);
			holder = new ViewHolder();
			holder.tvOrderName = (TextView) convertView.findViewById(R.id.tv_order_name);
			holder.tvOrderPhone = (TextView) convertView.findViewById(R.id.tv_order_phone);
			holder.tvOrderAddress = (TextView) convertView.findViewById(R.id.tv_order_address);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the four codes checked here change the label; any other code leaves it as the
		// layout defines it, and 10186 shows it without setting any text.
		if (status == 10186) {
			holder.tvStatus.setVisibility(View.VISIBLE);
		}
		if (status == 10185) {
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.tvStatus.setText("待处理");
		}
		if (status == 10184) {
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.tvStatus.setText("待配送");
		}
		if (status == 10183) {
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.tvStatus.setText("未消费");
			// INVISIBLE hides the arrow but keeps its space, so the row layout does not shift.
			holder.ivArrow.setVisibility(View.INVISIBLE);
		}
		holder.tvOrderName.setText(data.get(position).Name);
		holder.tvOrderPhone.setText(data.get(position).Mobile);
		holder.tvOrderAddress.setText(data.get(position).Address);
		return convertView;
	}
	private static class ViewHolder {
		TextView tvOrderName,tvOrderPhone,tvOrderAddress,tvStatus;
		ImageView ivArrow;
	}
}
