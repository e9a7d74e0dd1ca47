/*
 * Robolectric tests that drive the community-circle screens against the test server from AppTest.
 * Each test seeds rows straight into server.db() tables, launches an activity, clicks views, then
 * waits until the screen and the stored rows both show the result. addPost returns the very object
 * it puts in the "posts" table, and the tests rely on the server changing that object in place, so
 * they can poll its goodUsers and comment arrays directly. The helpers build on each other: rows
 * waits for the list, menu opens the first row's popup, and comment uses menu and then fills the
 * dialog. Every row helper reads child 0 only, so each test orders its data so that the wanted
 * post comes first.
 */
package com.fenbelix.huiju;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.MainActivity;
import com.MyApplication;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.ui.CommunityCircleActivity;
import com.fenbelix.huiju.ui.PostActivity;
import com.fenbelix.huiju.ui.Pushctivity;
import com.fenbelix.huiju.ui.TypeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;



import apiserver.Db;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community circle: browse, like, comment, share; post; my posts and comments, and deleting mine. */
public class CircleTest extends AppTest {

	/**
	 * Builds a post with the next id of the posts table, section 1, no images, not pinned and
	 * empty like and comment arrays, and stores it. The ordered JSONObject keeps keys in insertion
	 * order. The caller gets back the stored object itself.
	 */
	private JSONObject addPost(int userId, int communityId, int topicType, String text) {
		JSONObject p = new JSONObject(true).fluentPut("tid", server.db().nextId("posts")).fluentPut("userId", userId)
				.fluentPut("communityId", communityId).fluentPut("topicType", topicType).fluentPut("sectionId", 1)
				.fluentPut("content", new JSONObject().fluentPut("text", text).fluentPut("imgs", new JSONArray()))
				.fluentPut("ctime", Db.now()).fluentPut("isTop", 0).fluentPut("goodUsers", new JSONArray()).fluentPut("comment", new JSONArray());
		server.db().table("posts").add(p);
		return p;
	}

	/**
	 * User 2 gives posts by userId 2 a nickname for the row's name field; the empty icon still
	 * needs a value in the row.
	 */
	private void addNeighbour() {
		server.db().table("users").add(new JSONObject().fluentPut("userId", 2).fluentPut("nickName", "小王").fluentPut("userIcon", ""));
	}

	/** The list of the first tab, once it shows n rows. */
	private ListView rows(Activity a, final int n) {
		// The list view may not exist until the first tab's fragment is built, so the lookup is
		// retried before the cast.
		waitFor(() -> a.findViewById(R.id.mListView) != null);
		final ListView list = (ListView) a.findViewById(R.id.mListView);
		// Both counts must match: the adapter can already hold n items before they are laid out,
		// and rowText and menu read getChildAt(0), which stays null until then. With n 0 this only
		// waits for an empty, laid-out list.
		waitFor(() -> list.getAdapter().getCount() == n && list.getChildCount() == n);
		return list;
	}

	private String rowText(ListView list, int id) {
		return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
	}

	/** Opens the like / comment / share menu of the first row and picks an item. */
	private void menu(ListView list, int item) {
		// The popup is taken as the latest one the application showed, so nothing else may open a
		// popup between this click and the lookup. In these tests item 0 toggles the like, 1 opens
		// the comment dialog and 2 shares.
		list.getChildAt(0).findViewById(R.id.pj).performClick();
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		items.getChildAt(item).performClick();
	}

