/*
 * Shows the user's posts in two sliding tabs, "我发布的" and "我的评论". onCreate binds the tab view and
 * back button, then styles the tabs and adds the pages, and finally joins the shared activity list
 * that logout finishes.
 */
package com.fenbelix.huiju.ui;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.MyApplication;
import com.ab.activity.AbActivity;
import com.ab.view.sliding.AbSlidingTabView;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.ui.fragment.MyPostPingFragment;
import com.fenbelix.huiju.ui.fragment.MyPushFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PostActivity
 * @Description: 我的帖子
 * 
 */

public class PostActivity extends AbActivity {

	// 滑动Tab控件
	private AbSlidingTabView mAbSlidingTabView;
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_post);
		initView();
		initData();
		MyApplication.activities.add(this);
	}

	private void initData() {
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0);
		// Fragments and titles are paired by index: MyPushFragment is the first tab and
		// MyPostPingFragment the second.
		List<Fragment> mFragments = new ArrayList<Fragment>();
		MyPushFragment mFragment1 = new MyPushFragment();
		MyPostPingFragment mFragment2 = new MyPostPingFragment();
		mFragments.add(mFragment1);
		mFragments.add(mFragment2);
		List<String> pages = new ArrayList<String>();
		pages.add("我发布的");
		pages.add("我的评论");
		mAbSlidingTabView.setTabTextColor(Color.parseColor("#979797"));
		mAbSlidingTabView.setTabSelectColor(Color.parseColor("#ed6100"));
		mAbSlidingTabView.setTabTextSize(30);
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView
				.setTabLayoutBackgroundResource(R.drawable.baidi);
		// The titles and fragments lists must stay the same length and order, or tabs get the
		// wrong content.
		mAbSlidingTabView.addItemViews(pages, mFragments);
		mAbSlidingTabView.setTabPadding(20, 25, 20, 25);
	}

	private void initView() {
		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
		backButton = (Button) findViewById(R.id.post_activity_btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Leaves the shared activity list so logout does not finish a destroyed activity.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
