/*
 * Shows one fee bill as two tabs, unpaid and paid, using the router and type passed in the
 * launching intent. onCreate must read the extras before initView, because initView picks the
 * title by type. initData must follow initView, because it uses the tab view that initView finds.
 * Type "1" chooses the WYFWZF fragment pair and type "2" the CWFWZF pair, and each fragment
 * receives the router. The activity registers itself in MyApplication.activities on create and
 * removes itself on destroy.
 */
package com.fenbelix.huiju.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.MyApplication;
import com.ab.activity.AbActivity;
import com.ab.view.sliding.AbSlidingTabView;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.ui.fragment.CWFWZFdaijiaoFragment;
import com.fenbelix.huiju.ui.fragment.CWFWZFyijiaoFragment;
import com.fenbelix.huiju.ui.fragment.WYFWZFdaijiaoFragment;
import com.fenbelix.huiju.ui.fragment.WYFWZFyijiaoFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WYAccountInfoActivity extends AbActivity{
    private Button backButton;
    private TextView tv_wyaccountinfotitle;
    private String router;
    private String type;
    
	private AbSlidingTabView mAbSlidingTabView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wyaccountinfo);
		
		//获取跳转时传入的数据
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent; router is passed unchanged to each
		// fragment.
		router = intent.getStringExtra("router");
		type = intent.getStringExtra("type");
		
		
		initView();

		MyApplication.activities.add(this);

		initData();
		
		
	}


	private void initData() {
		
		// ViewPager treats a limit below 1 as 1, so the neighbouring tab's page is still kept
		// alive.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0);

		//初始化Fragment
		
		List<Fragment> mFragments = new ArrayList<Fragment>();
		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("待缴费");
		tabTexts.add("已缴费");
		// Any type other than "1" or "2" adds no fragments, while both tab texts are still added.
		if ("1".equals(type)) {
			WYFWZFdaijiaoFragment wyFragment = WYFWZFdaijiaoFragment.newInstance(router);
			WYFWZFyijiaoFragment cwFragment = WYFWZFyijiaoFragment.newInstance(router);
			
			mFragments.add(wyFragment);
			mFragments.add(cwFragment);
		}else if ("2".equals(type)) {
			CWFWZFdaijiaoFragment cwdjFragment  = CWFWZFdaijiaoFragment.newInstance(router);
			CWFWZFyijiaoFragment  cwyjFragment = CWFWZFyijiaoFragment.newInstance(router);
			mFragments.add(cwdjFragment);
			mFragments.add(cwyjFragment);
		}
		
		// Selected tab text is drawn in the first color and unselected tabs in the grey.
		final int selectedColor = Color.parseColor("#ed6100");
		final int unselectedColor = Color.parseColor("#979797");
		// 设置颜色
		mAbSlidingTabView.setTabTextColor(unselectedColor);
		mAbSlidingTabView.setTabSelectColor(selectedColor);
		mAbSlidingTabView.setTabTextSize(30);
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.baidi);
		// Texts and fragments are matched by index: the first fragment is the unpaid tab and the
		// second is the paid tab.
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		mAbSlidingTabView.setTabPadding(20, 25, 20, 25);
	}


	private void initView() {
		mAbSlidingTabView = (AbSlidingTabView)findViewById(R.id.mAbSlidingTabViewwyaccountinfo);
		tv_wyaccountinfotitle = (TextView) findViewById(R.id.tv_wyaccountinfotitle);
		// Any other type leaves the title text set by the layout.
		if ("1".equals(type)) {
			tv_wyaccountinfotitle.setText("物业管理服务费");
		}else if("2".equals(type)){
			tv_wyaccountinfotitle.setText("车位管理服务费");
		}
		
		backButton = (Button) findViewById(R.id.bt_wyaccountinfoback);
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// Closes this screen and returns to the account screen that opened it.
				finish();

			}

		});
		
	}
	//进行友盟统计
	 public void onResume() {
  		super.onResume();
  		// Analytics resume here is paired with the pause call in onPause.
  		MobclickAgent.onResume(this);

  	}

  	public void onPause() {
  		super.onPause();
  		MobclickAgent.onPause(this);

  	}

	



	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the application-wide list no longer holds this
		// finishing activity.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
