/*
 * Shows the store info fragment and, for admins, swaps in an edit fragment through the right
 * button; the fragments report back through the two listener callbacks. currentFragment records
 * which one is shown and decides what Back and the left button do: close the screen from the info
 * view, or return to it from the edit view, asking first through a dialog while isedit is true.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.fragment.EditStoreInfoFragment;
import com.nornelio.client.mobile.fragment.MyStoreInfoFragment;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nornelio.client.mobile.view.ExitCompileDialog;

public class MyStoreInfoActivity extends BaseActivity implements
		MyStoreInfoFragment.OnUpdateListener, EditStoreInfoFragment.OnSaveBusinessListener {
	/**
	 * Public and static, and never set in this class; while true, leaving the edit view asks for
	 * confirmation first.
	 */
	public static boolean isedit = false;
	// 左
	@From(R.id.btn_left)
	private ImageView btnLeft;
	@From(R.id.btn_right)
	private ImageView btnRight;

	@From(R.id.title)
	private TextView title;

	private MyStoreInfoFragment myStoreInfoFragment;
	private EditStoreInfoFragment editStoreFragment;

	/**
	 * 当前fragment
	 */
	private String currentFragment = null;
	private boolean isAdmin;

	// 编辑退出对话框
	private ExitCompileDialog dialog;

	private TextView tvCancel;
	private TextView tvSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_statistics);
		isAdmin = UCUtils.getInstance().getIsAdmin();

		title.setText(getResources().getString(R.string.net_store_info));
		btnRight.setImageResource(R.drawable.edit);
		// Hidden until onUpdateFinish supplies the store data that the edit fragment needs.
		btnRight.setVisibility(View.INVISIBLE);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		FragmentManager fm = getSupportFragmentManager();
		// After recreation, the existing info fragment is found by its simple-name tag and reused.
		myStoreInfoFragment = (MyStoreInfoFragment) fm
				.findFragmentByTag(MyStoreInfoFragment.class.getSimpleName());
		if (myStoreInfoFragment == null) {
			myStoreInfoFragment = new MyStoreInfoFragment();
		}
		replaceFragment(R.id.content, myStoreInfoFragment);
		currentFragment = MyStoreInfoFragment.class.getName();

		dialog = new ExitCompileDialog(this, R.style.ShowDialog);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:

			if (currentFragment.equals(MyStoreInfoFragment.class.getName())) {
				this.finish();
			} else if (currentFragment.equals(EditStoreInfoFragment.class
					.getName())) {
				if (isedit) {
					showDialog(dialog);
				} else {
					finishEditFragment();
				}
			}
			break;
		case R.id.btn_right:
			if (isAdmin) {
				btnRight.setVisibility(View.INVISIBLE);
				// A fresh edit fragment is built each time, with the bundle from onUpdateFinish as
				// its arguments.
				editStoreFragment = new EditStoreInfoFragment();
				replaceFragment(R.id.content, editStoreFragment, myBundle);
				currentFragment = EditStoreInfoFragment.class.getName();
			} else {
				showToast(getResources().getString(
						R.string.manage_permission_content));
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 编辑退出对话框
	protected void showDialog(final ExitCompileDialog dialog) {

		dialog.show();
		tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		tvSure = (TextView) dialog.findViewById(R.id.tv_sure);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finishEditFragment();
			}
		});

	}

	public void finishEditFragment() {
		// A new info fragment replaces the edit one instead of popping the back stack, so the info
		// view loads again after an edit.
		myStoreInfoFragment = new MyStoreInfoFragment();
		replaceFragment(R.id.content, myStoreInfoFragment);
		currentFragment = MyStoreInfoFragment.class.getName();
	}

	@Override
	public void onBackPressed() {
		if (currentFragment.equals(EditStoreInfoFragment.class.getName())) {
			if (isedit) {
				showDialog(dialog);
			} else {
				finishEditFragment();
			}
		} else {
			// Only the info view reaches here, so Back leaves the screen.
			super.onBackPressed();
			this.finish();
		}
	}

	protected void replaceFragment(int viewResource, Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack(null);
		ft.replace(viewResource, fragment, fragment.getClass().getSimpleName());
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commitAllowingStateLoss();
		// Runs the commit at once, so the fragment is attached before the caller updates
		// currentFragment.
		getSupportFragmentManager().executePendingTransactions();
	}

	protected void replaceFragment(int viewResource, Fragment fragment,
			Bundle bundle) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack(null);
		// Arguments are set before the fragment is added, since they cannot be replaced once it is
		// attached.
		fragment.setArguments(bundle);
		ft.replace(viewResource, fragment, fragment.getClass().getSimpleName());
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * 通知刷新
	 */
	@Override
	public void onUpdateFinish(Bundle bundle) {
		// This bundle becomes the edit fragment's arguments when the right button is tapped.
		myBundle = bundle;
		btnRight.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSaveBusinessFinished() {
		finishEditFragment();
	}

}
