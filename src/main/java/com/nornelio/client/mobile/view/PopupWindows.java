/*
 * A bottom PopupWindow with take-photo, pick-photo and cancel buttons, all forwarded to one
 * caller-supplied click listener that tells them apart by view id. It is full width, focusable,
 * animated from the bottom and placed over a translucent dark background, and a touch lifted above
 * the pop_layout panel dismisses it.
 */
package com.nornelio.client.mobile.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.nornelio.client.mobile.R;

public class PopupWindows extends PopupWindow {

	private View mMenuView;

	public PopupWindows(Context mContext, View parent, View.OnClickListener itemsOnClick) {
		super(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.addphoto_dialog, null);
		Button btnAddtakephoto = (Button) mMenuView.findViewById(R.id.btn_add_take_photo);
		Button btnAddpickphoto = (Button) mMenuView.findViewById(R.id.btn_add_pick_photo);
		Button btnAddcancel = (Button) mMenuView.findViewById(R.id.btn_add_cancel);
		// 设置按钮监听
		btnAddcancel.setOnClickListener(itemsOnClick);
		btnAddtakephoto.setOnClickListener(itemsOnClick);
		btnAddpickphoto.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// This is the panel's top relative to the root view; an ACTION_UP with a smaller y
				// falls in the translucent area above it. Returning true keeps the gesture so that
				// the ACTION_UP arrives.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
}
