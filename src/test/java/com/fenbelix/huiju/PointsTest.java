/*
 * Drives the points screens, friend points, the points mall with its delivery addresses, and the
 * wealth products list under Robolectric against the test server from AppTest. Tests seed rows
 * through server.db() with the friend and address helpers, navigate by tapping menus and buttons,
 * and check screen text along with the server's user, product, order and address rows afterwards.
 * Row helpers work on any AdapterView, so the same calls read both lists and grids.
 */
package com.fenbelix.huiju;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.MainActivity;
import com.WelcomeActivity;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.bean.menus;
import com.fenbelix.huiju.ui.FriendsIntegralActivity;
import com.fenbelix.huiju.ui.FriendsIntegralDetailActivity;
import com.fenbelix.huiju.ui.JiFenGActivity;
import com.fenbelix.huiju.ui.JiFenTodayCanGet;
import com.fenbelix.huiju.ui.MyJiFenActivity;
import com.fenbelix.huiju.ui.ReasonWealthActivity;
import com.fenbelix.huiju.ui.ShopConfirmChangeActivity;
import com.fenbelix.huiju.ui.ShopEditReceiveAddrActivity;
import com.fenbelix.huiju.ui.ShopExchangeDetailActivity;
import com.fenbelix.huiju.ui.ShopExchangeHistoryActivity;
import com.fenbelix.huiju.ui.ShopHotChangeActivity;
import com.fenbelix.huiju.ui.ShopIntegralMallActivity;
import com.fenbelix.huiju.ui.ShopNewAddReceiveActivity;
import com.fenbelix.huiju.ui.ShopReceiveAddressActivity;
import com.fenbelix.huiju.ui.ShopsDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points, friend points, the points mall and its addresses, wealth products. */
public class PointsTest extends AppTest {

	private JSONObject user(int id) {
		// Looks the user up in the live table on each call, so reads see the server's latest point
		// changes.
		return server.db().find("users", "userId", id);
	}

	private MainActivity main() {
		loginAs(1);
		return launch(MainActivity.class);
	}

