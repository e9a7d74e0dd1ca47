/*
 * Exercises the property services reached from the 社区 tab's grid, logging in as user 1 and
 * checking the screens against rows in the test server's database. service launches the main
 * screen into the shared main field, so each next(main, ...) must follow a service call. readList
 * is shared by the notice and service-guide tests, which differ only in their screens and first
 * item. Several tests change server rows mid-test, marking a bill paid, withdrawing a survey or
 * collecting a parcel, and then refresh or relaunch to see the screen follow.
 */
package com.fenbelix.huiju;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MainActivity;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.bean.CommunityMenuBean;
import com.fenbelix.huiju.ui.CollectingAtivity;
import com.fenbelix.huiju.ui.NoticeActivity;
import com.fenbelix.huiju.ui.NoticeInfoActivity;
import com.fenbelix.huiju.ui.QuestionnaireActivity;
import com.fenbelix.huiju.ui.ServiceGuideActivity;
import com.fenbelix.huiju.ui.ServiceGuideInfoActivity;
import com.fenbelix.huiju.ui.WYAccountActivity;
import com.fenbelix.huiju.ui.WYAccountInfoActivity;
import com.fenbelix.huiju.ui.WebVIewDataActivity;
import com.fenbelix.huiju.ui.fragment.CWFWZFdaijiaoFragment;
import com.fenbelix.huiju.ui.fragment.NotReceiveFragment;
import com.fenbelix.huiju.ui.fragment.ReceiveFragment;
import com.fenbelix.huiju.ui.fragment.WYFWZFdaijiaoFragment;
import com.fenbelix.huiju.ui.fragment.WYFWZFyijiaoFragment;

import org.junit.Test;

import java.util.List;

import apiserver.PropertyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Notices, service guide, bills, calling the property, survey, web link, parcels (社区 tab services). */
public class PropertyTest extends AppTest {
	/**
	 * Set by service on each call; the tests look on it for the screen that the tapped service
	 * started.
	 */
	private MainActivity main;

	/** Opens the 社区 tab of the main screen and taps the property service of this name. */
	private void service(String name) {
		main = launch(MainActivity.class);
		click(main, R.id.tab_community);
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_wy);
		waitFor(() -> grid.getCount() > 0);
		// Every grid item whose name matches is clicked, not just the first; with no match,
		// nothing is clicked.
		for (int i = 0; i < grid.getCount(); i++) {
			if (((CommunityMenuBean) grid.getItemAtPosition(i)).getName().equals(name)) grid.performItemClick(null, i, 0);
		}
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading an on-screen child, so rows
	 * outside the visible area can be read too.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * An overload for any view, such as a fragment's root; calls that pass an activity resolve to
	 * the inherited helper instead.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the view of the first fragment of the given type. fail throws, so the null return
	 * after it is never reached.
	 */
	private static View page(Activity a, Class<? extends Fragment> type) {
		for (Fragment f : a.getFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
		fail("no " + type.getSimpleName());
		return null;
	}

	/** Opens the list by its menu, sees the first page (10, newest first), opens the newest item's text and loads the rest. */
	private Activity readList(String menu, Class<? extends Activity> listType, Class<? extends Activity> infoType, String title, String content) {
		loginAs(1);
		service(menu);
		Activity list = next(main, listType);
		final ListView lv = (ListView) list.findViewById(R.id.lv_visitorpass);
		// The first page holds 10 rows, and row 0 carries the newest item's title.
		waitFor(() -> lv.getCount() == 10);
		assertEquals(title, row(lv, 0, R.id.tv_serviceguidename));
		lv.performItemClick(null, 0, 0);
		final Activity info = next(list, infoType);
		waitFor(() -> text(info, R.id.tv_content).equals(content));
		assertEquals(title, text(info, R.id.tv_noticeinfoname));
		// load more brings the second page of the same community, then says there is no more
		((AbPullToRefreshView) list.findViewById(R.id.mPullRefreshView)).footerLoading();
		waitFor(() -> lv.getCount() == 12);
		((AbPullToRefreshView) list.findViewById(R.id.mPullRefreshView)).footerLoading();
		waitForToast("没有更多了");
		// The first footer load adds the remaining 2 rows (10 + 2 = 12); the second adds none, so
		// the count stays at 12.
		assertEquals(12, lv.getCount());
		return list;
	}

	@Test
	public void readNotices() {
		readList("通知公告", NoticeActivity.class, NoticeInfoActivity.class, "电梯年检通知", "5号楼电梯将于周三上午年检，期间请走楼梯。");
	}

	@Test
	public void readServiceGuide() {
		readList("服务指南", ServiceGuideActivity.class, ServiceGuideInfoActivity.class, "装修申请办理", "装修前请携带图纸到物业服务中心登记。");
	}

	@Test
	public void viewPropertyAndParkingBills() {
		loginAs(1);
		service("物业账单");
		final WYAccountActivity a = next(main, WYAccountActivity.class);
		// The header shows the total due, ¥791.00, and the points.
		waitFor(() -> text(a, R.id.tv_wyaccountzfy).equals("¥791.00"));
		assertEquals("积分:20", text(a, R.id.tv_wyaccountjf));
		final AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_wyaccount);
		// The grid has two bill kinds: position 0 opens property fees and position 1 opens
		// parking.
		waitFor(() -> grid.getCount() == 2);
		grid.performItemClick(null, 0, 0);
		WYAccountInfoActivity fee = next(a, WYAccountInfoActivity.class);
		// One info screen holds both the unpaid and the paid fragment; both totals and the two
		// unpaid rows are awaited together.
		final View unpaid = page(fee, WYFWZFdaijiaoFragment.class), paid = page(fee, WYFWZFyijiaoFragment.class);
		final ListView lv = (ListView) unpaid.findViewById(R.id.mListView_fuzf);
		waitFor(() -> text(unpaid, R.id.tv_wyfuzfmoney).equals("¥641.00") && text(paid, R.id.tv_wyfuzfmoney).equals("¥620.50") && lv.getCount() == 2);
		// The top unpaid row is month 05 at 320.50. After bill 1 is marked paid only the 04 row
		// remains, so bill 1 is the 05 bill.
		assertEquals("05", row(lv, 0, R.id.tv_wyaccounthistormonth));
		assertEquals("320.50", row(lv, 0, R.id.tv_wyaccounthistorymoney));
		// the property records a payment: the unpaid list, refreshed, holds one bill
		server.db().find("bills", "billId", 1).put("state", 1);
		((AbPullToRefreshView) unpaid.findViewById(R.id.mPullRefreshView_fuzf)).headerRefreshing();
		waitFor(() -> lv.getCount() == 1);
		assertEquals("04", row(lv, 0, R.id.tv_wyaccounthistormonth));
		grid.performItemClick(null, 1, 0);
		// A second info screen is opened from the same bills screen, and its parking unpaid
		// fragment totals ¥150.00.
		final View parking = page(next(a, WYAccountInfoActivity.class), CWFWZFdaijiaoFragment.class);
		waitFor(() -> text(parking, R.id.tv_wyfuzfmoney).equals("¥150.00"));
	}

