/*
 * Checks the income and expense statistics for a date range against the transactions the server
 * holds. The test opens statistics from the income screen and first shows that an end date before
 * the start is refused. It then queries the ten days from twelve to three days ago. It recomputes
 * the totals and the distinct income types from the account's txns and compares them with the
 * screen.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/** Job 3: income and expense figures for a date range. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	@Test
	public void aDateRangeShowsTheServersFigures() throws Exception {
		Activity home = Ui.login();
		Ui.click(home, R.id.hb_incoming);
		Activity account = Ui.awaitNext();
		Ui.click(account, R.id.btn_right);
		final Activity statistics = Ui.next();
		assertTrue(statistics instanceof StatisticsActivity);

		// From twelve to three days back is ten days, counting both ends, as the loop below does.
		LocalDate from = LocalDate.now().minusDays(12);
		LocalDate to = LocalDate.now().minusDays(3);
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy/MM/dd");
		// The end before the start is refused by the screen
		Ui.type(statistics, R.id.tv_inputstart, to.format(f));
		Ui.type(statistics, R.id.tv_inputend, from.format(f));
		Ui.click(statistics, R.id.btn_inquire);
		assertEquals("结束日期不能小于开始日期", ShadowToast.getTextOfLatestToast());

		Ui.type(statistics, R.id.tv_inputstart, from.format(f));
		Ui.type(statistics, R.id.tv_inputend, to.format(f));
		Ui.click(statistics, R.id.btn_inquire);
		// Waits until the total income text is filled, which happens once the server's answer is
		// shown.
		Ui.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TextView in = (TextView) statistics.findViewById(R.id.tv_all_in_money);
				return in != null && in.getText().length() > 0;
			}
		});
		assertEquals(((TextView) statistics.findViewById(R.id.title)).getText().toString(), statistics.getString(R.string.statistics_result));

		// What the store holds for those days
		BigDecimal in = BigDecimal.ZERO;
		BigDecimal out = BigDecimal.ZERO;
		Set<Integer> inTypes = new HashSet<Integer>();
		// Keeps the transactions whose day lies between from and to inclusive. Positive amounts
		// add to income and record their type; other amounts are subtracted, so expense grows by
		// their size.
		for (Object t : (List<?>) Ui.field(Ui.money("13800000000"), "txns")) {
			LocalDate day = ((LocalDateTime) Ui.field(t, "time")).toLocalDate();
			BigDecimal amount = (BigDecimal) Ui.field(t, "amount");
			if (!day.isBefore(from) && !day.isAfter(to)) {
				if (amount.signum() > 0) {
					in = in.add(amount);
					inTypes.add((Integer) Ui.field(t, "typeid"));
				} else {
					out = out.subtract(amount);
				}
			}
		}
		// Both totals must be positive, so the range tests both sides.
		assertTrue(in.signum() > 0 && out.signum() > 0);
		// The screen shows each sum as a double after the currency sign, e.g. 12.50 shows as
		// ￥12.5.
		assertEquals("￥" + in.doubleValue(), Ui.text(statistics, R.id.tv_all_in_money));
		assertEquals("￥" + out.doubleValue(), Ui.text(statistics, R.id.tv_all_out_money));
		// The income list has one row per distinct type id among the income transactions.
		assertEquals(inTypes.size(), ((ListView) statistics.findViewById(R.id.lv_all_in_money)).getAdapter().getCount());
		assertEquals(from.format(f) + "至" + to.format(f) + "您的收支情况如下：", Ui.text(statistics, R.id.tv_time));
	}


}
