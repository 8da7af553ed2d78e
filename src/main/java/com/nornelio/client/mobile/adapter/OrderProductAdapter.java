/*
 * Fills one list row per order line item from the inherited data list. Row views are reused
 * through a ViewHolder kept in each view's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.OrderDetailResult;

/**
 * Line items of an order's detail: name, unit price, count and line total.
 */
public class OrderProductAdapter extends JbBaseAdapter<OrderDetailResult.Product> {
	public OrderProductAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row was offered, so a new one is inflated and its
		// four TextViews are looked up once.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order_product, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_order_product_name);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tv_order_product_count);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_order_product_price);
			holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_order_product_total);
			// The holder is stored in the tag so that a recycled row can skip the lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position indexes the inherited data list directly, so it must be below the adapter's
		// count.
		OrderDetailResult.Product product = data.get(position);
		holder.tvName.setText(product.ObjectName);
		// Count, Price and Total come as text from the server and are shown as sent.
		holder.tvCount.setText(String.format(mContext.getString(R.string.adapter_order_count), product.Count));
		holder.tvPrice.setText(String.format(mContext.getString(R.string.adapter_order_price), product.Price));
		holder.tvTotal.setText(String.format(mContext.getString(R.string.adapter_order_total), product.Total));
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName, tvCount, tvPrice, tvTotal;
	}
}
