/*
 * Hosts a two-tab recycling screen, with a booking tab backed by CollectingFragment and a record
 * tab backed by RecycleHistoryFragment. ParentActivity calls the overridden hooks to set the
 * layout, title, views and data. iniData builds the tabs and registers a ContentObserver on a
 * fixed content URI, so a change notified there switches the view to the record tab. onDestroy
 * unregisters that observer, and the header's submit text opens LifeFeeActivity.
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
import com.fenbelix.huiju.ui.fragment.CollectingFragment;
import com.fenbelix.huiju.ui.fragment.RecycleHistoryFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecyclingActivity extends ParentActivity implements
		View.OnClickListener {
	private AbSlidingTabView mAbSlidingTabView;
	private TextView submit;
	private ImageView header_left;
	private ContentObserver recordsObserver;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.recycling_activity);
		MyApplication.activities.add(this);
	}
	@Override
	protected void loadHeadData() {
		setHeadTitleName("废品回收");
	}
	@Override
	protected void initView() {
		submit = (TextView) findViewById(R.id.submit);
		// The shared header's submit view is reused as a fee link, so it is made visible and
		// relabelled here.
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
		// Fragments and tab labels are parallel lists: index 0 is the booking tab and index 1 the
		// record tab, and addItemViews pairs them by position.
		List<Fragment> mFragments = new ArrayList<Fragment>();
		CollectingFragment recycle = new CollectingFragment();
		RecycleHistoryFragment history = new RecycleHistoryFragment();
		mFragments.add(recycle);
		mFragments.add(history);
		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("我要预约");
		tabTexts.add("预约记录");
		//tabLayout的文字颜色
		mAbSlidingTabView.setTabTextColor(Color.parseColor("#979797"));
		//选中的颜色
		mAbSlidingTabView.setTabSelectColor(Color.parseColor("#ed6100"));
		//大小
		mAbSlidingTabView.setTabTextSize(30);
		//背景
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.baidi);
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		//加载四个参数边距设定
		mAbSlidingTabView.setTabPadding(20, 25, 20, 25);
		//预约提交后切换到预约记录页
		Uri uri=Uri.parse("content://CollectingFragment");
		// notifyForDescendants is true, so a change notified on any path under this URI also fires
		// the observer; the Handler delivers onChange on the looper of the thread that runs
		// iniData.
		getContentResolver().registerContentObserver(uri, true, recordsObserver = new ContentObserver(new Handler()) {
					@Override
					public void onChange(boolean selfChange) {
						super.onChange(selfChange);
						// Index 1 is the record tab, because of the order in which the fragments
						// were added.
						mAbSlidingTabView.setCurrentItem(1);
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			Intent intent = new Intent(RecyclingActivity.this,
					LifeFeeActivity.class);
			intent.putExtra("type", 5);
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
	protected void onDestroy() {
		// The observer stays registered with the ContentResolver until it is removed here;
		// clearing the field stops a second pass from unregistering it twice.
		if (recordsObserver != null) {
			getContentResolver().unregisterContentObserver(recordsObserver);
			recordsObserver = null;
		}
		super.onDestroy();
	}
}
