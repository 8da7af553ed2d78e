/*
 * Builds each product row with a recycled view holder. The first picture address goes to the
 * shared ImageLoader, and the texts are filled into resource format strings. Rows come from
 * JbBaseAdapter's list, so paging and clearing happen there.
 */
package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.GetBarCodeListByCBResult;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Product library list: picture, name, norm and market price of each library product.
 */
public class GoodsGridViewAdapter extends JbBaseAdapter<GetBarCodeListByCBResult.ProductInfo> {
	public GoodsGridViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_goods_list, parent, false);
			holder = new ViewHolder();
			// The holder keeps the four looked-up views, so a recycled row skips findViewById.
			holder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_library_goods);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_library_goods_name);
			holder.tvNorm = (TextView) convertView.findViewById(R.id.tv_library_goods_norm);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_library_goods_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetBarCodeListByCBResult.ProductInfo product = data.get(position);
		// Photo may hold several comma-joined pictures; the row shows the first.
		ImageLoader.getInstance().displayImage(StringUtils.substringBefore(product.Photo, ","), holder.ivGoods);
		holder.tvName.setText(product.Name);
		// Norm and Unit together, e.g. "500ml" and "瓶" give "500ml/瓶"; either may be missing.
		String norm = StringUtils.isEmpty(product.Norm) ? "" : product.Norm;
		// With no norm the unit stands alone, and with neither present the text is empty.
		if (!StringUtils.isEmpty(product.Unit)) {
			norm = StringUtils.isEmpty(norm) ? product.Unit : norm + "/" + product.Unit;
		}
		// adapter_goods_norm takes one string argument, and an empty norm still fills the
		// template.
		holder.tvNorm.setText(String.format(mContext.getString(R.string.adapter_goods_norm), norm));
		// Price is passed as stored; how it reads depends on the placeholder in
		// adapter_goods_price.
		holder.tvPrice.setText(String.format(mContext.getString(R.string.adapter_goods_price), product.Price));
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivGoods;
		TextView tvName, tvNorm, tvPrice;
	}
}
