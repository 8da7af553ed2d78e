/*
 * Renders history rows in one of two modes fixed at construction. Mode 0 treats each item as a
 * DaboMessage with a cover image, time, HTML status, refuse text, title and template icon. Mode 1
 * treats each item as a GetHistoryVouchersResult.HistoryVoucher with a fixed icon, title, time and
 * status label. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.DaboFavorable;
import com.nornelio.client.mobile.domain.DaboMessage;
import com.nornelio.client.mobile.domain.response.GetHistoryVouchersResult;
import com.nornelio.client.mobile.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HistoryListAdapter extends JbBaseAdapter<DaboFavorable> {
	
	/**
	 * Defaults to 0 with the one-argument constructor; values other than 0 or 1 leave the row's
	 * views as inflated or recycled.
	 */
	private int dataType = 0;

	public HistoryListAdapter(Context c) {
		super(c);
	}
	public HistoryListAdapter(Context c,int type){
		super(c);
		dataType = type;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_list_item, parent, false);
			holder.image = (ImageView)convertView.findViewById(R.id.iv_message);
			holder.tvStatus =  (TextView)convertView.findViewById(R.id.tv_status);
			holder.tvTime =  (TextView)convertView.findViewById(R.id.tv_message_time);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_message_title);
			holder.tvRefuse = (TextView)convertView.findViewById(R.id.tv_message_refuse);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		switch(dataType){
		case 0:
			// In mode 0 every item must be a DaboMessage, or these casts throw ClassCastException.
			ImageLoader.getInstance().displayImage(ImageUtils.getImgUrl(((DaboMessage) data.get(position)).cover, 4), holder.image);
			holder.tvTime.setText(((DaboMessage) data.get(position)).created_at);
			// Non-empty status is parsed as HTML markup; a null or empty status is set as is,
			// which leaves the view showing no text.
			if(!TextUtils.isEmpty(((DaboMessage) data.get(position)).status)){
				holder.tvStatus.setText(Html.fromHtml(((DaboMessage) data.get(position)).status));
			}else{
				holder.tvStatus.setText(((DaboMessage) data.get(position)).status);
			}
			
			holder.tvRefuse.setText(((DaboMessage) data.get(position)).refuse);
			holder.tvTitle.setText(((DaboMessage) data.get(position)).title);
			Drawable drawable = null;
			// Templates 0 to 6 each pick a right-hand icon for the title; any other value leaves
			// drawable null, so no icon is set.
			switch(((DaboMessage) data.get(position)).template){
			case 0:
				drawable = mContext.getResources().getDrawable(R.drawable.msg_icon_given);
				break;
			case 1:
				drawable = mContext.getResources().getDrawable(R.drawable.msg_icon_kill);
				break;
			case 2:
				drawable = mContext.getResources().getDrawable(R.drawable.msg_icon_group);
				break;
			case 3:
				drawable = mContext.getResources().getDrawable(R.drawable.msg_icon_special);
				break;
			case 4:
				drawable = mContext.getResources().getDrawable(R.drawable.msg_icon_cut);
				break;
			case 5:
				drawable = mContext.getResources().getDrawable(R.drawable.msg_icon_discount);
				break;
			case 6:
				drawable = mContext.getResources().getDrawable(R.drawable.msg_icon_fav);
				break;
			}
			if(drawable !=null){
				// setCompoundDrawables draws nothing unless bounds are set, so the icon is sized
				// to its own minimum width and height.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.tvTitle.setCompoundDrawables(null, null, drawable, null);
			}
			break;
		case 1:
			holder.image.setBackgroundResource(R.drawable.his_voucher_icon);
			holder.tvTitle.setText(((GetHistoryVouchersResult.HistoryVoucher)data.get(position)).Title);
			// Created is shown with the T separator replaced by a space, so a value shaped like
			// yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss.
			holder.tvTime.setText(((GetHistoryVouchersResult.HistoryVoucher)data.get(position)).Created.replace("T", " "));
			// Status 0 and 1 set fixed labels; each return ends the method just as a break would,
			// and other values leave the status text unchanged.
			switch(((GetHistoryVouchersResult.HistoryVoucher)data.get(position)).Status){
				case 0:
					holder.tvStatus.setText("已结束");
					return convertView;
				case 1:
					holder.tvStatus.setText("已发布");
					return convertView;
				default:
					return convertView;
			}
		}
		return convertView;
	}

	class ViewHolder{
		ImageView image;
		TextView tvTime,tvStatus,tvTitle,tvRefuse;
	}
}
