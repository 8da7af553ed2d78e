/*
 * A bottom sheet PopupWindow with share targets and action buttons, built in one of two variants
 * by its constructors. Both inflate a layout and wire the caller's single click listener to the
 * buttons, so the listener tells them apart by view id. Both also set full width, wrap-content
 * height, focus, a bottom animation and a translucent dark background. A touch listener on the
 * root view dismisses the window when a finger lifts above the pop_layout panel. The first variant
 * reveals the edit button only when canEdit is true, and the second hides the share area and stop
 * button when canEdit is false.
 */
package com.nornelio.client.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornelio.client.mobile.R;

public class OnSalePicPopupWindow extends PopupWindow {

	/**
	 * btnPreview is bound only by the first constructor and btnStop only by the second; in each
	 * variant the other one stays null.
	 */
	private Button btnPreview,btnCompile,btnCancel,btnStop;
	private View mMenuView;
	private TextView tvWechat,tvFriend,tvQq,tvQzone,tvShareguide;
	private LinearLayout lyPop;
	private LinearLayout lyShare;

	/**
	 * canEdit is unboxed in the if, so passing null throws NullPointerException.
	 */
	public OnSalePicPopupWindow(Context context, Boolean canEdit,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.onsale_dialog_forwei, null);
		lyPop = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
		
		tvShareguide = (TextView) mMenuView.findViewById(R.id.tv_share_guide);
		lyShare = (LinearLayout) mMenuView.findViewById(R.id.ly_share);
		
		btnCompile = (Button) mMenuView.findViewById(R.id.btn_compile);
		btnPreview = (Button) mMenuView.findViewById(R.id.btn_preview);	
		btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		tvWechat = (TextView) mMenuView.findViewById(R.id.tv_wechat);
		tvFriend = (TextView) mMenuView.findViewById(R.id.tv_friend);
		tvQq = (TextView) mMenuView.findViewById(R.id.tv_qq);
		tvQzone = (TextView) mMenuView.findViewById(R.id.tv_qzone);
		
		// When canEdit is false, the edit button keeps the visibility that the layout gives it.
		if(canEdit){
			btnCompile.setVisibility(View.VISIBLE);
		}
		
		// 取消按钮
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置微信
		tvWechat.setOnClickListener(itemsOnClick);
		// 设置朋友圈
		tvFriend.setOnClickListener(itemsOnClick);
		// 设置QQ
		tvQq.setOnClickListener(itemsOnClick);
		// 设置QQ空间
		tvQzone.setOnClickListener(itemsOnClick);
		//设置编辑
		btnCompile.setOnClickListener(itemsOnClick);
		//设置预览
		btnPreview.setOnClickListener(itemsOnClick);
		//设置取消
		btnCancel.setOnClickListener(itemsOnClick);

		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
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

				// getTop is measured from the root view, in the same frame as event.getY, so y <
				// height means the finger lifted above the panel: with the panel top at 400 px, a
				// lift at y 250 dismisses and a lift at y 450 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true takes each touch that reaches the root, including ACTION_DOWN,
				// which is what lets the gesture's ACTION_UP arrive here.
				return true;
			}
		});

	}

	/**
	 * 
	 * @param context 上下文
	 * @param itemsOnClick 按钮listener
	 * @param canEdit 是否能编辑
	 */
	public OnSalePicPopupWindow(Activity context, View.OnClickListener itemsOnClick,boolean canEdit) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This variant inflates onsale_dialog and binds a stop button in place of a preview
		// button.
		mMenuView = inflater.inflate(R.layout.onsale_dialog, null);
		lyPop = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
		
		tvShareguide = (TextView) mMenuView.findViewById(R.id.tv_share_guide);
		lyShare = (LinearLayout) mMenuView.findViewById(R.id.ly_share);
		
		btnCompile = (Button) mMenuView.findViewById(R.id.btn_compile);
		btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		tvWechat = (TextView) mMenuView.findViewById(R.id.tv_wechat);
		tvFriend = (TextView) mMenuView.findViewById(R.id.tv_friend);
		tvQq = (TextView) mMenuView.findViewById(R.id.tv_qq);
		tvQzone = (TextView) mMenuView.findViewById(R.id.tv_qzone);
		btnStop  =(Button)mMenuView.findViewById(R.id.btn_stop);
		
		// Without edit rights, the share guide, the share row and the stop button are hidden, and
		// the panel switches to the bg_head background.
		if(!canEdit){
			tvShareguide.setVisibility(View.GONE);
			lyShare.setVisibility(View.GONE);
			lyPop.setBackgroundResource(R.drawable.bg_head);
			btnStop.setVisibility(View.GONE);
		}
		// 取消按钮
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置微信
		tvWechat.setOnClickListener(itemsOnClick);
		// 设置朋友圈
		tvFriend.setOnClickListener(itemsOnClick);
		// 设置QQ
		tvQq.setOnClickListener(itemsOnClick);
		// 设置QQ空间
		tvQzone.setOnClickListener(itemsOnClick);
		//设置编辑
		btnCompile.setOnClickListener(itemsOnClick);
		//设置取消
		btnCancel.setOnClickListener(itemsOnClick);
		
		btnStop.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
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

				// This uses the same dismiss rule as the first constructor: a lift above the
				// panel's top closes the window, and returning true keeps the gesture so that
				// ACTION_UP is delivered.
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
