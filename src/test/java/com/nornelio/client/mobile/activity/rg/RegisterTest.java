package com.nornelio.client.mobile.activity.rg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.activity.BaiduMapActivity;
import com.nornelio.client.mobile.activity.NewMainActivity;
import com.nornelio.client.mobile.activity.SuggestionSearchActivity;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private static final String STATUS = "GET /api/EmployeeInfo/GetMobileStatus";
	private static final String CREATE = "POST /api/BusinessUser/Create_V2";

	/**
	 * Runs after every test, passed or failed, so a location set by one test does not reach the
	 * next one in the same JVM.
	 */
	@After
	public void noLocation() {
		System.clearProperty("stub.location");
	}

	@Test
	public void aNewShopRegistersAndOpensTheHomeScreen() {
		// the phone is in Shanghai, away from the map's default centre
		System.setProperty("stub.location", "31.2330,121.4745");
		String mobile = Ui.freshMobile();
		Activity details = stepOne(mobile, "abc123");
		assertTrue(details instanceof MoreDetailActivity);
		Ui.type(details, R.id.et_shopname, "小王便利店");
		Ui.type(details, R.id.et_shop_number, "010-66668888");

		Ui.click(details, R.id.tv_business);
		Activity choose = Ui.next();
		final ListView categories = (ListView) choose.findViewById(R.id.lv_choose_business);
		// The categories come from a server reply on the main looper, so the test waits for the
		// adapter and all three rows; row 1 is the second category, whose name the details screen
		// shows once the result is returned.
		Ui.await(() -> categories.getAdapter() != null && categories.getCount() == 3);
		Ui.clickRow(categories, 1);
		// Without handing over the chooser's result, the details screen would never see the pick.
		Ui.returnTo(details, choose);
		assertEquals("快捷服务", Ui.text(details, R.id.tv_business));

		Ui.click(details, R.id.location_button);
		Activity map = Ui.next();
		assertTrue(map instanceof BaiduMapActivity);
		final ListView nearby = (ListView) map.findViewById(R.id.addrList);
		// The wait tolerates a short or empty list, because row gives null until enough nearby
		// places have arrived.
		Ui.await(() -> "人民广场".equals(row(nearby, 1)));
		Ui.click(map, R.id.mapSearchText);
		Activity search = Ui.next();
		assertTrue(search instanceof SuggestionSearchActivity);
		Ui.type(search, R.id.search_text, "外滩");
		final ListView found = (ListView) search.findViewById(R.id.address_list);
		Ui.await(() -> found.getCount() == 1);
		Ui.clickRow(found, 0);
		Ui.returnTo(map, search);
		// After the search's result reaches the map, the chosen place is expected at the top of
		// the nearby list.
		Ui.await(() -> "【位置】外滩".equals(row(nearby, 0)));
		Ui.click(map, R.id.tv_right);
		Ui.returnTo(details, map);
		assertEquals(details.getString(R.string.location_selected), Ui.text(details, R.id.tv_location));
		assertEquals("上海市黄浦区中山东一路外滩", Ui.text(details, R.id.et_info));

		Ui.click(details, R.id.btn_next);
		// The prompt shows in a dialog after the server answers; Ui.view looks in the showing
		// dialog first, so tv_sure is found there.
		Ui.await(() -> details.getString(R.string.register_success_prompt).equals(Ui.dialogPrompt()));
		Ui.click(details, R.id.tv_sure);
		assertTrue(Ui.awaitNext() instanceof NewMainActivity);
		assertTrue(details.isFinishing());
		assertEquals("小王便利店", UCUtils.getInstance().getBusinessName());
		assertEquals(10184, UCUtils.getInstance().getShopType());
		assertTrue(UCUtils.getInstance().getIsAdmin());
	}

	@Test
	public void stepOneChecksTheFieldsThenAsksTheServerAboutTheNumber() {
		Activity register = openRegister();
		// Baseline count of status requests: none of the six bad inputs below may add to it.
		int asked = Collections.frequency(Ui.requests(), STATUS);
		String mobile = Ui.freshMobile();
		// Each case breaks one rule: empty number, too short a number, empty password, only
		// spaces, under six characters, and two passwords that differ.
		assertEquals("请输入手机号", next(register, "", "abc123", "abc123"));
		assertEquals("请输入正确的手机号码", next(register, "1380000", "abc123", "abc123"));
		assertEquals("请输入新密码", next(register, mobile, "", ""));
		assertEquals("不能全部输入空格", next(register, mobile, "      ", "      "));
		assertEquals("密码最少6位", next(register, mobile, "abc", "abc"));
		assertEquals("两次输入的密码不同，请重新输入", next(register, mobile, "abc123", "abc124"));
		assertEquals(asked, Collections.frequency(Ui.requests(), STATUS));

		// Reset so awaitToast waits for the toast of the server's answer rather than returning the
		// last check's toast.
		ShadowToast.reset();
		// The number the default login uses is already registered, so step one stops with a toast
		// and starts no screen.
		next(register, "13800000000", "abc123", "abc123");
		assertEquals("该手机号已注册", Ui.awaitToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// back after typing asks first
		register.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With fields filled, back asks first instead of finishing; confirming in the dialog
		// finishes the screen.
		assertFalse(register.isFinishing());
		Ui.click(register, R.id.tv_sure);
		assertTrue(register.isFinishing());
	}

	@Test
	public void stepTwoChecksTheDetailsAndAsksBeforeLeaving() {
		Activity details = stepOne(Ui.freshMobile(), "abc123");
		int created = Collections.frequency(Ui.requests(), CREATE);
		// Each submit fills one more field, so the toast names the next one missing: shop name,
		// then phone, then category; no create request goes out.
		assertEquals(details.getString(R.string.merchant_name), submit(details));
		Ui.type(details, R.id.et_shopname, "小李水果店");
		assertEquals("请填写联系电话", submit(details));
		Ui.type(details, R.id.et_shop_number, "13912345678");
		assertEquals(details.getString(R.string.merchant_industry), submit(details));
		assertEquals(created, Collections.frequency(Ui.requests(), CREATE));

		details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(details.getString(R.string.give_up_edit_prompt), Ui.dialogPrompt());
		Ui.click(details, R.id.tv_sure);
		// Leaving step two restarts step one with CLEAR_TOP, so the test checks the started intent
		// instead of creating the screen.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SetRegisterPWDActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	/**
	 * With the guide marked as seen, launch opens the login, whose register link opens step one.
	 */
	private static Activity openRegister() {
		UCUtils.getInstance().saveIsGuide(false);
		Activity login = Ui.launch();
		Ui.click(login, R.id.tv_register);
		return Ui.next();
	}

	/** Registration step one with a free number; returns step two. */
	private static Activity stepOne(String mobile, String password) {
		// The same password twice passes step one's checks; awaitNext waits for the number check's
		// reply and the step-two screen.
		next(openRegister(), mobile, password, password);
		return Ui.awaitNext();
	}

	private static String next(Activity register, String mobile, String password, String confirm) {
		Ui.type(register, R.id.et_phone, mobile);
		Ui.type(register, R.id.ed_new_pwd, password);
		Ui.type(register, R.id.ed_confirm_pwd, confirm);
		Ui.click(register, R.id.btn_next);
		// If the click shows no toast, this returns the text of an earlier one.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String submit(Activity details) {
		Ui.click(details, R.id.btn_next);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Gives null instead of making a row past the end, so awaits can poll a list that is still
	 * loading.
	 */
	private static String row(ListView list, int position) {
		return list.getCount() <= position ? null : Ui.rowText(list, position, R.id.title);
	}
}
