/*
 * Shows statistic rows, each a BalanceType text with its value prefixed by "￥", from an internal
 * list. setData appends to that list, and clear or removeAllItems must run first to replace its
 * contents. Views are recycled through a ViewHolder kept in the row's tag.
 */
package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.BalanceType;
import com.nornelio.client.mobile.utils.QArrays;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计信息列表适配器
 */
public class AllOutMoneyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter, created once and never null. Callers change it only through setData,
	 * clear and removeAllItems.
	 */
	private List<BalanceType> data;

	public AllOutMoneyAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		data = new ArrayList<BalanceType>();
	}

	/**
	 * 向列表中添加显示数据，数据为一个BalanceType对象的list
	 */
	public void setData(List<BalanceType> items) {
		// This appends items rather than replacing them. Passing the same items twice shows them
		// twice.
		data.addAll(items);
	}

	/**
	 * 清除列表中的所有项目
	 */
	public void clear() {
		// Behaves the same as removeAllItems.
		if (!QArrays.isEmpty(data)) {
			data.clear();
		}
	}

	/**
	 * 返回列表中的项目数
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * 返回位于指定position的列表项
	 */
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 清空列表中的所有项目
	 */
	public void removeAllItems() {
		if (!QArrays.isEmpty(data)) {
			data.clear();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row's layout_* attributes be
			// resolved without adding the view to the list twice.
			convertView = mInflater.inflate(R.layout.statistics_item, parent,
					false);
			holder = new ViewHolder();
			holder.tvStatisticsname = (TextView) convertView
					.findViewById(R.id.tv_statistics_name);
			holder.tvStatisticsvalue = (TextView) convertView
					.findViewById(R.id.tv_statistics_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvStatisticsname.setText((data.get(position).text));

		// The value is shown as "￥" followed by String.valueOf of the value, with no number
		// formatting.
		holder.tvStatisticsvalue.setText("￥"
				+ String.valueOf((data.get(position).value)));

		return convertView;
	}

	private static class ViewHolder {
		TextView tvStatisticsname;
		TextView tvStatisticsvalue;
	}

}
