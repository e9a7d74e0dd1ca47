/*
 * Drives the repair and complaint screens under Robolectric against the test server in the
 * inherited server field, and checks both what the screens show and the rows the server stores.
 * Each test logs in as user 1. It then either reaches a list through the community menu (menu), or
 * seeds a row with stored and moves it on with RepairApi.advance before launching a screen. The
 * helpers read list adapters directly, and row returns "" until the wanted position exists, so
 * waitFor can poll it. Photo tests compare the stored imgs with uploads() to prove that only the
 * kept photos were sent.
 */
package com.fenbelix.huiju;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.MainActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.bean.CommunityMenuBean;
import com.fenbelix.huiju.ui.ComplainCommentActivity;
import com.fenbelix.huiju.ui.ComplainOnlineActivity;
import com.fenbelix.huiju.ui.ComplainProgressActivity;
import com.fenbelix.huiju.ui.ImagePagerActivity;
import com.fenbelix.huiju.ui.MyComplainActivity;
import com.fenbelix.huiju.ui.MyRepairActivity;
import com.fenbelix.huiju.ui.RepairActivity;
import com.fenbelix.huiju.ui.RepairCommentActivity;
import com.fenbelix.huiju.ui.RepairProgressActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;

import apiserver.RepairApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Repairs and complaints, with photos, progress and rating (staff move the state through RepairApi.advance). */
public class RepairTest extends AppTest {

	@Test
	public void submitRepairWithPhoto() throws Exception {
		loginAs(1);
		// menu returns MainActivity after clicking the item with router 308, so next picks up the
		// RepairActivity that click started.
		RepairActivity list = next(menu(308), RepairActivity.class);
		// no repairs yet: 219 fails and the list says so
		waitFor(() -> list.findViewById(R.id.collect_tis).getVisibility() == View.VISIBLE);
		click(list, R.id.submit);
		MyRepairActivity form = next(list, MyRepairActivity.class);
		assertEquals(View.GONE, form.findViewById(R.id.repair_summit).getVisibility()); // the header 提交 is the one button
		type(form, R.id.repair_content, "厨房水管漏水");
		click(form, R.id.gong_repair);
		cancelPhoto(form, R.id.repair_myGirds);
		// Three photos whose stored names carry their widths 60, 61 and 62, which the imgs checks
		// below use to tell them apart.
		for (int w = 60; w < 63; w++) addPhoto(form, R.id.repair_myGirds, w);
		((AdapterView<?>) form.findViewById(R.id.repair_myGirds)).performItemClick(null, 1, 0); // the second taken out
		click(form, R.id.submit);
		waitForToast("报修成功");
		// A successful submit closes the form.
		assertTrue(form.isFinishing());
		JSONObject r = server.db().table("repairs").get(0);
		assertEquals(1, r.getIntValue("type"));
		assertEquals("厨房水管漏水", r.getJSONObject("content").getString("text"));
		// each kept photo is uploaded as itself (the parallel uploads once shared one request object), the removed one not at all
		String imgs = r.getJSONObject("content").getString("imgs");
		// Removing position 1 from [w60, w61, w62] leaves w60 and w62; imgs is read as JSON text,
		// so contains looks for names inside it.
		assertTrue(imgs, imgs.contains("_w60_") && !imgs.contains("_w61_") && imgs.contains("_w62_") && !imgs.contains("_w59_"));
		// Set equality means every uploaded file ended up in the repair and every stored name was
		// uploaded; duplicates would collapse, so the contains checks above carry the per-photo
		// part.
		assertEquals(uploads(), new HashSet<Object>(r.getJSONObject("content").getJSONArray("imgs")));
		// A null argument is enough to run the list's pull-down reload by hand.
		list.onHeaderRefresh(null);
		waitFor(() -> row(list, 0, R.id.tv_repaironline_state).equals("待处理"));
		assertEquals("厨房水管漏水", row(list, 0, R.id.tv_repaironline_content));
	}

