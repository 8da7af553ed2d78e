/*
 * Shows score records as a list that mixes date header rows and record rows, each described by an
 * IntegralItem whose type picks the layout. getItemViewType and getViewTypeCount report the two
 * types, so a recycled view always comes back with the matching holder in its tag. The caller
 * supplies the list with setData, and getCount and getItem tolerate a null list.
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
import com.nornelio.client.mobile.domain.response.GetIntegralResult;
import com.nornelio.client.mobile.utils.QArrays;

import java.util.List;

public class IntegralListAdapter extends BaseAdapter {
	private List<IntegralItem> list;
	private Context context;
	private LayoutInflater mInflater;

	public IntegralListAdapter(Context mContext) {
		this.context = mContext;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the list reference itself, so removeAllItems clears the caller's list.
	 */
	public void setData(List<IntegralItem> mList) {
		this.list = mList;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}
	
	public void removeAllItems() {
		if (!QArrays.isEmpty(list)) {
			list.clear();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or a position at or past the end instead of throwing.
		return list != null && position < list.size() ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Branching on the type is what makes the getTag cast safe to perform: the list only
		// passes a convertView built for the same type.
		final int type = getItemViewType(position);
		switch (type) {
		case IntegralItem.TYPE_TITLE:
			TitleViewHolder title;
			if (convertView == null) {
				// Inflated with a null parent, so layout parameters from the root of the layout
				// file are not applied.
				convertView = mInflater.inflate(R.layout.income_record_title,
						null);
				title = new TitleViewHolder();
				title.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_date);
				convertView.setTag(title);
			} else {
				title = (TitleViewHolder) convertView.getTag();
			}
			title.tvTitle.setText(list.get(position).getTitle());
			break;
		case IntegralItem.TYPE_CONTENT:
			ContentViewHolder content;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.swip_list_item, null);
				content = new ContentViewHolder();
				content.tvCardNumber = (TextView) convertView.findViewById(R.id.tv_item_type);
				content.tvAmount = (TextView) convertView.findViewById(R.id.tv_item_amount);
				content.tvAmount_point = (TextView) convertView.findViewById(R.id.tv_item_amount_point);
				content.tvCustomeType = (TextView) convertView.findViewById(R.id.tv_item_time);
				content.tvTime = (TextView) convertView.findViewById(R.id.tv_item_name);
				convertView.setTag(content);
			} else {
				content = (ContentViewHolder) convertView.getTag();
			}
			// The record's numeric Type goes into the view with id tv_item_name; concatenating
			// with an empty string turns the number into text.
			content.tvTime.setText(list.get(position).integralinfo.Type+"");
			// Status 0 and 1 pick fixed labels; other values leave the label untouched.
			switch(list.get(position).integralinfo.Status){
			case 0:
				content.tvCardNumber.setText("成功");
				break;
			case 1:
				content.tvCardNumber.setText("失败");
				break;
			}
			content.tvAmount.setText("积分:"+list.get(position).integralinfo.Score);
			content.tvCustomeType.setText(list.get(position).integralinfo.CreateTime);
			break;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Out-of-range positions and a null list fall back to BaseAdapter's default of 0, which is
		// the title type.
		return list != null && position < list.size()
				? list.get(position).getType() : super
						.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of row types, since the list keeps one recycle pool per type and
		// every type value must be below this count.
		return IntegralItem.TYPE_COUNT;
	}

	public static class IntegralItem {
		public static final int TYPE_TITLE = 0;
		public static final int TYPE_CONTENT = 1;
		public static final int TYPE_COUNT = 2;
		
		private int type;
		private GetIntegralResult.ScoreInfo integralinfo;
		private String title;

		/**
		 * getView reads only date for title rows and only infos for content rows.
		 */
		public IntegralItem(int type, GetIntegralResult.ScoreInfo infos, String date) {
			this.type = type;
			integralinfo = infos;
			title = date;
		}

		public int getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public GetIntegralResult.ScoreInfo getTransaction() {
			return integralinfo;
		}
	}

	static class ContentViewHolder {
		TextView tvTime, tvCardNumber, tvAmount, tvCustomeType,
				tvAmount_point;
		ImageView deline;
	}

	static class TitleViewHolder {
		TextView tvTitle;
	}
}
