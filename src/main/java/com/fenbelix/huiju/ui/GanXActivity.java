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
import com.fenbelix.huiju.ui.fragment.GanXFragment;
import com.fenbelix.huiju.ui.fragment.GanXHistoryFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//干洗服务页面
public class GanXActivity extends ParentActivity implements View.OnClickListener {
	private ImageView header_left;
	private TextView	submit;
	private AbSlidingTabView mAbSlidingTabView;// 滑动视图
	/**
	 * Holds the instance registered in iniData, so onDestroy can unregister that same object.
	 */
	private ContentObserver ganXObserver;
	@Override
	protected void setContentLayout() {
		setContentView(R.layout.recycling_activity);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("干洗服务");
	}

	@Override
	protected void initView() {
		submit = (TextView)findViewById(R.id.submit);
		// Reuses the shared header's right-hand text view as the fee button, which the layout
		// otherwise does not make visible here.
		submit.setVisibility(View.VISIBLE);
		submit.setText("服务资费");
		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
		header_left = (ImageView)findViewById(R.id.header_left);
		submit.setOnClickListener(this);
	}

	@Override
	protected void iniData() {
		header_left.setOnClickListener(this);
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0);
		List<Fragment> mFragments = new ArrayList<Fragment>();
		GanXFragment recycle = new GanXFragment();
		GanXHistoryFragment history = new GanXHistoryFragment();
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
		// Tabs follow list order: index 0 is the booking fragment and index 1 the history fragment
		// that the observer selects.
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		mAbSlidingTabView.setTabPadding(20, 25, 20, 25);
		// 定义Uri
				Uri uri = Uri.parse("content://GanXFragment");
				// 注册一个内容观察者   注意第三个参数：为true,则只要该uri所有后代uri的内容发生变化,都会调用onChange方法
				// 为false，则只有精确匹配的uri发生变化才会
				getContentResolver().registerContentObserver(uri, true, ganXObserver = new ContentObserver(new Handler()) {
				        @Override
				        public void onChange(boolean selfChange) {
				            super.onChange(selfChange);
				            // 切换到预约记录
				            mAbSlidingTabView.setCurrentItem(1);
				        }
				    });
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			// Opens LifeFeeActivity, passing the int extra "type" with value 3.
			Intent intent = new Intent(this,LifeFeeActivity.class);
			intent.putExtra("type",3);
			startActivity(intent);
			break;
		case R.id.header_left:
				finish();
			break;

		default:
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
	public void onDestroy() {
		// Unregisters before super.onDestroy, so no later change notification reaches this
		// destroyed activity.
		getContentResolver().unregisterContentObserver(ganXObserver);
		super.onDestroy();
	}
}
