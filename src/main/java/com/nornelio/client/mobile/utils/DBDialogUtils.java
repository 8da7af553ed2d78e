package com.nornelio.client.mobile.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.inter.DialogOnClickListener;
import com.nornelio.client.mobile.view.ExitCompileDialog;
import com.nornelio.client.mobile.view.ProgressDilogFragment;

/**
 * 弹窗工具类
 */
public class DBDialogUtils {

	/**
	 * Every progress dialog shares this one tag, so removeDialog removes at most one fragment
	 * found by it per call.
	 */
	private static String mDialogTag = "dialog";

	private static FragmentTransaction getFragmentTransaction(FragmentActivity activity) {
		FragmentManager childFm = activity.getSupportFragmentManager();
		FragmentTransaction ft = childFm.beginTransaction();
		return ft;
	}

	/**
	 * 显示一个加载框
	 * 
	 * @param context
	 * @return
	 */
	public static ProgressDilogFragment showProgressDialog(Context context, int indeterminateDrawable, String message, boolean setCancelable) {
		// The context must be a FragmentActivity; any other context throws ClassCastException
		// here.
		FragmentActivity activity = (FragmentActivity) context;
		ProgressDilogFragment newFragment = ProgressDilogFragment.newInstance(indeterminateDrawable, message);
		newFragment.setCancelable(setCancelable);
		FragmentTransaction ft = getFragmentTransaction(activity);

		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		// show() commits the transaction itself. The returned fragment lets the caller dismiss it
		// directly.
		newFragment.show(ft, mDialogTag);
		return newFragment;
	}

	/**
	 * 显示对话框
	 * 
	 * @param context
	 * @param title  顶部提示信息
	 * @param sureText  确定按钮文本信息
	 * @param cancelText  取消按钮文本信息
	 * @param onclicker ：监听
	 */
	public static ExitCompileDialog showDialog(Context context, String title, String sureText, String cancelText,
			CharSequence promptText, DialogOnClickListener onclicker) {

		// The dialog is shown right away. The instance is returned so the caller can dismiss it
		// later.
		ExitCompileDialog dialog = new ExitCompileDialog(context, R.style.ShowDialog);
		dialog.setTitleText(title, "");
		dialog.setSure(sureText);
		dialog.setCancel(cancelText);
		dialog.setPrompt(promptText);
		dialog.setDialogOnClickListener(onclicker);
		dialog.show();
		return dialog;
	}
	
	/**
	 * 显示对话框
	 * 
	 * @param context
	 * @param title  顶部提示信息
	 * @param sureText   按钮文本信息
	 * @param prompt  提示内容
	 * @param onclicker ：监听事件
	 */
	public static ExitCompileDialog showDialog(Context context, String title, String sureText, String prompt, boolean oneButton,boolean isViewHeight,
			DialogOnClickListener onclicker) {

		ExitCompileDialog dialog = new ExitCompileDialog(context, R.style.ShowDialog);
		dialog.setTitleText(title, "");
		dialog.setSure(sureText);
		dialog.setPromptViewHeight(isViewHeight);
		dialog.setOneButton(oneButton);
		dialog.setPrompt(prompt);
		dialog.setDialogOnClickListener(onclicker);
		dialog.show();
		return dialog;
	}
	
	/**
	 * 移除dialog
	 * @param context
	 */
	public static void removeDialog(Context context){
		// A bad cast, or a commit after the activity state is saved, is caught and only logged, so
		// callers never see it.
		try {
			FragmentActivity activity=(FragmentActivity) context;
			FragmentTransaction ft = getFragmentTransaction(activity);
	
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
	
			Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(mDialogTag);
			// With no tagged fragment the transaction still commits, holding no operations.
			if (prev != null) {
				ft.remove(prev);
			}
			// The removal is not recorded on the back stack, so Back cannot restore the removed dialog.
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
