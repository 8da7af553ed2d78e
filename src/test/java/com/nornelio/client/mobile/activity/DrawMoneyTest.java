/*
 * Drives the withdrawal screens under Robolectric, with a new shop for each test. The tests open
 * the withdrawal page from home, bind a card through the card number, the bank picker, the city
 * and an SMS code, and request cash. Each test seeds its shop with newShop, then walks the screens
 * with the Ui helpers, polling Callables such as present through Ui.await until views or store
 * fields change. Store fields read with Ui.field and Ui.money confirm what the server recorded.
 * Request counts taken before an action show that refused input sent nothing. openGetMoney needs a
 * shop seeded with the card and a positive balance, because it waits for both.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Jobs 4 and 5: binding a bank card and withdrawing money, each on a new shop of its own. */
@RunWith(RobolectricTestRunner.class)
public class DrawMoneyTest {

	/**
	 * Request keys as they appear in Ui.requests(): the method, a space, then the path. Tests
	 * count them before and after an action to prove that no request was sent.
	 */
	private static final String ADD_CARD = "POST /api/BusinessAccount/AddBankCard_V1";
	private static final String CASH = "POST /api/BusinessAccount/RequestCash";
	/** Numbers that pass the check digit (Luhn). */
	private static final String CARD = "6225880123456783";

	@Test
	public void bindACardWithTheSmsCode() throws Exception {
		// With no card seeded, the page settles in its bind state: the button carries the bind
		// label and the card panel stays GONE.
		String mobile = newShop(null, false);
		Activity draw = openDrawMoney(mobile);
		Ui.await(Ui.textIs(draw, R.id.btn_getmoney, "绑定银行卡"));
		assertEquals(View.GONE, draw.findViewById(R.id.bankcard_view).getVisibility());
		Activity code = cardToCodeScreen(draw, CARD);

		Ui.click(code, R.id.btn_getmobcode);
		// The sent code is read from the server's store instead of from a phone.
		final String sms = awaitSms(mobile);
		Ui.type(code, R.id.et_code, sms);
		Ui.click(code, R.id.btn_sure);
		Ui.await(present(code, R.id.success_button));
		assertEquals(code.getString(R.string.bind_card_success), Ui.text(code, R.id.success_prompt_text_one));
		Ui.click(code, R.id.success_button);
		// The success button must lead back to the withdrawal page, which now shows the newly
		// bound card.
		Activity shown = Ui.next();
		assertTrue(shown instanceof AccountDrawMoneyActivity);
		Ui.await(Ui.textIs(shown, R.id.tv_bankname, "招商银行"));
		// Only the first six and last six digits show: 6225880123456783 becomes 622588 + **** +
		// 456783, so the middle four digits 0123 are hidden.
		assertEquals("622588****456783", Ui.text(shown, R.id.tv_bankcard));
		assertEquals("张三", Ui.text(shown, R.id.tv_card_name));
		assertEquals("提现", Ui.text(shown, R.id.btn_getmoney));
		// The card number goes to the check over HTTPS.
		assertFalse(Ui.plainRequests().contains("GET /api/BusinessAccount/CheckBankCard"));
	}

	@Test
	public void aMalformedCardNumberIsRefused() throws Exception {
		Activity draw = openDrawMoney(newShop(null, false));
		Ui.await(Ui.textIs(draw, R.id.btn_getmoney, "绑定银行卡"));
		Ui.click(draw, R.id.btn_getmoney);
		Activity bind = Ui.next();
		Ui.type(bind, R.id.et_code, "6225880123456780"); // fails the check digit
		Ui.type(bind, R.id.et_id_card, "张三");
		ShadowToast.reset();
		// The check digit fails, so a toast is shown and the title stays on the card-number step
		// instead of moving on to the bank step.
		Ui.click(bind, R.id.btn_next);
		assertEquals("银行卡号有误，请核对后重新输入", Ui.awaitToast());
		assertEquals("卡号", Ui.text(bind, R.id.tv_start_title));
	}

	@Test
	public void aCardWithIdZeroLeadsToTheBindScreen() throws Exception {
		// card is true here, so the store's card field exists and its id can be overwritten.
		String mobile = newShop(null, true);
		// The server answers card id 0, yet still sends the card number
		Ui.set(Ui.field(Ui.money(mobile), "card"), "id", 0);
		Activity draw = openDrawMoney(mobile);
		Ui.await(Ui.textIs(draw, R.id.btn_getmoney, "绑定银行卡"));
		Ui.click(draw, R.id.btn_getmoney);
		// Even though a card number is still present, id 0 makes the button open the bind screen
		// rather than the amount screen.
		assertTrue(Ui.next() instanceof BindBankCardActivity);
	}

