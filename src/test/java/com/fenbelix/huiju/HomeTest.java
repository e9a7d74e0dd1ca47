/*
 * Robolectric tests for the home page, switching community and house, the message centre, binding
 * a house through the ID check, and SMS owner authentication. Each test seeds or edits rows in
 * server.db(), launches a screen, clicks by view id, and asserts on toasts, preferences, started
 * intents and the changed rows. started removes intents from Robolectric's queue of launched
 * activities one by one, so each click that starts a screen must be followed by exactly one
 * started call, in order. bind and binding write and read the userHouses table, and settle covers
 * requests whose failure leaves nothing visible to wait on.
 */
package com.fenbelix.huiju;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.MainActivity;
import com.MyPreference;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.ui.AddHouseActivity;
import com.fenbelix.huiju.ui.Advertising;
import com.fenbelix.huiju.ui.ArticleInfoActivity;
import com.fenbelix.huiju.ui.AuthenticationActivity;
import com.fenbelix.huiju.ui.BaoJieActivity;
import com.fenbelix.huiju.ui.CellUnitActivity;
import com.fenbelix.huiju.ui.CommunityCircleActivity;
import com.fenbelix.huiju.ui.DetailsWebView;
import com.fenbelix.huiju.ui.HouseAccountActivity;
import com.fenbelix.huiju.ui.HuilifeActivity;
import com.fenbelix.huiju.ui.MessageListActivity;
import com.fenbelix.huiju.ui.NoticeActivity;
import com.fenbelix.huiju.ui.NoticeInfoActivity;
import com.fenbelix.huiju.ui.RepairProgressActivity;
import com.fenbelix.huiju.ui.SelectCityActivity1;
import com.fenbelix.huiju.ui.SelectCommunityActivity;
import com.fenbelix.huiju.ui.SelectCommunityActivity1;
import com.fenbelix.huiju.ui.VerificationInformationActivity;
import com.fenbelix.huiju.ui.WebVIewDataActivity;
import com.fenbelix.huiju.ui.mallDetailsWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home page, community switch, message centre, house binding and switching, owner authentication. */
public class HomeTest extends AppTest {

	private ListAdapter list(Activity a, int id) {
		// Works for any AbsListView by id; the adapter is null until the screen sets it, which
		// waitCount guards against.
		return ((AbsListView) a.findViewById(id)).getAdapter();
	}

	private void waitCount(final Activity a, final int id, final int n) {
		// The null check comes first so that getCount is never called on a list without an
		// adapter.
		waitFor(() -> list(a, id) != null && list(a, id).getCount() == n);
	}

	/**
	 * Passes the position as both the position and the row id, which these screens accept.
	 */
	private void pick(Activity a, int id, int position) {
		((AdapterView<?>) a.findViewById(id)).performItemClick(null, position, position);
	}

