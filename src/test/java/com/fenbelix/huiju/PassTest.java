/*
 * Drives the app's screens under Robolectric against the test server inherited from AppTest,
 * covering visitor passes, parking cars, Bluetooth door settings and the services that open the
 * door. Each test logs in first, reaches a screen by tapping menus or buttons, then checks the
 * rendered rows or toasts and the rows the server stored in server.db(). List rows are built
 * straight from the adapter rather than from laid-out children, and the application's shadow
 * queues of started and stopped services are read to see which door services a screen switched on.
 * LibDevModel.lastOpened records the last door opened and is reset after each check.
 */
package com.fenbelix.huiju;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MainActivity;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.bean.CommunityMenuBean;
import com.fenbelix.huiju.ui.BluetoothActivity;
import com.fenbelix.huiju.ui.BluetoothOpenDoorTestActivity;
import com.fenbelix.huiju.ui.ManagementCarActivity;
import com.fenbelix.huiju.ui.MyVisitorPassActivity;
import com.fenbelix.huiju.ui.VisitorAddPassActivity;
import com.fenbelix.huiju.ui.VisitorPassActivity;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.utilss.ArticleDao;
import com.fenbelix.huiju.view.FloatWindowService;
import com.fenbelix.huiju.view.HPOpenLockService;
import com.fenbelix.huiju.view.YyYLockService;
import com.intelligoo.sdk.LibDevModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apiserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visitor passes, parking and the Bluetooth door. */
public class PassTest extends AppTest {
	/**
	 * Shared by every test: its shadow holds the package features the tests switch on and the
	 * queues of started and stopped services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity home() {
		// The login comes before the launch, so the home screen makes its first requests as user
		// 1.
		loginAs(1);
		return launch(MainActivity.class);
	}

	/** Taps the 社区 property-service item with this router. */
	private void menu(MainActivity main, int router) {
		// The grid is filled by a request, so it is searched only after it has items; a search
		// before that would click nothing.
		final GridView gv = (GridView) main.findViewById(R.id.gv_wy);
		waitFor(() -> gv.getAdapter().getCount() > 0);
		for (int i = 0; i < gv.getAdapter().getCount(); i++)
			if (((CommunityMenuBean) gv.getAdapter().getItem(i)).getRouter().equals(router + ""))
				gv.performItemClick(null, i, i);
		// Runs the main-thread work queued by the click, so the activity it starts is recorded
		// before the caller reads it.
		ShadowLooper.idleMainLooper();
	}

	private ListView list(Activity a, int id, int rows) {
		final ListView lv = (ListView) a.findViewById(id);
		// Waits for exactly this many rows, so a list that shows more or fewer rows than expected
		// keeps the wait going.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	private String rowText(ListView lv, int row, int id) {
		// Passing null as the recycled view makes the adapter build a fresh row, so the text
		// reflects current data even if the list was never laid out.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	private int rowIcon(ListView lv, int row, int id) {
		View v = lv.getAdapter().getView(row, null, lv);
		// Gives the resource id the row's drawable was loaded from, which tests compare with
		// R.drawable constants.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private JSONObject lastPass() {
		List<JSONObject> t = server.db().table("passes");
		// Relies on the server appending each new pass at the end of the table.
		return t.get(t.size() - 1);
	}

