/*
 * Covers house rentals and sales: browsing the listings of the user's community and calling the
 * owner, publishing with photos, and closing, reopening and editing one's own listing. addRental
 * writes rows straight into the server's rentals table. rows waits until a list has both adapter
 * entries and laid-out children, so rowText can read those children by index, and keys types
 * through key events so the fields' input filters apply. The inherited photo helpers feed the
 * publish and edit screens, and each test then reads both the stored row and the lists that show
 * it.
 */
package com.fenbelix.huiju;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.MainActivity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.ui.HousingRentalActivity;
import com.fenbelix.huiju.ui.MotifyHouseActivity;
import com.fenbelix.huiju.ui.MyReleaseActivity;
import com.fenbelix.huiju.ui.PushHouseActivity;
import com.fenbelix.huiju.ui.RentalDetailsActivity;
import com.fenbelix.huiju.ui.fragment.SellingHouseFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import apiserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rentals and sales: browse and call, publish, manage my listings. */
public class RentalTest extends AppTest {

	/**
	 * rentalType 0 is priced 3500 and any other type 260, shown as 元/月 and 万元. Browsing lists only
	 * state 0, and closing sets state 1. The returned object is the row held in the table, so
	 * later server changes show through it.
	 */
	private JSONObject addRental(int userId, int communityId, int rentalType, int state, String title, String... imgs) {
		JSONObject r = new JSONObject(true).fluentPut("houseRentalid", server.db().nextId("rentals")).fluentPut("userId", userId)
				.fluentPut("rentalType", rentalType).fluentPut("title", title).fluentPut("houseType", "2室1厅1卫")
				.fluentPut("renovationType", "精装").fluentPut("acreage", 89).fluentPut("price", rentalType == 0 ? 3500 : 260)
				.fluentPut("introduce", "近地铁，拎包入住").fluentPut("mobile", "13900000002").fluentPut("userName", "王先生")
				.fluentPut("communityId", communityId).fluentPut("imgs", new JSONArray(Arrays.asList((Object[]) imgs)))
				.fluentPut("state", state).fluentPut("ctime", Db.now());
		server.db().table("rentals").add(r);
		return r;
	}

	/** The list of the screen (or of the fragment's view), once it shows n rows. */
	private ListView rows(final View in, final int n) {
		final ListView list = (ListView) in.findViewById(R.id.mListView);
		// The child count is required as well because rowText reads laid-out children, not fresh
		// adapter views.
		waitFor(() -> list.getAdapter().getCount() == n && list.getChildCount() == n);
		return list;
	}

