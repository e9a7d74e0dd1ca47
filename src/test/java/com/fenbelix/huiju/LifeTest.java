/*
 * Robolectric tests of the six life-service booking screens, their booking history, the fee pages
 * and the 留住手艺 list. Before each test user 1 logs in and MainActivity is launched; host opens a
 * service from its 生活服务 grid, where position i is typeId i. Time and type are chosen on wheel
 * dialogs by dispatching touch events and scrolling, and results between activities are handed
 * back with receiveResult because Robolectric does not deliver them itself. orders() is the
 * server's lifeOrders table itself, so tests both seed bookings there and read what the server
 * saved.
 */
package com.fenbelix.huiju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MainActivity;
import com.MyApplication;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ab.util.AbDialogUtil;
import com.ab.view.sliding.AbSlidingTabView;
import com.fenbelix.huiju.ui.BaoJieActivity;
import com.fenbelix.huiju.ui.BaoMActivity;
import com.fenbelix.huiju.ui.GanXActivity;
import com.fenbelix.huiju.ui.ImagePagerActivity;
import com.fenbelix.huiju.ui.JiaDActivity;
import com.fenbelix.huiju.ui.JiaJuActivity;
import com.fenbelix.huiju.ui.LifeFeeActivity;
import com.fenbelix.huiju.ui.RecyclingActivity;
import com.fenbelix.huiju.ui.RetainCraftActivity;
import com.fenbelix.huiju.ui.SelectCityActivity_fuwu;
import com.fenbelix.huiju.ui.SelectCommunityActivity_fuwu;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Life-service bookings (six services), booking history, fees, and the 留住手艺 list. */
public class LifeTest extends AppTest {
	/**
	 * The order must match the grid: position i opens HOSTS[i], and the booking's typeId is
	 * checked to equal i.
	 */
	private static final Class<?>[] HOSTS = { BaoJieActivity.class, JiaJuActivity.class, JiaDActivity.class,
			GanXActivity.class, BaoMActivity.class, RecyclingActivity.class };
	/**
	 * Set fresh by signIn before every test, so host always starts from the current test's main
	 * screen.
	 */
	private MainActivity main;

	@Before
	public void signIn() {
		loginAs(1);
		main = launch(MainActivity.class);
	}

