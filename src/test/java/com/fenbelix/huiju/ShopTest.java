/*
 * Exercises the merchant screens against the test server: the trading area with its category
 * filter, shop details with calling and reviewing, and the user's own shops through create, edit
 * and delete. The tests rely on the server's seeded rows, among them shop 6 owned by user 1, shop
 * 4 still in review and two reviews of shop 1. Helpers read list adapters directly and build fresh
 * item views so that buttons inside rows can be clicked. shopCount gives -1 until the area's
 * fragment has its view, which lets waitFor poll it. After each action the tests check the toast
 * and the server row, and for photos they compare stored image sizes (through sizes) with
 * uploads().
 */
package com.fenbelix.huiju;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.MainActivity;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.bean.comments;
import com.fenbelix.huiju.bean.shopss;
import com.fenbelix.huiju.ui.EditStoreActivity;
import com.fenbelix.huiju.ui.NewStoreMotifyActivity;
import com.fenbelix.huiju.ui.PeripheryTradingAreaActivity;
import com.fenbelix.huiju.ui.PersonalStoresActivity;
import com.fenbelix.huiju.ui.SelectCommunityActivity_fuwu;
import com.fenbelix.huiju.ui.ShopDetailsActivity;
import com.fenbelix.huiju.ui.ShopEvaluationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby merchants (browse, call, review) and my shop (open, edit, delete). */
public class ShopTest extends AppTest {

	private JSONObject shop(int id) {
		// This is the live server row, so a put on it changes the server's data; it is null once
		// the shop is deleted.
		return server.db().find("shops", "shopId", id);
	}

