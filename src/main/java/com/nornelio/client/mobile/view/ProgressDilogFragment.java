/*
 * Builds an indeterminate progress dialog from the message and drawable id that newInstance stores
 * in the fragment's arguments. Because the values live in the arguments, the fragment manager can
 * rebuild the same dialog when it recreates the fragment. onCreateDialog expects those arguments
 * to be set.
 */
package com.nornelio.client.mobile.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 加载框: a progress dialog kept by the fragment manager.
 */
public class ProgressDilogFragment extends DialogFragment {

	private static final String DRAWABLE = "drawable";
	private static final String MESSAGE = "message";

	/**
	 * @param indeterminateDrawable the spinner's drawable, 0 for the default one
	 */
	public static ProgressDilogFragment newInstance(int indeterminateDrawable, String message) {
		ProgressDilogFragment fragment = new ProgressDilogFragment();
		Bundle args = new Bundle();
		args.putInt(DRAWABLE, indeterminateDrawable);
		args.putString(MESSAGE, message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getArguments().getString(MESSAGE));
		dialog.setIndeterminate(true);
		int drawable = getArguments().getInt(DRAWABLE);
		// 0 is also what getInt returns for a missing key, so in both cases the default spinner
		// stays.
		if (drawable != 0) {
			dialog.setIndeterminateDrawable(getResources().getDrawable(drawable));
		}
		return dialog;
	}
}
