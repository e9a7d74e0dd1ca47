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
import com.fenbelix.huiju.ui.fragment.JiaJuFragment;
import com.fenbelix.huiju.ui.fragment.JiaJuHistoryFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class JiaJuActivity extends ParentActivity implements View.OnClickListener {

	private AbSlidingTabView mAbSlidingTabView;

	private ImageView header_left;

	private TextView submit;

	/**
	 * Lives from iniData to onDestroy, which unregisters it and sets it to null so it is
	 * unregistered only once.
	 */
	private ContentObserver mObserver;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.recycling_activity);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("家居保养");
	}

	@Override
	protected void initView() {
		submit = (TextView) findViewById(R.id.submit);
		// The submit view from the shared recycling_activity layout is made visible here and
		// labelled as the fee button.
		submit.setVisibility(View.VISIBLE);
		submit.setText("服务资费");
		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
		header_left = (ImageView) findViewById(R.id.header_left);
		submit.setOnClickListener(this);
	}
	
	@Override
	protected void iniData() {
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0);
		// Fragments and titles must stay in the same order, because the observer selects index 1
		// as the history tab.
		List<Fragment> mFragments = new ArrayList<Fragment>();
		JiaJuFragment fragment1 = new JiaJuFragment();
		JiaJuHistoryFragment fragment2 = new JiaJuHistoryFragment();
		mFragments.add(fragment1);
		mFragments.add(fragment2);
		List<String> list = new ArrayList<String>();
		list.add("我要预约");
		list.add("预约记录");
		
		mAbSlidingTabView.setTabTextColor(Color.parseColor("#979797"));
		// 选中颜色
		mAbSlidingTabView.setTabSelectColor(Color.parseColor("#ed6100"));
		// 字体大小
		mAbSlidingTabView.setTabTextSize(30);
		// tab的底部背景
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);

		mAbSlidingTabView
		.setTabLayoutBackgroundResource(R.drawable.baidi);
		
		// 加入内容
		mAbSlidingTabView.addItemViews(list, mFragments);
		mAbSlidingTabView.setTabPadding(20, 25, 20, 25);

		Uri mUri = Uri.parse("content://JiaJuFragment");
		// The observer's Handler belongs to the thread that runs iniData, so onChange runs there
		// and can change the tab directly.
		mObserver = new ContentObserver(
				new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// 内容变化时切换到第二个标签
				mAbSlidingTabView.setCurrentItem(1);
			}
		};
		getContentResolver().registerContentObserver(mUri, true, mObserver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			Intent intent = new Intent(this,LifeFeeActivity.class);
			// Type 1 selects the home-maintenance fees; the appliance-repair screen passes 2.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		// A click on header_left closes this screen.
		case R.id.header_left:
			finish();
			break;

		default:
			break;
		}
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
	public void onDestroy() {
		// Unregistering before super.onDestroy stops further change callbacks from reaching the
		// destroyed activity.
		if (mObserver != null) {
			getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
		super.onDestroy();
	}
}
