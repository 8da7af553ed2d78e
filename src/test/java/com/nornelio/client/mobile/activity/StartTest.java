package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheGuideWhoseButtonOpensTheLogin() {
		Activity guide = Ui.launch();
		assertTrue(guide instanceof GuideActivity);
		// The user swipes to the last page, which holds the button.
		((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
		Ui.idle();
		Ui.click(guide, R.id.btn_experience);
		assertTrue(Ui.next() instanceof LoginActivity);
	}

	@Test
	public void laterStartOpensTheLogin() {
		Ui.launch();
		assertTrue(Ui.launch() instanceof LoginActivity);
	}
}
