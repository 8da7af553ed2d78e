/*
 * Hosts a two-step bank-card binding flow in one container view: it starts on
 * CheckBankCardFragment and swaps to SubmitCardHolderFragment when a SUBMIT_CARD message reaches
 * the public handler. fragmentTag records which step is showing. Both the title-bar back button
 * and the system back key read it: they finish the activity from the first step and rebuild the
 * first step from the second. The handler is paused in onPause and resumed in onResume, and a
 * BIND_SUCCESS message hides the title-bar back button.
 */
package com.nornelio.client.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.fragment.CheckBankCardFragment;
import com.nornelio.client.mobile.fragment.SubmitCardHolderFragment;
import com.nornelio.client.mobile.utils.AbstractPauseHandler;
import com.nornelio.client.mobile.utils.inject.From;

import java.lang.ref.WeakReference;

public class BindBankCardActivity extends BaseActivity {
	
	
	/**
	 * Public so code outside the activity can post SUBMIT_CARD or BIND_SUCCESS to it;
	 * processMessage throws unless setActivity ran first, which onCreate does before anything else
	 * touches the handler.
	 */
	public PauseHandler handler = new PauseHandler();

	@From(R.id.btn_left)private ImageView btnLeft;
	@From(R.id.title)private TextView title;
	
	/**
	 * Class name of the fragment last placed in R.id.content; every replaceFragment call here is
	 * followed by an update of this field, so the back handling picks the right step.
	 */
	private String fragmentTag;
	
	/**
	 * msg.what values dispatched by PauseHandler, 100 and 300 in decimal; any other value is
	 * ignored.
	 */
	public final static int SUBMIT_CARD = 0x00000064;
	public final static int BIND_SUCCESS = 0x0000012c;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_statistics);
		handler.setActivity(this);
		title.setText(R.string.bind_bank);
		btnLeft.setOnClickListener(this);
		
		// The first step is shown without arguments, and fragmentTag is set to match it right
		// after.
		replaceFragment(R.id.content, CheckBankCardFragment.class.getName());
		fragmentTag = CheckBankCardFragment.class.getName();
	}
	
	
	/**
	 * Static so it keeps no implicit reference to the activity; the activity is reached only
	 * through the weak reference stored by setActivity.
	 */
	public static class PauseHandler extends AbstractPauseHandler{     
		private WeakReference<Activity> mActivity;     
		PauseHandler() {     
		}     
		final public void setActivity(Activity activity) {     
			mActivity = new WeakReference<Activity>(activity);     
		}     
		@Override     
		protected boolean storeMessage(Message message) {     
			return true;     
		}     
		
		@Override     
		protected void processMessage(Message msg) {     
			// A null reference means setActivity was never called, which is treated as a usage
			// error, unlike a collected activity, whose messages are simply dropped below.
			if (mActivity == null) {     
				throw new IllegalAccessError("The method of setActivity() has not been invoked!");     
			}     
			Activity activity = mActivity.get();     
			if (activity != null) {     
				switch (msg.what) {  
				case SUBMIT_CARD:
					// msg.obj must be a Bundle or null, otherwise the cast throws; it becomes the
					// arguments of the cardholder fragment.
					Bundle data = (Bundle) msg.obj;
					((BindBankCardActivity) activity).replaceFragment(R.id.content, SubmitCardHolderFragment.class.getName(), data);
					((BindBankCardActivity) activity).fragmentTag = SubmitCardHolderFragment.class.getName();
					break;
				// After binding, the title-bar back button is hidden and made unclickable; the
				// system back key still goes through onBackPressed.
				case BIND_SUCCESS:
					((BindBankCardActivity) activity).btnLeft.setVisibility(View.INVISIBLE);
					((BindBankCardActivity) activity).btnLeft.setClickable(false);
					break;
				default:     
					break;     
				}     
			}     
		}     
	}    
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			// Back from the check step leaves the activity; back from the submit step builds a new
			// check fragment with myBundle instead of popping the back stack.
			if (fragmentTag.equals(CheckBankCardFragment.class.getName())) {
				finish();
			}else if (fragmentTag.equals(SubmitCardHolderFragment.class.getName())) {
				replaceFragment(R.id.content, CheckBankCardFragment.class.getName(), myBundle);
				fragmentTag = CheckBankCardFragment.class.getName();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Replaces whatever is in viewId with a fresh instance of the named fragment class and records
	 * the transaction on the back stack.
	 */
	protected void replaceFragment(int viewId, String name){
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    	Fragment fragment = Fragment.instantiate(BindBankCardActivity.this,name);
    	ft.addToBackStack(null);
    	ft.replace(viewId, fragment);
    	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    	ft.commit();
    	// Runs the commit at once, so the new fragment is attached when this method returns rather
    	// than on a later pass of the main loop.
    	getSupportFragmentManager().executePendingTransactions();
    }
	
	protected void replaceFragment(int viewId, String name, Bundle data){
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    	Fragment fragment = Fragment.instantiate(BindBankCardActivity.this,name);
    	ft.addToBackStack(null);
    	// Arguments are set before the commit, while the new fragment is not yet attached.
    	fragment.setArguments(data);
    	ft.replace(viewId, fragment);
    	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    	ft.commit();
    	getSupportFragmentManager().executePendingTransactions();
    }
	
	 @Override
	// 复写onBackPressed方法。
	public void onBackPressed() {
		// Mirrors the btn_left handling so the back key and the title-bar button act the same;
		// only a fragmentTag matching neither step falls back to the default back handling.
		if (fragmentTag.equals(CheckBankCardFragment.class.getName())) {
			finish();
		}else if (fragmentTag.equals(SubmitCardHolderFragment.class.getName())) {
			replaceFragment(R.id.content, CheckBankCardFragment.class.getName(), myBundle);
			fragmentTag = CheckBankCardFragment.class.getName();
		}else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pause() here and resume() in onResume tie the handler's paused state to whether the
		// activity is in the foreground.
		handler.pause();
	}


	@Override
	protected void onResume() {
		super.onResume();
		handler.resume();
	}


}
