/*
 * Shows two tabs, "未领取" and "已领取", in an AbSlidingTabView, each backed by its own fragment
 * (NotReceiveFragment, ReceiveFragment), with a back button that closes the screen. initView must
 * run before initData, because initData styles and fills the tab view that initView looks up. The
 * activity joins MyApplication.activities in initData and leaves it in onDestroy, and it reports
 * resume and pause to Umeng.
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
import com.fenbelix.huiju.ui.fragment.NotReceiveFragment;
import com.fenbelix.huiju.ui.fragment.ReceiveFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CollectingAtivity extends AbActivity {
	private AbSlidingTabView mAbSlidingTabView;

	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collecting_avtivity);
		initView();
		initData();
	}

	private void initData() {
		MyApplication.activities.add(this);
		// The argument passed here is 0.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0);
		//创建Fragment的List
		List<Fragment> mFragments = new ArrayList<Fragment>();
		NotReceiveFragment notReceived = new NotReceiveFragment();
		ReceiveFragment received = new ReceiveFragment();
		//创建fragment对象，并加入Fragment的List中
		mFragments.add(notReceived);
		mFragments.add(received);
        //创建标签名称，并添加到List中
		List<String> tabTexts = new ArrayList<String>();
		// Tab labels are matched to fragments by index, so they must keep the same order and count
		// as mFragments.
		tabTexts.add("未领取");
		tabTexts.add("已领取");
		// 添加tab标签的文字颜色
		mAbSlidingTabView.setTabTextColor(Color.parseColor("#979797"));
		mAbSlidingTabView.setTabSelectColor(Color.parseColor("#ed6100"));
		// 添加tab标签的字体大小
		mAbSlidingTabView.setTabTextSize(30);
		// 添加tab标签背景
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		// 添加tab标签布局背景
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.baidi);
		// 添加tab标签和fragment对象到Sliding组件
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		// 设置tab标签边距border
		mAbSlidingTabView.setTabPadding(20, 25, 20, 25);
	}

	private void initView() {
		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
		backButton = (Button) findViewById(R.id.collecting_activity_btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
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
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
