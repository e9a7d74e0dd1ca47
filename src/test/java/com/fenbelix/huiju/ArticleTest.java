/*
 * Robolectric tests cover community articles (reading, comments, likes, votes, sign-ups, shares),
 * the mall's web pages and the launch ad on the splash screen, all against the AppTest server.
 * Most screens are reached from MainActivity's home grid by menu name. Rows are read by building
 * them through the list adapter, and results are checked in the server's db tables. No page is
 * really loaded: tests call the WebViewClient callbacks by hand and read the shadow's last loaded
 * URL. The launch-ad tests pause the Choreographer once the countdown starts, so from then on time
 * advances only through explicit idleMainLooper calls.
 */
package com.fenbelix.huiju;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.MainActivity;
import com.WelcomeActivity;
import com.ab.util.AbFileUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.bean.menus;
import com.fenbelix.huiju.ui.Advertising;
import com.fenbelix.huiju.ui.ArticleInfoActivity;
import com.fenbelix.huiju.ui.HuilifeActivity;
import com.fenbelix.huiju.ui.MallActivity;
import com.fenbelix.huiju.ui.RetainCraftActivity;
import com.fenbelix.huiju.ui.WebVIewDataActivity;
import com.fenbelix.huiju.ui.mallDetailsWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import apiserver.Db;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.wemart.sdk.app.bridge.WemartJSBridgeWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Community articles, the online mall and the launch ad. */
public class ArticleTest extends AppTest {
	/**
	 * Set by homeMenu or by a test, and read by openFirstBanner and by next() calls that start
	 * from the home screen.
	 */
	private MainActivity main;

	/** Opens the home tab and taps its menu of this name. */
	private void homeMenu(String name) {
		main = launch(MainActivity.class);
		final GridView grid = (GridView) main.findViewById(R.id.grid);
		// The menu comes from the server, so the grid stays empty until it has loaded.
		waitFor(() -> grid.getCount() > 0);
		for (int i = 0; i < grid.getCount(); i++) {
			// Each item is a menus bean; every item whose name matches is clicked.
			if (((menus) grid.getItemAtPosition(i)).getName().equals(name)) grid.performItemClick(null, i, 0);
		}
	}

	/** 惠生活 → tab 邻里活动 → the row of the list; the article's page finishes loading. */
	private ArticleInfoActivity openArticle(int row) {
		homeMenu("惠生活");
		HuilifeActivity h = next(main, HuilifeActivity.class);
		// Per the method's comment, the second of HuilifeActivity's two fragments holds the 邻里活动
		// list.
		waitFor(() -> h.getFragmentManager().getFragments().size() == 2);
		final ListView lv = (ListView) h.getFragmentManager().getFragments().get(1).getView().findViewById(R.id.mListView);
		// Three seeded articles are expected in the list.
		waitFor(() -> lv.getCount() == 3);
		lv.performItemClick(null, row, 0);
		final ArticleInfoActivity a = next(h, ArticleInfoActivity.class);
		// The header's share button becomes visible once the article's details have arrived.
		waitFor(() -> a.findViewById(R.id.header_right_two).getVisibility() == View.VISIBLE);
		WebView web = (WebView) a.findViewById(R.id.webView);
		// Robolectric loads no page, so the finished-page callback is fired by hand to run what
		// the activity does after loading.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		return a;
	}

	/**
	 * Takes a View, not an Activity, so it works on adapter rows and on dialogs.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row with no recycled view, so it reflects the adapter's data at call time;
	 * the tests click inside these rows, relying on getView to wire up the listeners.
	 */
	private static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	private JSONObject article(int id) {
		return server.db().find("articles", "articleId", id);
	}