	/** The activity that `a` started last is of this type; returns its intent. */
	private Intent started(Activity a, Class<?> type) {
		// getNextStartedActivity takes the oldest unconsumed intent off the queue, so two calls
		// see two successive launches. When nothing was started it returns null and getComponent
		// throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Lets a request whose failure the screen does not show come and go. */
	private void settle() {
		// Polls until 1500 ms of wall-clock time have passed, so that a request finishes before
		// the test checks that nothing changed.
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
	}

	private String row(Activity a, int id, int position) {
		// Builds a fresh row view with no convertView and no parent, and casts it to TextView, so
		// this fits only lists whose rows are plain text views.
		return ((TextView) list(a, id).getView(position, null, null)).getText().toString();
	}

	private MainActivity home() {
		final MainActivity main = launch(MainActivity.class);
		// Text in home_activity1 shows that the home page's data has arrived.
		waitFor(() -> text(main, R.id.home_activity1).length() > 0);
		return main;
	}

	private JSONObject binding(int userId, int houseId) {
		// Linear scan of the userHouses table; returns the first binding of that user and house,
		// or null when none exists.
		for (JSONObject b : server.db().table("userHouses"))
			if (b.getIntValue("userId") == userId && b.getIntValue("houseId") == houseId) return b;
		return null;
	}

	private JSONObject bind(int userId, int houseId, int authed) {
		// A new binding with the next id, relaId and authWay 0, state 1 and the given authed flag.
		// The stored object is returned so tests can watch its fields change.
		JSONObject b = new JSONObject().fluentPut("userHouseId", server.db().nextId("userHouses")).fluentPut("userId", userId)
				.fluentPut("houseId", houseId).fluentPut("relaId", 0).fluentPut("authWay", 0).fluentPut("authed", authed).fluentPut("state", 1);
		server.db().table("userHouses").add(b);
		return b;
	}

	@Test
	public void switchCommunityRestartsMainWithItsHomePage() {
		loginAs(1);
		MainActivity main = home();
		assertEquals("翠苑一区垃圾分类小课堂", text(main, R.id.home_activity1));
		click(main, R.id.tv_selectxq);
		SelectCommunityActivity sel = next(main, SelectCommunityActivity.class);
		waitCount(sel, R.id.lv_selectcommunity, 3);
		// Position 1 selects community "2". The old MainActivity is finished and a new one
		// started, which loads that community's home page.
		pick(sel, R.id.lv_selectcommunity, 1);
		assertEquals("2", pref().getCommunityIdxz());
		assertTrue(main.isFinishing());
		MainActivity again = next(sel, MainActivity.class);
		waitFor(() -> text(again, R.id.home_activity1).equals("邻里节来了：一起包饺子"));
		assertEquals("古荡新村", text(again, R.id.name));
	}

	@Test
	public void homePageSectionsOpenTheirScreens() {
		loginAs(1);
		MainActivity main = home();
		View banner = main.findViewById(R.id.mPlayImage);
		banner.performClick();
		started(main, Advertising.class);
		// The first banner passes its URL through the static MyPreference.urlString rather than an
		// intent extra. The next banner child uses a "url" extra instead.
		assertEquals(server.url() + "page/ad-banner-1", MyPreference.urlString);
		((ViewGroup) banner.getParent()).getChildAt(1).performClick();
		assertEquals(server.url() + "page/ad-banner-2", started(main, DetailsWebView.class).getStringExtra("url"));
		// clicked returns the activity, so one line clicks and then checks the intent that click
		// started.
		assertEquals("3", started(clicked(main, R.id.home_ac1), ArticleInfoActivity.class).getStringExtra("articleId"));
		assertEquals("1", started(clicked(main, R.id.home_product1), mallDetailsWebView.class).getStringExtra("id"));
		started(clicked(main, R.id.home_share1), CommunityCircleActivity.class);
		started(clicked(main, R.id.home_recomm), HuilifeActivity.class);
		// Grid position 0 opens the circle; position 7 opens a web page whose "name" extra is
		// checked.
		pick(main, R.id.grid, 0);
		started(main, CommunityCircleActivity.class);
		pick(main, R.id.grid, 7);
		assertEquals("社区简介", started(main, WebVIewDataActivity.class).getStringExtra("name"));
	}

	@Test
	public void twoGoodsShowTheirNamesAndPrices() {
		// With product 3 gone only two goods are left to show. Price 0.5 must be shown with two
		// decimals as "￥0.50".
		server.db().table("products").remove(server.db().find("products", "productId", 3));
		server.db().find("products", "productId", 2).put("price", 0.5);
		loginAs(1);
		MainActivity main = home();
		waitFor(() -> text(main, R.id.home_tv8).equals("环保购物袋"));
		assertEquals("保温杯", text(main, R.id.home_tv7));
		assertEquals("￥0.50", text(main, R.id.home_tvPrice2));
	}

	@Test
	public void messageCentreOpensByKindAndMarksNewsSeen() {
		// Two messages for user 1 are added; the list then shows three rows. Opening it stores the
		// repair message's ctime as the preference read through getNews.
		server.db().message(1, 4, 7, "停水通知");
		JSONObject repair = server.db().message(1, 1, 3, "报修已受理");
		loginAs(1);
		MainActivity main = home();
		click(main, R.id.iv_homemsg);
		MessageListActivity msgs = next(main, MessageListActivity.class);
		waitCount(msgs, R.id.lv_msglist, 3);
		assertEquals(repair.getString("ctime"), pref().getNews());
		// Row 0 leads to a repair's progress with repairId "3" and row 1 to a notice with noticeId
		// "7". Row 2 starts no activity, so the queue is empty.
		pick(msgs, R.id.lv_msglist, 0);
		assertEquals("3", started(msgs, RepairProgressActivity.class).getStringExtra("repairId"));
		pick(msgs, R.id.lv_msglist, 1);
		assertEquals("7", started(msgs, NoticeInfoActivity.class).getStringExtra("noticeId"));
		pick(msgs, R.id.lv_msglist, 2);
		assertEquals(null, shadowOf(msgs).getNextStartedActivity());
	}

	@Test
	public void bindHouseThroughCityCommunityRoomAndIdCheck() {
		// Clearing userHouses and setting the stored houseId to 0 leaves user 1 with no house
		// before the binding flow begins.
		server.db().table("userHouses").clear();
		server.db().find("users", "userId", 1).getJSONObject("cfg").put("houseId", 0);
		loginAs(1);
		MainActivity main = home();
		click(main, R.id.me_guanli);
		AddHouseActivity houses = next(main, AddHouseActivity.class);
		click(houses, R.id.comm_addhouse_linearLayout);
		SelectCityActivity1 city = next(houses, SelectCityActivity1.class);
		waitCount(city, R.id.lv_selectcity, 3);
		pick(city, R.id.lv_selectcity, 0);
		SelectCommunityActivity1 comm = next(city, SelectCommunityActivity1.class);
		waitCount(comm, R.id.lv_selectcommunity, 3);
		pick(comm, R.id.lv_selectcommunity, 0);
		CellUnitActivity cell = next(comm, CellUnitActivity.class);
		waitCount(cell, R.id.roomListView, 2);
		// Room position 1 is house 2, as the stored house id "2" and binding(1, 2) show below.
		pick(cell, R.id.roomListView, 1);
		VerificationInformationActivity check = next(cell, VerificationInformationActivity.class);
		waitFor(() -> text(check, R.id.textView1).equals("33010619750303"));
		type(check, R.id.ed_te, "3456");
		click(check, R.id.bu_queren);
		waitForToast("验证通过");
		assertEquals("翠苑一区", pref().getCommunityname());
		assertEquals("1", pref().addhouses);
		// A passed check finishes the house screen, stores the house and community, and starts a
		// new MainActivity; the binding gets relaId 3.
		assertTrue(houses.isFinishing());
		assertEquals("2", pref().getHouseId());
		MainActivity again = next(check, MainActivity.class);
		click(again, R.id.me_fangwu);
		started(again, AuthenticationActivity.class);
		assertEquals(3, binding(1, 2).getIntValue("relaId"));
	}

	private VerificationInformationActivity check(String houseId) {
		// Starts the check screen directly for a given house id, with community "1" in the xqid
		// extra.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VerificationInformationActivity.class);
		return launch(VerificationInformationActivity.class, i.putExtra("id", houseId).putExtra("xqid", "1"));
	}

	@Test
	public void idCheckRefusesBlankWrongUnknownAndBoundHouses() {
		loginAs(1);
		VerificationInformationActivity check = check("2");
		waitFor(() -> text(check, R.id.textView1).equals("33010619750303"));
		// A blank entry is refused before any request. bu_tn switches to another ID number, for
		// which "3456" fails and no binding is written.
		click(check, R.id.bu_queren);
		waitForToast("请您补全身份信息");
		click(check, R.id.bu_tn);
		assertEquals("33010619770606", text(check, R.id.textView1));
		type(check, R.id.ed_te, "3456");
		click(check, R.id.bu_queren);
		waitForToast("身份证验证失败，请查看是否正确");
		assertEquals(null, binding(1, 2));
		// Pressing bu_tn again switches back to the first number, for which "3456" passes.
		click(check, R.id.bu_tn);
		click(check, R.id.bu_queren);
		waitForToast("验证通过");
		assertEquals("1", pref().getHouseId());
		// House 4 has no identity data for the user, and house 1 is already verified, so that
		// screen finishes itself.
		check("4");
		waitForToast("暂无您的身份信息，请到物业填写！");
		VerificationInformationActivity bound = check("1");
		waitForToast("您已经验证过");
		assertTrue(bound.isFinishing());
	}

	@Test
	public void switchHouseStoresItAndReloadsCommunityTab() {
		// House 5, already authed, is bound to user 1. The extra menu row belongs to community 2
		// under S3, so the life grid grows from 6 to 7 items once the house in community 2 is
		// current.
		bind(1, 5, 1);
		server.db().table("communityMenus").add(JSONObject.parseObject("{\"name\":\"古荡洗车\",\"icon\":\"\",\"link\":\"\",\"order\":9,"
				+ "\"parentFunctionId\":\"S3\",\"router\":399,\"communityId\":2}"));
		loginAs(1);
		MainActivity main = launch(MainActivity.class);
		waitCount(main, R.id.gv_life, 6);
		AddHouseActivity houses = launch(AddHouseActivity.class);
		waitCount(houses, R.id.comm_addhouse_listView, 2);
		// The current house's row carries the （当前） suffix; after switching, the suffix moves to
		// row 1.
		assertEquals("翠苑一区1幢1单元101（当前）", row(houses, R.id.comm_addhouse_listView, 0));
		pick(houses, R.id.comm_addhouse_listView, 1);
		waitForToast("切换成功");
		assertEquals("5", pref().getHouseId());
		assertEquals("2", pref().getCommunityId());
		// The switch is also saved on the server in the user's cfg, not only in the preferences.
		assertEquals(5, server.db().find("users", "userId", 1).getJSONObject("cfg").getIntValue("houseId"));
		assertEquals("古荡新村5幢1单元502（当前）", row(houses, R.id.comm_addhouse_listView, 1));
		waitCount(main, R.id.gv_life, 7);
	}

	@Test
	public void ownerAuthenticatesBySmsThenSwitchesMembers() {
		bind(1, 2, 0);
		// A copy of user 1 with its own id and uid acts as a second member, bound unauthed to the
		// same house 2.
		JSONObject kin = (JSONObject) server.db().find("users", "userId", 1).clone();
		server.db().table("users").add(kin.fluentPut("userId", 2).fluentPut("uid", "kin2").fluentPut("nickName", "家人"));
		JSONObject kinHouse = bind(2, 2, 0);
		loginAs(1);
		pref().setHouseId("2");
		MainActivity main = home();
		click(main, R.id.me_fangwu);
		AuthenticationActivity auth = next(main, AuthenticationActivity.class);
		waitFor(() -> text(auth, R.id.textView1).equals("1370000"));
		// textView1 shows the start of the number and ed_te takes the rest: "1370000" plus "0003"
		// gives 13700000003, the number whose code lastSmsCode reads.
		type(auth, R.id.ed_te, "0003");
		click(auth, R.id.aut_butt);
		waitForToast("验证码已发出，请注意查收");
		type(auth, R.id.aut_ed, server.db().lastSmsCode("13700000003"));
		click(auth, R.id.aut_qued);
		waitForToast("认证通过");
		assertEquals(1, binding(1, 2).getIntValue("authed"));
		HouseAccountActivity members = next(auth, HouseAccountActivity.class);
		waitCount(members, R.id.mListView, 2);
		View row = list(members, R.id.mListView).getView(1, null, null);
		assertEquals("家人", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// Once authenticated, the owner's house_state button on the other member's row sets that
		// binding's state to 0.
		row.findViewById(R.id.house_state).performClick();
		waitFor(() -> kinHouse.getIntValue("state") == 0);
	}

	@Test
	public void authenticationNeedsNumberCodeAndTheRightCode() {
		bind(1, 2, 0);
		loginAs(1);
		pref().setHouseId("2");
		AuthenticationActivity auth = launch(AuthenticationActivity.class);
		waitFor(() -> text(auth, R.id.textView1).equals("1370000"));
		// The checks run in order: sending a code without the full number is refused, then
		// confirming without a code.
		click(auth, R.id.aut_butt);
		waitForToast("请补全手机号");
		click(auth, R.id.aut_qued);
		waitForToast("请输入验证码或者补全手机号");
		// aut_tv switches to the other number on file, so the rest typed is "0004" for
		// 13600000004.
		click(auth, R.id.aut_tv);
		assertEquals("1360000", text(auth, R.id.textView1));
		type(auth, R.id.ed_te, "0004");
		click(auth, R.id.aut_butt);
		waitForToast("验证码已发出，请注意查收");
		// Types a code that surely differs from the one sent: if "000000" was sent, "111111" is
		// typed, otherwise "000000".
		type(auth, R.id.aut_ed, "000000".equals(server.db().lastSmsCode("13600000004")) ? "111111" : "000000");
		click(auth, R.id.aut_qued);
		settle();
		// A wrong code shows nothing to wait on, so after settle the binding is still unauthed and
		// the screen stays open.
		assertEquals(0, binding(1, 2).getIntValue("authed"));
		assertTrue(!auth.isFinishing());
		HouseAccountActivity members = launch(HouseAccountActivity.class);
		waitCount(members, R.id.mListView, 1);
		// The same house_state button from a user who is not authenticated leaves the binding's
		// state at 1.
		list(members, R.id.mListView).getView(0, null, null).findViewById(R.id.house_state).performClick();
		settle();
		assertEquals(1, binding(1, 2).getIntValue("state"));
	}

	@Test
	public void communityTabSplitsMenusAndChecksLoginAndHouse() {
		loginAs(1);
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.tab_community);
		// The community tab splits its menus into gv_wy with 12 items and gv_life with 6.
		waitCount(main, R.id.gv_wy, 12);
		waitCount(main, R.id.gv_life, 6);
		pick(main, R.id.gv_wy, 0);
		started(main, NoticeActivity.class);
		pick(main, R.id.gv_life, 0);
		started(main, BaoJieActivity.class);
		pick(main, R.id.gv_wy, 11);
		assertEquals(server.url() + "page/community-intro", started(main, WebVIewDataActivity.class).getStringExtra("url"));
		// Without a house the first grid shows its toast. Logged out, both grids refuse, with
		// toasts that differ only in the comma, so each text is matched exactly. No activity is
		// started by any of these clicks.
		pref().setHouseId("0");
		pick(main, R.id.gv_wy, 0);
		waitForToast("您还没有房屋,请添加房屋");
		pref().setHasLogin(false);
		pick(main, R.id.gv_wy, 0);
		waitForToast("您还没有登录,请先登录");
		pick(main, R.id.gv_life, 0);
		waitForToast("您还没有登录，请先登录");
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	private Activity clicked(Activity a, int id) {
		// Returns the same activity so that started can take it directly after the click.
		click(a, id);
		return a;
	}
}
