/*
 * A confirm dialog whose title, button labels, prompt, title colour, cancel background and
 * optional extra view are stored by setters and applied once in onCreate. Apart from the click
 * listener, which is read at click and dismiss time, setters called after the dialog is first
 * shown do not change the visible views. Clicks on the two buttons and the dismissal are forwarded
 * to the DialogOnClickListener, each only when one is set. In one-button mode the cancel button is
 * hidden and the confirm button is resized after its first layout pass.
 */
package com.nornelio.client.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.inter.DialogOnClickListener;

public class ExitCompileDialog extends Dialog implements android.view.View.OnClickListener{

	private Context context;

	private CharSequence title;
	/**
	 * 确定按钮内容
	 */
	private CharSequence sure;

	private CharSequence cancel;

	private CharSequence prompt;



	private TextView tvCancel;

	private TextView tvSure;

	private TextView tvTitle;

	private TextView tvPrompt;

	private View addView;

	private int cancelDrawable;//取消按钮背景drawable

	private String titleColor;

	private LinearLayout container;

	private DialogOnClickListener dialogOnClickListener;

	private boolean oneButton;//只显示一个按钮

	private  boolean warpHigth;

	public void setDialogOnClickListener(DialogOnClickListener dialogOnClickListener) {
		this.dialogOnClickListener = dialogOnClickListener;
	}
	/**
	 * onCreate replaces this field with the container view from the layout.
	 */
	public void setContainer(LinearLayout container) {
		this.container = container;
	}

	/**
	 * titleColor must be a string Color.parseColor accepts, such as "#FF0000", and it is parsed in
	 * onCreate, where an unknown value throws IllegalArgumentException.
	 */
	public void setTitleText(String title,String titleColor){
		this.title=title;
		this.titleColor=titleColor;
	}

	public void setSure(String sure) {
		this.sure = sure;
	}
	public void setCancel(String cancel) {
		this.cancel = cancel;
	}

	public void setPrompt(CharSequence prompt) {
		this.prompt = prompt;
	}
	public void setAddView(View addView) {
		this.addView = addView;
	}

	public void setOneButton(boolean oneButton) {
		this.oneButton = oneButton;
	}

	public ExitCompileDialog(Context context,int theme) {

		super(context,theme);
		this.context=context;
	}
	public ExitCompileDialog(Context context,int theme,DialogOnClickListener onListener) {
		super(context, theme);
		this.context=context;
		this.dialogOnClickListener=onListener;
	}

	/**
	 * A value of 0 or less keeps the layout's own background, because onCreate only applies
	 * positive resource ids.
	 */
	public void setCancaleBackground(int drawable){
		this.cancelDrawable=drawable;

	}
	/**
	 * When true, onCreate gives the container MATCH_PARENT width and WRAP_CONTENT height.
	 */
	public void setPromptViewHeight(boolean isViewHight) {
		this.warpHigth=isViewHight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exitcompiledialog);

		tvCancel=(TextView) findViewById(R.id.tv_cancel);
		tvSure=(TextView) findViewById(R.id.tv_sure);
		tvTitle=(TextView) findViewById(R.id.TextView01);
		tvPrompt=(TextView)findViewById(R.id.tv_prompt);
		container=(LinearLayout) findViewById(R.id.container);

		tvCancel.setOnClickListener(this);
		tvSure.setOnClickListener(this);

		// Each text is applied only when it is non-null and non-empty, so unset values keep the
		// text the layout defines.
		if(!TextUtils.isEmpty(title)){
			tvTitle.setText(title);
		}
		if(!TextUtils.isEmpty(sure)){
			tvSure.setText(sure);
		}
		if(!TextUtils.isEmpty(cancel)){
			tvCancel.setText(cancel);
		}

		if(!TextUtils.isEmpty(prompt)){
			tvPrompt.setText(prompt);
		}

		// An extra view takes the prompt's place: the prompt is hidden and the view is appended to
		// the container.
		if(addView!=null){
			tvPrompt.setVisibility(View.GONE);
			container.addView(addView);
		}

		if(oneButton){
			tvCancel.setVisibility(View.GONE);
			// The parent's width is known only after layout, so the resize waits for the first
			// global layout and then unregisters itself so that it runs once.
			tvSure.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					tvSure.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// A 500 px wide parent gives a 300 px button, and the cast drops any fraction;
					// the height stays at the measured height.
					int width=(int) (((View)(tvSure.getParent())).getWidth()*0.6);
					tvSure.setLayoutParams(new LinearLayout.LayoutParams(width,tvSure.getHeight()));
				}
			});
		}

		if(cancelDrawable>0){
			tvCancel.setBackgroundResource(cancelDrawable);
		}

		if(!TextUtils.isEmpty(titleColor)){
			tvTitle.setTextColor(Color.parseColor(titleColor));
		}

		if(warpHigth){
			container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// A dialog holds one dismiss listener, so any OnDismissListener set later replaces this
		// one and onDismissListener is no longer called.
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(dialogOnClickListener!=null){
					dialogOnClickListener.onDismissListener();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Neither button dismisses the dialog here, so the listener must call dismiss itself if
		// the dialog should close.
		switch (v.getId()) {
		case R.id.tv_cancel:
			if(dialogOnClickListener!=null){
				dialogOnClickListener.onNegativeClick();
			}
			break;

		case R.id.tv_sure:
			if(dialogOnClickListener!=null){
				dialogOnClickListener.onPositiveClick();
			}
			break;
		}
	}

}
