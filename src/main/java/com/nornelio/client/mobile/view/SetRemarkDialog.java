package com.nornelio.client.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.nornelio.client.mobile.R;

/**
 * Dialog for editing a router's remark; the caller wires et_remark, tv_cancel, tv_sure.
 */
public class SetRemarkDialog extends Dialog {

	public SetRemarkDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_remark_dialog);
		// The input takes focus so the remark can be typed at once.
		EditText etRemark = (EditText) findViewById(R.id.et_remark);
		etRemark.requestFocus();
	}
}
