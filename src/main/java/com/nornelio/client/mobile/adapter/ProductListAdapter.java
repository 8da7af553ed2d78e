package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.SaleProduct;
import com.nornelio.client.mobile.utils.QArrays;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The shop's goods on and off sale: first picture, name, price and stock of each product.
 */
public class ProductListAdapter extends JbBaseAdapter<SaleProduct> {
	public ProductListAdapter(Context context) {
		super(context);
	}

	/**
	 * Inserts at index, e.g. 0 for the newer products a pull refresh brings.
	 */
	public void setData(int index, List<SaleProduct> products) {
		if (!QArrays.isEmpty(products)) {
			data.addAll(index, products);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_product_list, parent, false);
			holder = new ViewHolder();
			holder.ivProduct = (ImageView) convertView.findViewById(R.id.iv_sale_product);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_sale_product_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_sale_product_price);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_sale_product_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SaleProduct product = data.get(position);
		// Photos may be null or empty; the loader then shows its default picture.
		String photo = QArrays.isEmpty(product.Photos) ? null : product.Photos.get(0);
		ImageLoader.getInstance().displayImage(photo, holder.ivProduct);
		holder.tvName.setText(product.Name);
		holder.tvPrice.setText(String.format(mContext.getString(R.string.adapter_product_price), product.Price));
		holder.tvAmount.setText(String.format(mContext.getString(R.string.adapter_product_amount), product.Amount));
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivProduct;
		TextView tvName, tvPrice, tvAmount;
	}
}
