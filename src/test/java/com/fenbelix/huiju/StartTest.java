/*
 * Runs the launcher path: a first start goes through the guide pages to login, and a stored login
 * goes through the launch ad to home with its server data. The stored-login test idles the main
 * looper inside each poll so that the ad timers run. It then checks the cached home-ad image, the
 * pages its ads open, and that the home ad dialog is shown once.
 */
package com.fenbelix.huiju;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.GuideActivity;
import com.MainActivity;
import com.WelcomeActivity;
import com.ab.util.AbFileUtil;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.ui.LoginActivity;
import com.fenbelix.huiju.ui.WebVIewDataActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher runs against the replacement server (run alone with -Dtest=StartTest). */
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsGuideThenLogin() {
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		GuideActivity guide = next(welcome, GuideActivity.class);
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.viewPager_guide)).setCurrentItem(3, false);
		ShadowLooper.idleMainLooper();
		click(guide, R.id.guide_3_btn);
		assertNotNull(next(guide, LoginActivity.class));
	}

	@Test
	public void storedLoginReachesHomeWithServerDataAndItsAdOnce() {
		loginAs(1);
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		// the home ad (postion 1, a picture) is downloaded while the launch ad plays
		final File cached = new File(AbFileUtil.getImageDownloadDir(welcome) + "dachenimg.png");
		waitFor(() -> {
			// Each poll runs 4 seconds of main-looper time so the launch ad's play time can pass.
			ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
			return shadowOf(welcome).peekNextStartedActivity() != null && cached.length() > 0;
		});
		MainActivity main = next(welcome, MainActivity.class);
		final TextView article = (TextView) main.findViewById(R.id.home_activity1);
		waitFor(() -> article.getText().toString().equals("翠苑一区垃圾分类小课堂"));
		assertEquals(2, server.db().table("pointsLog").size());

		Dialog ad = ShadowDialog.getLatestDialog();
		ImageView picture = (ImageView) ad.findViewById(R.id.ads_img);
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
		picture.performClick();
		WebVIewDataActivity page = next(main, WebVIewDataActivity.class);
		assertEquals(server.pageUrl("ad-home"), shadowOf((WebView) page.findViewById(R.id.runWebView)).getLastLoadedUrl());
		ad.findViewById(R.id.ads_close).performClick();
		assertFalse(ad.isShowing());
		launch(MainActivity.class);
		// Relaunching home opens no new dialog: the latest one is still the closed ad.
		assertSame(ad, ShadowDialog.getLatestDialog());

		// a new home ad of the other play type shows its page
		server.db().table("startAds").add(JSONObject.parseObject(
				"{startAdId:3,postion:1,imgs:'',link:'',loadLink:'ad-start',playTime:3,alertText:'',playType:1}"));
		launch(WelcomeActivity.class);
		// pref().getId() reaching 3 shows that the welcome screen has taken the new ad's id.
		waitFor(() -> pref().getId() == 3);
		launch(MainActivity.class);
		// An ad with playType 1 loads its loadLink page in ads_web instead of showing a picture.
		WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.ads_web);
		assertEquals(server.pageUrl("ad-start"), shadowOf(web).getLastLoadedUrl());
	}
}