	@Test
	public void repairFormRefusesBlankTextAndAFourthPhotoAndSavesWithAllRemoved() throws Exception {
		loginAs(1);
		MyRepairActivity form = launch(MyRepairActivity.class);
		// Whitespace alone counts as blank.
		type(form, R.id.repair_content, "  ");
		click(form, R.id.submit);
		waitForToast("您还没有填写需求内容");
		for (int i = 0; i < 3; i++) addPhoto(form, R.id.repair_myGirds, 64);
		AdapterView<?> grid = (AdapterView<?>) form.findViewById(R.id.repair_myGirds);
		// The three photos sit at positions 0 to 2, so position 3 is the cell after them; with
		// three already in, it gives the limit toast instead of a fourth photo.
		grid.performItemClick(null, 3, 0);
		waitForToast("最多只能上传3张图片");
		assertEquals(0, server.db().table("repairs").size());
		// Each click at position 0 removes the photo there and the next slides into place, so
		// three clicks empty the grid.
		for (int i = 0; i < 3; i++) grid.performItemClick(null, 0, 0);
		cancelPhoto(form, R.id.repair_myGirds); // and the one photo left is cancelled at its crop
		type(form, R.id.repair_content, "门锁坏了");
		click(form, R.id.submit);
		waitForToast("报修成功");
		// Saved with an empty imgs array rather than without the field.
		assertEquals(0, server.db().table("repairs").get(0).getJSONObject("content").getJSONArray("imgs").size());
		assertTrue(uploads().isEmpty());
	}

	@Test
	public void followRepairAndRateIt() {
		loginAs(1);
		// Written straight into the server table in fastjson's lenient syntax (unquoted keys,
		// single quotes): state 0 with one image.
		stored("repairs", "{repairId:1,rsn:'R1',userId:1,type:0,state:0,satisfaction:0,evaluation:'',ctime:1700000000,utime:1700000000,content:{text:'灯不亮',imgs:['r1.jpg']}}");
		// Staff steps: state 1, then 2, each writing its message; state 2 is what the list shows
		// as 待评价.
		RepairApi.advance(server, "repairs", 1, 1, "师傅已接单");
		RepairApi.advance(server, "repairs", 1, 2, "维修完成");
		RepairActivity list = launch(RepairActivity.class);
		waitFor(() -> row(list, 0, R.id.tv_repaironline_state).equals("待评价"));
		ListView lv = (ListView) list.findViewById(R.id.mListView);
		lv.performItemClick(null, 0, 0);
		RepairProgressActivity progress = next(list, RepairProgressActivity.class);
		// One progress entry per advance call, and the button is labelled for rating once the
		// state is 2.
		waitFor(() -> text(progress, R.id.submit).equals("报修评价") && listSize(progress, R.id.lv_repairprogress) == 2);
		assertEquals("灯不亮", text(progress, R.id.tv_repairprogresscontent));
		((AdapterView<?>) progress.findViewById(R.id.gv_repairprogress)).performItemClick(null, 0, 0);
		ImagePagerActivity pager = next(progress, ImagePagerActivity.class);
		assertEquals("1/1", text(pager, R.id.indicator));
		click(progress, R.id.submit);
		RepairCommentActivity comment = next(progress, RepairCommentActivity.class);
		// Sent with no text, the rating is refused before the stars matter.
		click(comment, R.id.evaluate_activity_btn_submit);
		waitForToast("请输入评价内容");
		// This choice is satisfaction 3 on the stored row, and it comes back on the progress page
		// as evaluate_acitity_radio2 checked.
		click(comment, R.id.rb_repaircomment3);
		type(comment, R.id.evaluate_acitity_edittext_detail, "修得很快");
		click(comment, R.id.evaluate_activity_btn_submit);
		waitForToast("评价成功");
		waitFor(() -> progress.findViewById(R.id.ll_repairprogressyhpj).getVisibility() == View.VISIBLE);
		assertEquals("修得很快", text(progress, R.id.tv_repairprogresscomment));
		assertTrue(((RadioButton) progress.findViewById(R.id.evaluate_acitity_radio2)).isChecked());
		assertEquals(View.GONE, progress.findViewById(R.id.submit).getVisibility());
		JSONObject r = server.db().find("repairs", "repairId", 1);
		// Rating moves the repair from state 2 to 3.
		assertEquals(3, r.getIntValue("state"));
		assertEquals(3, r.getIntValue("satisfaction"));
		// A message written by advance for a repair carries modelNo 1; a complaint's carries 2, as
		// followComplaintAndRateIt checks.
		assertEquals(1, server.db().find("messages", "msg", "维修完成").getIntValue("modelNo"));
	}

