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
import com.fenbelix.huiju.ui.fragment.BaoFragment;
import com.fenbelix.huiju.ui.fragment.BaoHistoryFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 保洁服务
 *
 */
public class BaoJieActivity extends ParentActivity implements View.OnClickListener {
	private AbSlidingTabView mAbSlidingTabView ;
	private ImageView header_left;
	private TextView submit;
	private ContentObserver mBaoObserver;
	
	@Override
	protected void setContentLayout() {
		setContentView(R.layout.recycling_activity);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("保洁服务");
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
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0);
		List<Fragment> mFragments = new ArrayList<Fragment>();
		BaoFragment recycle = new BaoFragment();
		BaoHistoryFragment history = new BaoHistoryFragment();

		// List order sets tab order and must match tabTexts; index 1, the history tab, is the one
		// the observer selects.
		mFragments.add(recycle);
		mFragments.add(history);
		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("我要预约");
		tabTexts.add("预约记录");
		mAbSlidingTabView.setTabTextColor(Color.parseColor("#979797"));
		mAbSlidingTabView.setTabSelectColor(Color.parseColor("#ed6100"));
		mAbSlidingTabView.setTabTextSize(30);
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.baidi);
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		mAbSlidingTabView.setTabPadding(20, 25, 20, 25);
		// 预约提交后切换到预约记录页
		Uri uri = Uri.parse("content://BaoFragment");
		// The Handler is created on the thread running iniData, so onChange is delivered there and
		// can change the selected tab.
		mBaoObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				mAbSlidingTabView.setCurrentItem(1);
			}
		};
		// With notifyForDescendants true, notifications on URIs below this one also switch the
		// tab.
		getContentResolver().registerContentObserver(uri, true, mBaoObserver);
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			Intent intent = new Intent(BaoJieActivity.this, LifeFeeActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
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
		// The null check and reset make sure the observer is unregistered only once.
		if (mBaoObserver != null) {
			getContentResolver().unregisterContentObserver(mBaoObserver);
			mBaoObserver = null;
		}
		super.onDestroy();
	}
}
