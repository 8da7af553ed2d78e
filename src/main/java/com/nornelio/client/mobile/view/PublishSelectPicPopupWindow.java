package com.nornelio.client.mobile.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nornelio.client.mobile.R;

/**
 * Bottom menu for choosing how to publish goods (scan, by hand, from the library, cancel).
 */
public class PublishSelectPicPopupWindow extends PopupWindow {

	private View mMenuView;

	public PublishSelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.publish_select_pic_popup, null);
		// Every button, cancel included, goes to the caller's listener.
		mMenuView.findViewById(R.id.btn_two_code).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_hand).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_library).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);

		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Half-transparent dark background over the screen behind the menu.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// A lift above the menu panel dismisses the popup.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
	}
}