	/** Types key by key, as the keyboard does: the field takes only the characters its input type allows. */
	private void keys(Activity a, int id, String s) {
		TextView v = (TextView) a.findViewById(id);
		// The field is cleared first so that the typed keys make up its whole content.
		v.setText("");
		// The virtual keyboard map turns each char into key events. Characters the field's input
		// type rejects, such as '.', are dropped, so typing "45." leaves 45.
		for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(s.toCharArray())) v.dispatchKeyEvent(e);
	}

	private String rowText(ListView list, int row, int id) {
		// Reads the on-screen child at that index, so it is only valid once rows has seen the rows
		// laid out.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void browseAndCallTheOwner() {
		loginAs(1);
		// Of the four listings only the open rent and the open sale in community 1 show; the
		// closed one and the one in community 2 are left out, giving one row per list.
		addRental(2, 1, 0, 0, "近地铁两居室", "article1_w680_h248.png", "article2_w680_h248.png");
		addRental(2, 1, 1, 0, "学区房出售", "product1_w400_h400.png");
		addRental(2, 1, 0, 1, "已关闭的房源", "product2_w400_h400.png");
		addRental(2, 2, 0, 0, "别的小区", "product3_w400_h400.png");
		MainActivity main = launch(MainActivity.class);
		final GridView grid = (GridView) main.findViewById(R.id.grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2);
		// Position 2 of the home grid opens the rental hall.
		grid.performItemClick(null, 2, 0);
		HousingRentalActivity hall = next(main, HousingRentalActivity.class);
		ListView rent = rows(hall.getWindow().getDecorView(), 1);
		assertEquals("近地铁两居室", rowText(rent, 0, R.id.introduce));
		assertEquals("翠苑一区", rowText(rent, 0, R.id.communityName));
		assertEquals("3500元/月", rowText(rent, 0, R.id.tv_pa));
		for (Fragment f : hall.getFragmentManager().getFragments()) {
			// The sale list lives in SellingHouseFragment, and its one row shows the 260 price in
			// 万元.
			if (f instanceof SellingHouseFragment) assertEquals("260万元", rowText(rows(f.getView(), 1), 0, R.id.tv_pa));
		}

		rent.getChildAt(0).findViewById(R.id.linlay).performClick();
		RentalDetailsActivity details = next(hall, RentalDetailsActivity.class);
		assertEquals("近地铁两居室", text(details, R.id.name));
		assertEquals("3500元/月", text(details, R.id.price));
		assertEquals("所属小区：翠苑一区", text(details, R.id.communityName));
		// The pager holds one page per image of the listing, so two here.
		assertEquals(2, findPager(details.findViewById(R.id.mAbSlidingPlayView)).getAdapter().getCount());
		click(details, R.id.mobile);
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());
	}

	/**
	 * Depth-first search of the view tree for the first ViewPager; returns null if there is none.
	 */
	private ViewPager findPager(View v) {
		if (v instanceof ViewPager) return (ViewPager) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
			if (p != null) return p;
		}
		return null;
	}

	@Test
	public void publishARental() throws Exception {
		loginAs(1);
		HousingRentalActivity hall = launch(HousingRentalActivity.class);
		click(hall, R.id.kaidian);
		MyReleaseActivity mine = next(hall, MyReleaseActivity.class);
		// collect_tis is visible while the user has no listings yet.
		waitFor(() -> mine.findViewById(R.id.collect_tis).getVisibility() == View.VISIBLE);
		click(mine, R.id.release);
		PushHouseActivity push = next(mine, PushHouseActivity.class);
		click(push, R.id.house_type1);
		type(push, R.id.title_content, "朝南一居室");
		click(push, R.id.house_huxing);
		// Confirming the wheel dialog without turning it keeps every wheel on its first row, which
		// gives 1室0厅0卫.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		assertEquals("1室0厅0卫", text(push, R.id.house_huxing));
		click(push, R.id.house_zhuangxiu_type2);
		keys(push, R.id.house_mianji, "45.");
		keys(push, R.id.house_money, "2800.");
		assertEquals("45 2800", text(push, R.id.house_mianji) + " " + text(push, R.id.house_money)); // whole numbers only
		type(push, R.id.et_content2, "南北通透");
		type(push, R.id.house_mingzi, "陈女士");
		type(push, R.id.house_phone, "13800000001");
		// The first photo is sent while storage is gone, so the upload fails with a toast; tapping
		// the photo then removes it.
		addPhoto(push, R.id.push_myGrids, 64);
		sendWithStorageGone(push, R.id.house_push_submit, "上传失败，请重试");
		((GridView) push.findViewById(R.id.push_myGrids)).performItemClick(null, 0, 0);
		waitForToast("删除成功");
		// A cancelled shot adds nothing, and the two shots at 600x900 and 700x500 become the
		// images in that order.
		cancelPhoto(push, R.id.push_myGrids);
		shootPhoto(push, R.id.push_myGrids, 600, 900);
		shootPhoto(push, R.id.push_myGrids, 700, 500);
		click(push, R.id.house_push_submit);
		waitForToast("发布成功");
		JSONObject r = server.db().find("rentals", "userId", 1);
		assertEquals(0, r.getIntValue("rentalType"));
		assertEquals("1室0厅0卫", r.getString("houseType"));
		assertEquals("普装", r.getString("renovationType"));
		assertEquals(2800, r.getIntValue("price"));
		// communityId is not a field on the form; it is stored as the logged-in user's community
		// 1.
		assertEquals(1, r.getIntValue("communityId"));
		assertEquals(Arrays.asList("w600_h900", "w700_h500"), sizes(r.get("imgs"))); // each shot, and not the cancelled photo
		// Both my listings and the hall now show the new listing as their only row.
		assertEquals("朝南一居室", rowText(rows(mine.getWindow().getDecorView(), 1), 0, R.id.introduce));
		assertEquals("朝南一居室", rowText(rows(hall.getWindow().getDecorView(), 1), 0, R.id.introduce));
	}

	@Test
	public void publishChecks() {
		loginAs(1);
		pref().setHouseId("0");
		HousingRentalActivity hall = launch(HousingRentalActivity.class);
		click(hall, R.id.kaidian);
		waitForToast("您还没有添加房屋");
		// With houseId "0" the user is told to add a house; once logged out, the guest refusal
		// shows instead.
		pref().setHasLogin(false);
		click(hall, R.id.kaidian);
		waitForToast("游客无权限，请登录");
		final PushHouseActivity p = launch(PushHouseActivity.class);
		String[] toasts = {"没有选择房屋类型", "没有添加房屋的标题", "没有选择装修类型", "没有输入房屋的面积", "没有输入房屋的售价",
				"没有输入房屋的简介", "没有输入联系人的名字", "没有输入联系人的电话", "没有上传房源的图片"};
		Runnable[] fill = {() -> click(p, R.id.house_type2), () -> {
			type(p, R.id.title_content, "学区房");
			click(p, R.id.house_huxing);
			ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		}, () -> click(p, R.id.house_zhuangxiu_type3), () -> type(p, R.id.house_mianji, "120"), () -> type(p, R.id.house_money, "260"),
				() -> type(p, R.id.et_content2, "满五唯一"), () -> type(p, R.id.house_mingzi, "陈女士"), () -> type(p, R.id.house_phone, "13800000001")};
		// Each submit shows the toast for the first missing field, and fill[i] then supplies that
		// field. There are 9 toasts but 8 fills, so the last submit, still without a photo, fails
		// on images and nothing is written.
		for (int i = 0; i < toasts.length; i++) {
			click(p, R.id.house_push_submit);
			waitForToast(toasts[i]);
			if (i < fill.length) fill[i].run();
		}
		assertTrue(server.db().table("rentals").isEmpty());
	}

	@Test
	public void closeOpenAndEditMyListing() throws Exception {
		loginAs(1);
		JSONObject r = addRental(1, 1, 0, 0, "朝南一居室", "product1_w400_h400.png", "product1b_w400_h400.png");
		MyReleaseActivity mine = launch(MyReleaseActivity.class);
		final ListView list = rows(mine.getWindow().getDecorView(), 1);
		assertEquals("关闭", rowText(list, 0, R.id.states));
		// Tapping state toggles the listing: 关闭 sets state 1 and the label turns to 开启, then the
		// next tap restores state 0.
		list.getChildAt(0).findViewById(R.id.state).performClick();
		waitForToast("关闭成功");
		assertEquals(1, r.getIntValue("state"));
		waitFor(() -> "开启".equals(rowText(list, 0, R.id.states)));
		list.getChildAt(0).findViewById(R.id.state).performClick();
		waitForToast("开启成功");
		assertEquals(0, r.getIntValue("state"));

		list.getChildAt(0).findViewById(R.id.modify_rl).performClick();
		MotifyHouseActivity edit = next(mine, MotifyHouseActivity.class);
		assertEquals("朝南一居室", text(edit, R.id.title_content_motify));
		GridView grid = (GridView) edit.findViewById(R.id.motify_myGrids);
		// Removing position 0 drops product1 and leaves product1b first.
		grid.performItemClick(null, 0, 0);
		waitForToast("删除成功");
		addPhoto(edit, R.id.motify_myGrids, 64);
		sendWithStorageGone(edit, R.id.house_motify_submit, "上传失败，请重试");
		// Position 1 is the photo whose upload failed, and it is removed again.
		grid.performItemClick(null, 1, 0);
		waitForToast("删除成功");
		// Trace: [product1b] becomes [product1b, shot1], the cancel adds nothing, then [product1b,
		// shot1, shot2], and removing position 1 leaves [product1b, shot2]. Only the kept shot is
		// uploaded, so one upload is recorded.
		shootPhoto(edit, R.id.motify_myGrids, 64, 48);
		cancelPhoto(edit, R.id.motify_myGrids);
		shootPhoto(edit, R.id.motify_myGrids, 64, 48);
		grid.performItemClick(null, 1, 0); // a photo just added is taken out again
		click(edit, R.id.motify_house_zhuangxiu_type2); // 普装 instead of 精装
		click(edit, R.id.motify_house_huxing);
		pickOnWheel(R.id.house_wheel1, 1, R.id.button_ok); // 2室; the other wheels stay on their first rows
		assertEquals("2室0厅0卫", text(edit, R.id.motify_house_huxing));
		keys(edit, R.id.motify_house_mianji, "60.");
		keys(edit, R.id.motify_house_money, "3600.");
		assertEquals("60 3600", text(edit, R.id.motify_house_mianji) + " " + text(edit, R.id.motify_house_money));
		type(edit, R.id.title_content_motify, "朝南一居室（可短租）");
		click(edit, R.id.house_motify_submit);
		waitForToast("保存成功");
		assertEquals(Arrays.asList("朝南一居室（可短租）", "普装", "2室0厅0卫"), Arrays.asList(r.get("title"), r.get("renovationType"), r.get("houseType")));
		assertEquals("product1b_w400_h400.png", r.getJSONArray("imgs").get(0));
		// The stored imgs hold exactly two entries: the kept old name, then one uploaded name
		// ending in _w64_h48.jpg.
		assertTrue(r.getString("imgs").matches("\\[[^,]*,\"home_[^,]*_w64_h48\\.jpg\"]"));
		assertEquals(1, uploads().size());
		waitFor(() -> "朝南一居室（可短租）".equals(rowText(list, 0, R.id.introduce)));
	}

	@Test
	public void editWithoutPhotosIsRefused() {
		loginAs(1);
		JSONObject r = addRental(1, 1, 1, 0, "学区房出售", "product1_w400_h400.png");
		MyReleaseActivity mine = launch(MyReleaseActivity.class);
		rows(mine.getWindow().getDecorView(), 1).getChildAt(0).findViewById(R.id.modify_rl).performClick();
		MotifyHouseActivity edit = next(mine, MotifyHouseActivity.class);
		// An empty area, and then an empty price, are each refused with their own toast.
		type(edit, R.id.motify_house_mianji, "");
		click(edit, R.id.house_motify_submit);
		waitForToast("没有输入房屋的面积");
		type(edit, R.id.motify_house_mianji, "120");
		type(edit, R.id.motify_house_money, "");
		click(edit, R.id.house_motify_submit);
		waitForToast("没有输入房屋的售价");
		type(edit, R.id.motify_house_money, "255");
		((GridView) edit.findViewById(R.id.motify_myGrids)).performItemClick(null, 0, 0);
		click(edit, R.id.house_motify_submit);
		waitForToast("保存失败，请重试");
		assertEquals(1, r.getJSONArray("imgs").size());
	}
}
