/*
 * Shows two swipeable tabs, a booking page and a booking-record page, in a sliding tab view, with
 * a header button that opens the fee screen under type 4 and a back button that finishes the
 * activity. The parent class's hooks set the layout, title and widgets. iniData then builds the
 * tabs and needs header_left and mAbSlidingTabView already found by initView. A content observer
 * on a fixed URI switches to the record tab whenever a change is notified there, and onDestroy
 * unregisters it.
 */
package com.fenbelix.huiju.ui;

import android.app.Fragment;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.ParentActivity;
import com.ab.view.sliding.AbSlidingTabView;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.ui.fragment.BaoMFragment;
import com.fenbelix.huiju.ui.fragment.BaoMHistoryFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 保姆月嫂
 */

public class BaoMActivity extends ParentActivity implements View.OnClickListener{

	private AbSlidingTabView mAbSlidingTabView;
	private ImageView header_left;
	private TextView submit;
	private ContentObserver baoMObserver;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.recycling_activity);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("保姆月嫂");
	}

	@Override
	protected void initView() {
		submit = (TextView) findViewById(R.id.submit);
		submit.setVisibility(View.VISIBLE);
		submit.setText("服务资费");
		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
		header_left = (ImageView) findViewById(R.id.header_left);
		submit.setOnClickListener(this);
	}

	@Override
	protected void iniData() {
		header_left.setOnClickListener(this);

		// 设置预加载数量
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0);

		// 实例化两个Fragment对象
		final List<Fragment> mFragments = new ArrayList<Fragment>();
		BaoMFragment recycle = new BaoMFragment();
		BaoMHistoryFragment history = new BaoMHistoryFragment();

		// Fragments and tab labels pair up by index, so index 0 is the booking page and index 1
		// the record page; the observer's setCurrentItem(1) depends on this order.
		mFragments.add(recycle);
		mFragments.add(history);

		// 实例页面标签列表
		final List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("我要预约");
		tabTexts.add("预约记录");
		// 设置样式根据需要
		mAbSlidingTabView.setTabTextColor(Color.parseColor("#979797"));
		mAbSlidingTabView.setTabSelectColor(Color.parseColor("#ed6100"));
		mAbSlidingTabView.setTabTextSize(30);

		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.baidi);
		// 添加页面到viewpager
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);

		mAbSlidingTabView.setTabPadding(20,25,20,25);

		// 收到通知后切换到预约记录页
		Uri uri = Uri.parse("content://BaoMFragment");
		  // The Handler binds to the thread running iniData, so onChange is delivered there and
		  // can touch the tab view.
		  baoMObserver = new ContentObserver(new Handler()) {
		       public void onChange(boolean selfChange) {
		        super.onChange(selfChange);
		        mAbSlidingTabView.setCurrentItem(1);
		   }
		  };
		  // Passing true also reports changes on any path under this URI.
		  getContentResolver().registerContentObserver(uri, true, baoMObserver);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit: 
			
			Intent intnet = new Intent(BaoMActivity.this, LifeFeeActivity.class);
			intnet.putExtra("type", 4);
			startActivity(intnet);
			
			break;
		case R.id.header_left:
			finish();
			break;
		}
		
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The null check skips unregistering when iniData never registered an observer, and
		// clearing the field stops a second call from unregistering again.
		if (baoMObserver != null) {
			getContentResolver().unregisterContentObserver(baoMObserver);
			baoMObserver = null;
		}
		super.onDestroy();
	}
}