	/** Lets a request that changes nothing on the screen come back. */
	private void settle() {
		final long end = System.currentTimeMillis() + 1500;
		// With nothing on screen to wait for, the condition only becomes true after 1.5 s of wall
		// time, giving an unanswered request time to finish.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void issueCarPassThenListShowsIt() {
		MainActivity main = home();
		// Router 312 opens the pass list; it is built through a controller so the test can later
		// pause and resume it.
		menu(main, 312);
		ActivityController<VisitorPassActivity> c = Robolectric.buildActivity(VisitorPassActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		final VisitorPassActivity passes = c.get();
		// Waits for collect_tis, the notice shown while user 1 has no passes, before adding one.
		waitFor(() -> passes.findViewById(R.id.collect_tis).getVisibility() == View.VISIBLE);
		click(passes, R.id.submit);
		VisitorAddPassActivity add = next(passes, VisitorAddPassActivity.class);
		type(add, R.id.et_addpass3, "浙A54321");
		type(add, R.id.et_addpass2, "3");
		click(add, R.id.bt_addpass);
		waitForToast("生成通行证成功");
		assertTrue(add.isFinishing());
		JSONObject p = lastPass();
		// A plate entered in et_addpass3 gives psnType 1, stored with user 1's house and id.
		assertEquals("1 浙A54321 1 1", p.get("psnType") + " " + p.get("psnCode") + " " + p.get("houseId") + " " + p.get("userId"));
		// Expiry is three days (3 × 86400 s) ahead; only the first 13 characters are compared, so
		// a clock that moves on by seconds still matches.
		assertTrue(p.getString("expire").startsWith(Db.date(Db.now() + 3 * 86400).substring(0, 13)));
		// Pausing and resuming makes the screen load its list again, which should now hold the new
		// pass.
		c.pause().resume();
		ListView lv = list(passes, R.id.lv_visitorpass, 1);
		assertEquals("浙A54321", rowText(lv, 0, R.id.tv_visitorpasscarnum));
		assertEquals(R.drawable.zhengchangche, rowIcon(lv, 0, R.id.iv_visitorpassimg));
	}

	@Test
	public void addPassChecksFieldsAndServerRules() {
		loginAs(1);
		VisitorAddPassActivity add = launch(VisitorAddPassActivity.class);
		int passes = server.db().table("passes").size();
		click(add, R.id.bt_addpass);
		waitForToast("车牌号为空");
		type(add, R.id.et_addpass3, "浙A54321");
		click(add, R.id.bt_addpass);
		waitForToast("有效期为空");
		// tv_people switches to a person pass, which clears the plate and asks for a mobile
		// instead.
		click(add, R.id.tv_people);
		assertEquals("", text(add, R.id.et_addpass3));
		click(add, R.id.bt_addpass);
		waitForToast("手机号为空");
		type(add, R.id.et_addpass1, "13900000009");
		// A validity that is not a date is refused: nothing is stored and the screen stays open,
		// checked after settle because no toast is awaited.
		type(add, R.id.et_addpass2, "下周");
		click(add, R.id.bt_addpass);
		settle();
		assertFalse(add.isFinishing());
		assertEquals(passes, server.db().table("passes").size());
		type(add, R.id.et_addpass2, "2099-01-01");
		click(add, R.id.bt_addpass);
		waitForToast("生成通行证成功");
		JSONObject p = lastPass();
		// A person pass has psnType 0 and the mobile as its code; a date-only validity is stored
		// as the last second of that day.
		assertEquals("0 13900000009 2099-01-01 23:59:59", p.get("psnType") + " " + p.get("psnCode") + " " + p.get("expire"));
	}

	@Test
	public void myPassesAreThoseIssuedToMyMobile() {
		MainActivity main = home();
		click(main, R.id.me_tongxingzheng);
		// The seeded passes for user 1's mobile give two rows: row 0 has expired and row 1 is
		// still valid.
		ListView lv = list(next(main, MyVisitorPassActivity.class), R.id.lv_visitorpass, 2);
		assertEquals("有效期:2020-01-01 00:00:00", rowText(lv, 0, R.id.tv_visitorpassvalidity));
		assertEquals(R.drawable.shixiaoren, rowIcon(lv, 0, R.id.iv_visitorpassimg));
		assertEquals(R.drawable.zhengchangren, rowIcon(lv, 1, R.id.iv_visitorpassimg));
	}

	@Test
	public void myPassesHideTheNoPassesNoticeOnceThereAreSome() {
		// The seeded passes are copied before the table is emptied so they can be put back after
		// the empty notice shows.
		List<JSONObject> issued = new ArrayList<JSONObject>(server.db().table("passes"));
		server.db().table("passes").clear();
		MainActivity main = home();
		click(main, R.id.me_tongxingzheng);
		final MyVisitorPassActivity my = next(main, MyVisitorPassActivity.class);
		waitFor(() -> my.findViewById(R.id.collect_tis).getVisibility() == View.VISIBLE);
		server.db().table("passes").addAll(issued);
		// Calls the pull-to-refresh handler directly to reload from the server.
		my.onHeaderRefresh(null);
		list(my, R.id.lv_visitorpass, 2);
		assertEquals(View.GONE, my.findViewById(R.id.collect_tis).getVisibility());
	}

	@Test
	public void parkingShowsMyHouseCarsValidOrExpired() {
		MainActivity main = home();
		menu(main, 311);
		// Router 311 lists the cars of user 1's house, one valid and one expired.
		ListView lv = list(next(main, ManagementCarActivity.class), R.id.lv_carmanage, 2);
		assertEquals("浙A88888 正常", rowText(lv, 0, R.id.tv_carmangernum) + " " + rowText(lv, 0, R.id.tv_carmangeryxq));
		assertEquals("浙A66666 已过期", rowText(lv, 1, R.id.tv_carmangernum) + " " + rowText(lv, 1, R.id.tv_carmangeryxq));
		// House 2 is not one of user 1's houses, so the server's refusal shows as a toast.
		pref().setHouseId("2");
		launch(ManagementCarActivity.class);
		waitForToast("您没有该房屋");
	}

	private List<String> services(boolean started) {
		List<String> names = new java.util.ArrayList<String>();
		// Drains the chosen queue until it returns null, so a call also discards earlier entries;
		// the regex keeps only the simple class name.
		for (Intent i; (i = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null;)
			names.add(i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		return names;
	}

	@Test
	public void doorSettingsSwitchServicesPerUser() {
		MainActivity main = home();
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		menu(main, 326);
		// Without the Bluetooth LE feature, router 326 only shows a toast and opens nothing.
		waitForToast("蓝牙版本低,不支持开锁功能");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(bt).setEnabled(false);
		menu(main, 326);
		// With LE present but the adapter off, the tap turns the adapter on before opening the
		// settings.
		assertTrue(bt.isEnabled());
		BluetoothActivity s = next(main, BluetoothActivity.class);
		// Discards service starts made before the switches are tapped.
		services(true);
		click(s, R.id.absb_btonoff);
		click(s, R.id.iv_onoff);
		click(s, R.id.iv_hponoff);
		assertEquals("[YyYLockService, FloatWindowService, HPOpenLockService]", services(true).toString());
		assertTrue(pref().getYYYTag("1") && pref().getHPTag("1"));
		// The floating-window choice is kept in ArticleDao for user 1 as "2", while the other two
		// switches are kept in preferences.
		assertEquals("2", new ArticleDao(app).findXFCTag("1"));
		click(s, R.id.absb_btonoff);
		// Turning the first switch off stops its service; the stop queue is drained so the later
		// relaunch counts only its own stops.
		services(false);
		assertFalse(pref().getYYYTag("1"));
		launch(BluetoothActivity.class);
		// Reopening the settings starts the services whose flags are on for user 1 and stops the
		// one switched off.
		assertEquals("[FloatWindowService, HPOpenLockService]", services(true).toString());
		assertEquals("[YyYLockService]", services(false).toString());
		pref().setUserId("2");
		launch(BluetoothActivity.class);
		// User 2 has no stored flags, so no service is started.
		assertEquals("[]", services(true).toString());
	}

	/** Waits until the stand-in lock opened the seeded door of community 1. */
	private void opened() {
		waitFor(() -> LibDevModel.lastOpened != null);
		waitForToast("开门成功");
		// Every opening must use the seeded device serial and key of community 1.
		assertEquals("DS0001001 ek100100a1b2c3", LibDevModel.lastOpened.devSn + " " + LibDevModel.lastOpened.eKey);
		// Cleared so the next call waits for a new opening.
		LibDevModel.lastOpened = null;
	}

	@Test
	public void shakeFloatingButtonAndScreenOnOpenTheDoor() throws Exception {
		loginAs(1);
		// the services outlive the screens: Back closed every one
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// the profile, the home articles and the banner are answered before Back: their answers need a live screen
		waitFor(() -> !text(main.get(), R.id.me_phone_textView).isEmpty() && !text(main.get(), R.id.home_activity1).isEmpty()
				&& main.get().findViewById(R.id.img_home).getVisibility() == View.GONE);
		main.get().onBackPressed();
		main.pause().stop().destroy();
		// Turns on the shake and screen-on flags for user 1 so the services act.
		pref().setYYYTag("1", true);
		pref().setHPTag("1", true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Registers an accelerometer so the shake service has a sensor to listen to.
		shadowOf(sm).addSensor(acc);
		LibDevModel.lastOpened = null;
		Robolectric.buildService(YyYLockService.class).create();
		// The first reading is gravity alone, the second 150 ms later adds 25 along x; the jump
		// between them is what counts as a shake.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 0, 0, 9.8f }).build());
		Thread.sleep(150);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 25, 0, 9.8f }).build());
		waitForToast("开锁中，请稍候...");
		// Advances the main looper by a second so delayed steps of the opening run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		opened();
		// The opening stored the door key locally under community 1.
		assertEquals("DS0001001", new ArticleDao(app).findBTKey("1").getDev_sn());

		ServiceController<FloatWindowService> fw = Robolectric.buildService(FloatWindowService.class).create();
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
		// The floating service's button is the view added last to the window manager; clicking it
		// opens the door.
		views.get(views.size() - 1).performClick();
		opened();
		fw.destroy();

		Robolectric.buildService(HPOpenLockService.class).create();
		// HPOpenLockService opens the door when it receives a screen-on broadcast.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		opened();
	}

	@Test
	public void doorTestOpensMyKeyAndKeepsItForNoServer() {
		MainActivity main = home();
		pref().setCommunityId("2");
		click(main, R.id.me_opendoor);
		next(main, BluetoothOpenDoorTestActivity.class);
		// Community 2 has no door keys, so the test screen only shows a toast.
		waitForToast("该小区暂无门禁钥匙");
		pref().setCommunityId("1");
		// The second pass runs after HttpRequester.urlPath is changed, showing that the listed
		// door and its opening come from the key kept from the first pass.
		for (int i = 0; i < 2; i++) {
			ListView lv = list(launch(BluetoothOpenDoorTestActivity.class), R.id.lv_bluetooth, 1);
			assertEquals("翠苑一区东门", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
			LibDevModel.lastOpened = null;
			lv.performItemClick(null, 0, 0);
			opened();
			HttpRequester.urlPath = "http://127.0.0.1:1/";
		}
		// User 2 has no kept key, so the screen must ask the server, and with urlPath still
		// changed the request fails.
		pref().setUserId("2");
		launch(BluetoothOpenDoorTestActivity.class);
		waitForToast("请求失败");
	}
}
