/*
 * Hosts two fragments in R.id.content, a statistics query screen and its result screen, and keeps
 * fragment_tag in step with whichever one is showing. When a query finishes, a message with what
 * 100 and a Bundle in obj reaches handler, which shows the result fragment with that bundle. The
 * back key and the left button both read fragment_tag. From the query screen they finish the
 * activity, and from the result screen they return to the query fragment with myBundle as its
 * arguments.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.fragment.StatisticsFragment;
import com.nornelio.client.mobile.fragment.StatisticsResultFragment;
import com.nornelio.client.mobile.utils.inject.From;

public class StatisticsActivity extends BaseActivity {
    @From(R.id.btn_left)
    private ImageView btnLeft;
    @From(R.id.title)
    private TextView title;
    public static final int START_END_TIME = 1;
    /**
     * This holds the class name of the fragment now shown. It must be updated after every
     * replaceFragment call, because the back handling depends on it.
     */
    private String fragment_tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_statistics);
        btnLeft.setOnClickListener(this);
        title.setText(getResources().getString(R.string.statistics));
        replaceFragment(R.id.content, StatisticsFragment.class.getName());
        fragment_tag = StatisticsFragment.class.getName();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                // The left button mirrors the back key. From the query fragment it closes the
                // activity, and from the result fragment it returns to the query fragment with the
                // same myBundle.
                if (fragment_tag.equals(StatisticsFragment.class.getName())) {
                    finish();
                } else if (fragment_tag.equals(StatisticsResultFragment.class.getName())) {
                    replaceFragment(R.id.content, StatisticsFragment.class.getName(), myBundle);
                    fragment_tag = StatisticsFragment.class.getName();
                    title.setText(getResources().getString(R.string.statistics));
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this method always returns true, so the default back handling,
        // including popping the fragment back stack, never runs. All other keys go to the
        // superclass.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment_tag.equals(StatisticsFragment.class.getName())) {
                finish();
            } else if (fragment_tag.equals(StatisticsResultFragment.class.getName())) {
                replaceFragment(R.id.content, StatisticsFragment.class.getName(), myBundle);
                fragment_tag = StatisticsFragment.class.getName();
                title.setText(getResources().getString(R.string.statistics));
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Each swap is added to the back stack. executePendingTransactions runs the commit at once, so
     * the new fragment is in place when the method returns.
     */
    protected void replaceFragment(int viewResource, String fragmentName) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final Fragment fragment = Fragment.instantiate(this, fragmentName);
        ft.replace(viewResource, fragment);
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * This version also passes the bundle to the new fragment as its arguments before the
     * transaction runs.
     */
    protected void replaceFragment(int viewResource, String fragmentName, Bundle bundle) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final Fragment fragment = Fragment.instantiate(this, fragmentName);
        ft.addToBackStack(null);
        fragment.setArguments(bundle);
        ft.replace(viewResource, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Message 100 must carry a Bundle in obj. It is stored in myBundle so that the query fragment
     * gets the same bundle when the user goes back from the result screen.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // statistics query finished: show the result fragment
                case 100:
                    myBundle = (Bundle) msg.obj;
                    replaceFragment(R.id.content, StatisticsResultFragment.class.getName(), myBundle);
                    fragment_tag = StatisticsResultFragment.class.getName();
                    title.setText(getResources().getString(R.string.statistics_result));
                    break;
            }
        }
    };
}