	@Test
	public void readCommentLikeAndEarnReadPoints() {
		loginAs(1);
		ArticleInfoActivity a = openArticle(0);
		assertEquals("翠苑一区垃圾分类小课堂", text(a, R.id.tv_alifbiaoti));
		assertEquals(server.pageUrl("article-3"), shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		// Opening the article counts exactly one read on the server.
		assertEquals(1, article(3).getIntValue("readCount"));
		final ListView comments = (ListView) a.findViewById(R.id.lv_articleinfo);
		// With no comments, row 0 is the footer with the comment box; after one comment the count
		// is 2, the new comment on top and the footer below.
		View footer = row(comments, 0);
		((TextView) footer.findViewById(R.id.et_aicomment)).setText("分类垃圾桶放在哪里？");
		footer.findViewById(R.id.iv_aicomment).performClick();
		waitFor(() -> comments.getAdapter().getCount() == 2);
		assertEquals("分类垃圾桶放在哪里？", text(row(comments, 0), R.id.tv_aicommetcontent));
		assertEquals("演示用户", text(row(comments, 0), R.id.tv_aicommetname));
		assertEquals(1, article(3).getIntValue("commentCount"));
		// The like button toggles: the first tap sets the count to 1, the second sets it back to
		// 0.
		click(a, R.id.iv_alifzan);
		waitFor(() -> text(a, R.id.tv_alifzan).equals("1"));
		click(a, R.id.iv_alifzan);
		waitFor(() -> text(a, R.id.tv_alifzan).equals("0"));
		// after 8 s on the article the reading is rewarded
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		// The points for reading this article are expected to add up to 2 today.
		waitFor(() -> server.db().earnedToday(server.db().find("users", "userId", 1), "阅读文章") == 2);
	}

	@Test
	public void commentAfterLoadingMoreShowsTheFirstPageWithIt() {
		loginAs(1);
		// 101 comments are seeded on article 3, numbered 1 to 101 in insertion order.
		for (int i = 1; i <= 101; i++) {
			server.db().table("articleComments").add(new JSONObject(true).fluentPut("articleCommentId", server.db().nextId("articleComments"))
					.fluentPut("ctime", Db.now()).fluentPut("articleId", 3).fluentPut("body", "评论" + i).fluentPut("userId", 1));
		}
		ArticleInfoActivity a = openArticle(0);
		final ListView comments = (ListView) a.findViewById(R.id.lv_articleinfo);
		// The first page shows 100 comments plus the footer, which makes 101 rows; loading more
		// adds the last comment, which makes 102.
		waitFor(() -> comments.getAdapter().getCount() == 101);
		View footer = row(comments, 100);
		footer.findViewById(R.id.iv_aifootermore).performClick();
		waitFor(() -> comments.getAdapter().getCount() == 102);
		((TextView) footer.findViewById(R.id.et_aicomment)).setText("分类垃圾桶放在哪里？");
		footer.findViewById(R.id.iv_aicomment).performClick();
		// the reload after the comment starts again at page one: the new comment on top, then the 99 newest
		waitFor(() -> text(row(comments, 0), R.id.tv_aicommetcontent).equals("分类垃圾桶放在哪里？"));
		assertEquals(101, comments.getAdapter().getCount());
		// Row 1 is 评论101, the last one seeded, so the reloaded page lists newest first.
		assertEquals("评论101", text(row(comments, 1), R.id.tv_aicommetcontent));
	}

	@Test
	public void commentNeedsLoginAndText() {
		loginAs(1);
		ArticleInfoActivity a = openArticle(0);
		View footer = row((ListView) a.findViewById(R.id.lv_articleinfo), 0);
		// Only the stored login flag is cleared here; the token stays in place.
		pref().setHasLogin(false);
		footer.findViewById(R.id.iv_aicomment).performClick();
		waitForToast("请登录");
		pref().setHasLogin(true);
		((TextView) footer.findViewById(R.id.et_aicomment)).setText("  ");
		footer.findViewById(R.id.iv_aicomment).performClick();
		waitForToast("请输入评论内容");
		assertTrue(server.db().table("articleComments").isEmpty());
	}

	@Test
	public void voteOnlyOnce() {
		loginAs(1);
		// Row 2 opens the article with the vote and the sign-up; its two options come from the
		// server.
		ArticleInfoActivity a = openArticle(2);
		final ListView votes = (ListView) a.findViewById(R.id.lv_aliheadertp);
		waitFor(() -> votes.getAdapter().getCount() == 2);
		assertEquals("肉粽", text(row(votes, 0), R.id.tv_aivotestate));
		row(votes, 0).findViewById(R.id.iv_aivoteimg).performClick();
		waitForToast("投票成功");
		// Option 1 was seeded with 3 votes, so one vote makes it 4.
		assertEquals(4, server.db().find("voteOptions", "voteOptionId", 1).getIntValue("count"));
		row(votes, 1).findViewById(R.id.iv_aivoteimg).performClick();
		waitForToast("您已经投过票,不能再次投票");
		// A second vote by the same user is refused and stores no ballot.
		assertEquals(1, server.db().table("ballots").size());
	}

	@Test
	public void signUpChecksNameAndPhoneOncePerUser() {
		loginAs(1);
		ArticleInfoActivity a = openArticle(2);
		click(a, R.id.iv_articleinfobm);
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog checks the name before the phone.
		d.findViewById(R.id.et_aibmok).performClick();
		waitForToast("姓名为空");
		((TextView) d.findViewById(R.id.et_aibmname)).setText("张三");
		d.findViewById(R.id.et_aibmok).performClick();
		waitForToast("号码为空");
		((TextView) d.findViewById(R.id.et_aibmphone)).setText("13900000009");
		d.findViewById(R.id.et_aibmok).performClick();
		waitForToast("报名成功");
		assertEquals("张三", server.db().find("enrollments", "articleId", 4).getString("userName"));
		click(a, R.id.iv_articleinfobm);
		d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_aibmname)).setText("张三");
		((TextView) d.findViewById(R.id.et_aibmphone)).setText("13900000009");
		d.findViewById(R.id.et_aibmok).performClick();
		// A user can sign up only once per article; the second attempt fails and the table keeps
		// one row.
		waitForToast("报名失败");
		assertEquals(1, server.db().table("enrollments").size());
	}

	@Test
	public void shareEarnsSharePoints() {
		loginAs(1);
		ArticleInfoActivity a = openArticle(0);
		click(a, R.id.header_right_two);
		// The WeChat entry of the share dialog is tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
		waitForToast("分享成功");
		waitFor(() -> article(3).getIntValue("shareCount") == 1);
		List<JSONObject> log = server.db().table("pointsLog");
		assertEquals("分享文章", log.get(log.size() - 1).getString("optType"));
		// The newest points-log entry records the share with a value of 3.
		assertEquals(3, log.get(log.size() - 1).getIntValue("value"));
	}

	@Test
	public void craftsListsItsColumnUntilNoMore() {
		loginAs(1);
		homeMenu("留住手艺");
		RetainCraftActivity r = next(main, RetainCraftActivity.class);
		final ListView lv = (ListView) r.findViewById(R.id.mListView);
		// The 留住手艺 column holds a single seeded article.
		waitFor(() -> lv.getCount() == 1);
		assertEquals("竹编老手艺：一根竹子的七十二变", text(row(lv, 0), R.id.title));
		((AbPullToRefreshView) r.findViewById(R.id.mPullRefreshView)).footerLoading();
		waitForToast("没有更多了");
		lv.performItemClick(null, 0, 0);
		// The article id reaches ArticleInfoActivity as a String extra.
		assertEquals("1", next(r, ArticleInfoActivity.class).getIntent().getStringExtra("articleId"));
	}

	@Test
	public void mallLoadsStorePageAndPaymentStaysUnpaid() {
		loginAs(1);
		homeMenu("在线商城");
		Activity mall = next(main, MallActivity.class);
		final WemartJSBridgeWebView web = (WemartJSBridgeWebView) mall.findViewById(R.id.mall_activity_webView);
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith(server.pageUrl("store-1") + "?userID=1&mobile=13800000001&estateCommunityId=1&time="));
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&source=3"));
		// 刷新 loads the store again
		String store = shadowOf(web).getLastLoadedUrl();
		// The web view is blanked first so the refresh can be seen to load the store URL again,
		// identical to before, time included.
		web.loadUrl("about:blank");
		click(mall, R.id.mall_activity_textView1);
		assertEquals(store, shadowOf(web).getLastLoadedUrl());
		// the store page asks to pay an order
		((WemartJSBridgeWebView.Bridge) shadowOf(web).getJavascriptInterface("WemartJSBridge")).send("nativePay", "{\"total_fee\":\"9.90\"}", "payDone");
		// The callback receives 6001.
		waitFor(() -> "javascript:payDone(\"6001\")".equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void homeOpensProductInStoreAndBannerLogsIntoItsPage() {
		loginAs(1);
		main = launch(MainActivity.class);
		// The home page's article text shows that its data has loaded before the product tile is
		// tapped.
		waitFor(() -> text(main, R.id.home_activity1).equals("翠苑一区垃圾分类小课堂"));
		click(main, R.id.home_product1);
		WebView product = (WebView) next(main, mallDetailsWebView.class).findViewById(R.id.runWebView);
		// The product page is the community's store page with productId appended.
		waitFor(() -> (server.pageUrl("store-1") + "?productId=1").equals(shadowOf(product).getLastLoadedUrl()));
		Advertising ad = openFirstBanner();
		assertEquals("详情", text(ad, R.id.biaoti));
		WebView web = (WebView) ad.findViewById(R.id.mall_activity_webView);
		assertEquals(server.pageUrl("ad-banner-1"), shadowOf(web).getLastLoadedUrl());
		// Firing page-finished on the banner's page makes the app inject a doLogin call carrying
		// the community, the token and the user id.
		shadowOf(web).getWebViewClient().onPageFinished(web, server.pageUrl("ad-banner-1"));
		assertEquals("javascript:doLogin('{\"communityId\":\"1\",\"token\":\"" + pref().getToken() + "\",\"userId\":\"1\"}',0)",
				shadowOf(web).getLastLoadedUrl());
		// a page of another site gets no bridge to the app; the banner's own site gets it back
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/");
		assertNull(shadowOf(web).getJavascriptInterface("ctl"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.pageUrl("ad-banner-1"));
		assertNotNull(shadowOf(web).getJavascriptInterface("ctl"));
	}

	@Test
	public void wemartBannerWithoutQueryOpensWithTheUser() {
		loginAs(1);
		// Banner 1's detail link is replaced with a wemart link that has no query string.
		server.db().find("adverts", "admAdvertId", "1").put("filePathDetail", "http://www.wemart.cn/shop");
		main = launch(MainActivity.class);
		WebView web = (WebView) openFirstBanner().findViewById(R.id.mall_activity_webView);
		// The app appends the user id and wmode=app to the link.
		assertEquals("http://www.wemart.cn/shop?userId=1&wmode=app&", shadowOf(web).getLastLoadedUrl());
	}

	/** Taps the home page's first carousel banner, which opens its page in Advertising. */
	private Advertising openFirstBanner() {
		// The sliding view's first child is the ViewPager that holds the banners.
		final ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.mAbSlidingPlayView)).getChildAt(0);
		waitFor(() -> banners.getChildCount() > 0);
		banners.getChildAt(0).performClick();
		return next(main, Advertising.class);
	}

	@Test
	public void productPageWithoutStoreSaysSo() {
		loginAs(1);
		// Community 3 has no store, so the product page shows a toast instead.
		pref().setCommunityId("3");
		main = launch(MainActivity.class);
		waitFor(() -> text(main, R.id.home_activity1).equals("翠苑一区垃圾分类小课堂"));
		click(main, R.id.home_product1);
		next(main, mallDetailsWebView.class);
		waitForToast("还没有商城哦~~");
	}

	/** Lets the splash run until the launch ad's countdown starts; from then on time moves only as the test says. */
	private WelcomeActivity launchAd() {
		loginAs(1);
		// The activity is only created at this point, so the watcher on the countdown text is
		// attached before anything can change that text.
		final ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).create();
		((TextView) c.get().findViewById(R.id.tiTime)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int n) {
			}

			public void onTextChanged(CharSequence s, int a, int b, int n) {
				// The first change of the countdown text pauses the Choreographer.
				ShadowChoreographer.setPaused(true);
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// The rest of the lifecycle runs, and the test then waits until the countdown has begun.
		c.start().postCreate(null).resume().visible();
		waitFor(() -> ShadowChoreographer.isPaused());
		return c.get();
	}

	@Test
	public void launchAdCountsDownAndSkips() {
		WelcomeActivity w = launchAd();
		// The countdown starts at 2 and drops to 1 after one second of looper time.
		assertEquals("2", text(w, R.id.tiTime));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("1", text(w, R.id.tiTime));
		// Skipping finishes the splash and opens MainActivity.
		click(w, R.id.adver_tz);
		assertTrue(w.isFinishing());
		next(w, MainActivity.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The text stays at 1 a second later, so skipping also stops the countdown.
		assertEquals("1", text(w, R.id.tiTime));
		// the ad of the next start (postion 1, a picture) is downloaded and remembered
		final File img = new File(AbFileUtil.getImageDownloadDir(w) + "dachenimg.png");
		waitFor(() -> img.length() > 0);
		// Preferences remember the next ad's id, 2.
		assertEquals(2, pref().getId());
	}

	@Test
	public void launchAdWithoutLinkOpensTheAppOnceAndNoNextAdIsNoError() {
		// Ad 1 gets an empty link and ad 2 is removed, so no next ad exists.
		server.db().find("startAds", "startAdId", 1).put("link", "");
		server.db().table("startAds").remove(server.db().find("startAds", "startAdId", 2));
		WelcomeActivity w = launchAd();
		long settled = System.currentTimeMillis() + 500; // the empty list of next start's ads (postion 1) has come
		waitFor(() -> System.currentTimeMillis() > settled);
		click(w, R.id.adce_img);
		next(w, MainActivity.class);
		// With no link, tapping the ad opens MainActivity only, and no second screen follows.
		assertNull(shadowOf(w).getNextStartedActivity());
		// With no next ad, the stored ad id stays 0.
		assertEquals(0, pref().getId());
	}

	@Test
	public void tappingLaunchAdOpensItsPage() {
		WelcomeActivity w = launchAd();
		click(w, R.id.adce_img);
		// With a link, tapping the ad opens its page titled 社区活动, and MainActivity is started
		// after it.
		WebVIewDataActivity page = next(w, WebVIewDataActivity.class);
		assertEquals("社区活动", text(page, R.id.header_center));
		assertEquals(server.pageUrl("ad-start"), shadowOf((WebView) page.findViewById(R.id.runWebView)).getLastLoadedUrl());
		next(w, MainActivity.class);
	}
}
