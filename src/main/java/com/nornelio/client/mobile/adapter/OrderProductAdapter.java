package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.OrderDetailResult;
import com.nornelio.client.mobile.utils.QArrays;

import java.util.ArrayList;
import java.util.List;

/**
 * Line items of an order's detail: name, unit price, count and line total.
 */
public class OrderProductAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<OrderDetailResult.Product> data;

	public OrderProductAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		data = new ArrayList<OrderDetailResult.Product>();
	}

	/**
	 * Appends; an order without line items (null) adds nothing.
	 */
	public void setData(List<OrderDetailResult.Product> products) {
		if (!QArrays.isEmpty(products)) {
			data.addAll(products);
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
			convertView = mInflater.inflate(R.layout.item_order_product, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_order_product_name);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tv_order_product_count);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_order_product_price);
			holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_order_product_total);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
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