	@Test
	public void propertyServicesNeedAHouse() {
		loginAs(1);
		// With houseId "0", the service is refused with a toast and no screen is started.
		pref().setHouseId("0");
		service("物业账单");
		waitForToast("您还没有房屋,请添加房屋");
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void callPropertyDialsFirstPhone() {
		loginAs(1);
		service("联系物业");
		// The dial starts only once the awaited condition holds; peek checks for it without
		// consuming it, and get then takes it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88001001", dial.getDataString());
	}

	@Test
	public void questionnaireShowsSurveyOrErrorView() {
		loginAs(1);
		service("问卷调查");
		final WebView web = (WebView) next(main, QuestionnaireActivity.class).findViewById(R.id.question_activity_webView);
		// The WebView is awaited until it has loaded the server's survey-1 page.
		waitFor(() -> server.pageUrl("survey-1").equals(shadowOf(web).getLastLoadedUrl()));
		// the property withdraws its survey
		server.db().find("communities", "communityId", 1).put("surveyUrl", "");
		// A fresh launch rereads the community, whose surveyUrl is now empty, and shows the
		// collect_tis panel instead of a page.
		final QuestionnaireActivity none = launch(QuestionnaireActivity.class);
		waitFor(() -> none.findViewById(R.id.collect_tis).getVisibility() == View.VISIBLE);
	}

	@Test
	public void webLinkOpensConfiguredPage() {
		loginAs(1);
		service("物业介绍");
		WebVIewDataActivity w = next(main, WebVIewDataActivity.class);
		assertEquals("物业介绍", text(w, R.id.header_center));
		// The URL is read right after next with no wait, so the page must already be loading while
		// the screen is created.
		assertEquals(server.pageUrl("community-intro"), shadowOf((WebView) w.findViewById(R.id.runWebView)).getLastLoadedUrl());
	}

	@Test
	public void collectParcel() {
		loginAs(1);
		// After arrive adds a parcel for this phone, the lists show 2 waiting and 1 received; row
		// 1 of the waiting list shows that phone.
		PropertyApi.arrive(server.db(), "13800000001", "");
		service("快递代收");
		CollectingAtivity a = next(main, CollectingAtivity.class);
		final ListView waiting = (ListView) page(a, NotReceiveFragment.class).findViewById(R.id.mListView);
		final ListView received = (ListView) page(a, ReceiveFragment.class).findViewById(R.id.mListView);
		waitFor(() -> waiting.getCount() == 2 && received.getCount() == 1);
		assertEquals("收件人电话:13800000001", row(waiting, 1, R.id.mobile1));
		// Collecting moves the parcel across, so the counts go from 2 and 1 to 1 and 2. Parcel 1's
		// state becomes 1, and the newest message has modelNo 6.
		waiting.getAdapter().getView(1, null, waiting).findViewById(R.id.state1).performClick();
		waitForToast("领取成功");
		waitFor(() -> waiting.getCount() == 1 && received.getCount() == 2);
		assertEquals(1, server.db().find("parcels", "pkgId", 1).getIntValue("state"));
		List<JSONObject> msgs = server.db().table("messages");
		assertEquals(6, msgs.get(msgs.size() - 1).getIntValue("modelNo"));
		// each list's photo opens the viewer at its one photo
		received.getAdapter().getView(0, null, received).findViewById(R.id.img2).performClick();
		// The default of -1 makes a missing extra fail the check; both viewers open at index 0.
		assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("image_index", -1));
		waiting.getAdapter().getView(0, null, waiting).findViewById(R.id.img1).performClick();
		assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("image_index", -1));
		// the last one collected: 暂无数据 covers the stale row
		waiting.getAdapter().getView(0, null, waiting).findViewById(R.id.state1).performClick();
		final View tis = page(a, NotReceiveFragment.class).findViewById(R.id.collect_tis);
		// The empty-state panel's visible rectangle must contain the list's, so the panel lies
		// over the whole list area.
		final Rect panel = new Rect(), list = new Rect();
		waitFor(() -> tis.getGlobalVisibleRect(panel) && waiting.getGlobalVisibleRect(list));
		assertTrue(panel.contains(list));
	}
}
