package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.City;

import java.util.List;

/**
 * Region list of the province, city and district choosers: one row per location name.
 */
public class CityListAdapter extends JbBaseAdapter<City> {
	public CityListAdapter(Context context) {
		super(context);
	}

	/**
	 * Replaces the rows, so a reload keeps the positions in step with the caller's list.
	 */
	@Override
	public void setData(List<City> cities) {
		removeAllItems();
		super.setData(cities);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_city_list, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(data.get(position).LocationName);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName;
	}
}