	private void comment(ListView list, String text) {
		// Fills ed_tv in the newest dialog and sends with img_but; it does not wait for the
		// server, so callers wait on the toast or the data.
		menu(list, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.ed_tv)).setText(text);
		d.findViewById(R.id.img_but).performClick();
	}

	@Test
	public void browseLikeCommentShare() {
		loginAs(1);
		addNeighbour();
		final JSONObject post = addPost(2, 1, 0, "楼下有人捡到钥匙吗");
		MainActivity main = launch(MainActivity.class);
		final GridView grid = (GridView) main.findViewById(R.id.grid);
		// The home grid fills from a request, so the test waits for at least one item before
		// clicking position 0, which opens the circle.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		grid.performItemClick(null, 0, 0);
		CommunityCircleActivity circle = next(main, CommunityCircleActivity.class);
		final ListView list = rows(circle, 1);
		assertEquals("楼下有人捡到钥匙吗", rowText(list, R.id.content));
		assertEquals("小王", rowText(list, R.id.name));

		// The first like adds user 1 to goodUsers and shows their nickname in the row. The second
		// like removes it again, leaving the array empty and hiding life_zan.
		menu(list, 0);
		waitFor(() -> post.getJSONArray("goodUsers").size() == 1 && "演示用户".equals(rowText(list, R.id.goodUsers)));
		menu(list, 0);
		waitFor(() -> post.getJSONArray("goodUsers").isEmpty() && list.getChildAt(0).findViewById(R.id.life_zan).getVisibility() == View.GONE);

		comment(list, "在物业那里");
		waitFor(() -> post.getJSONArray("comment").size() == 1 && ((ListView) list.getChildAt(0).findViewById(R.id.mlist)).getAdapter().getCount() == 1);
		assertEquals("在物业那里", post.getJSONArray("comment").getJSONObject(0).getString("content"));
		// The newest row of the messages table is the one the comment produced; it goes to the
		// post's author, user 2, with modelNo 5.
		JSONObject msg = server.db().table("messages").get(server.db().table("messages").size() - 1);
		assertEquals(2, msg.getIntValue("userId"));
		assertEquals(5, msg.getIntValue("modelNo"));
		menu(list, 2); // the share board stand-in reports the share as sent
	}

	@Test
	public void sameCityShowsPostsOfTheCity() {
		loginAs(1);
		// Three posts: community 1 with topicType 0, community 2 and community 4 with topicType 1.
		// The first tab shows only the community-1 post. After Citys it shows only the community-2
		// post, one row in all, so the community-4 post is left out.
		addPost(1, 1, 0, "本小区");
		addPost(1, 2, 1, "同城古荡");
		addPost(1, 4, 1, "外地梅园");
		CommunityCircleActivity circle = launch(CommunityCircleActivity.class);
		ListView list = rows(circle, 1);
		assertEquals("本小区", rowText(list, R.id.content));
		click(circle, R.id.Citys);
		waitFor(() -> "同城古荡".equals(rowText(list, R.id.content)));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void rowActionsNeedLoginAndText() {
		loginAs(1);
		// loginAs sets up the user, then hasLogin is cleared, so the screen treats the user as a
		// guest while the session data stays.
		pref().setHasLogin(false);
		JSONObject post = addPost(1, 1, 0, "有人一起跑步吗");
		CommunityCircleActivity circle = launch(CommunityCircleActivity.class);
		ListView list = rows(circle, 1);
		menu(list, 0);
		waitForToast("游客无赞的权限，请登录");
		menu(list, 1);
		waitForToast("游客无评论权限，请登录");
		pref().setHasLogin(true);
		// Two spaces count as no text, so the comment is refused; the last assertion proves that
		// no like or comment got through.
		comment(list, "  ");
		waitForToast("您还没有输入内容");
		assertTrue(post.getJSONArray("goodUsers").isEmpty() && post.getJSONArray("comment").isEmpty());
	}

	@Test
	public void postWithPhotoEarnsPoints() throws Exception {
		loginAs(1);
		CommunityCircleActivity circle = launch(CommunityCircleActivity.class);
		// The empty list is awaited first so that the single row checked at the end must come from
		// the new post.
		rows(circle, 0);
		click(circle, R.id.shequ_push);
		Pushctivity push = next(circle, Pushctivity.class);
		click(push, R.id.push_activity_textView);
		TypeActivity type = next(push, TypeActivity.class);
		ListView sections = (ListView) type.findViewById(R.id.type_push_listView);
		// TypeActivity offers three sections; position 1 becomes sectionId 2, as checked below.
		waitFor(() -> sections.getAdapter().getCount() == 3);
		sections.performItemClick(null, 1, 0);
		// Robolectric does not pass a result back on its own, so TypeActivity's result intent is
		// handed to push against the request it started.
		shadowOf(push).receiveResult(shadowOf(push).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(type).getResultIntent());
		assertEquals("闲置转让", text(push, R.id.push_activity_textView));
		type(push, R.id.push_content, "出一辆儿童自行车");
		addPhoto(push, R.id.myGrids, 64);
		// With storage gone the first submit fails with its toast, and the post form stays open
		// for the retries below.
		sendWithStorageGone(push, R.id.push_activity_btn_submit, "提交失败，请重试");
		((GridView) push.findViewById(R.id.myGrids)).performItemClick(null, 0, 0);
		waitForToast("删除成功");
		shootPhoto(push, R.id.myGrids, 64, 48);
		cancelPhoto(push, R.id.myGrids);
		shootPhoto(push, R.id.myGrids, 64, 48);
		((GridView) push.findViewById(R.id.myGrids)).performItemClick(null, 0, 0); // a photo tapped is taken out
		waitForToast("删除成功");
		// Only one photo is left by now, so the stored post has exactly one image, sized 64 by 48.
		click(push, R.id.push_activity_btn_submit);
		waitForToast("发帖成功");
		assertTrue(push.isFinishing());
		JSONObject p = server.db().find("posts", "userId", 1);
		assertEquals(2, p.getIntValue("sectionId"));
		assertEquals("出一辆儿童自行车", p.getJSONObject("content").getString("text"));
		assertEquals(1, p.getJSONObject("content").getJSONArray("imgs").size());
		assertTrue(p.getJSONObject("content").getJSONArray("imgs").getString(0).matches("home_.*_w64_h48\\.jpg"));
		// The uploaded files and the post's image names must be the same set, so no photo that was
		// removed or cancelled reached the server.
		assertEquals(uploads(), new HashSet<Object>(p.getJSONObject("content").getJSONArray("imgs")));
		assertEquals(25, server.db().find("users", "userId", 1).getIntValue("points"));
		// Once push finishes, the circle's list refreshes and shows the new post.
		waitFor(() -> ((ListView) circle.findViewById(R.id.mListView)).getChildCount() == 1);
	}

	@Test
	public void postChecks() {
		loginAs(1);
		// House id "0" makes the circle refuse posting before Pushctivity opens. Setting house "1"
		// then lets the same button through.
		pref().setpmcId("1");
		pref().setHouseId("0");
		CommunityCircleActivity circle = launch(CommunityCircleActivity.class);
		click(circle, R.id.shequ_push);
		waitForToast("您还没有房屋，请认证房屋");
		pref().setHouseId("1");
		click(circle, R.id.shequ_push);
		Pushctivity push = next(circle, Pushctivity.class);
		// The checks run in order: empty content first, then the missing section. Neither request
		// reaches the table.
		click(push, R.id.push_activity_btn_submit);
		waitForToast("没有填写分享的内容");
		type(push, R.id.push_content, "求推荐保洁阿姨");
		click(push, R.id.push_activity_btn_submit);
		waitForToast("没有选择分享的类别");
		assertTrue(server.db().table("posts").isEmpty());
	}

	/** Deletes the first row's post through its delete control and the confirm dialog. */
	private void deleteFirst(ListView list) {
		View shanchu = list.getChildAt(0).findViewById(R.id.shanchu);
		// Only posts of the logged-in user show shanchu; the comments list below checks that it is
		// hidden on someone else's post.
		assertEquals(View.VISIBLE, shanchu.getVisibility());
		shanchu.performClick();
		// The confirm dialog is found as the latest AlertDialog, and its positive button performs
		// the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void myPostsAndMyCommentsAndDelete() {
		loginAs(1);
		addNeighbour();
		// Two posts of user 1 and one of user 2 that user 1 commented on. "我的帖子" is added later
		// and is expected as the first row.
		addPost(1, 1, 0, "旧帖子");
		final JSONObject newer = addPost(1, 1, 0, "我的帖子");
		JSONObject other = addPost(2, 1, 0, "小王的帖子");
		other.getJSONArray("comment").add(new JSONObject().fluentPut("userId", 1).fluentPut("content", "顶").fluentPut("ctime", Db.now()));
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.tab_me);
		click(main, R.id.me_tiezi);
		PostActivity posts = next(main, PostActivity.class);
		final ListView mine = rows(posts, 2);
		assertEquals("我的帖子", rowText(mine, R.id.content));
		// The commented-posts list lives in the fragment that MyApplication holds statically, not
		// under the activity's own lookup, so it is reached through that fragment's view.
		final ListView commented = (ListView) MyApplication.myPostPingFragment.getView().findViewById(R.id.mListView);
		waitFor(() -> commented.getChildCount() == 1);
		assertEquals("小王的帖子", ((TextView) commented.getChildAt(0).findViewById(R.id.content)).getText().toString());
		assertEquals(View.GONE, commented.getChildAt(0).findViewById(R.id.shanchu).getVisibility());

		deleteFirst(mine);
		waitForToast("删除成功");
		// Waits for both the row to leave the posts table and the list to drop to one row before
		// reading the remaining first row.
		waitFor(() -> server.db().find("posts", "tid", newer.get("tid")) == null && mine.getChildCount() == 1);
		assertEquals("旧帖子", rowText(mine, R.id.content));
		deleteFirst(mine);
		// After the last own post is deleted, collect_tis, the empty-list view of myPushFragment,
		// shows; only user 2's post is left in the table.
		waitFor(() -> MyApplication.myPushFragment.getView().findViewById(R.id.collect_tis).getVisibility() == View.VISIBLE);
		assertEquals(1, server.db().table("posts").size());
	}
}