	/** Taps the home menu with this router. */
	private void menu(MainActivity main, int router) {
		// This grid's items are menus beans whose router is an int, hence the == comparison; every
		// matching item is clicked.
		final GridView gv = (GridView) main.findViewById(R.id.grid);
		waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() > 0);
		for (int i = 0; i < gv.getAdapter().getCount(); i++)
			if (((menus) gv.getAdapter().getItem(i)).getRouter() == router) gv.performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
	}

	private AdapterView<?> rows(Activity a, int id, int count) {
		// Typed as AdapterView so grids and lists share the helper; it waits for exactly count
		// rows.
		final AdapterView<?> lv = (AdapterView<?>) a.findViewById(id);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
		return lv;
	}

	private View row(AdapterView<?> lv, int row) {
		// A null recycled view makes the adapter build a new row from current data.
		return lv.getAdapter().getView(row, null, lv);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A user invited by inviterId who earned these points. */
	private JSONObject friend(int id, int inviterId, int points) {
		// Points start at 0 and are credited through the server, so the user ends with exactly the
		// given total; inviterId 0 means the user was invited by nobody.
		JSONObject u = new JSONObject().fluentPut("userId", id).fluentPut("nickName", "邻居" + id).fluentPut("mobile", "1390000000" + id)
				.fluentPut("userIcon", "").fluentPut("inviterId", inviterId).fluentPut("points", 0);
		server.db().table("users").add(u);
		server.db().points(u, "每日登录", points);
		return u;
	}

	private JSONObject address(String name, int state) {
		// State 1 is the default address, as the address tests check after setting one.
		JSONObject a = new JSONObject().fluentPut("addrId", server.db().nextId("addresses")).fluentPut("userId", 1).fluentPut("consigneeName", name)
				.fluentPut("consigneeMobile", "13800000001").fluentPut("consigneeAddress", "文三路88号").fluentPut("addrState", state);
		server.db().table("addresses").add(a);
		return a;
	}

	@Test
	public void loginEarnsPointsShownWithTodaysTasksAndRules() {
		loginAs(1);
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		// Each poll advances the main looper four seconds, until the welcome screen has started
		// the next activity.
		waitFor(() -> {
			ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
			return shadowOf(welcome).peekNextStartedActivity() != null;
		});
		MainActivity main = next(welcome, MainActivity.class);
		// Logging in is credited to user 1, whose points reach 25.
		waitFor(() -> user(1).getIntValue("points") == 25);
		server.db().award(user(1), "阅读文章", 3); // as reading article 3 does (125)
		click(main, R.id.tab_me);
		click(main, R.id.me_jifen);
		MyJiFenActivity my = next(main, MyJiFenActivity.class);
		// The award raises the total to 27, so it is worth 2 points.
		waitFor(() -> text(my, R.id.my_jifen).equals("27") && text(my, R.id.by_jifens).equals("7"));
		assertEquals(View.VISIBLE, my.findViewById(R.id.img_jif).getVisibility());
		ListView ledger = (ListView) rows(my, R.id.my_jifen_listView, 4);
		assertEquals("阅读文章", text(row(ledger, 1), R.id.jifen_listView_item_textView));
		assertEquals("5", text(row(ledger, 2), R.id.jifen_listView_item_textView2));
		click(my, R.id.rl_todaycanget);
		JiFenTodayCanGet today = next(my, JiFenTodayCanGet.class);
		// Today's tally counts the login's reading plus the awarded one: 2 of the daily limit of
		// 10.
		waitFor(() -> text(today, R.id.tv_yuedu).equals("阅读文章(2/10)"));
		assertEquals("社区发帖(0/15)", text(today, R.id.tv_fatie));
		click(my, R.id.submit);
		assertTrue(text(next(my, JiFenGActivity.class), R.id.tv_content).contains("每日登录"));
	}

	@Test
	public void friendPointsByLevelAndFriendDetails() {
		// User 2 was invited by user 1 and user 3 by user 2, while user 4 has no inviter and is
		// not counted.
		friend(2, 1, 5);
		friend(3, 2, 7);
		friend(4, 0, 9);
		MainActivity main = main();
		click(main, R.id.tab_me);
		click(main, R.id.me_sjifen);
		FriendsIntegralActivity fi = next(main, FriendsIntegralActivity.class);
		AdapterView<?> levels = rows(fi, R.id.my_friend, 3);
		assertEquals("惠友人数: 2", text(fi, R.id.fri_tv));
		// Friend points add both levels: 5 + 7 = 12, with 7 shown on the second-level row.
		assertEquals("惠友积分: 12", text(fi, R.id.frie_jifen));
		assertEquals("7", text(row(levels, 1), R.id.deepIntegral));
		levels.performItemClick(null, 0, 0);
		FriendsIntegralDetailActivity detail = next(fi, FriendsIntegralDetailActivity.class);
		// The first level holds only user 2, who has one friend of his own, user 3.
		View f = row(rows(detail, R.id.lv_integraldetail, 1), 0);
		assertEquals("邻居2(13900000002)", text(f, R.id.tv_integraldetailname));
		assertEquals("已有惠友: 1", text(f, R.id.tv_integraldetailcount));
	}

	@Test
	public void exchangeProductThenSeeOrder() {
		address("张三", 1);
		// Adds 40 to user 1's points, which the mall shows as this month's income.
		server.db().points(user(1), "活动奖励", 40);
		MainActivity main = main();
		menu(main, 327);
		ShopIntegralMallActivity mall = next(main, ShopIntegralMallActivity.class);
		AdapterView<?> goods = rows(mall, R.id.gv_shopintegralmall, 3);
		waitFor(() -> text(mall, R.id.benyue).equals("40积分"));
		click(mall, R.id.ll_shopimmore);
		rows(next(mall, ShopHotChangeActivity.class), R.id.gv_shophotchange, 3);
		goods.performItemClick(null, 1, 1);
		ShopsDetailsActivity details = next(mall, ShopsDetailsActivity.class);
		// The product at grid position 1 costs 50 points.
		waitFor(() -> text(details, R.id.scores).equals("50"));
		click(details, R.id.iv_shopgetexchange);
		ShopConfirmChangeActivity confirm = next(details, ShopConfirmChangeActivity.class);
		waitFor(() -> text(confirm, R.id.tv_sccpersonname).equals("张三"));
		click(confirm, R.id.iv_shopgetexchange);
		waitForToast("兑换成功");
		// 20 points already held plus 40 added, less 50, leaves 10; the stock drops by one.
		assertEquals(10, user(1).getIntValue("points"));
		assertEquals(199, server.db().find("products", "productId", 2).getIntValue("stock"));
		ShopExchangeHistoryActivity history = next(confirm, ShopExchangeHistoryActivity.class);
		rows(history, R.id.lv_shopchangehistory, 1).performItemClick(null, 0, 0);
		ShopExchangeDetailActivity order = next(history, ShopExchangeDetailActivity.class);
		assertEquals("环保购物袋", text(order, R.id.tv_shopedname));
		assertEquals("等待发货", text(order, R.id.tv_shopedstate));
		assertEquals(server.db().table("mallOrders").get(0).getString("orderSn"), text(order, R.id.tv_shopedddbh));
	}

	@Test
	public void exchangeNeedsAddressAndEnoughPoints() {
		loginAs(1);
		ShopConfirmChangeActivity confirm = launch(ShopConfirmChangeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ShopConfirmChangeActivity.class).putExtra("productId", "1"));
		click(confirm, R.id.iv_shopgetexchange);
		waitForToast("请添加收货地址");
		address("张三", 1);
		// Notifying the address URI makes the screen reload the default address that was just
		// added.
		confirm.getContentResolver().notifyChange(android.net.Uri.parse("content://shopsetaddr"), null);
		waitFor(() -> text(confirm, R.id.tv_sccpersonname).equals("张三"));
		click(confirm, R.id.iv_shopgetexchange);
		waitForToast("兑换失败积分不足");
		// The refused exchange leaves user 1's 20 points and creates no order.
		assertEquals(20, user(1).getIntValue("points"));
		assertTrue(server.db().table("mallOrders").isEmpty());
	}

	@Test
	public void manageAddressesFromTheConfirmScreen() {
		loginAs(1);
		ShopConfirmChangeActivity confirm = launch(ShopConfirmChangeActivity.class);
		click(confirm, R.id.ll_sccnoaddr);
		ActivityController<ShopReceiveAddressActivity> c = Robolectric.buildActivity(ShopReceiveAddressActivity.class,
				shadowOf(confirm).getNextStartedActivity()).setup();
		ShopReceiveAddressActivity list = c.get();
		waitFor(() -> text(list, R.id.tv_shownoaddrstext).equals("暂无收货人"));
		for (String name : new String[] {"张三", "李四"}) {
			click(list, R.id.tv_shopreceiveaddraddnewaddr);
			ShopNewAddReceiveActivity add = next(list, ShopNewAddReceiveActivity.class);
			// Each address is checked for a name first, then an 11-digit mobile, before it is
			// saved.
			click(add, R.id.submit);
			waitForToast("姓名为空");
			type(add, R.id.et_shopaddreceivename, name);
			type(add, R.id.et_shopaddreceivenum, "1380000");
			click(add, R.id.submit);
			waitForToast("请输入正确手机号");
			type(add, R.id.et_shopaddreceivenum, "13800000009");
			type(add, R.id.et_shopaddreceiveaddr, "文三路" + name);
			click(add, R.id.submit);
			waitForToast("保存成功");
		}
		// Pausing and resuming reloads the list, whose first saved address is the default.
		c.pause().resume();
		AdapterView<?> lv = rows(list, R.id.lv_shopreceiveaddr, 2);
		assertEquals("默认地址", text(row(lv, 0), R.id.tv_shopraddrmraddr));
		row(lv, 1).findViewById(R.id.ll_shopaddrcc).performClick();
		waitForToast("设置成功");
		assertEquals(1, server.db().find("addresses", "consigneeName", "李四").getIntValue("addrState"));
		// Making the second address the default moves it to the top.
		waitFor(() -> text(row(lv, 0), R.id.tv_shopraddrname).equals("李四"));
		row(lv, 0).findViewById(R.id.ll_spaddrdel).performClick();
		// ll_spaddrdel opens the edit screen for the row.
		ShopEditReceiveAddrActivity edit = next(list, ShopEditReceiveAddrActivity.class);
		type(edit, R.id.et_shopaddreceivenum, "1380000");
		click(edit, R.id.submit);
		// A short mobile makes the edit fail.
		waitForToast("编辑失败");
		type(edit, R.id.et_shopaddreceiveaddr, "古墩路12号");
		type(edit, R.id.et_shopaddreceivenum, "13900000009");
		click(edit, R.id.submit);
		waitForToast("编辑成功");
		assertEquals("古墩路12号", server.db().find("addresses", "consigneeName", "李四").getString("consigneeAddress"));
		row(lv, 0).findViewById(R.id.ll_shopraddrdel).performClick();
		waitForToast("删除成功");
		assertNull(server.db().find("addresses", "consigneeName", "李四"));
		// Deleting the default makes the remaining address the default, and the confirm screen
		// shows it.
		assertEquals(1, server.db().find("addresses", "consigneeName", "张三").getIntValue("addrState"));
		waitFor(() -> text(confirm, R.id.tv_sccpersonname).equals("张三"));
		rows(list, R.id.lv_shopreceiveaddr, 1).performItemClick(null, 0, 0);
		// Picking an address returns result code 101 carrying its id.
		assertEquals(101, shadowOf(list).getResultCode());
		assertEquals("1", shadowOf(list).getResultIntent().getStringExtra("addrId"));
	}

	@Test
	public void wealthProductsOpenTheirPage() {
		MainActivity main = main();
		// Router 306 opens the wealth list once its request has answered.
		menu(main, 306);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		ReasonWealthActivity w = next(main, ReasonWealthActivity.class);
		AdapterView<?> lv = rows(w, R.id.mListView, 3);
		// Row 1 hides its type tag.
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.typeTag).getVisibility());
		row(lv, 0).findViewById(R.id.Jump).performClick();
		Intent open = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// Jump opens the product's page on the server in a viewer.
		assertEquals(server.url() + "page/wealth-1", open.getDataString());
		server.db().table("wealth").clear();
		menu(main, 306);
		// With no wealth rows the menu shows a toast instead.
		waitForToast("暂无理财产品，敬请期待");
	}
}
