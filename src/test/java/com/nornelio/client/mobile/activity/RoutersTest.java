/*
 * Drives the shop's router features end to end under Robolectric. Each test logs in a fresh shop,
 * binds routers either straight on the server through Ui.call("Routers", "bind") or through the
 * binding screens, and then walks the screens with Ui.click and Ui.next. Asynchronous results are
 * waited for with Ui.await. Network tests first put the phone on a router's Wi-Fi with Ui.onWifi,
 * which gives the app the gateway it will talk to, and then read what the router side recorded
 * through Ui.serverField on RouterStandIn. The shop field is set by loginNewShop, so loginNewShop
 * must run before any bind(shop, ...).
 */
package com.nornelio.client.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.Ui;
import com.nornelio.client.mobile.activity.ad.ManageCloudRouteActivity;
import com.nornelio.client.mobile.adapter.RouteListAdapter;
import com.nornelio.client.mobile.domain.Route;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;
import com.nornelio.client.mobile.view.ProgressCircle;
import com.nornelio.client.mobile.view.ProgressCircle.DaboRouter;
import com.nornelio.client.mobile.view.SoftKeyBoardDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

/**
 * Router management (list, bind, remark, customer statistics), the router's internet link (status,
 * PPPoE, DHCP, Wi-Fi name) and the bind reminder, through the screens, the stand-in server and the
 * router stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutersTest {

	/**
	 * One generator is shared by all tests; newMac masks its output to 48 bits.
	 */
	private static final Random RANDOM = new Random();
	/**
	 * This is the Wi-Fi name given to Ui.onWifi. The rename test expects the rename screen to show
	 * only its trailing part, and expects the router to store the same leading part joined to the
	 * new name.
	 */
	private static final String SSID = "Daboo大博小店";

	/** The logged-in shop (stubserver.Accounts.Business). */
	private Object shop;

	@Before
	public void reset() throws Exception {
		// MainApp.needBind is static, so a value left by one test would otherwise be seen by the
		// next test's assertions.
		MainApp.needBind = false;
		// The router side is reset before each test, so the COMMANDS, account and ssid values read
		// later come from this test's calls.
		Ui.call("RouterStandIn", "reset");
	}

	// ---- jobs ----

	@Test
	public void theShopsRoutersAreListedAndAPullShowsANewOne() throws Exception {
		// The first router is bound on the server before the management screen opens, so the list
		// loads with exactly that one MAC.
		Activity home = loginNewShop();
		String mac = newMac();
		bind(shop, mac);
		Activity manage = openManageRoute(home);
		Ui.click(manage, R.id.iv_route);
		// Ui.next returns the activity started by the last click, here the cloud route list.
		ManageCloudRouteActivity cloud = (ManageCloudRouteActivity) Ui.next();
		assertEquals(Arrays.asList(mac), listedMacs(cloud));

		// The second router is bound only on the server after the list has loaded, so it can reach
		// the list only through the reload that the pull triggers.
		String second = newMac();
		bind(shop, second);
		pull(cloud);
		// The reload finishes asynchronously, so the test polls for the result. The new MAC is
		// expected after the existing one.
		Ui.await(() -> listedMacs(cloud).equals(Arrays.asList(mac, second)));
	}

	@Test
	public void withoutRoutersTheShopBindsOneByTypingItsMac() throws Exception {
		// A shop with no router is sent from cloud management straight on to binding (see
		// openBinding), which carries the bind title.
		ManageCloudRouteActivity cloud = openBinding(loginNewShop());
		assertEquals(cloud.getString(R.string.bind_cloud), Ui.text(cloud, R.id.title));
		String mac = newMac();
		// newMac gives 12 lowercase hex digits, and they are typed here with colons in upper case,
		// e.g. 0a1b2c3d4e5f becomes 0A:1B:2C:3D:4E:5F.
		typeOnKeyboard(cloud, colons(mac).toUpperCase());
		// The field must show exactly what was typed, which shows that every character found a key
		// on the app's keyboard.
		assertEquals(colons(mac).toUpperCase(), Ui.text(cloud, R.id.input_two_code));
		Ui.click(cloud, R.id.addTwoCode);
		awaitBound(cloud, mac);
	}

	@Test
	public void onAnUnboundRoutersWifiTheShopBindsThatRouter() throws Exception {
		// The phone is on this router's Wi-Fi before login, so by the time binding opens the home
		// screen has already found that the router is not bound.
		String mac = newMac();
		Ui.onWifi(SSID, mac, Ui.stubIp());
		ManageCloudRouteActivity cloud = openBinding(loginNewShop());
		// The home screen learnt that the router is not bound; binding offers it at once.
		assertTrue(Ui.text(cloud, R.id.tv_prompt).contains("当前连接的云碟"));
		Ui.click(cloud, R.id.tv_sure);
		awaitBound(cloud, mac);
		// Binding the connected router clears the flag that made the app offer it.
		assertFalse(MainApp.needBind);
	}

	@Test
	public void theShopBindsARouterByScanningTheCodeOnItsBack() throws Exception {
		String mac = newMac();
		ManageCloudRouteActivity cloud = openBinding(loginNewShop());
		// The scanner activity is only started here, not run; the test checks it by class name and
		// then answers for it.
		Ui.click(cloud, R.id.scanTwoCode);
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		// The scanner's answer for the code on the router's back (decoding a camera frame file
		// under Robolectric needs --add-opens java.base/java.io, which the build does not give).
		shadowOf(cloud).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra(MipcaActivityCapture.EXTRA_DATA, colons(mac).toUpperCase()));
		// The scanner's answer goes through the same bind path as a typed MAC.
		awaitBound(cloud, mac);
	}

	@Test
	public void aRemarkShowsInTheListAndWhenTheListIsOpenedAgain() throws Exception {
		Activity home = loginNewShop();
		bind(shop, newMac());
		Activity manage = openManageRoute(home);
		Ui.click(manage, R.id.iv_route);
		ManageCloudRouteActivity cloud = (ManageCloudRouteActivity) Ui.next();
		ListView list = listView(cloud);
		// Position 1 is used because the list has a header row in front of the routers (see
		// adapter), so the first router is the second item.
		assertTrue(shadowOf(list).performItemClick(1));
		Ui.type(cloud, R.id.et_remark, "收银台");
		Ui.click(cloud, R.id.tv_sure);
		// The toast comes after the server answers the remark request, hence the wait.
		assertEquals("修改成功", Ui.awaitToast());
		// Lets the list redraw before the row's remark view is read.
		Ui.idle();
		assertEquals("收银台", ((TextView) list.getChildAt(1).findViewById(R.id.device_remark)).getText().toString());

		// Reopening the list loads it from the server again, so finding the remark at index 0 of
		// the new adapter's data shows it was stored and not only drawn.
		Ui.click(manage, R.id.iv_route);
		assertEquals("收银台", adapter((ManageCloudRouteActivity) Ui.next()).getData().get(0).remark);
	}

	@Test
	public void customerStatisticsShowTheShopsPage() throws Exception {
		Activity home = loginNewShop();
		bind(shop, newMac());
		Activity manage = openManageRoute(home);
		Ui.click(manage, R.id.iv_passenger);
		Activity statics = Ui.next();
		WebView web = (WebView) statics.findViewById(R.id.web_statics);
		// The WebView is expected to become visible once the statistics page address is set.
		Ui.await(() -> web.getVisibility() == View.VISIBLE);
		// Robolectric's WebView loads nothing, so the test fetches the last loaded URL itself.
		// Using "\\A" as the delimiter makes Scanner return the whole body as one token.
		InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream();
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The page text must carry the count of 1 for the single router bound above.
		assertTrue(page, page.contains("云碟 1 台"));
	}

	@Test
	public void theLinkIsCheckedThenSetUpByPppoe() throws Exception {
		// Binds a new router to a new shop and puts the phone on its Wi-Fi at the stub server's
		// address.
		NetSettingActivity setting = openNetSetting(Ui.stubIp());
		// A router not set up yet: its WAN link is down.
		assertEquals(DaboRouter.EXCEPTION_1, awaitCheck(setting));
		// Tapping the circle opens the reason screen for the detected state.
		Ui.click(setting, R.id.progresswheel);
		Activity reason = Ui.next();
		assertEquals(reason.getString(R.string.wan_not_connect_net), Ui.text(reason, R.id.textView2));

		Activity modify = openNetModify(setting);
		// iv_check marks the router's current connection type; after the DHCP switch in the next
		// test the mark is on iv_check2 instead.
		assertEquals(View.VISIBLE, modify.findViewById(R.id.iv_check).getVisibility());
		Ui.click(modify, R.id.view_board_net);
		Activity connect = Ui.next();
		Ui.type(connect, R.id.et_code, "057112345678");
		Ui.type(connect, R.id.ed_broadband, "pw1234");
		Ui.click(connect, R.id.tv_submit);
		// awaitAlert(null) accepts any showing alert; its positive button confirms the PPPoE
		// settings.
		awaitAlert(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The router side recorded the account, which shows the command reached it.
		assertEquals("057112345678", Ui.serverField("RouterStandIn", "account"));
		// Confirming opens a new NetSettingActivity, whose fresh check now finds the link up.
		assertEquals(DaboRouter.NORMAL, awaitCheck((NetSettingActivity) Ui.next()));
	}

	@Test
	public void theRouterIsSwitchedToDhcpAndItsWifiRenamed() throws Exception {
		NetSettingActivity setting = openNetSetting(Ui.stubIp());
		// The first check must finish before the next screens are opened.
		awaitCheck(setting);
		Ui.click(openNetModify(setting), R.id.view_dhcp_net);
		Activity dhcp = Ui.next();
		Ui.click(dhcp, R.id.tv_submit);
		// Confirming the DHCP switch leads on to a new network setting screen.
		awaitAlert(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NetSettingActivity again = (NetSettingActivity) Ui.next();
		assertEquals(DaboRouter.NORMAL, awaitCheck(again));
		// After the switch the connection-type mark is on iv_check2.
		assertEquals(View.VISIBLE, openNetModify(again).findViewById(R.id.iv_check2).getVisibility());

		Ui.click(again, R.id.view_rename_wifi);
		Activity rename = Ui.next();
		assertEquals("小店", Ui.text(rename, R.id.ed_ap_name));
		Ui.type(rename, R.id.ed_ap_name, "新店");
		Ui.click(rename, R.id.tv_submit_ssid);
		// The submit first shows a confirmation alert. Its reference is kept so that awaitAlert
		// waits for a different, later alert.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitAlert(confirm);
		// The router stored the kept leading part joined to the new name.
		assertEquals("Daboo大博新店", Ui.serverField("RouterStandIn", "ssid"));
	}

	@Test
	public void theWifiReceiverAndTheHomeScreenRemindToBindANewRouter() throws Exception {
		Activity home = loginNewShop();
		View cloudTile = home.findViewById(R.id.hb_cloud_manger);
		// getCreatedFromResId tells which drawable the cloud tile's background was made from. The
		// plain icon is shown while no bind is needed.
		assertEquals(R.drawable.icon_favorable_manger, shadowOf(cloudTile.getBackground()).getCreatedFromResId());

		String mac = newMac();
		Ui.onWifi(SSID, mac, Ui.stubIp());
		// The broadcast makes the app look at the connected router again; with an unbound MAC,
		// needBind becomes true.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		Ui.await(() -> MainApp.needBind);
		// The tile is checked after home is paused and resumed.
		resume(home);
		assertEquals(R.drawable.icon_favorable_manger_redpoint, shadowOf(cloudTile.getBackground()).getCreatedFromResId());

		// Once the router is bound, the same broadcast clears the flag and the tile goes back to
		// the plain icon.
		bind(shop, mac);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		Ui.await(() -> !MainApp.needBind);
		resume(home);
		assertEquals(R.drawable.icon_favorable_manger, shadowOf(cloudTile.getBackground()).getCreatedFromResId());
	}

	// ---- rules ----

	@Test
	public void offTheShopsWifiTheUserIsAskedToJoinIt() throws Exception {
		Activity home = loginNewShop();
		bind(shop, newMac());
		Activity manage = openManageRoute(home);
		// No Ui.onWifi call was made, so the phone is not on the shop router's Wi-Fi and network
		// setting opens the detection screen.
		Ui.click(manage, R.id.iv_net_setting);
		Activity detection = Ui.next();
		assertTrue(detection instanceof NetDetectionActivity);
		// "Next" makes the prompt to join the shop's Wi-Fi flash.
		assertTrue(detection.findViewById(R.id.tv_submit).performClick());
		assertNotNull(detection.findViewById(R.id.tv_wifi_prompt).getAnimation());
		Ui.idle();
		// Nothing is started, so the user stays on detection.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aRouterBoundToAnotherShopIsNeitherSetUpNorBoundAgain() throws Exception {
		// This router belongs to another shop, and the phone is on its Wi-Fi.
		String theirs = newMac();
		bind(Ui.business(Ui.newShop("小店")), theirs);
		Ui.onWifi(SSID, theirs, Ui.stubIp());
		Activity home = loginNewShop();
		String mine = newMac();
		bind(shop, mine);
		Activity manage = openManageRoute(home);
		Ui.click(manage, R.id.iv_net_setting);
		// Network setting refuses with a toast and starts no screen.
		assertEquals(manage.getString(R.string.device_has_bind), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Ui.click(manage, R.id.iv_route);
		ManageCloudRouteActivity cloud = (ManageCloudRouteActivity) Ui.next();
		// tv_right opens the MAC input from the router list.
		Ui.click(cloud, R.id.tv_right);
		// The MAC is typed here in upper case without colons.
		typeOnKeyboard(cloud, theirs.toUpperCase());
		// Counting toasts first lets the wait tell the server's reply toast apart from earlier
		// ones.
		int toasts = ShadowToast.shownToastCount();
		Ui.click(cloud, R.id.addTwoCode);
		Ui.await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("该云碟已被其他账号绑定", ShadowToast.getTextOfLatestToast());
		// The other shop's router is not added; the list still holds only this shop's router.
		assertEquals(Arrays.asList(mine), listedMacs(cloud));
	}

	@Test
	public void anEmptyPppoeFieldIsRefusedWithoutAskingTheRouter() throws Exception {
		NetSettingActivity setting = openNetSetting(Ui.stubIp());
		awaitCheck(setting);
		Ui.click(openNetModify(setting), R.id.view_board_net);
		Activity connect = Ui.next();
		// COMMANDS holds what the router side has received, and its size here is the baseline.
		int commands = commands().size();
		// Only the account is typed, so the password field stays empty.
		Ui.type(connect, R.id.et_code, "057112345678");
		Ui.click(connect, R.id.tv_submit);
		assertEquals("拨号密码不能为空", ShadowToast.getTextOfLatestToast());
		// The sleep and idle give any request that had been sent time to arrive before the counts
		// are compared.
		Thread.sleep(200);
		Ui.idle();
		assertEquals(commands, commands().size());
	}

	@Test
	public void fromAnInternetOutageTheSettingsOpenOnceForTwoTaps() throws Exception {
		NetSettingActivity setting = openNetSetting(Ui.stubIp());
		awaitCheck(setting);
		Ui.click(setting, R.id.progresswheel);
		// The router's link is up but the internet does not answer: the app gives reason 4 for that.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.putExtra(NetModifyActivity.NET_RESON, NetModifyActivity.NET_NOT_CONNECT);
		// The reason screen is built by hand from the captured intent, so the outage reason set on
		// it is the one shown.
		Activity reason = Robolectric.buildActivity(NetModifyActivity.class, intent).setup().get();
		assertEquals(reason.getString(R.string.rounter_not_connect_net), Ui.text(reason, R.id.textView2));
		// The first tap shows a dialog; the test waits until that dialog is no longer showing
		// before it taps again.
		Ui.click(reason, R.id.view_net_break);
		Ui.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		Ui.click(reason, R.id.view_net_break);
		// The same activity now shows the network settings, so no new screen was started for the
		// second tap.
		assertEquals(reason.getString(R.string.net_settings), Ui.text(reason, R.id.title));
		assertEquals(View.VISIBLE, reason.findViewById(R.id.iv_check).getVisibility());
	}

	@Test
	public void aRouterThatDoesNotAnswerLeavesTheLinkUnchecked() throws Exception {
		// Nothing listens at this gateway.
		NetSettingActivity setting = openNetSetting("127.0.0.254");
		// With no answer, the check leaves DETECTING for NOT_DETECTED, which ends awaitCheck's
		// wait.
		assertEquals(DaboRouter.NOT_DETECTED, awaitCheck(setting));
		assertEquals(setting.getString(R.string.socket_connnect_error), ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** Logs a new shop's owner in; returns the home screen. */
	private Activity loginNewShop() {
		// Ui.newShop returns the owner's mobile number, which is used to log in. The business
		// object is kept in shop for later bind calls.
		String mobile = Ui.newShop("小店");
		shop = Ui.business(mobile);
		return Ui.login(mobile, "123456");
	}

	private static void bind(Object shop, String mac) {
		// The test requires a null result from Routers.bind; any other value fails at once.
		assertNull(Ui.call("Routers", "bind", shop, mac));
	}

	@SuppressWarnings("unchecked")
	private static List<String> commands() {
		// The list is read from the router side each time; callers compare its size before and
		// after an action.
		return (List<String>) Ui.serverField("RouterStandIn", "COMMANDS");
	}

	private static String newMac() {
		// Keeps the low 48 bits and prints them as 12 lowercase hex digits with leading zeros,
		// e.g. 0x1a2b3c gives 0000001a2b3c.
		return String.format("%012x", RANDOM.nextLong() & 0xffffffffffffL);
	}

	private static String colons(String mac) {
		// Puts a colon after every pair except the last, because the lookahead rejects a pair at
		// the end, e.g. 0000001a2b3c becomes 00:00:00:1a:2b:3c.
		return mac.replaceAll("(..)(?!$)", "$1:");
	}

	/** Home → cloud management, once its routers are loaded. */
	private static Activity openManageRoute(Activity home) {
		Ui.click(home, R.id.hb_cloud_manger);
		Activity manage = Ui.next();
		// The progress view going GONE is taken as the sign that the router list request has
		// finished.
		Ui.await(() -> manage.findViewById(R.id.progress).getVisibility() == View.GONE);
		return manage;
	}

	/** Home → cloud management, which goes on to binding when the shop has no router. */
	private static ManageCloudRouteActivity openBinding(Activity home) {
		Ui.click(home, R.id.hb_cloud_manger);
		// The first activity started is cloud management; Ui.awaitNext then waits for the one it
		// goes on to start.
		Ui.next();
		return (ManageCloudRouteActivity) Ui.awaitNext();
	}

	/** A shop whose router's Wi-Fi (at this gateway) the phone is on: home → cloud → network. */
	private NetSettingActivity openNetSetting(String gateway) throws Exception {
		String mac = newMac();
		// The Wi-Fi is set before login so the app knows this router's MAC and gateway from the
		// start.
		Ui.onWifi(SSID, mac, gateway);
		Activity home = loginNewShop();
		// The router is bound to this shop, so network setting is allowed for it.
		bind(shop, mac);
		Activity manage = openManageRoute(home);
		Ui.click(manage, R.id.iv_net_setting);
		return (NetSettingActivity) Ui.next();
	}

	private static DaboRouter awaitCheck(NetSettingActivity setting) {
		ProgressCircle circle = (ProgressCircle) setting.findViewById(R.id.progresswheel);
		// The circle stays in DETECTING while the router is asked. The wait ends on any other
		// state, which is then returned.
		Ui.await(() -> circle.getCurrentState() != DaboRouter.DETECTING);
		return circle.getCurrentState();
	}

	/** The network settings, once they show the router's connection type. */
	private static Activity openNetModify(NetSettingActivity setting) {
		Ui.click(setting, R.id.view_net_setting);
		Activity modify = Ui.next();
		// A dialog shows while the router is asked for its connection type; once it closes, the
		// type marks are set.
		Ui.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		return modify;
	}

	private static AlertDialog awaitAlert(AlertDialog previous) {
		// Waits for an alert that differs from previous and is showing. Passing null accepts any
		// showing alert; passing the last one seen skips that one.
		Ui.await(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void resume(Activity activity) {
		// Pause and then resume run through instrumentation, so the activity's onPause and
		// onResume both run, and the idle lets any posted work finish.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
		Ui.idle();
	}

	private static ListView listView(ManageCloudRouteActivity cloud) {
		// The pull-to-refresh view wraps the real ListView, whose positions include the header
		// row.
		return ((PullToRefreshListView) cloud.findViewById(R.id.pullToRefresh)).getRefreshableView();
	}

	private static RouteListAdapter adapter(ManageCloudRouteActivity cloud) {
		// Because of the header, the list's adapter is a HeaderViewListAdapter, and the route
		// adapter sits inside it.
		return (RouteListAdapter) ((HeaderViewListAdapter) listView(cloud).getAdapter()).getWrappedAdapter();
	}

	private static List<String> listedMacs(ManageCloudRouteActivity cloud) {
		List<String> macs = new ArrayList<String>();
		// Keeps adapter order; tests compare the result with the lowercase values from newMac.
		for (Route route : adapter(cloud).getData()) {
			macs.add(route.rmac);
		}
		return macs;
	}

	/** Bound: the success dialog, and the router in the list. */
	private static void awaitBound(ManageCloudRouteActivity cloud, String mac) {
		// The list is awaited first, and the success text is then read from TextView01.
		Ui.await(() -> listedMacs(cloud).contains(mac));
		assertEquals(cloud.getString(R.string.bind_success), Ui.text(cloud, R.id.TextView01));
	}

	/** Taps the MAC field and types on the keyboard that opens, then its done key. */
	private static void typeOnKeyboard(ManageCloudRouteActivity cloud, String text) {
		View input = cloud.findViewById(R.id.input_two_code);
		long t = SystemClock.uptimeMillis();
		// A down and then an up touch at (5,5) in the field open the app's own keyboard dialog.
		input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		Ui.idle();
		// That keyboard dialog is the latest dialog shown.
		SoftKeyBoardDialog dialog = (SoftKeyBoardDialog) ShadowDialog.getLatestDialog();
		Keyboard keyboard = ((KeyboardView) dialog.findViewById(R.id.keyboard_view)).getKeyboard();
		// A trailing newline stands for the done key, which is pressed last to submit the input.
		for (char c : (text + "\n").toCharArray()) {
			for (Keyboard.Key key : keyboard.getKeys()) {
				// Each character is matched to keys by their label, so a character with no key
				// presses nothing, and a label shared by several keys presses each of them.
				if (c == '\n' ? key.codes[0] == Keyboard.KEYCODE_DONE : String.valueOf(c).equals(key.label)) {
					// Calls the dialog's key handler directly with the key's codes.
					dialog.onKey(key.codes[0], key.codes);
				}
			}
		}
		Ui.idle();
	}

	/** Pulls the list down past its refresh threshold and lets go. */
	private static void pull(ManageCloudRouteActivity cloud) {
		View list = cloud.findViewById(R.id.pullToRefresh);
		long t = SystemClock.uptimeMillis();
		// The drag runs from y=10 down to y=400 at x=50, far enough to pass the refresh threshold
		// before the up event releases it.
		int[] ys = { 10, 60, 400 };
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[2], 0));
		Ui.idle();
	}
}
