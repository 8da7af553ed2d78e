/*
 * Binds a list of employees to rows showing user name and real name, with a label and an image
 * toggle that reflect each employee's Disable flag. The caller hands in a list with setData and
 * calls notifyDataSetChanged itself. getView reuses rows through a ViewHolder stored in each row's
 * tag. A tap on the toggle becomes a call on the registered EmployeeEditBtnClickListener carrying
 * the row position, the fixed view code 1, the current Disable value and the EmployeeID.
 */
package com.nornelio.client.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.EmployeeListResult;
import com.nornelio.client.mobile.utils.QArrays;

import java.util.ArrayList;
import java.util.List;

public class EmployeeListAdapter extends BaseAdapter implements View.OnClickListener{
	protected static final String TAG = "EmployeeListAdapter";
	/**
	 * Starts empty so getCount returns 0 before setData; setData replaces this reference.
	 */
	private List<EmployeeListResult.Employee> data = new ArrayList<EmployeeListResult.Employee>();
	private LayoutInflater mInflater;
	private Context mContext;
    public EmployeeListAdapter(Context context) {
    	mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
    /**
     * Keeps the given list itself, not a copy, so removeAllItems later empties the caller's list
     * too; passing null makes getCount throw.
     */
    public void setData(List<EmployeeListResult.Employee> data) {
    	this.data = data;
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
    public void removeAllItems() {
    	if (!QArrays.isEmpty(data)) {
    		data.clear();
    	}
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.employee_list_item, parent, false);
    		holder = new ViewHolder();
    		holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
    		holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
    		holder.tvEdit = (TextView) convertView.findViewById(R.id.tv_edit);
    		holder.ivDisable = (ImageView) convertView.findViewById(R.id.iv_disable);
    		convertView.setTag(holder);
    	}else {
    		holder = (ViewHolder) convertView.getTag();
		}
    	holder.tvUserName.setText(data.get(position).UserName);
    	holder.tvName.setText(data.get(position).TrueName);
    	// Listener and tag are reset on every bind because a recycled row may have held another
    	// position; onClick reads the position back from this tag.
    	holder.ivDisable.setOnClickListener(this);
    	holder.ivDisable.setTag(Integer.valueOf(position));
    	holder.ivDisable.setBackgroundResource(R.drawable.bg_undisable);
    	// Visibility is restored first because a recycled view may come from row 0, where both
    	// views are hidden.
    	holder.tvEdit.setVisibility(View.VISIBLE);
    	holder.ivDisable.setVisibility(View.VISIBLE);
    	// The first row never shows the edit label or the toggle, so its toggle cannot be tapped.
    	if (position == 0) {
    		holder.tvEdit.setVisibility(View.GONE);
        	holder.ivDisable.setVisibility(View.GONE);
		}
    	// 0 means enabled, giving dark text and the undisabled background; any other value greys
    	// the names, colours the label red and uses the disabled background.
    	if (data.get(position).Disable == 0) {
    		holder.tvName.setTextColor(Color.parseColor("#67624e"));
    		holder.tvUserName.setTextColor(Color.parseColor("#67624e"));
    		holder.tvEdit.setTextColor(Color.parseColor("#67624e"));
    		holder.tvEdit.setText("未禁用");
    		holder.ivDisable.setBackgroundResource(R.drawable.bg_undisable);
		}else {
			holder.tvName.setTextColor(Color.parseColor("#afaa9a"));
    		holder.tvUserName.setTextColor(Color.parseColor("#afaa9a"));
    		holder.tvEdit.setTextColor(Color.RED);
    		holder.tvEdit.setText("禁用");
    		holder.ivDisable.setBackgroundResource(R.drawable.bg_disable);
		}
		return convertView;
	}
    @Override
	public void onClick(View v) {
    	int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.iv_disable:
			if (btnClickListener != null) {
				int state = data.get(position).Disable;
				int employeeID = data.get(position).EmployeeID;
				// The second argument is always 1 here; state is the Disable value before any
				// change, e.g. 0 for an enabled employee.
				btnClickListener.employeeEditBtnClicked(position,1,state,employeeID);
			}
			break;

		default:
			break;
		}
		
	}
    
    private EmployeeEditBtnClickListener btnClickListener;
	public void setEmployeeEditBtnClickListener(EmployeeEditBtnClickListener btnClickListener){
		this.btnClickListener = btnClickListener;
	}
	public interface EmployeeEditBtnClickListener{
		public void employeeEditBtnClicked(int position,int viewID,int state,int employeeID);
	}
	private static class ViewHolder {
		TextView tvUserName,tvName,tvEdit;
		ImageView ivDisable;
	}
}
