/*
 * Keeps a money EditText in the form of the currency symbol followed by a whole number, and keeps
 * the cursor where the user was typing. onTextChanged normalises the text and stores the cursor
 * target in location. afterTextChanged then supplies a missing symbol or completes a lone symbol,
 * clamps that cursor and applies it.
 */
package com.nornelio.client.mobile.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 货币文本动态变化
 * 
 * 
 */
public class CurrencyTextWatcher implements TextWatcher {

	private EditText etMoney;
	/**
	 * Cursor index to restore; onTextChanged sets it and afterTextChanged reads it.
	 */
	private int location = 0;

	public CurrencyTextWatcher(EditText etMoney) {
		this.etMoney = etMoney;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String symbol = NumberFormat.getCurrencyInstance().getCurrency()
				.getSymbol(Locale.CHINA);
		int position = s.toString().indexOf(symbol);
		// When the symbol is present but not first, everything before it is dropped: "5" + symbol
		// + "3" becomes symbol + "3", with the cursor at the end.
		if (position != 0 && position != -1) {
			String text = s.toString().substring(position);
			// The listener is detached around setText so that the rewrite does not call back into
			// this watcher.
			etMoney.removeTextChangedListener(CurrencyTextWatcher.this);
			etMoney.setText(text);
			location = text.length();
			etMoney.addTextChangedListener(CurrencyTextWatcher.this);
		} else if (!s.toString().replace(symbol, "").isEmpty()) {
			// An empty field or the bare symbol is left to afterTextChanged.
			// Integer.valueOf strips leading zeros, so "¥012" becomes "¥12". Non-digit input or
			// values beyond the int range are rejected by removing the characters just entered.
			String text;
			try {
				text = symbol
						+ String.valueOf(Integer.valueOf(s.toString().replace(
								symbol, "")));
			} catch (NumberFormatException e) {
				text = s.toString().substring(0, start)
						+ s.toString().substring(start + count);
			}
			etMoney.removeTextChangedListener(CurrencyTextWatcher.this);
			etMoney.setText(text);
			// Moves the cursor by the change in length. Typing "5" at index 2 into symbol + "0"
			// gives symbol + "05", which is rewritten to symbol + "5", so location = 2 + 1 - 1 =
			// 2.
			location = start + count + (text.length() - s.toString().length());
			etMoney.addTextChangedListener(CurrencyTextWatcher.this);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String symbol = NumberFormat.getCurrencyInstance().getCurrency()
				.getSymbol(Locale.CHINA);
		if (s.toString().trim().equals(symbol)) {
			etMoney.removeTextChangedListener(CurrencyTextWatcher.this);
			// A lone symbol becomes the symbol followed by "0".
			etMoney.setText(s.toString().trim() + "0");
			etMoney.addTextChangedListener(CurrencyTextWatcher.this);
		}
		if (!s.toString().contains(symbol)) {
			String text = symbol + s.toString();
			etMoney.removeTextChangedListener(CurrencyTextWatcher.this);
			etMoney.setText(text);
			etMoney.addTextChangedListener(CurrencyTextWatcher.this);
		}
		QLog.i("location", String.valueOf(location));
		// The index is clamped because rewrites can make the text shorter than the stored index.
		if (location > etMoney.getText().length()) {
			location = etMoney.getText().length();
		}
		etMoney.setSelection(location);
	}

}
