/*
 * A bottom dialog that shows a custom KeyboardView and edits a copy of a target EditText's text,
 * writing it back only on the confirm key. onCreate builds the window, loads the keyboard from
 * R.xml.symbols and copies the target's text into a temporary field with the cursor at its end.
 * onKey then routes each key: delete removes the character before the cursor, code -4 copies the
 * text back and dismisses, and any other code is inserted as a character at the cursor. Closing
 * the dialog any other way, such as by touching outside, discards the edits.
 */
package com.nornelio.client.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.utils.QLog;

public class SoftKeyBoardDialog extends Dialog implements
		View.OnClickListener,KeyboardView.OnKeyboardActionListener{

	/**
	 * 键盘
	 */
	private Keyboard mKyeboard;
	/**
	 * 自定义键盘视图
	 */
	private KeyboardView keyboardView;
	/**
	 * 输入的内容缓存,用于和目标 EditText进行数据同步
	 */
	private EditText mTempText;
	/**
	 * 目标输入框
	 */
	private EditText mDestinationEditText;

	private Context mContext;

	/**
	 * A null target is rejected here, so later code reads mDestinationEditText without a null
	 * check.
	 */
	public SoftKeyBoardDialog(Context context, EditText editText) {
		super(context);
		mContext = context;
		if (editText == null) {
			throw new IllegalArgumentException("parameters cant't be null!");
		}

		mDestinationEditText = editText;

		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_softkeyboard);
		setCanceledOnTouchOutside(true);
		getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_background));
		getWindow().setWindowAnimations(R.style.AnimBottom);
		getWindow().setGravity(Gravity.BOTTOM);
		// Size is set through the window attributes so that the bottom-gravity window spans the
		// screen width and is only as tall as its content.
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.width=WindowManager.LayoutParams.MATCH_PARENT;
		params.height=WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		
		mKyeboard = new Keyboard(getContext(), R.xml.symbols);
		keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		
		keyboardView.setKeyboard(mKyeboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		keyboardView.setOnKeyboardActionListener(this);


		/*
		 * 设置 和 destination EditText 同步的 EditText
		 */
		mTempText = (EditText) findViewById(R.id.temp_edit_text);

		
		// Only non-empty text is copied, and the cursor goes to the end: text "12.5" puts it at 4.
		if (!TextUtils.isEmpty(mDestinationEditText.getText())) {
			mTempText.setText(mDestinationEditText.getText());
			QLog.d("length", mDestinationEditText.length()+"");
			mTempText.setSelection(mDestinationEditText.length());
		}
		
		

	}

	/**
	 * 1 点击事件的处理
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 2 键盘活动事件的处理 参考：KeyboardView.OnKeyboardActionListener
	 * 
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE:
			removeText();
			break;
		
		// -4 is the value of Keyboard.KEYCODE_DONE.
		case -4: // 点击键盘的确定按钮

			if (mDestinationEditText != null) {
				/*
				 * 将两个 EditText中的值进行同步
				 */
				mDestinationEditText.setText(mTempText.getText());
				mDestinationEditText.setSelection(mDestinationEditText.length());

				this.dismiss();

			} else {

				throw new IllegalStateException("you must invoke the method of "
						+ "setEditText(EditText editText)");

			}

			break;

		default:
			// The code is cast to a char and inserted, so code 49 inserts "1".
			insertText(Character.toString((char) primaryCode));
			break;
		}
	}

	/**
	 * 插入字符
	 * 
	 * @param text
	 */
	private void insertText(CharSequence text) {
		// Insertion happens at the selection end, so a selected range is not replaced: with text
		// "12", the cursor at 1 and key "3", the result is "132" and the cursor moves to 2.
		int start = mTempText.getSelectionEnd();

		mTempText.getText().insert(mTempText.getSelectionEnd(), text);

		int newCusorPos = start + text.length();

		mTempText.setSelection(newCusorPos);
	}

	/**
	 * 删除字符
	 */
	private void removeText() {
		// At 0 there is nothing before the cursor, so nothing is deleted; "123" with the cursor at
		// 2 becomes "13" and the cursor moves to 1.
		int start = mTempText.getSelectionEnd(); // 光标位置，0 表示最左侧

		if (start > 0) {
			mTempText.setText(mTempText.getText().delete(start - 1, start));
			mTempText.setSelection(start - 1);
		}

	}

	/**
	 * The remaining callbacks are required by OnKeyboardActionListener and do nothing, so input
	 * arrives only through onKey.
	 */
	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {

	}

	@Override
	public void onText(CharSequence text) {
		
	}

	@Override
	public void swipeLeft() {
		
	}

	@Override
	public void swipeRight() {
		
	}

	@Override
	public void swipeUp() {
		
	}

	@Override
	public void swipeDown() {
		
	}
}
