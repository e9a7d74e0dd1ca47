package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.MyPreference;
import com.ab.activity.AbActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.sliding.AbSlidingTabView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Type;
import com.fenbelix.huiju.ui.fragment.SharePostFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区圈子
 *
 */
public class CommunityCircleActivity extends AbActivity implements
		View.OnClickListener {
	private AbSlidingTabView mAbSlidingTabView;
	private TextView mCommunitys; // 我的社区
	private TextView mCitys;// 同城
	private ImageView mBack_t;
	/**
	 * This value goes to every SharePostFragment, and nothing in this class changes it from 0.
	 */
	private int choice = 0; // 选择
	private ImageView shequ_push;// 发帖
	private List<Type> mType = new ArrayList<Type>();// type的list
    /**
     * 友盟分享进行回调
     */
    private UMSocialService mController ; 
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.community_circle_activity);
		MyApplication.activities.add(this);
		// Without a network the section tabs are never requested, so the tab view keeps only the
		// styling from iniData.
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			MyPreference.getInstance(getApplicationContext());
			// A new screen always starts in "my community" scope; stct is static, so it is
			// assigned on the class.
			MyPreference.stct = 0;
			HttpDatas(1); // 获取页签
		} else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}
		iniView();
		iniData();
		Listener();
	}

	/**
	 * 初始化View
	 */
	@SuppressWarnings("deprecation")
	private void iniView() {
		 mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		 
		 
		mCommunitys = (TextView) findViewById(R.id.communitys);
		mCitys = (TextView) findViewById(R.id.Citys);
		mBack_t = (ImageView) findViewById(R.id.back_t);
		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
		shequ_push = (ImageView) findViewById(R.id.shequ_push);
		
		
		
	}

	/**
	 * 设置tab标签样式
	 */
	@SuppressWarnings("deprecation")
	private void iniData() {
		// Keeps up to 8 tab pages alive on each side of the current one.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(8);
		// 添加tab标签的文字颜色
		mAbSlidingTabView.setTabTextColor(Color.parseColor("#333333"));
		mAbSlidingTabView.setTabSelectColor(Color.parseColor("#ed6100"));
		// 添加tab标签的字体大小
		mAbSlidingTabView.setTabTextSize(30);
		// 添加tab标签背景
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		// 添加tab标签布局背景
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.baidi);
	}

	private void Listener() {
		mCitys.setOnClickListener(this);
		mCommunitys.setOnClickListener(this);
		mBack_t.setOnClickListener(this);
		shequ_push.setOnClickListener(this);
	}

	private void HttpDatas(int step) {
		HttpParams params;
		params = new HttpParams();

		switch (step) {
		case 1: // 加载页签
			params.getHeader().setFaceCode(321);
			// parseInt throws NumberFormatException if the stored community id is not numeric, for
			// example when it is empty.
			params.put("communityId", Integer.parseInt(MyPreference
					.getInstance(getApplicationContext()).getCommunityIdxz()));
			params.put("state", 0);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					
					System.out.println("分享类别"+json);
					JSONObject jsonObjects = JSONObject.parseObject(json);
					JSONArray jsonArray = jsonObjects.getJSONArray("body");

					if (mType.size() != 0) {
						mType.clear();
					}
					// The built-in first tab, "全部", uses section id 0, sort 0 and no colour; the
					// server sections are appended after it.
					Type t = new Type();
					t.setName("全部");
					t.setSectionId(0);
					t.setSort(0);
					t.setColorValue("");
					mType.add(t);
					mType.addAll(JSONObject.parseArray(jsonArray.toJSONString(),
							Type.class));
					// Tabs are added in list order, so "全部" comes first. addItemView appends, so
					// each time this runs it adds more tabs.
					for (int j = 0; j < mType.size(); j++) {
						SharePostFragment fragment = SharePostFragment.newInstance(
								mType.get(j).getSectionId(), choice);
						mAbSlidingTabView
								.addItemView(mType.get(j).getName(), fragment);
					}
					// 设置tab标签边距border
					mAbSlidingTabView.setTabPadding(20, 25, 20, 25);
				}

				@Override
				public void onFail(String errMsg) {
					
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_t: // 点击返回
			finish();
			break;
		case R.id.communitys: // 点击我的小区
			mCommunitys.setTextColor(Color.parseColor("#ed6100"));// 选中颜色
			mCommunitys.setBackgroundResource(R.drawable.table_weidianjizuo);
			mCitys.setBackgroundResource(R.drawable.table_youdianji);
			mCitys.setTextColor(Color.parseColor("#ffffff"));// 未选中颜色
			MyPreference.getInstance(getApplicationContext());
			// This only records the scope; each fragment acts on the content URI notice sent
			// below.
			MyPreference.stct = 0;

			Uri uri = Uri.parse("content://communi");
			// The null observer means no observer is skipped when the change is sent.
			getContentResolver().notifyChange(uri, null);
			break;
		case R.id.Citys:// 点击同城
			MyPreference.getInstance(getApplicationContext());
			MyPreference.stct = 1;
			mCommunitys.setTextColor(Color.parseColor("#ffffff"));// 未选中颜色
			mCommunitys.setBackgroundResource(R.drawable.table_zuodianji);
			mCitys.setBackgroundResource(R.drawable.table_youweidian);
			mCitys.setTextColor(Color.parseColor("#ed6100"));// 选中颜色

			Uri uris = Uri.parse("content://communi");
			getContentResolver().notifyChange(uris, null);
			break;
		case R.id.shequ_push:
			if (MyPreference.getInstance(getApplicationContext()).getHasLogin()) { // 判断是否登录
				MyPreference.getInstance(getApplicationContext());
				// For same-city scope (stct 1) a logged-in user can post without further checks.
				if (MyPreference.stct == 0) {
					// A property id of 0 lets the user post without a house; for any other id a
					// house is needed.
					if (Integer.parseInt(MyPreference
							.getInstance(getApplicationContext())
							.getpmcId()) == 0) { // 判断物业ID
						Intent intent = new Intent(this, Pushctivity.class);
						startActivity(intent);
					} else {
						// A stored house id of "" or "0" both count as no house.
						if (MyPreference
								.getInstance(getApplicationContext())
								.getHouseId().equals("")
								|| MyPreference
										.getInstance(
												getApplicationContext())
										.getHouseId().equals("0")) {
							AbToastUtil.showToast(getApplicationContext(),
									"您还没有房屋，请认证房屋");
						} else {
							Intent intent = new Intent(this,
									Pushctivity.class);
							startActivity(intent);
						}
					}
				} else {
					Intent intent = new Intent(this, Pushctivity.class);
					startActivity(intent);
				}
			} else {
				AbToastUtil.showToast(getApplicationContext(), "您还没有登录，请登录");
			}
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
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		   /**
	     * 使用SSO授权必须添加如下代码 
	     */
		 UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
        		 requestCode) ;
		 if(ssoHandler != null ){
			 ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		 }
	}
	
	
	

	@Override
	protected void onDestroy() {
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