	@Test
	public void submitComplaintWithPhoto() throws Exception {
		loginAs(1);
		ComplainOnlineActivity list = next(menu(315), ComplainOnlineActivity.class);
		click(list, R.id.submit);
		MyComplainActivity form = next(list, MyComplainActivity.class);
		assertEquals(View.GONE, form.findViewById(R.id.repair_summit).getVisibility()); // the header 提交 is the one button
		type(form, R.id.repair_content, "楼道灯坏了");
		addPhoto(form, R.id.repair_myGirds, 64);
		cancelPhoto(form, R.id.repair_myGirds);
		addPhoto(form, R.id.repair_myGirds, 65);
		((AdapterView<?>) form.findViewById(R.id.repair_myGirds)).performItemClick(null, 0, 0); // the first taken out
		click(form, R.id.submit);
		waitForToast("咨询成功");
		JSONObject r = server.db().table("complaints").get(0);
		// No type choice is made on this form, so the complaint stores type 0.
		assertEquals(0, r.getIntValue("type"));
		// The regex allows a JSON array of exactly one name, the w65 photo: the w64 photo removed
		// at position 0 and the cancelled one are both absent.
		assertTrue(r.getJSONObject("content").getString("imgs").matches("\\[\"[^,]*_w65_h48\\.jpg\"]"));
		assertEquals(uploads(), new HashSet<Object>(r.getJSONObject("content").getJSONArray("imgs")));
		list.onHeaderRefresh(null);
		waitFor(() -> listSize(list, R.id.mListView) == 1);
	}

	@Test
	public void followComplaintAndRateIt() {
		loginAs(1);
		// Seeded at state 0 and moved straight to 2 by one advance call.
		stored("complaints", "{complaintId:4,csn:'C4',userId:1,type:1,state:0,satisfaction:0,evaluation:'',ctime:1700000000,utime:1700000000,content:{text:'噪音扰民',imgs:[]}}");
		RepairApi.advance(server, "complaints", 4, 2, "已处理");
		ComplainOnlineActivity list = launch(ComplainOnlineActivity.class);
		waitFor(() -> listSize(list, R.id.mListView) == 1);
		((ListView) list.findViewById(R.id.mListView)).performItemClick(null, 0, 0);
		ComplainProgressActivity progress = next(list, ComplainProgressActivity.class);
		waitFor(() -> text(progress, R.id.submit).equals("咨询评价"));
		click(progress, R.id.submit);
		ComplainCommentActivity comment = next(progress, ComplainCommentActivity.class);
		click(comment, R.id.rb_complaincomment1);
		type(comment, R.id.evaluate_acitity_edittext_detail, "满意");
		click(comment, R.id.evaluate_activity_btn_submit);
		waitForToast("评价成功");
		waitFor(() -> progress.findViewById(R.id.ll_complainprogressyhpj).getVisibility() == View.VISIBLE);
		assertEquals("满意", server.db().find("complaints", "complaintId", 4).getString("evaluation"));
		assertEquals(2, server.db().find("messages", "msg", "已处理").getIntValue("modelNo"));
	}

	@Test
	public void ratingBeforeTheWorkIsDoneFails() {
		loginAs(1);
		stored("complaints", "{complaintId:5,csn:'C5',userId:1,type:0,state:1,satisfaction:0,evaluation:'',ctime:1,utime:1,content:{text:'x',imgs:[]}}");
		// Launched directly, with the complaint's id passed as the string extra repairId.
		ComplainCommentActivity comment = launch(ComplainCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ComplainCommentActivity.class).putExtra("repairId", "5"));
		click(comment, R.id.rb_complaincomment2);
		type(comment, R.id.evaluate_acitity_edittext_detail, "好");
		click(comment, R.id.evaluate_activity_btn_submit);
		waitForToast("评价失败");
		// The refused rating leaves state 1 untouched.
		assertEquals(1, server.db().find("complaints", "complaintId", 5).getIntValue("state"));
	}

	/** Opens a 社区 property-service menu item by its router. */
	private MainActivity menu(int router) {
		// Waits for the grid because its items arrive from the server. Routers are compared as
		// strings, and the loop does not stop at a match: every item with that router is clicked,
		// and with none, nothing starts.
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.tab_community);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_wy);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (String.valueOf(router).equals(((CommunityMenuBean) grid.getAdapter().getItem(i)).getRouter())) grid.performItemClick(null, i, 0);
		}
		return main;
	}

	private void stored(String table, String row) {
		// Appends the parsed row as it is, with no id assigned, so the row must carry its own key.
		server.db().table(table).add(JSON.parseObject(row));
	}

	private int listSize(Activity a, int id) {
		return ((AdapterView<?>) a.findViewById(id)).getAdapter().getCount();
	}

	private String row(Activity a, int position, int id) {
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(R.id.mListView);
		// Before the list has loaded that far, "" comes back instead of an exception, so waitFor
		// conditions built on row can keep polling.
		if (lv.getAdapter().getCount() <= position) return "";
		// A fresh item view built with no recycled view shows what the adapter binds for that
		// position.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}
}
