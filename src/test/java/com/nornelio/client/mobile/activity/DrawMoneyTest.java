package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Jobs 4 and 5: binding a bank card and withdrawing money, each on a new shop of its own. */
@RunWith(RobolectricTestRunner.class)
public class DrawMoneyTest {

	private static final String ADD_CARD = "POST /api/BusinessAccount/AddBankCard_V1";
	private static final String CASH = "POST /api/BusinessAccount/RequestCash";
	/** Numbers that pass the check digit (Luhn). */
	private static final String CARD = "6225880123456783";
	private static int shops;

	@Test
	public void bindACardWithTheSmsCode() throws Exception {
		String mobile = newShop(null, false);
		Activity draw = openDrawMoney(mobile);
		Ui.await(textIs(draw, R.id.btn_getmoney, "绑定银行卡"));
		assertEquals(View.GONE, draw.findViewById(R.id.bankcard_view).getVisibility());
		Activity code = cardToCodeScreen(draw, CARD);

		Ui.click(code, R.id.btn_getmobcode);
		final String sms = awaitSms(mobile);
		Ui.type(code, R.id.et_code, sms);
		Ui.click(code, R.id.btn_sure);
		Ui.await(present(code, R.id.success_button));
		assertEquals(code.getString(R.string.bind_card_success), text(code, R.id.success_prompt_text_one));
		Ui.click(code, R.id.success_button);
		Activity shown = Ui.next();
		assertTrue(shown instanceof AccountDrawMoneyActivity);
		Ui.await(textIs(shown, R.id.tv_bankname, "招商银行"));
		assertEquals("622588****456783", text(shown, R.id.tv_bankcard));
		assertEquals("张三", text(shown, R.id.tv_card_name));
		assertEquals("提现", text(shown, R.id.btn_getmoney));
	}

	@Test
	public void aMalformedCardNumberIsRefused() throws Exception {
		Activity draw = openDrawMoney(newShop(null, false));
		Ui.await(textIs(draw, R.id.btn_getmoney, "绑定银行卡"));
		Ui.click(draw, R.id.btn_getmoney);
		Activity bind = Ui.next();
		Ui.type(bind, R.id.et_code, "6225880123456780"); // fails the check digit
		Ui.type(bind, R.id.et_id_card, "张三");
		ShadowToast.reset();
		Ui.click(bind, R.id.btn_next);
		assertEquals("银行卡号有误，请核对后重新输入", Ui.awaitToast());
		assertEquals("卡号", text(bind, R.id.tv_start_title));
	}

	@Test
	public void aWrongSmsCodeBindsNothing() throws Exception {
		String mobile = newShop(null, false);
		Activity draw = openDrawMoney(mobile);
		Ui.await(textIs(draw, R.id.btn_getmoney, "绑定银行卡"));
		Activity code = cardToCodeScreen(draw, CARD);
		Ui.click(code, R.id.btn_getmobcode);
		String sms = awaitSms(mobile);
		int adds = Collections.frequency(Ui.requests(), ADD_CARD);
		Ui.type(code, R.id.et_code, sms.equals("000000") ? "111111" : "000000");
		ShadowToast.reset();
		Ui.click(code, R.id.btn_sure);
		assertEquals("验证码错误", Ui.awaitToast());
		assertEquals(adds, Collections.frequency(Ui.requests(), ADD_CARD));
		assertNull(code.findViewById(R.id.success_button));
		assertNull(field(shopOf(mobile), "card"));
	}

