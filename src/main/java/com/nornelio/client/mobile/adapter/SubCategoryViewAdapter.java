package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.LibraryGoodsListResult;

import java.util.List;

/**
 * Sub-category list of the product library's category popup: one row per name.
 */
public class SubCategoryViewAdapter extends JbBaseAdapter<LibraryGoodsListResult.Goods> {
	public SubCategoryViewAdapter(Context context) {
		super(context);
	}

	/**
	 * Replaces the rows with the chosen category's children, as the caller's own list does.
	 */
	@Override
	public void setData(List<LibraryGoodsListResult.Goods> goods) {
		removeAllItems();
		super.setData(goods);
		notifyDataSetChanged();
	}

	/**
	 * Empties the list while the next category loads; the list shown is told at once.
	 */
	public void clear() {
		removeAllItems();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_sub_category, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_sub_category);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(data.get(position).Name);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName;
	}
}
