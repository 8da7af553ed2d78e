package com.nornelio.client.mobile.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a bank card number in groups of four digits while it is typed, e.g.
 * "6222021234567890" as "6222 0212 3456 7890". Callers strip the spaces before use.
 */
public class BankCardTextWatcher implements TextWatcher {

	private EditText etCard;
	/** Set while this watcher rewrites the text, so its own change is not formatted again. */
	private boolean formatting;

	public BankCardTextWatcher(EditText etCard) {
		this.etCard = etCard;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		String text = s.toString();
		// The cursor keeps its place among the digits: count the digits in front of it.
		int cursor = etCard.getSelectionEnd();
		if (cursor < 0 || cursor > text.length()) {
			cursor = text.length();
		}
		int digitsBefore = 0;
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != ' ') {
				digits.append(c);
				if (i < cursor) {
					digitsBefore++;
				}
			}
		}
		StringBuilder formatted = new StringBuilder();
		int newCursor = 0;
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
			if (i < digitsBefore) {
				newCursor = formatted.length();
			}
		}
		if (formatted.toString().equals(text)) {
			return;
		}
		formatting = true;
		s.replace(0, s.length(), formatted);
		formatting = false;
		if (newCursor > etCard.getText().length()) {
			newCursor = etCard.getText().length();
		}
		etCard.setSelection(newCursor);
	}
}
