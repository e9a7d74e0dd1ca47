package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication;
import com.ab.activity.AbActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Ishop;
import com.fenbelix.huiju.ui.adapter.PersonalStoresAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 	我的店铺
* @ClassName: PersonalStoresActivity 
* @Description: (我的店铺列表，可进入开店)
* 
 */
public class PersonalStoresActivity extends AbActivity implements View.OnClickListener{
	/** 初始化 **/
	private ImageView mBack_s;//返回
	private TextView mKaid_s;//开店
	/**
	 * Shown when the request fails, hidden when it succeeds.
	 */
	private RelativeLayout collect_tis;// 加载失败提示
	/**下拉刷新控件 ***/
	private AbPullToRefreshView mAbPullToRefreshView = null;
	
   private ListView mListView = null;
   /**
    * 赋值
    */
   private int page = 1;
   private PersonalStoresAdapter adapter;
  /**
   * Starts empty for the adapter and is replaced by each successful response.
   */
  private List<Ishop> mEntry = new ArrayList<Ishop>();
  /**
   * Registered in iniData and unregistered in onDestroy.
   */
  private ContentObserver mObserver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.personal_stores_activity);
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			// The callback uses adapter and collect_tis, so it relies on the response arriving
			// after iniView and iniData have run.
			HttpDatas(1);//获取店铺列表
		} else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}
		MyApplication.activities.add(this);
		iniView();
		iniData();
		Listener();
	}
    
	/**
	 * @Title: iniView
	 * @Description: (初始化控件)
	 */
    private void iniView(){
        mListView = (ListView) findViewById(R.id.mListView);
		mBack_s = (ImageView) findViewById(R.id.back_s);
		mKaid_s = (TextView) findViewById(R.id.kaid_s);
		collect_tis = (RelativeLayout) findViewById(R.id.collect_tis);
	}
	
	/**
	 * @Title: Listener
	 * @Description: (监听)
	 */
	private void Listener(){
		mBack_s.setOnClickListener(this);
		mKaid_s.setOnClickListener(this);
	}
	
	/**
	 * @Title: iniData
	 * @Description: 获取数据
	 */
	private void iniData(){
		adapter = new PersonalStoresAdapter(PersonalStoresActivity.this, mEntry);
		mListView.setAdapter(adapter);
		// Registered with notifyForDescendants true, so a change on this URI or on any path below
		// it triggers a reload.
		Uri uri = Uri.parse("content://Deleteshops");
		// The Handler is created on the thread running onCreate, so onChange and the reload it
		// starts run there.
		mObserver = new ContentObserver(new Handler()) {
					@Override
					public void onChange(boolean selfChange) {
						super.onChange(selfChange);
						 HttpDatas(1);
					}
		};
		getContentResolver().registerContentObserver(uri, true, mObserver);
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		//返回
		case R.id.back_s:
			finish();
			break;
	    //开店
		case R.id.kaid_s:
			intent = new Intent(PersonalStoresActivity.this, NewStoreMotifyActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * @Title: HttpDatas
	 * @Description: 获取店铺列表
	 * @param It
	 */
	private void HttpDatas(int It){
		HttpParams params = new HttpParams();
		switch (It) {
		case 1://店铺列表
			params.getHeader().setFaceCode(702);
			HttpRequester.requst(PersonalStoresActivity.this, params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String content) {
					System.out.println("我的店铺"+content);
					JSONObject object = JSONObject.parseObject(content);
					JSONObject body = object.getJSONObject("body");
					JSONArray jsonArray = body.getJSONArray("shops");
					// The parsed list replaces mEntry and is handed to the adapter, so a reload
					// never appends to the old rows.
					mEntry = JSONArray.parseArray(jsonArray.toJSONString(), Ishop.class);
					adapter.setDatas(mEntry);
					collect_tis.setVisibility(View.GONE);
				}
				
				@Override
				public void onFail(String errMsg) {
					// On failure the previously shown rows stay in the adapter beneath the hint.
					collect_tis.setVisibility(View.VISIBLE);
				}
			});
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonalStoresActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalStoresActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.activities.remove(this);
		// Unregistering stops later notifications from reloading a destroyed screen.
		if (mObserver != null) {
			getContentResolver().unregisterContentObserver(mObserver);
		}
		super.onDestroy();
	}
	
}