	/** The shop list of the trading area's current fragment. */
	private ListView shops(PeripheryTradingAreaActivity a) {
		// The activity's own R.id.listview is the category list; the shops live in the fragment in
		// fragment_container, which is looked up afresh on each call.
		return (ListView) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.listview);
	}

	/** The number of shops the trading area lists; -1 before its fragment is there. */
	private int shopCount(PeripheryTradingAreaActivity a) {
		android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		return f == null || f.getView() == null ? -1 : shops(a).getCount();
	}

	private View row(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private void pick(AdapterView<?> list, int position) {
		// The position is passed as the item id too.
		list.performItemClick(null, position, position);
	}

	private void pickTime(Activity a, int id, int hour, int minute) {
		click(a, id);
		// The click must open a TimePickerDialog; setting the time and pressing its positive
		// button delivers the time through the dialog's listener.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void browseCallAndReviewAShop() {
		loginAs(1);
		// mPosition is static and keeps its value across tests in one run, so it is reset first.
		PeripheryTradingAreaActivity.mPosition = 0;
		MainActivity main = launch(MainActivity.class);
		waitFor(() -> text(main, R.id.home_tv4).equals("演示小馆"));
		click(main, R.id.home_trading_gd);
		final PeripheryTradingAreaActivity area = next(main, PeripheryTradingAreaActivity.class);
		waitFor(() -> shopCount(area) == 4); // approved shops of community 1, not the one in review
		// Category position 2 is 超市, after which one shop is left.
		pick((ListView) area.findViewById(R.id.listview), 2); // 超市
		waitFor(() -> shopCount(area) == 1);
		assertEquals("邻家超市", ((shopss) shops(area).getAdapter().getItem(0)).getShopName());
		row(shops(area), 0, R.id.itme).performClick();
		final ShopDetailsActivity details = next(area, ShopDetailsActivity.class);
		final ListView list = (ListView) details.findViewById(R.id.mListView);
		final View head = list.getAdapter().getView(0, null, list);
		// The rows are the shop header, its one review and the 更多 row.
		waitFor(() -> text(details, R.id.shopName).equals("邻家超市") && list.getAdapter().getCount() == 3);
		assertEquals("08:00~22:30", ((TextView) head.findViewById(R.id.Time)).getText().toString());
		assertEquals("1个人评价", ((TextView) head.findViewById(R.id.tv_num)).getText().toString());

		head.findViewById(R.id.phones).performClick(); // two numbers: pick one in the list dialog
		// Index 1 dials the second number, and only as ACTION_DIAL, which opens the dialler
		// without placing a call.
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list), 1);
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());

		head.findViewById(R.id.img_bj).performClick();
		ShopEvaluationActivity review = next(details, ShopEvaluationActivity.class);
		type(review, R.id.et_content, "东西齐全");
		((RatingBar) review.findViewById(R.id.com_x)).setRating(4);
		click(review, R.id.Submits);
		waitForToast("评价成功");
		// number counts the reviews and points sums their stars: one review before this, and 9 − 4
		// = 5 points.
		assertEquals(2, shop(2).getIntValue("number"));
		assertEquals(9, shop(2).getIntValue("points"));
		waitFor(() -> list.getAdapter().getCount() == 4);
		// Item 1, just under the header, is the new review under the logged-in user's nickname.
		assertEquals("演示用户", ((comments) list.getAdapter().getItem(1)).getCommentNickName());
	}

	@Test
	public void reviewAfterMoreReviewsShowsTheFirstPageWithIt() {
		loginAs(1);
		for (int i = 1; i <= 9; i++) {
			// Nine more reviews for shop 1, which already has two, make 11, one more than the 10
			// rows of a first page.
			server.db().table("shopComments").add(new JSONObject().fluentPut("commentId", server.db().nextId("shopComments")).fluentPut("shopId", 1)
					.fluentPut("userId", 0).fluentPut("commentNickName", "邻居" + i).fluentPut("commentContent", "不错").fluentPut("points", 4).fluentPut("commentTime", "2024-02-01 10:00"));
		}
		final ShopDetailsActivity details = launch(ShopDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class).putExtra("id", 1));
		final ListView list = (ListView) details.findViewById(R.id.mListView);
		waitFor(() -> list.getAdapter().getCount() == 12); // the shop, 10 reviews, 更多
		// Index 11 is the 更多 row; its button loads the eleventh review, for 13 rows.
		list.getAdapter().getView(11, null, list).findViewById(R.id.img_butt).performClick();
		waitFor(() -> list.getAdapter().getCount() == 13);
		list.getAdapter().getView(0, null, list).findViewById(R.id.img_bj).performClick();
		ShopEvaluationActivity review = next(details, ShopEvaluationActivity.class);
		type(review, R.id.et_content, "东西齐全");
		((RatingBar) review.findViewById(R.id.com_x)).setRating(4);
		click(review, R.id.Submits);
		waitForToast("评价成功");
		// the reload starts again at page one, with the new review on top
		waitFor(() -> "演示用户".equals(((comments) list.getAdapter().getItem(1)).getCommentNickName()));
		// The reload drops the second page again.
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void onlyApprovedShopsAreShown() {
		PeripheryTradingAreaActivity.mPosition = 0;
		// No login: the community comes from preferences alone.
		pref().setCommunityIdxz("1");
		final PeripheryTradingAreaActivity area = launch(PeripheryTradingAreaActivity.class);
		waitFor(() -> shopCount(area) == 4);
		// Shop 4 exists but is not approved, so its details are refused like a missing shop.
		launch(ShopDetailsActivity.class, new Intent().putExtra("id", 4));
		waitForToast("店铺不存在");
		shop(4).put("state", 1); // the property approves it
		final PeripheryTradingAreaActivity again = launch(PeripheryTradingAreaActivity.class);
		// With state 1 counted as approved, a fresh area lists five shops.
		waitFor(() -> shopCount(again) == 5);
	}

	@Test
	public void reviewNeedsTextAndStars() {
		loginAs(1);
		ShopEvaluationActivity review = launch(ShopEvaluationActivity.class, new Intent().putExtra("id", 1));
		click(review, R.id.Submits);
		// Text is checked before the stars.
		waitForToast("您还没有输入评价内容");
		type(review, R.id.et_content, "不错");
		click(review, R.id.Submits);
		waitForToast("您还没有评价星级");
		// Neither refused attempt stored a review, so shop 1 keeps its two seeded ones.
		assertEquals(2, server.db().table("shopComments").stream().filter(r -> r.getIntValue("shopId") == 1).count());
	}

	@Test
	public void openANewShop() throws Exception {
		loginAs(1);
		PeripheryTradingAreaActivity area = launch(PeripheryTradingAreaActivity.class);
		click(area, R.id.tv_my);
		final PersonalStoresActivity mine = next(area, PersonalStoresActivity.class);
		final ListView rows = (ListView) mine.findViewById(R.id.mListView);
		// User 1 starts with one shop of their own.
		waitFor(() -> rows.getCount() == 1);
		click(mine, R.id.kaid_s);
		final NewStoreMotifyActivity form = next(mine, NewStoreMotifyActivity.class);
		// the picker lists the communities of the form's own city, which the form looks up first (808)
		waitFor(() -> field(NewStoreMotifyActivity.class, "communityCityId").get(form) != null);

		click(form, R.id.motify_newstore_recycle_textView);
		final SelectCommunityActivity_fuwu picker = next(form, SelectCommunityActivity_fuwu.class);
		final ListView communities = (ListView) picker.findViewById(R.id.lv_selectcommunity);
		waitFor(() -> communities.getCount() == 3);
		pick(communities, 0);
		// Robolectric does not hand a finished activity's result back by itself, so the picker's
		// result intent is passed to the form here.
		shadowOf(form).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("翠苑一区", text(form, R.id.motify_newstore_recycle_textView));

		type(form, R.id.motify_newstore_mingzi_content, "街角花店");
		type(form, R.id.motify_newstore_jianjie_content, "鲜花绿植");
		final AdapterView<?> tags = (AdapterView<?>) form.findViewById(R.id.motify_newstore_activity_gridview);
		waitFor(() -> tags.getCount() == 6);
		// Tag cell 1, 超市, is stored as shopTag 2.
		tags.getAdapter().getView(1, null, tags).performClick(); // 超市
		type(form, R.id.motify_newstore_edit_editText4, "文三路102号");
		type(form, R.id.motify_newstore_edit_editText7, "13900000009");
		type(form, R.id.motify_newstore_edit_editText8, "0571-88110099");
		// The times are stored as seconds of the day: 8×3600 + 30×60 = 30600, and 22×3600 = 79200.
		pickTime(form, R.id.motify_newstore_edit_startTime, 8, 30);
		pickTime(form, R.id.motify_newstore_edit_endTime, 22, 0);
		addPhoto(form, R.id.motify_newstore_edit_myGrids, 60);
		click(form, R.id.motify_newstore_yingye_zhizhao);
		shoot(form, 800, 560);
		// A send while storage is unavailable fails with this toast and leaves the form open; the
		// photos are changed and the form is sent again after it.
		sendWithStorageGone(form, R.id.motify_newstore_edit_button, "提交失败，请重试");
		cancelPhoto(form, R.id.motify_newstore_edit_myGrids);
		shootPhoto(form, R.id.motify_newstore_edit_myGrids, 900, 600);
		shootPhoto(form, R.id.motify_newstore_edit_myGrids, 600, 900);
		pick((AdapterView<?>) form.findViewById(R.id.motify_newstore_edit_myGrids), 0); // the first taken out
		click(form, R.id.motify_newstore_imageView_icon);
		shoot(form, 300, 300);
		// The licence is shot again after the failed send.
		click(form, R.id.motify_newstore_yingye_zhizhao);
		shoot(form, 800, 560);
		click(form, R.id.motify_newstore_edit_button);
		waitForToast("新建店铺成功");

		// Shop 7 is the next id after the six seeded shops.
		JSONObject s = shop(7);
		// State 0 is the in-review state that the list shows as 审核中; communityId 1 is 翠苑一区, picked
		// above.
		assertEquals(Arrays.asList(1, 0, "街角花店", 2, 30600, 79200, 1), Arrays.asList(s.get("userId"), s.get("state"),
				s.get("shopName"), s.get("shopTag"), s.get("opening"), s.get("closing"), s.get("communityId")));
		assertEquals(Arrays.asList("w600_h900", "w900_h600"), sizes(s.getJSONObject("content").get("imgs")));
		assertEquals(Arrays.asList("w300_h300", "w800_h560"), sizes(s.getString("shopIcon") + s.getString("licence")));
		assertFalse(uploads().toString().contains("_w59_"));
		// The mobile and landline fields become the phones array in that order.
		assertEquals(Arrays.asList("13900000009", "0571-88110099"), s.getJSONArray("phones"));
		// Back on the list, the new shop is the first of two rows.
		waitFor(() -> rows.getCount() == 2);
		assertEquals("审核中", ((TextView) row(rows, 0, R.id.state)).getText().toString());
		assertEquals("营业时间:08:30~22:00", ((TextView) row(rows, 0, R.id.Time)).getText().toString());
	}

	@Test
	public void newShopFormChecksItsFields() {
		loginAs(1);
		NewStoreMotifyActivity form = launch(NewStoreMotifyActivity.class);
		click(form, R.id.motify_newstore_edit_button);
		// The fields are checked in the order community, name, category, and each toast stops the
		// send.
		waitForToast("您还没有选择小区");
		// Calling onActivityResult with request code 4 feeds the form the community picker's
		// extras directly.
		form.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("commitId", "1").putExtra("commitName", "翠苑一区"));
		click(form, R.id.motify_newstore_edit_button);
		waitForToast("没有输入店铺的名称");
		type(form, R.id.motify_newstore_mingzi_content, "街角花店");
		type(form, R.id.motify_newstore_jianjie_content, "鲜花绿植");
		click(form, R.id.motify_newstore_edit_button);
		waitForToast("没有选择店铺的类别");
		// Still only the six seeded shops.
		assertEquals(6, server.db().table("shops").size());
	}

	@Test
	public void editMyShop() throws Exception {
		loginAs(1);
		// Two phones on user 1's shop, so the edit form has to split them over its two fields.
		shop(6).put("phones", Arrays.asList("13800000001", "0571-88110066"));
		final PersonalStoresActivity mine = launch(PersonalStoresActivity.class);
		final ListView rows = (ListView) mine.findViewById(R.id.mListView);
		waitFor(() -> rows.getCount() == 1);
		row(rows, 0, R.id.modify_rl).performClick();
		EditStoreActivity edit = next(mine, EditStoreActivity.class);
		// The stored opening of 39600 seconds shows as 11:00 (39600 / 3600 = 11); closing 77400 is
		// 21:30, and the save keeps both.
		assertEquals("11:00", text(edit, R.id.edit_startTime));
		assertEquals("13800000001 0571-88110066", text(edit, R.id.edit_editText7) + " " + text(edit, R.id.edit_editText8));
		type(edit, R.id.mingzi_content, "演示小馆二店");
		AdapterView<?> grid = (AdapterView<?>) edit.findViewById(R.id.edit_myGrids);
		pick(grid, 0); // drop the first photo
		addPhoto(edit, R.id.edit_myGrids, 64);
		sendWithStorageGone(edit, R.id.edit_button, "上传失败，请重试");
		pick(grid, 1);
		// The community wheel is only used once the form holds its three community names.
		waitFor(() -> ((java.util.List<?>) field(EditStoreActivity.class, "communitNameList").get(edit)).size() == 3);
		click(edit, R.id.edit_textView);
		// Wheel index 1 is 古荡新村, stored as communityId 2.
		pickOnWheel(R.id.wheel_cimmtName, 1, R.id.cimmtName_position_button);
		assertEquals("古荡新村", text(edit, R.id.edit_textView));
		shootPhoto(edit, R.id.edit_myGrids, 900, 600);
		shootPhoto(edit, R.id.edit_myGrids, 600, 900);
		shootPhoto(edit, R.id.edit_myGrids, 700, 500);
		pick(grid, 1); // the first shot dropped again
		cancelPhoto(edit, R.id.edit_myGrids);
		click(edit, R.id.yingye_zhizhao);
		shoot(edit, 800, 560);
		click(edit, R.id.edit_button);
		waitForToast("修改店铺成功");

		JSONObject s = shop(6);
		// An edit puts the shop back to state 0, in review, while the icon, hours and tag keep
		// their old values.
		assertEquals(Arrays.asList("演示小馆二店", 0, "shopicon6_w100_h100.png", 39600, 77400, 1), Arrays.asList(s.get("shopName"),
				s.get("state"), s.get("shopIcon"), s.get("opening"), s.get("closing"), s.get("shopTag")));
		assertTrue(s.getString("licence").matches("shopsImg_.*_w800_h560\\.jpg")); // the new licence shot
		// The kept original photo keeps its stored name and comes first.
		assertEquals("shop6b_w600_h400.png", s.getJSONObject("content").getJSONArray("imgs").get(0));
		assertEquals(Arrays.asList("w600_h400", "w600_h900", "w700_h500"), sizes(s.getJSONObject("content").get("imgs")));
		assertEquals(3, uploads().size()); // the licence and the two new shots kept
		assertEquals(Arrays.asList("13800000001", "0571-88110066"), s.getJSONArray("phones"));
		assertEquals(2, s.getIntValue("communityId")); // the community picked
		// The list reloads without being reopened and shows the shop as 审核中 again.
		waitFor(() -> "审核中".equals(((TextView) row(rows, 0, R.id.state)).getText().toString()));
	}

	@Test
	public void editChecksAddressAndPhone() {
		loginAs(1);
		PersonalStoresActivity mine = launch(PersonalStoresActivity.class);
		final ListView rows = (ListView) mine.findViewById(R.id.mListView);
		waitFor(() -> rows.getCount() == 1);
		row(rows, 0, R.id.modify_rl).performClick();
		EditStoreActivity edit = next(mine, EditStoreActivity.class);
		// The address is checked before the phone.
		type(edit, R.id.edit_editText4, "");
		click(edit, R.id.edit_button);
		waitForToast("没有输入店铺的地址");
		type(edit, R.id.edit_editText4, "文三路100号");
		type(edit, R.id.edit_editText7, "");
		click(edit, R.id.edit_button);
		waitForToast("没有输入店铺的联系电话");
		// The refused edits leave the stored phones unchanged.
		assertEquals("13800000001", shop(6).getJSONArray("phones").get(0));
	}

	@Test
	public void deleteMyShop() {
		loginAs(1);
		PersonalStoresActivity mine = launch(PersonalStoresActivity.class);
		final ListView rows = (ListView) mine.findViewById(R.id.mListView);
		waitFor(() -> rows.getCount() == 1);
		// The row's states view asks for confirmation in an AlertDialog, and its positive button
		// confirms.
		row(rows, 0, R.id.states).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertNull(shop(6));
		waitFor(() -> rows.getCount() == 0);
	}
}
