/*
 * Lists purchasable score packages, each row showing a score, a price after a yuan sign and a buy
 * button. A tap on the button passes that row's amount and id to the listener set with
 * setOnButtonClick.
 */
package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.PushAmount;
import com.nornelio.client.mobile.utils.QLog;

public class PushAmountListAdapter extends JbBaseAdapter<PushAmount> {
	ViewHolder holder = null;

	public PushAmountListAdapter(Context c) {
		super(c);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.top_up_item, parent, false);
			holder = new ViewHolder();
			holder.tvPushNumber = (TextView) convertView
					.findViewById(R.id.tv_push_number);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			holder.btnBuy = (Button) convertView.findViewById(R.id.btn_buy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvPushNumber.setText(data.get(position).score);
		holder.tvMoney.setText("￥" + data.get(position).amount);
		// A new listener is set on each bind so a recycled button reports the row it now shows;
		// position is final so the listener can capture it.
		holder.btnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QLog.d("text", "------------click");
				if (buttonClick != null) {
					// Nothing happens if no listener has been set yet.
					buttonClick.onButtonClick(data.get(position).amount,data.get(position).id);
				}
			}
		});
		return convertView;
	}

	private OnButtonClick buttonClick;

	/**
	 * 触发事件
	 * 
	 * @param listener
	 */
	public void setOnButtonClick(OnButtonClick listener) {
		buttonClick = listener;
	}

	public interface OnButtonClick {
		public void onButtonClick(double amount,int ScoreId);

	}

	private static class ViewHolder {
		TextView tvPushNumber, tvMoney;
		Button btnBuy;
	}
}
