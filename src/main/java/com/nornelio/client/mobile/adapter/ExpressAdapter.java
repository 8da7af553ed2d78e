package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.Logistics;

import java.util.HashSet;
import java.util.Set;

/**
 * Logistics company list of the ship-order screen; it keeps the set of selected rows.
 */
public class ExpressAdapter extends JbBaseAdapter<Logistics> {
	/**
	 * Positions of the selected rows. The caller clears it before each new choice, so it holds
	 * one row at most.
	 */
	private Set<Integer> selected;

	public ExpressAdapter(Context context) {
		super(context);
		selected = new HashSet<Integer>();
	}

	public void addSelected(int position) {
		selected.add(position);
	}

	public void removeSelected(int position) {
		selected.remove(position);
	}

	public void removeAllSelected() {
		selected.clear();
	}

	public boolean isItemSelected(int position) {
		return selected.contains(position);
	}

	public int backSelectedSize() {
		return selected.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_express, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_logistics_name);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_logistics_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(data.get(position).name);
		// Both branches set colour and mark, since a recycled view may carry another row's state.
		if (isItemSelected(position)) {
			holder.tvName.setTextColor(Color.parseColor("#f45050"));
			holder.ivCheck.setVisibility(View.VISIBLE);
		} else {
			holder.tvName.setTextColor(Color.parseColor("#333333"));
			holder.ivCheck.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName;
		ImageView ivCheck;
	}
}