	/** Opens the i-th life service (typeId i) from the 社区 tab's 生活服务 grid. */
	private Activity host(int i) {
		// The tab is clicked on every call, since a previous service may have left main on another
		// tab.
		click(main, R.id.tab_community);
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_life);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
		grid.performItemClick(null, i, i);
		// The cast is unchecked; next fails if the started activity is not HOSTS[i].
		return next(main, (Class<Activity>) HOSTS[i]);
	}

	private Dialog dialog(Activity a, int id) {
		click(a, id);
		// Assumes the click opened its dialog at once; otherwise an older dialog would be
		// returned.
		return ShadowDialog.getLatestDialog();
	}

	/** The time wheel: the date wheel dragged two rows on (two days ahead), then 确定. */
	private void pickTime(Activity a) {
		Dialog d = dialog(a, R.id.recycle_textView);
		View date = d.findViewById(R.id.wheelView1);
		// The drag moves 2 × 120 = 240 px, from y 300 up to 60, taking 120 px as one row of the
		// date wheel.
		date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
		date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300 - 2 * 120, 0));
		d.findViewById(R.id.okBtn).performClick();
	}

	/** The type wheel scrolled to row k and let come to rest; its dialog stays open. */
	private Dialog scrollType(final Activity a, int k) {
		// A one-element array lets the lambda hand the wheel it found back to this method.
		final ViewGroup[] w = new ViewGroup[1]; // reopened until the types (316) have arrived
		waitFor(() -> ((ViewGroup) (w[0] = (ViewGroup) dialog(a, R.id.recycle_textView3).findViewById(R.id.wheel_view_wv1)).getChildAt(0)).getChildCount() > 2);
		ViewGroup wheel = w[0];
		Dialog d = ShadowDialog.getLatestDialog();
		// Runs pending layout so that the first item has a real height before it is used as the
		// row height.
		ShadowLooper.idleMainLooper();
		// Scrolling k item heights puts row k in place; ACTION_UP lets the wheel settle there, and
		// the 500 ms of looper time let that finish.
		wheel.scrollTo(0, k * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		return d;
	}

	/** The type wheel scrolled to row k, then 确定. */
	private void pickType(Activity a, int k) {
		// recycle_position_button confirms the row the wheel settled on.
		scrollType(a, k).findViewById(R.id.recycle_position_button).performClick();
	}

	private ListView history(Activity a) {
		return (ListView) a.findViewById(R.id.mListView);
	}

	private List<JSONObject> orders() {
		// The server's own list, so removals and additions on it are seen at once by the screens
		// and the asserts.
		return server.db().table("lifeOrders");
	}

	@Test
	public void bookEachServiceThenSeeItInRecords() throws Exception {
		for (int i = 0; i < 6; i++) {
			final Activity a = host(i);
			final AbSlidingTabView tabs = (AbSlidingTabView) a.findViewById(R.id.mAbSlidingTabView);
			// collect_tis shows while the history is empty; at the end of each round it is gone.
			waitFor(() -> a.findViewById(R.id.collect_tis).getVisibility() == View.VISIBLE);
			pickTime(a);
			String when = text(a, R.id.recycle_textView);
			pickType(a, 2);
			// the service community: 切换城市 → 上海 → 梅园小区 (id 4)
			click(a, R.id.xiaoqu_textView);
			// The community picker is started by a's click; the test launches it with that intent,
			// and later the city picker the same way.
			Intent picking = shadowOf(a).getNextStartedActivity();
			final SelectCommunityActivity_fuwu communities = launch(SelectCommunityActivity_fuwu.class, picking);
			click(communities, R.id.submit);
			Intent cityPick = shadowOf(communities).getNextStartedActivity();
			final SelectCityActivity_fuwu cities = launch(SelectCityActivity_fuwu.class, cityPick);
			final AdapterView<?> cityList = (AdapterView<?>) cities.findViewById(R.id.lv_selectcity);
			waitFor(() -> cityList.getAdapter().getCount() == 3);
			// City position 1 gives a list of one community, 梅园小区, id 4, whose result is passed
			// back to a.
			cityList.performItemClick(null, 1, 1);
			shadowOf(communities).receiveResult(cityPick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
			final AdapterView<?> list = (AdapterView<?>) communities.findViewById(R.id.lv_selectcommunity);
			waitFor(() -> list.getAdapter().getCount() == 1);
			list.performItemClick(null, 0, 0);
			shadowOf(a).receiveResult(picking, Activity.RESULT_OK, shadowOf(communities).getResultIntent());
			assertEquals("梅园小区", text(a, R.id.xiaoqu_textView));
			type(a, R.id.et_content, "需求" + i);
			// Of the 63-wide photo that was cancelled and the 64-wide one that was removed,
			// neither remains; only the shot photo, 64 by 48, is booked.
			addPhoto(a, R.id.myGrids, 63);
			cancelPhoto(a, R.id.myGrids);
			addPhoto(a, R.id.myGrids, 64);
			((AdapterView<?>) a.findViewById(R.id.myGrids)).performItemClick(null, 0, 0); // the first taken out
			click(a, R.id.submit_button);
			// A successful booking switches to the history tab (index 1) with the new row, and the
			// form's text is cleared.
			waitFor(() -> tabs.getViewPager().getCurrentItem() == 1 && history(a).getAdapter().getCount() == 1);
			waitForToast("发布成功");
			assertEquals("", text(a, R.id.et_content));
			JSONObject o = orders().get(i);
			JSONObject type = server.db().find("lifeTypes", "liveServiceTypeid", o.get("serverTypeId"));
			assertEquals(i, type.getIntValue("typeId"));
			assertEquals(type.getString("name"), o.getString("typeName"));
			assertEquals(type.getString("name"), ((TextView) history(a).getAdapter().getView(0, null, history(a)).findViewById(R.id.textView1)).getText().toString());
			// Wheel row 2 always lands on a type whose server id ends in 3.
			assertEquals(3, type.getIntValue("liveServiceTypeid") % 10);
			assertEquals(i, o.getIntValue("typeId"));
			assertEquals(4, o.getIntValue("communityId"));
			assertEquals("需求" + i, o.getJSONObject("content").getString("text"));
			assertTrue(o.getJSONObject("content").getString("imgs").matches("\\[\"[^,]*_w64_h48\\.jpg\"]"));
			// Each round uploads exactly one photo, so after round i the total is i + 1.
			assertEquals(i + 1, uploads().size()); // neither the removed photo nor the cancelled one is uploaded
			// recoveryTime is in seconds: the shown time, parsed as yyyy-MM-dd HH:mm:ss and
			// divided by 1000. The next line checks that it is more than a day ahead.
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(when).getTime() / 1000, o.getLongValue("recoveryTime"));
			assertTrue(o.getLongValue("recoveryTime") > System.currentTimeMillis() / 1000 + 86400);
			assertEquals(View.GONE, a.findViewById(R.id.collect_tis).getVisibility());
		}
	}

	@Test
	public void bookingChecksAndFailedSave() throws Exception {
		Activity a = host(0);
		// The checks run in order: time, then type, then text, where two spaces count as empty.
		click(a, R.id.submit_button);
		waitForToast("请选择预约时间");
		pickTime(a);
		click(a, R.id.submit_button);
		waitForToast("请选择保洁类型");
		pickType(a, 0);
		assertEquals("日常保洁", text(a, R.id.recycle_textView3));
		type(a, R.id.et_content, "  ");
		click(a, R.id.submit_button);
		waitForToast("您还没有填写需求内容");
		for (int n = 0; n < 3; n++) addPhoto(a, R.id.myGrids, 64);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.myGrids);
		// With three photos, position 3 is past the last photo, and tapping it gives the limit
		// toast instead of adding a fourth.
		grid.performItemClick(null, 3, 0);
		waitForToast("最多只能上传3张图片");
		// the type is withdrawn while the form is open: the server refuses the booking
		server.db().table("lifeTypes").remove(server.db().find("lifeTypes", "liveServiceTypeid", 1));
		type(a, R.id.et_content, "擦窗");
		click(a, R.id.submit_button);
		waitForToast("保存失败，请重试");
		assertTrue(orders().isEmpty());
	}

	@Test
	public void cancellingTheTypeWheelKeepsTheTypeShownAndBooked() {
		Activity a = host(3);
		pickTime(a);
		pickType(a, 0);
		String shown = text(a, R.id.recycle_textView3);
		// Scrolling to row 2 and then pressing the negative button must leave the earlier type
		// both shown and booked.
		scrollType(a, 2).findViewById(R.id.recycle_negetive_button).performClick();
		assertEquals(shown, text(a, R.id.recycle_textView3));
		type(a, R.id.et_content, "干洗大衣");
		click(a, R.id.submit_button);
		waitForToast("发布成功");
		assertEquals(shown, orders().get(0).getString("typeName"));
	}

	@Test
	public void photoGridWorksOnAnyScreenWidth() throws Exception {
		// SCREEN_WIDTH is static and set before the screen is built, so the photo grid is laid out
		// for that width. One photo then gives a count of 2.
		MyApplication.SCREEN_WIDTH = 1200;
		Activity a = host(2);
		addPhoto(a, R.id.myGrids, 64);
		assertEquals(2, ((AdapterView<?>) a.findViewById(R.id.myGrids)).getAdapter().getCount());
	}

	@Test
	public void photoUploadWithTheServerDownSaysSo() throws Exception {
		Activity a = host(3);
		pickTime(a);
		pickType(a, 0);
		type(a, R.id.et_content, "干洗大衣");
		addPhoto(a, R.id.myGrids, 64);
		// With the server stopped the upload fails; the reflected AbDialogUtil.sDialog must be
		// null afterwards, so no dialog is left held.
		server.stop();
		click(a, R.id.submit_button);
		waitForToast("提交失败，请重试");
		assertNull(field(AbDialogUtil.class, "sDialog").get(null));
	}

	@Test
	public void storageGoneBySubmitFailsTheBooking() throws Exception {
		for (int i = 0; i < 6; i++) {
			Activity a = host(i);
			pickTime(a);
			pickType(a, 0);
			type(a, R.id.et_content, "需求" + i);
			addPhoto(a, R.id.myGrids, 64);
			// Each of the six forms loses its storage at submit and shows the failure, so no
			// booking is stored at all.
			sendWithStorageGone(a, R.id.submit_button, "提交失败，请重试");
		}
		assertTrue(orders().isEmpty());
	}

	@Test
	public void communityWhoseIdEndsInZeroIsBookedAsItself() {
		// Community 10 is a copy of community 4 with a new id and name. The booking must carry 10
		// as its id, and the form shows its name before anything is picked.
		JSONObject c = (JSONObject) server.db().find("communities", "communityId", 4).clone();
		server.db().table("communities").add(c.fluentPut("communityId", 10).fluentPut("communityName", "十号小区"));
		pref().setCommunityId("10");
		final Activity a = host(1);
		waitFor(() -> text(a, R.id.xiaoqu_textView).equals("十号小区"));
		pickTime(a);
		pickType(a, 0);
		type(a, R.id.et_content, "换锁");
		click(a, R.id.submit_button);
		waitForToast("发布成功");
		assertEquals(10, orders().get(0).getIntValue("communityId"));
	}

	private JSONObject order(int id, int typeId, int state, String img) {
		// imgs is spliced in as raw JSON, so the caller passes a quoted name for one image or ""
		// for an empty array. Each order is for user 1 in community 1 with serverTypeId 21 and
		// state 0 unless given.
		JSONObject o = JSON.parseObject("{\"liveServiceId\":" + id + ",\"userId\":1,\"typeId\":" + typeId
				+ ",\"serverTypeId\":21,\"typeName\":\"空调清洗\",\"recoveryTime\":1893456000,\"content\":{\"text\":\"挂机两台\",\"imgs\":["
				+ img + "]},\"state\":" + state + ",\"ctime\":1700000000,\"utime\":1700000000,\"communityId\":1,\"user\":{\"mobile\":\"13800000001\"}}");
		orders().add(o);
		return o;
	}

	/** The row's 修改状态 button, then 取消预约 (state 2) or 完成交易 (state 1) in its dialog. */
	private void act(Activity a, int row, int button) {
		// The row view is built afresh from the adapter, so its buttons act on that row's order.
		View v = history(a).getAdapter().getView(row, null, history(a));
		v.findViewById(R.id.mobile).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void cancelOrCompleteMyBookings() {
		// Orders 1 and 2 are type 2 and show under host(2); order 3 is type 1 and is not listed,
		// so the list has two rows.
		JSONObject done = order(1, 2, 0, "\"life_a_w64_h48.jpg\"");
		JSONObject cancelled = order(2, 2, 0, "");
		order(3, 1, 0, "");
		final Activity a = host(2);
		((AbSlidingTabView) a.findViewById(R.id.mAbSlidingTabView)).setCurrentItem(1);
		waitFor(() -> history(a).getAdapter().getCount() == 2);
		// Row 0 is order 2: cancelling sets its state to 2 and hides its mobile button.
		act(a, 0, R.id.imageView_state1);
		waitForToast("取消成功");
		assertEquals(2, cancelled.getIntValue("state"));
		assertEquals(View.GONE, history(a).getAdapter().getView(0, null, history(a)).findViewById(R.id.mobile).getVisibility());
		ViewGroup photos = (ViewGroup) history(a).getAdapter().getView(1, null, history(a)).findViewById(R.id.mgrid);
		// The photo of row 1, order 1, opens ImagePagerActivity with the full image URL the server
		// gives for that file name.
		photos.getChildAt(0).performClick();
		ImagePagerActivity pager = next(a, ImagePagerActivity.class);
		assertEquals(server.imageUrl("life_a_w64_h48.jpg"), pager.getIntent().getStringArrayListExtra("image_urls").get(0));
		act(a, 1, R.id.imageView_state2);
		waitForToast("完成交易");
		assertEquals(1, done.getIntValue("state"));
	}

	@Test
	public void handledBookingCannotChangeAgain() {
		JSONObject o = order(1, 2, 0, "");
		final Activity a = host(2);
		waitFor(() -> history(a).getAdapter().getCount() == 1);
		// The state changes behind the screen, so the cancel is refused and the stored state stays
		// 1.
		o.put("state", 1); // completed meanwhile
		act(a, 0, R.id.imageView_state1);
		waitForToast("取消失败，请重试");
		assertEquals(1, o.getIntValue("state"));
	}

	@Test
	public void eachServiceShowsItsFees() {
		for (int i = 0; i < 6; i++) {
			Activity a = host(i);
			click(a, R.id.submit);
			final LifeFeeActivity fees = next(a, LifeFeeActivity.class);
			// Each service's fee text is the lifeFees row with the same typeId, and the fee screen
			// must show it.
			final String expected = server.db().find("lifeFees", "typeId", i).getString("content");
			waitFor(() -> text(fees, R.id.tv_content).equals(expected));
		}
	}

	@Test
	public void retainCraftListsItsColumn() {
		final AdapterView<?> menus = (AdapterView<?>) main.findViewById(R.id.grid);
		// The main grid has 9 items; position 8 opens RetainCraftActivity, whose list holds one
		// article.
		waitFor(() -> menus.getAdapter() != null && menus.getAdapter().getCount() == 9);
		menus.performItemClick(null, 8, 8);
		final RetainCraftActivity craft = next(main, RetainCraftActivity.class);
		final ListView list = (ListView) craft.findViewById(R.id.mListView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("竹编老手艺：一根竹子的七十二变", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
	}
}
