/*
 * Hosts the rental and house-buying lists as two sliding tabs under the title 房屋租售, with a back
 * icon and a publish icon. onCreate inflates the layout and calls iniView before iniData, because
 * iniData sets listeners on the views that iniView looked up. The publish icon opens
 * MyReleaseActivity only for a logged-in user whose stored house id is not "0". In every other
 * case it shows a toast and stays on this screen.
 */
package com.fenbelix.huiju.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.MyPreference;
import com.ab.activity.AbActivity;
import com.ab.util.AbToastUtil;
import com.ab.view.sliding.AbSlidingTabView;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.ui.fragment.RentalFragmeng;
import com.fenbelix.huiju.ui.fragment.SellingHouseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//存放Fragment的 页面  (住房类 :租房  二手房)
public class HousingRentalActivity extends AbActivity implements View.OnClickListener {
	private AbSlidingTabView mAbSlidingTabView;//滑动视图
	/**
	 * kaidian is the publish icon and fanh the back icon; both are handled in onClick.
	 */
	private ImageView kaidian,fanh;
	/**
	 * Tab titles and fragments are paired by index when passed to addItemViews, so both lists must
	 * grow in the same order.
	 */
	List<String> tabTexts = new ArrayList<String>();
	List<Fragment> mFragments = new ArrayList<Fragment>();

	//租房/二手房交易大厅
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.task_hallactivity);
		MyApplication.activities.add(this);
		iniView();
		iniData();
	}
	private void iniView() {
		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
		TextView name=(TextView) findViewById(R.id.name);
		kaidian=(ImageView) findViewById(R.id.kaidian);
		fanh=(ImageView) findViewById(R.id.fanh);
		kaidian.setBackgroundResource(R.drawable.fabu);
		name.setText("房屋租售");
	}
	private void iniData() {	
		kaidian.setOnClickListener(this);
		fanh.setOnClickListener(this);
		// Keeps up to two pages on each side alive, so switching between the two tabs keeps both
		// fragments.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(2);
		mAbSlidingTabView.setTabTextColor(Color.parseColor("#979797"));
		mAbSlidingTabView.setTabSelectColor(Color.parseColor("#ed6100"));
		mAbSlidingTabView.setTabTextSize(40);
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.baidi);
		tabTexts.add("租房");
		tabTexts.add("买房");
		mFragments.add(new RentalFragmeng());// 租赁fragments
		mFragments.add(new SellingHouseFragment());//买房
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		mAbSlidingTabView.setTabPadding(20, 25, 20, 25);
	}
	// 点击监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanh:
			finish();
			break;
		case R.id.kaidian:
			// Login is checked before the house id, so a guest always gets the permission toast
			// first.
			if(!MyPreference.getInstance(getApplicationContext()).getHasLogin()){
				AbToastUtil.showToast(getApplicationContext(), "游客无权限，请登录");
				return;
			}
			String houseId = MyPreference.getInstance(getApplicationContext()).getHouseId();
			// A stored house id of "0" means no house has been added. equals is called on houseId
			// itself, so MyPreference must return a non-null string.
			if(houseId.equals("0")){
				AbToastUtil.showToast(getApplicationContext(), "您还没有添加房屋");
				return;
			}
			Intent intent = new Intent(this,MyReleaseActivity.class);
			startActivity(intent);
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

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, balancing the add made in onCreate.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
