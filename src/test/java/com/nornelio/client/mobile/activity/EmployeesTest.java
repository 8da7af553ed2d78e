/*
 * Tests employee management for a shop owner: the employee list with pull-to-refresh and the
 * disable/enable toggle, adding an employee, saving permissions, and the checks that refuse bad
 * input or an employee's login. awaitNext creates each started screen itself and keeps its
 * controller in shown. stopFinished then pauses, stops and destroys any screen that has finished,
 * after clicks and before the next screen is created. Rows are found by name among the list's
 * drawn children. Store objects from newOwner and newEmployee are read with Ui.field to check what
 * the server saved.
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Employee management: the list, adding an employee, and its permissions. */
@RunWith(RobolectricTestRunner.class)
public class EmployeesTest {

	/**
	 * Logs in both owners made by Ui.newShop and employees created in newEmployee.
	 */
	private static final String PWD = "123456";
	/**
	 * Request key counted around the add form to show that a refused mobile sent nothing.
	 */
	private static final String CREATE = "POST /api/EmployeeInfo/Create";

	@Test
	public void theListRefreshesByPullAndDisablesAndEnablesAnEmployee() throws Exception {
		Object owner = newOwner();
		Activity list = openList(owner);
		// The employee does not exist yet, so it can only appear on the loaded list through the
		// pull below.
		assertNull(row(list, "小王"));
		Object worker = newEmployee(owner, "小王");

		pull(list);
		View row = awaitRow(list, "小王");
		// A fresh employee shows the not-disabled status.
		assertEquals("未禁用", text(row, R.id.tv_edit));

		row.findViewById(R.id.iv_disable).performClick();
		awaitStatus(list, "小王", "禁用");
		// The toggle changes the worker's disabled flag in the store as well as the row's text.
		assertTrue((Boolean) Ui.field(worker, "disabled"));

		// The row is looked up afresh by name for the second toggle.
		row(list, "小王").findViewById(R.id.iv_disable).performClick();
		awaitStatus(list, "小王", "未禁用");
		assertFalse((Boolean) Ui.field(worker, "disabled"));
	}

	@Test
	public void anAddedEmployeeIsOnTheList() throws Exception {
		Activity list = openList(newOwner());
		String mobile = Ui.freshMobile();
		Activity add = openAdd(list);
		Ui.type(add, R.id.ed_name, "小李");
		Ui.type(add, R.id.ed_phone, mobile);
		Ui.click(add, R.id.btn_confirm);

		Activity power = awaitNext();
		assertTrue(power instanceof SetShoperPower);
		// The toast text is the shoper_password resource.
		assertEquals(add.getString(R.string.shoper_password), ShadowToast.getTextOfLatestToast());
		// The initial password is the mobile from index 5 on; for an 11-digit number such as
		// 13812345678 that is 345678.
		assertEquals(mobile.substring(5), Ui.field(employee(mobile), "password"));
		// Uses the local click so that finished screens are stopped before the list reopens.
		click(power, R.id.btn_complete);

		Activity newList = awaitNext();
		assertTrue(newList instanceof ShoperMangerActivity);
		// tv_username on the new row holds the employee's mobile.
		assertEquals(mobile, text(awaitRow(newList, "小李"), R.id.tv_username));
	}

	@Test
	public void savedPermissionsShowWhenOpenedAgain() throws Exception {
		Object owner = newOwner();
		Object worker = newEmployee(owner, "小张");
		Activity list = openList(owner);

		Activity power = openPermissions(list, "小张");
		Ui.click(power, R.id.ly_mystore);
		Ui.click(power, R.id.ly_myorder);
		click(power, R.id.btn_complete);
		// The two ticked permissions are saved in the worker's store record as this
		// comma-separated list.
		Ui.await(() -> "10004,10005".equals(Ui.field(worker, "powerIDs")));

		Activity again = openPermissions(list, "小张");
		// Waits for the reopened screen to load the saved ticks, then checks both ticked and both
		// unticked rows.
		Ui.await(() -> selected(again, R.id.iv_mystore));
		assertTrue(selected(again, R.id.iv_myorder));
		assertFalse(selected(again, R.id.iv_mysales));
		assertFalse(selected(again, R.id.iv_openstore));
	}

