/*
 * Shows goods category names in a list and highlights the row at the selected position with a
 * darker text color and a pressed background. setPosition and setData only store values, so the
 * list has to be refreshed before the change shows. Every row resets its color and background on
 * each bind, so recycled views never keep a stale highlight.
 */
package com.nornelio.client.mobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.LibraryGoodsListResult;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CategoryListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<LibraryGoodsListResult.Goods>	categoryNameList;
	/**
	 * Defaults to 0, so the first row is highlighted until setPosition is called.
	 */
	private int selectedPosition;
	public CategoryListViewAdapter(Context context) {
			mContext = context;		
			categoryNameList = new ArrayList<LibraryGoodsListResult.Goods>();
	}
	
	public void setPosition(int position) {
		this.selectedPosition = position;
	}
	
	public void setData(List<LibraryGoodsListResult.Goods> goods) {
		// Stores the caller's list as is. getCount calls size() on it, so this must not be given
		// null.
		categoryNameList = goods;
		
	}
	@Override
	public int getCount() {
		return categoryNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
        ViewHolder holder;  
		if (convertView == null) {
			convertView =LayoutInflater.from(mContext).inflate(
					R.layout.library_right_listview_item, parent, false);
			 holder = new ViewHolder();  
			    holder.cate = (TextView) convertView.findViewById(R.id.item_tv_category);  
			    convertView.setTag(holder);  
		} else {
			holder = (ViewHolder) convertView.getTag();  
		}
		holder.cate.setText(categoryNameList.get(position).Name);	
		
		convertView.setBackgroundResource(R.drawable.bg_library);
		// Both branches set the text color and the background, because a recycled row may have
		// been the highlighted one.
		if (selectedPosition == position) {
			holder.cate.setTextColor(Color.parseColor("#67624e"));
			convertView.setBackgroundResource(R.drawable.bg_library_pressed);
		} else {
			holder.cate.setTextColor(Color.parseColor("#ffffff"));
			convertView.setBackgroundResource(R.drawable.bg_library);
		}
		return convertView;
	}
	
    private static class ViewHolder {  
        TextView cate;  
    }  

}
