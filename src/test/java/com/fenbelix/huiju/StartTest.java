package com.fenbelix.huiju;

import android.widget.TextView;

import com.GuideActivity;
import com.MainActivity;
import com.WelcomeActivity;
import com.fenbelix.huiju.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
	public void storedLoginReachesHomeWithServerData() {
		loginAs(1);
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		waitFor(() -> {
			ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
			return shadowOf(welcome).peekNextStartedActivity() != null;
		});
		MainActivity main = next(welcome, MainActivity.class);
		final TextView article = (TextView) main.findViewById(R.id.home_activity1);
		waitFor(() -> article.getText().toString().equals("翠苑一区垃圾分类小课堂"));
		assertEquals(2, server.db().table("pointsLog").size());
	}
}