	@Test
	public void aMalformedMobileIsRefusedBeforeSending() throws Exception {
		Activity add = openAdd(openList(newOwner()));
		int before = Collections.frequency(Ui.requests(), CREATE);
		Ui.type(add, R.id.ed_name, "小赵");
		// Eleven digits, yet refused by the add screen's own check before any Create request.
		Ui.type(add, R.id.ed_phone, "12800000000");
		Ui.click(add, R.id.btn_confirm);
		assertEquals(add.getString(R.string.right_phone), ShadowToast.getTextOfLatestToast());
		assertEquals(before, Collections.frequency(Ui.requests(), CREATE));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aMobileAlreadyUsedIsRefused() throws Exception {
		Object owner = newOwner();
		Activity add = openAdd(openList(owner));
		Ui.type(add, R.id.ed_name, "小钱");
		// The owner's own mobile is already taken, so the server refuses it and the form stays
		// open.
		Ui.type(add, R.id.ed_phone, (String) Ui.field(owner, "mobile"));
		Ui.click(add, R.id.btn_confirm);
		assertEquals("该手机号已被使用", Ui.awaitToast());
		assertFalse(add.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void anEmployeeLoginGetsNoEmployeeEntry() throws Exception {
		Object worker = newEmployee(newOwner(), "小孙");
		// An employee can log in to the new home screen, but the employee entry only shows a
		// permission toast and starts nothing.
		Activity home = Ui.login((String) Ui.field(worker, "mobile"), PWD);
		assertTrue(home instanceof NewMainActivity);
		Ui.click(home, R.id.hb_employee_manager);
		assertEquals(home.getString(R.string.manage_permission), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// ---- helpers ----

	private final List<ActivityController<? extends Activity>> shown = new ArrayList<ActivityController<? extends Activity>>();

	/** Logs the owner in and opens employee management from the home screen, loaded. */
	private Activity openList(Object owner) throws Exception {
		Activity home = Ui.login((String) Ui.field(owner, "mobile"), PWD);
		Ui.click(home, R.id.hb_employee_manager);
		Activity list = awaitNext();
		assertTrue(list instanceof ShoperMangerActivity);
		// Waits until the progress view is GONE, so the list is loaded; the owner's own row must
		// then be on it.
		Ui.await(() -> list.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertNotNull(row(list, (String) Ui.field(owner, "name")));
		return list;
	}

	private Activity openAdd(Activity list) {
		Ui.click(list, R.id.iv_right);
		Activity add = awaitNext();
		assertTrue(add instanceof AddNewShoperActivity);
		return add;
	}

	private Activity openPermissions(Activity list, String name) {
		ListView lv = listView(list);
		View row = awaitRow(list, name);
		// getPositionForView gives the adapter position, header rows included, so the click
		// reaches the tapped employee.
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		Activity power = awaitNext();
		assertTrue(power instanceof SetShoperPower);
		return power;
	}

	/** Clicks, then stops a screen that finished, as Android would (its requests are cancelled). */
	private void click(Activity activity, int id) {
		Ui.click(activity, id);
		stopFinished();
	}

	/** Waits for the screen the app started and creates it, as Ui.awaitNext, keeping its controller. */
	private Activity awaitNext() {
		// Waits until the app has queued a start, so a screen that starts after a request is not
		// missed.
		Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// A screen that finished is stopped before the next one opens, as when the user gets back.
		stopFinished();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			shown.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return shown.get(shown.size() - 1).get();
	}

	private void stopFinished() {
		// Loops over a copy because finished controllers are removed from shown while iterating.
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(shown)) {
			if (c.get().isFinishing()) {
				// Steps through the lifecycle in order: pause, stop, destroy.
				c.pause().stop().destroy();
				shown.remove(c);
			}
		}
	}

	/** Pulls the list down past its threshold and lets the app's delayed reload run. */
	private void pull(Activity list) {
		PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.lv_shopmanger);
		long t = SystemClock.uptimeMillis();
		// Touch points 20 ms apart, from y=10 down to y=600 at x=50: a down, three moves, then an
		// up at t+100.
		float[] ys = { 10, 40, 200, 600 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 600, 0));
		// The pull must have crossed the threshold, otherwise the list would not be refreshing at
		// this point.
		assertTrue(view.isRefreshing());
		// Runs the main looper 1500 ms ahead so the reload posted with a delay executes.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Ui.await(() -> !view.isRefreshing());
	}

	private static ListView listView(Activity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.lv_shopmanger)).getRefreshableView();
	}

	/** The shown row whose name is this, or null. */
	private static View row(Activity list, String name) {
		ListView lv = listView(list);
		// Only drawn children are searched, so a row scrolled out of view is not found. Children
		// without tv_name, such as headers, are skipped.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.tv_name);
			if (tv != null && name.equals(tv.getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	private static View awaitRow(Activity list, String name) {
		Ui.await(() -> row(list, name) != null);
		return row(list, name);
	}

	private static void awaitStatus(Activity list, String name, String status) {
		// Matches the status text in tv_edit, re-finding the row on each poll.
		Ui.await(() -> row(list, name) != null && status.equals(text(row(list, name), R.id.tv_edit)));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A permission row is ticked when its icon shows bg_disable. */
	private static boolean selected(Activity power, int id) {
		View v = power.findViewById(id);
		// Robolectric's drawable shadow gives the resource the background was created from.
		return shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.bg_disable;
	}

	// ---- the server's store ----

	private static Object employee(String mobile) {
		return Ui.call("Accounts", "byMobile", mobile);
	}

	/** A new shop with its owner, so each test sees only its own employees. */
	private static Object newOwner() {
		// Each test gets its own shop, so names from other tests never show on the list.
		return employee(Ui.newShop("测试小店"));
	}

	private static Object newEmployee(Object owner, String name) {
		// Creates an employee with a fresh mobile and the shared password in the owner's business.
		return Ui.call("Accounts", "create", Ui.freshMobile(), PWD, name, Ui.field(owner, "business"), false);
	}
}
