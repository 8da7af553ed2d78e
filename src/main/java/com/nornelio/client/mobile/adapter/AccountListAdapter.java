/*
 * Shows card-payment income records as a single flat list that mixes date header rows with
 * transaction rows. Each ListItem carries its own view type, and getView uses that type to pick
 * the layout and the view holder. Because getViewTypeCount reports two types, recycled views come
 * back matching the row's type. setData keeps the caller's list without copying it, and
 * removeAllItems clears that same list in place. Neither method refreshes the list widget on its
 * own.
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
import com.nornelio.client.mobile.domain.response.SwipIncomeResult;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.StringUtils;

import java.util.List;

/**
 * 刷卡收入明细列表适配器
 */
public class AccountListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Stays null until setData is called. getCount, getItem and getItemViewType all treat null as
	 * an empty list.
	 */
	private List<ListItem> list;

	/**
	 * 要显示在ListView中的数据源的封装类
	 */
	public static class ListItem {
		/**
		 * These values double as adapter view types, so they must stay within 0 to TYPE_COUNT - 1.
		 */
		public static final int TYPE_TITLE = 0;
		public static final int TYPE_CONTENT = 1;
		public static final int TYPE_COUNT = 2;

		private int type;
		private String title;
		private SwipIncomeResult.Transaction transaction;

		/**
		 * Title rows read only the date and content rows read only the transaction, so each kind
		 * of row needs just its own field filled in.
		 */
		public ListItem(int type, SwipIncomeResult.Transaction trans, String date) {
			this.type = type;
			transaction = trans;
			title = date;
		}

		public int getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public SwipIncomeResult.Transaction getTransaction() {
			return transaction;
		}
	}

	public AccountListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 设置列表中的的显示数据，数据为一个ListItem对象的list
	 * 
	 * @param mList
	 */
	public void setData(List<ListItem> mList) {
		list = mList;
	}

	/**
	 * 清除列表中的所有项目
	 */
	public void removeAllItems() {
		if (!QArrays.isEmpty(list)) {
			// This clears the same list object that was passed to setData, so the caller's list is
			// emptied too.
			list.clear();
		}
	}

	/**
	 * 返回列表中的项目数
	 * 
	 */
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * 返回位于指定positon的列表项
	 */
	@Override
	public Object getItem(int position) {
		// Any position at or past the end gives null instead of throwing.
		if (list != null && position < list.size()) {
			return list.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回列表项的view，标题项和内容项的view不同
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		TitleViewHolder tHolder;
		ContentViewHolder cHolder;
		switch (type) {
		case ListItem.TYPE_TITLE:
			// A non-null convertView was created for the same view type, so casting its tag to
			// TitleViewHolder matches.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.income_record_title,
						parent, false);
				tHolder = new TitleViewHolder();
				tHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_date);
				convertView.setTag(tHolder);
			} else {
				tHolder = (TitleViewHolder) convertView.getTag();
			}
			tHolder.tvTitle.setText(list.get(position).getTitle());
			break;
		case ListItem.TYPE_CONTENT:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.swip_list_item,
						parent, false);
				cHolder = new ContentViewHolder();
				cHolder.tvCardNumber = (TextView) convertView
						.findViewById(R.id.tv_item_name);
				cHolder.tvAmount = (TextView) convertView
						.findViewById(R.id.tv_item_amount);
				cHolder.tvAmount_point = (TextView) convertView
						.findViewById(R.id.tv_item_amount_point);
				// The holder field names are swapped relative to the view ids: tvCustomeType holds
				// tv_item_time and tvTime holds tv_item_type. Because of this, the transaction
				// type ends up in the tv_item_type view.
				cHolder.tvCustomeType = (TextView) convertView
						.findViewById(R.id.tv_item_time);
				cHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_item_type);
				
				convertView.setTag(cHolder);
			} else {
				cHolder = (ContentViewHolder) convertView.getTag();
			}
			cHolder.tvTime.setText(list.get(position).getTransaction().type);
			// Appending "" turns the account value into text before it is split into its integer
			// and fractional parts.
			setAmount(list.get(position).getTransaction().account+"",cHolder.tvAmount,cHolder.tvAmount_point);
			cHolder.tvCustomeType.setText(list.get(position).getTransaction().time);
			cHolder.tvCardNumber.setText(list.get(position).getTransaction().ee);
			break;
		// An unknown type returns convertView unchanged, which can be null.
		default:
			break;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		if (list != null && position < list.size()) {
			return list.get(position).getType();
		} else {
			// BaseAdapter's default returns 0, so out-of-range positions are treated as title
			// rows.
			return super.getItemViewType(position);
		}
	}

	@Override
	public int getViewTypeCount() {
		return ListItem.TYPE_COUNT;// 返回总共的View数量
	}

	/*
	 * 内容项的ViewHolder
	 */
	static class ContentViewHolder {
		TextView tvTime;
		TextView tvCustomeType;
		TextView tvAmount;
		TextView tvCardNumber;
		ImageView deline;
		TextView tvAmount_point;
	}

	/*
	 * 标题项的ViewHolder
	 */
	static class TitleViewHolder {
		TextView tvTitle;
	}
	
	/**
	 * 对金额的整数和小数部分进行分割
	 * @param Amount
	 * @param tvAmonut
	 * @param tvPoint
	 */
	private void setAmount(String Amount,TextView tvAmonut,TextView tvPoint){
		tvAmonut.setText(StringUtils.substringBefore(Amount, "."));
		// The "." is added back here, so tvPoint always starts with a point, followed by whatever
		// substringAfter returns.
		tvPoint.setText("."+StringUtils.substringAfter(Amount, "."));
	}

}
