/*
 * Logs in as the owner, opens the account screen from home and checks it against the server's
 * money records. It checks the balance, the points, the first page of transactions, the income
 * filter and a transaction's detail. It also checks paging to the end with no extra request, and
 * the points tab down to a push entry's detail. The helpers read the visible tab's list and unwrap
 * its header and load-more adapters. They keep only content rows, so day titles never count as
 * transactions.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.adapter.AccountListAdapter;
import com.nornelio.client.mobile.adapter.IntegralListAdapter;
import com.nornelio.client.mobile.adapter.LoadMoreAdapter;
import com.nornelio.client.mobile.domain.response.SwipIncomeResult;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 1 and 2: the owner's balance, transactions and points. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The request line the server records for each page fetch; the paging test counts it.
	 */
	private static final String LIST = "GET /api/BusinessAccount/GetListForMoblie";

	@Test
	public void balanceAndHistoryWithFilterAndDetail() throws Exception {
		final AccountActivity account = openAccount();
		final Object shop = Ui.money("13800000000");
		// The balance label is awaited because it fills only after the reply is handled on the
		// main looper; toPlainString writes the amount without exponent notation.
		Ui.await(Ui.textIs(account, R.id.tv_account, "账户余额：￥" + ((java.math.BigDecimal) Ui.field(shop, "balance")).toPlainString()));
		assertEquals("可用积分：" + Ui.field(shop, "points"), Ui.text(account, R.id.tv_intergal));
		awaitRows(account);
		List<SwipIncomeResult.Transaction> all = transactions(account);
		// The first page holds 20 transactions and starts with the server's first one.
		assertEquals(20, all.size());
		assertEquals(Ui.field(((List<?>) Ui.field(shop, "txns")).get(0), "id"), all.get(0).id);

		// The title's filter: income only
		Ui.click(account, R.id.ly_title);
		Ui.popupClick(R.id.tv_income);
		// The wait needs both rows and the new title before the rows are checked.
		Ui.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<SwipIncomeResult.Transaction> shown = transactions(account);
				return !shown.isEmpty() && "收入".equals(Ui.text(account, R.id.tv_title));
			}
		});
		for (SwipIncomeResult.Transaction t : transactions(account)) {
			// Income amounts start with "+"; the amount is the failure message.
			assertTrue(t.account, t.account.startsWith("+"));
		}

		// A transaction opens its detail
		ListView list = list(account);
		Ui.idle();
		int position = 2; // the list's header, the day's title, then the newest transaction
		SwipIncomeResult.Transaction first = transactions(account).get(0);
		// getChildAt takes an index among laid-out children, so the adapter position minus the
		// first visible position picks the row; the idle above lays the list out.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		final Activity detail = Ui.next();
		assertTrue(detail instanceof IncomeActivity);
		Ui.await(Ui.textIs(detail, R.id.tv_transaction_type, first.type));
		// The detail splits the amount over two views, which joined must equal the row's amount.
		assertEquals(first.account, Ui.text(detail, R.id.tv_transaction_number) + Ui.text(detail, R.id.tv_transaction_point));
		assertTrue(Ui.text(detail, R.id.tv_order_number).length() > 0);
	}

	@Test
	public void pagingGoesToTheEndAndStops() throws Exception {
		final AccountActivity account = openAccount();
		int total = ((List<?>) Ui.field(Ui.money("13800000000"), "txns")).size();
		awaitRows(account);
		int pages = 1;
		while (transactions(account).size() < total) {
			final int before = transactions(account).size();
			ListView list = list(account);
			// Selecting the list's last item asks for the next page; the wait ends when more
			// transactions show.
			list.setSelection(list.getAdapter().getCount() - 1);
			Ui.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return transactions(account).size() > before;
				}
			});
			pages++;
			// (total + 19) / 20 rounds the page count up: for 45 transactions it is (45 + 19) / 20
			// = 3, so a fourth fetch fails the test.
			assertTrue("more pages than the data has", pages <= (total + 19) / 20);
		}
		// Counts the page requests before one more scroll to the end; an unchanged count
		// afterwards shows that paging stopped.
		int requests = Collections.frequency(Ui.requests(), LIST);
		ListView list = list(account);
		list.setSelection(list.getAdapter().getCount() - 1);
		Ui.idle();
		Ui.idle();
		assertEquals(total, transactions(account).size());
		assertEquals(requests, Collections.frequency(Ui.requests(), LIST));
		// After the last page the list holds only its headers and the wrapped rows, with no extra
		// load-more row.
		assertEquals(list.getHeaderViewsCount() + wrapped(list).getCount(), list.getAdapter().getCount());
	}

	@Test
	public void pointsTabListsThePointsAndOpensAPushEntry() throws Exception {
		final AccountActivity account = openAccount();
		awaitRows(account);
		Ui.click(account, R.id.tv_integral_tab);
		Ui.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Switching tabs swaps the adapter, so the wait checks both the adapter's type and
				// that rows arrived.
				return wrapped(list(account)) instanceof IntegralListAdapter && wrapped(list(account)).getCount() > 0;
			}
		});
		ListView list = list(account);
		IntegralListAdapter points = (IntegralListAdapter) wrapped(list);
		assertEquals(IntegralListAdapter.IntegralItem.TYPE_TITLE, points.getItemViewType(0));
		int position = -1;
		// Takes the first push content row; its list position adds the header count because the
		// list's positions include headers.
		for (int i = 0; i < points.getCount() && position < 0; i++) {
			IntegralListAdapter.IntegralItem item = (IntegralListAdapter.IntegralItem) points.getItem(i);
			if (item.getType() == IntegralListAdapter.IntegralItem.TYPE_CONTENT && "消息推送".equals(item.getTransaction().Type)) {
				position = i + list.getHeaderViewsCount();
			}
		}
		// Selecting the row first brings it on screen so that getChildAt below finds it.
		list.setSelection(position);
		Ui.idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		final Activity detail = Ui.next();
		assertTrue(detail instanceof IntegralDetailActivity);
		Ui.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewGroup) detail.findViewById(R.id.view_integral_detail)).getChildCount() > 0;
			}
		});
		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.view_integral_detail);
		// Children 1 and 3 of the detail hold the source and the push message's title.
		assertEquals("用途来源：消息推送", ((TextView) rows.getChildAt(1)).getText().toString());
		assertTrue(((TextView) rows.getChildAt(3)).getText().toString().startsWith("推送消息标题:店庆优惠第"));
	}

	// ---- helpers ----

	private static AccountActivity openAccount() {
		// The default owner account, whose money records the tests read by the same number.
		Activity home = Ui.login();
		Ui.click(home, R.id.hb_incoming);
		return (AccountActivity) Ui.awaitNext();
	}

	private static void awaitRows(final AccountActivity account) {
		Ui.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Day titles alone don't count; only a content row ends the wait.
				return !transactions(account).isEmpty();
			}
		});
	}

	/** The list of the tab that shows. */
	private static ListView list(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.account_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View tab = content.getChildAt(i);
			if (tab.getVisibility() == View.VISIBLE) {
				// Only the visible tab under account_content is read; the ListView sits inside the
				// pull-to-refresh wrapper.
				return ((PullToRefreshListView) tab.findViewById(R.id.list_view)).getRefreshableView();
			}
		}
		throw new AssertionError("no tab shows");
	}

	private static android.widget.ListAdapter wrapped(ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		// Unwraps the header adapter first, then the load-more adapter, to reach the adapter
		// holding the rows.
		return a instanceof LoadMoreAdapter ? ((LoadMoreAdapter) a).getWrappedAdapter() : a;
	}

	/** The transactions the account tab holds, in order. */
	private static List<SwipIncomeResult.Transaction> transactions(Activity activity) {
		List<SwipIncomeResult.Transaction> out = new ArrayList<SwipIncomeResult.Transaction>();
		android.widget.ListAdapter a = wrapped(list(activity));
		// On the points tab the adapter is another type, so the result is empty.
		if (a instanceof AccountListAdapter) {
			for (int i = 0; i < a.getCount(); i++) {
				AccountListAdapter.ListItem item = (AccountListAdapter.ListItem) a.getItem(i);
				if (item.getType() == AccountListAdapter.ListItem.TYPE_CONTENT) {
					out.add(item.getTransaction());
				}
			}
		}
		return out;
	}


}