	@Test
	public void aBankTypedByHandIsRefused() throws Exception {
		Activity draw = openDrawMoney(newShop(null, false));
		Ui.await(Ui.textIs(draw, R.id.btn_getmoney, "绑定银行卡"));
		Ui.click(draw, R.id.btn_getmoney);
		Activity bind = Ui.next();
		Ui.type(bind, R.id.et_code, CARD);
		Ui.type(bind, R.id.et_id_card, "张三");
		Ui.click(bind, R.id.btn_next);
		// A valid number and holder move the same screen on to its bank step, reusing et_code and
		// et_id_card for bank and city.
		Ui.await(Ui.textIs(bind, R.id.tv_start_title, "开户银行"));
		// Bank and city typed, no bank picked from the list
		Ui.type(bind, R.id.et_code, "招商银行");
		Ui.type(bind, R.id.et_id_card, "上海");
		ShadowToast.reset();
		Ui.click(bind, R.id.btn_next);
		// A bank name typed by hand is not accepted; the step stays on the bank title and no
		// screen is started.
		assertEquals("请选择银行", Ui.awaitToast());
		assertEquals("开户银行", Ui.text(bind, R.id.tv_start_title));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aWrongSmsCodeBindsNothing() throws Exception {
		String mobile = newShop(null, false);
		Activity draw = openDrawMoney(mobile);
		Ui.await(Ui.textIs(draw, R.id.btn_getmoney, "绑定银行卡"));
		Activity code = cardToCodeScreen(draw, CARD);
		Ui.click(code, R.id.btn_getmobcode);
		String sms = awaitSms(mobile);
		// Counted before the wrong code is sent, so a later AddBankCard call would show up as a
		// difference.
		int adds = Collections.frequency(Ui.requests(), ADD_CARD);
		// Always types a code that differs from the real one: if the sent code is 000000 it types
		// 111111, otherwise 000000.
		Ui.type(code, R.id.et_code, sms.equals("000000") ? "111111" : "000000");
		ShadowToast.reset();
		Ui.click(code, R.id.btn_sure);
		// Other screens' toasts may still come in; this one must be among them.
		Ui.await(() -> ShadowToast.showedToast("验证码错误"));
		assertEquals(adds, Collections.frequency(Ui.requests(), ADD_CARD));
		assertNull(code.findViewById(R.id.success_button));
		// No card was recorded for the shop in the server's store.
		assertNull(Ui.field(Ui.money(mobile), "card"));
	}

	@Test
	public void withdrawLowersTheBalanceAndShowsInTheHistory() throws Exception {
		// The shop starts with 800.00 and the seeded card, as openGetMoney requires.
		String mobile = newShop("800.00", true);
		Activity getMoney = openGetMoney(mobile);
		Ui.type(getMoney, R.id.et_money, "300.50");
		Ui.click(getMoney, R.id.btn_next);
		Ui.await(present(getMoney, R.id.success_button));
		assertEquals("恭喜,您的提现申请处理成功", Ui.text(getMoney, R.id.success_prompt_text_one));
		// 800.00 − 300.50 = 499.50. BigDecimal.equals also compares scale, so the stored balance
		// must keep two decimals.
		assertEquals(new BigDecimal("499.50"), Ui.field(Ui.money(mobile), "balance"));

		Ui.click(getMoney, R.id.success_button);
		final Activity account = Ui.next();
		assertTrue(account instanceof AccountActivity);
		Ui.await(Ui.textIs(account, R.id.tv_account, "账户余额：￥499.50"));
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
		// The amount is split over two views: the signed whole part -300 and the fraction .50.
		assertEquals("-300", ((TextView) row.findViewById(R.id.tv_item_amount)).getText().toString());
		assertEquals(".50", ((TextView) row.findViewById(R.id.tv_item_amount_point)).getText().toString());
	}

	@Test
	public void aLonePointOrMoreThanTheBalanceIsRefused() throws Exception {
		String mobile = newShop("800.00", true);
		Activity getMoney = openGetMoney(mobile);
		// No RequestCash call may happen for either of the two locally refused amounts.
		int cash = Collections.frequency(Ui.requests(), CASH);
		Ui.type(getMoney, R.id.et_money, ".");
		ShadowToast.reset();
		Ui.click(getMoney, R.id.btn_next);
		assertEquals("请输入正确的金额", Ui.awaitToast());
		// 800.01 is one cent above the 800.00 balance the screen loaded.
		Ui.type(getMoney, R.id.et_money, "800.01");
		ShadowToast.reset();
		Ui.click(getMoney, R.id.btn_next);
		assertEquals("账户余额不足", Ui.awaitToast());
		assertEquals(cash, Collections.frequency(Ui.requests(), CASH));

		// The balance drops after the screen read it: the server refuses
		Ui.call("Money", "record", Ui.business(mobile), 10103, "-100.00", LocalDateTime.now());
		// 750.00 is within the 800.00 the screen read, but above the 700.00 left after the −100.00
		// record, so only the server can refuse it.
		Ui.type(getMoney, R.id.et_money, "750.00");
		Ui.click(getMoney, R.id.btn_next);
		Ui.await(present(getMoney, R.id.failure_button));
		assertEquals("抱歉,您的提现申请处理失败", Ui.text(getMoney, R.id.failure_prompt_text_one));
		// The refused request left the balance at 800.00 − 100.00 = 700.00.
		assertEquals(new BigDecimal("700.00"), Ui.field(Ui.money(mobile), "balance"));
	}

	// ---- the screens ----

	private static Activity openDrawMoney(String mobile) {
		// Logs in with the password every shop is created with, then goes from home through the
		// income entry and the account row to the withdrawal page.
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
		// Waits for the card panel and the seeded card's bank name, which come from the server,
		// before pressing the button that now leads to the amount screen.
		Ui.await(present(draw, R.id.bankcard_view));
		Ui.await(Ui.textIs(draw, R.id.tv_bankname, "中国工商银行"));
		Ui.click(draw, R.id.btn_getmoney);
		final Activity getMoney = Ui.next();
		assertTrue(getMoney instanceof GetMoneyActivity);
		// 1239 is the tail of the card number bound in newShop.
		assertEquals("提现金额将转入尾号为1239的银行卡", Ui.text(getMoney, R.id.notification));
		// The all-withdrawals button fills the amount with the whole balance: 800.00 for the
		// seeded shop.
		Ui.click(getMoney, R.id.all_withdrawals);
		Ui.await(Ui.textIs(getMoney, R.id.et_money, "800.00"));
		// Polls the screen's private totalMoeny field by reflection until it is positive, so the
		// amount checks in later steps compare against the loaded balance.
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
		// A valid card and holder move the bind screen to its bank step.
		Ui.await(Ui.textIs(bind, R.id.tv_start_title, "开户银行"));

		// A raw down/up touch pair at (5,5) is sent to the bank field, which then starts the bank
		// list screen asserted below.
		View bankField = bind.findViewById(R.id.et_code);
		long now = SystemClock.uptimeMillis();
		bankField.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		bankField.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		final Activity banks = Ui.next();
		assertTrue(banks instanceof BankCardListActivity);
		final ListView list = (ListView) banks.findViewById(R.id.bank_listview);
		// Waits until at least five rows are drawn, because the row at index 4 is the bank the
		// test picks.
		Ui.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() > 4;
			}
		});
		View cmb = list.getChildAt(4);
		assertEquals("招商银行", ((TextView) cmb.findViewById(R.id.bank_name)).getText().toString());
		// Picking the row and then pressing tv_right confirms the choice and finishes the list
		// screen.
		list.performItemClick(cmb, 4, 4);
		Ui.click(banks, R.id.tv_right);
		assertTrue(banks.isFinishing());
		// Back on the bind screen, the picked bank name must fill the bank field.
		Ui.returnTo(bind, banks);
		assertEquals("招商银行", Ui.text(bind, R.id.et_code));

		Ui.type(bind, R.id.et_id_card, "上海");
		// With the bank picked and the city typed, the next step opens the SMS code screen.
		Ui.click(bind, R.id.btn_next);
		Activity code = Ui.next();
		assertTrue(code instanceof GetMoneyCodeActivity);
		return code;
	}

	private static String awaitSms(final String mobile) {
		// Polls the store until a code exists for this mobile, then reads it again to return it.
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
	private static String newShop(String balance, boolean card) {
		// The password 123456 that openDrawMoney logs in with belongs to every shop made here.
		String mobile = Ui.newShop("提现测试店");
		if (balance != null) {
			// The balance is recorded in the store dated one day before now.
			Ui.call("Money", "record", Ui.business(mobile), 10105, balance, LocalDateTime.now().minusDays(1));
		}
		if (card) {
			// Binds the card ending 1239 that openGetMoney checks for, with its holder, bank code
			// and city.
			Ui.call("Money", "bindCard", Ui.business(mobile), "6212260200001239", "李四", "ICBC", "北京");
		}
		return mobile;
	}

	// ---- views ----

	private static Callable<Boolean> present(final Activity activity, final int id) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = activity.findViewById(id);
				// isShown also needs every ancestor to be visible, so a view inside a hidden panel
				// counts as absent.
				return v != null && v.isShown();
			}
		};
	}
}
