package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.VoucherCheckInfoResult;

import java.util.List;

/**
 * Read-only list of voucher requests: who asked for which voucher, when, and whether it is confirmed.
 */
public class LearnFavourableAdapter extends JbBaseAdapter<VoucherCheckInfoResult.VoucherRequestInfo> {
	public LearnFavourableAdapter(Context context, List<VoucherCheckInfoResult.VoucherRequestInfo> data) {
		super(context);
		// The caller's list, kept by reference: the caller adds pages to it and then notifies.
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_learn_favourable, parent, false);
			holder = new ViewHolder();
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_voucher_message);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_voucher_time);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_voucher_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VoucherCheckInfoResult.VoucherRequestInfo info = data.get(position);
		// vc may be missing from a request; the amount is then left blank.
		String denomination = info.vc == null ? "" : info.vc.Denomination;
		holder.tvMessage.setText(String.format(mContext.getString(R.string.adapter_voucher_request),
				info.UName, denomination));
		holder.tvTime.setText(info.Updated);
		// BStatus 1 is confirmed; 0, and anything else, is still waiting.
		if (info.BStatus == 1) {
			holder.tvStatus.setText(R.string.adapter_voucher_confirmed);
		} else {
			holder.tvStatus.setText(R.string.adapter_voucher_pending);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tvMessage, tvTime, tvStatus;
	}
}