	@Test
	public void withdrawLowersTheBalanceAndShowsInTheHistory() throws Exception {
		String mobile = newShop("800.00", true);
		Activity getMoney = openGetMoney(mobile);
		Ui.type(getMoney, R.id.et_money, "300.50");
		Ui.click(getMoney, R.id.btn_next);
		Ui.await(present(getMoney, R.id.success_button));
		assertEquals("恭喜,您的提现申请处理成功", text(getMoney, R.id.success_prompt_text_one));
		assertEquals(new BigDecimal("499.50"), field(shopOf(mobile), "balance"));

		Ui.click(getMoney, R.id.success_button);
		final Activity account = Ui.next();
		assertTrue(account instanceof AccountActivity);
		Ui.await(textIs(account, R.id.tv_account, "账户余额：￥499.50"));
		final ListView list = ((PullToRefreshListView) account.findViewById(R.id.list_view)).getRefreshableView();
		Ui.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() > 2;
			}
		});
		// The header, the day's title, then the withdrawal
		View row = list.getChildAt(2);
		assertEquals("提现", ((TextView) row.findViewById(R.id.tv_item_type)).getText().toString());
		assertEquals("-300", ((TextView) row.findViewById(R.id.tv_item_amount)).getText().toString());
		assertEquals(".50", ((TextView) row.findViewById(R.id.tv_item_amount_point)).getText().toString());
	}

	@Test
	public void moreThanTheBalanceIsRefused() throws Exception {
		String mobile = newShop("800.00", true);
		Activity getMoney = openGetMoney(mobile);
		int cash = Collections.frequency(Ui.requests(), CASH);
		Ui.type(getMoney, R.id.et_money, "800.01");
		ShadowToast.reset();
		Ui.click(getMoney, R.id.btn_next);
		assertEquals("账户余额不足", Ui.awaitToast());
		assertEquals(cash, Collections.frequency(Ui.requests(), CASH));

		// The balance drops after the screen read it: the server refuses
		Class.forName("stubserver.Money", true, ClassLoader.getSystemClassLoader())
				.getMethod("record", business(mobile).getClass(), int.class, String.class, LocalDateTime.class)
				.invoke(null, business(mobile), 10103, "-100.00", LocalDateTime.now());
		Ui.type(getMoney, R.id.et_money, "750.00");
		Ui.click(getMoney, R.id.btn_next);
		Ui.await(present(getMoney, R.id.failure_button));
		assertEquals("抱歉,您的提现申请处理失败", text(getMoney, R.id.failure_prompt_text_one));
		assertEquals(new BigDecimal("700.00"), field(shopOf(mobile), "balance"));
	}

	// ---- the screens ----

	private static Activity openDrawMoney(String mobile) {
		Activity home = Ui.login(mobile, "123456");
		Ui.click(home, R.id.hb_incoming);
		Activity account = Ui.awaitNext();
		Ui.click(account, R.id.ly_account);
		Activity draw = Ui.next();
		assertTrue(draw instanceof AccountDrawMoneyActivity);
		return draw;
	}

	/** From the withdrawal page with a bound card to the amount screen, its balance read. */
	private static Activity openGetMoney(String mobile) {
		Activity draw = openDrawMoney(mobile);
		Ui.await(present(draw, R.id.bankcard_view));
		Ui.await(textIs(draw, R.id.tv_bankname, "中国工商银行"));
		Ui.click(draw, R.id.btn_getmoney);
		final Activity getMoney = Ui.next();
		assertTrue(getMoney instanceof GetMoneyActivity);
		assertEquals("提现金额将转入尾号为1239的银行卡", text(getMoney, R.id.notification));
		Ui.click(getMoney, R.id.all_withdrawals);
		Ui.await(textIs(getMoney, R.id.et_money, "800.00"));
		Ui.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				java.lang.reflect.Field f = GetMoneyActivity.class.getDeclaredField("totalMoeny");
				f.setAccessible(true);
				return ((BigDecimal) f.get(getMoney)).signum() > 0;
			}
		});
		return getMoney;
	}

	/** Card number and holder, then the bank from the server's list and the city, to the SMS code screen. */
	private static Activity cardToCodeScreen(Activity draw, String cardNo) {
		Ui.click(draw, R.id.btn_getmoney);
		final Activity bind = Ui.next();
		assertTrue(bind instanceof BindBankCardActivity);
		Ui.type(bind, R.id.et_code, cardNo);
		Ui.type(bind, R.id.et_id_card, "张三");
		Ui.click(bind, R.id.btn_next);
		Ui.await(textIs(bind, R.id.tv_start_title, "开户银行"));

		View bankField = bind.findViewById(R.id.et_code);
		long now = SystemClock.uptimeMillis();
		bankField.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		bankField.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		final Activity banks = Ui.next();
		assertTrue(banks instanceof BankCardListActivity);
		final ListView list = (ListView) banks.findViewById(R.id.bank_listview);
		Ui.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() > 4;
			}
		});
		View cmb = list.getChildAt(4);
		assertEquals("招商银行", ((TextView) cmb.findViewById(R.id.bank_name)).getText().toString());
		list.performItemClick(cmb, 4, 4);
		Ui.click(banks, R.id.tv_right);
		assertTrue(banks.isFinishing());
		shadowOf(bind).receiveResult(banks.getIntent(), Activity.RESULT_OK, shadowOf(banks).getResultIntent());
		Ui.idle();
		assertEquals("招商银行", text(bind, R.id.et_code));

		Ui.type(bind, R.id.et_id_card, "上海");
		Ui.click(bind, R.id.btn_next);
		Activity code = Ui.next();
		assertTrue(code instanceof GetMoneyCodeActivity);
		return code;
	}

	private static String awaitSms(final String mobile) {
		Ui.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Ui.smsCode(mobile) != null;
			}
		});
		return Ui.smsCode(mobile);
	}

	// ---- a new shop in the server's store ----

	/** A new owner (password 123456) with its own shop; balance and a bound ICBC card optional. */
	private static String newShop(String balance, boolean card) throws Exception {
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		Ui.server();
		Class<?> accounts = Class.forName("stubserver.Accounts", true, loader);
		Class<?> businessClass = Class.forName("stubserver.Accounts$Business", true, loader);
		String mobile;
		do {
			mobile = String.format("1390606%04d", ++shops);
		} while (accounts.getMethod("byMobile", String.class).invoke(null, mobile) != null);
		Object business = businessClass.newInstance();
		businessClass.getField("id").setInt(business, 606000 + shops);
		businessClass.getField("name").set(business, "提现测试店" + shops);
		accounts.getMethod("create", String.class, String.class, String.class, businessClass, boolean.class)
				.invoke(null, mobile, "123456", "店主" + shops, business, true);
		Class<?> money = Class.forName("stubserver.Money", true, loader);
		if (balance != null) {
			money.getMethod("record", businessClass, int.class, String.class, LocalDateTime.class)
					.invoke(null, business, 10105, balance, LocalDateTime.now().minusDays(1));
		}
		if (card) {
			money.getMethod("bindCard", businessClass, String.class, String.class, String.class, String.class)
					.invoke(null, business, "6212260200001239", "李四", "ICBC", "北京");
		}
		return mobile;
	}

	private static Object business(String mobile) throws Exception {
		Object account = Class.forName("stubserver.Accounts", true, ClassLoader.getSystemClassLoader())
				.getMethod("byMobile", String.class).invoke(null, mobile);
		return account.getClass().getField("business").get(account);
	}

	private static Object shopOf(String mobile) throws Exception {
		Object business = business(mobile);
		return Class.forName("stubserver.Money", true, ClassLoader.getSystemClassLoader())
				.getMethod("shop", business.getClass()).invoke(null, business);
	}

	private static Object field(Object o, String name) throws Exception {
		return o.getClass().getField(name).get(o);
	}

	// ---- views ----

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> textIs(final Activity activity, final int id, final String expected) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = activity.findViewById(id);
				return v != null && expected.equals(((TextView) v).getText().toString());
			}
		};
	}

	private static Callable<Boolean> present(final Activity activity, final int id) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = activity.findViewById(id);
				return v != null && v.isShown();
			}
		};
	}
}
