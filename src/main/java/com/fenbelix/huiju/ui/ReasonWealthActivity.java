/*
 * Lists paged items fetched from the server in a pull-to-refresh ListView. HttpDatas(1) resets
 * page to 1 and replaces the adapter's data, while HttpDatas(2) advances page and appends the next
 * batch; the header and footer listeners call these two modes. Both modes share the page counter,
 * and a failed footer load steps it back so the same page is asked for again. A back image closes
 * the screen, and the activity stays in MyApplication.activities until it is destroyed.
 */
package com.fenbelix.huiju.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.MyApplication;
import com.ab.activity.AbActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.ReasonWealth;
import com.fenbelix.huiju.ui.adapter.ReasonWealthAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ReasonWealthActivity extends AbActivity implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener, View.OnClickListener{
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView  = null;
	private ImageView mBasc_c;
	private ReasonWealthAdapter adapter;
	private int page=1;
	private RelativeLayout collect_tis;
	List<ReasonWealth> datas=new ArrayList<ReasonWealth>();	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.reason_wealth_activity);
		collect_tis=(RelativeLayout) findViewById(R.id.collect_tis);
		MyApplication.activities.add(this);
		// With no network, the empty-state layout is shown and no list request is made until the
		// user pulls to refresh.
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())){
			AbDialogUtil.showProgressDialog(this, 0, "加载中...");
			HttpDatas(1);
		}else{
			collect_tis.setVisibility(View.VISIBLE);
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}
		iniView();
		iniData();
	}
	private void iniView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		mBasc_c=(ImageView) findViewById(R.id.basc_c);
	}
	private void iniData() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        adapter=new ReasonWealthAdapter(ReasonWealthActivity.this, datas);
        mBasc_c.setOnClickListener(this);
        mListView.setAdapter(adapter);
	}
	private void HttpDatas(int i) {
		HttpParams params=new HttpParams();
		switch(i){
		case 1:
			// A refresh always restarts from page 1 and asks for ten items per request.
			page=1;
			params.getHeader().setFaceCode(308);
			params.put("page", page);
	        params.put("limit", 10);
	        HttpRequester.requst(ReasonWealthActivity.this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String result) {
					System.out.println("惠居理财"+result);
					// Removes the progress dialog shown in onCreate; later header refreshes also
					// reach this line.
					AbDialogUtil.removeDialog(ReasonWealthActivity.this);
					JSONObject resultJsonObject = JSONObject.parseObject(result);
					JSONArray resultBodyJsonObject = resultJsonObject.getJSONArray("body");
					// The old list is emptied before the field is rebound to the freshly parsed
					// list, and that parsed list is then handed to the adapter.
					if(datas.size()!=0){
						datas.clear();
					}
					datas=JSONObject.parseArray(resultBodyJsonObject.toJSONString(), ReasonWealth.class);
					adapter.setDatas(datas);
					// A successful refresh hides the empty-state layout that an earlier failure or
					// a missing network may have shown.
					collect_tis.setVisibility(View.GONE);
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
				@Override
				public void onFail(String errMsg) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					collect_tis.setVisibility(View.VISIBLE);
					AbDialogUtil.removeDialog(ReasonWealthActivity.this);
				}
			});
			break;
		case 2:
			// For example, after a refresh page is 1, so this request asks for page 2.
			page=page+1;
			params.getHeader().setFaceCode(308);
			params.put("page", page);
	        params.put("limit", 10);
	        HttpRequester.requst(ReasonWealthActivity.this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String result) {
					System.out.println("惠居理财+"+result);
					JSONObject resultJsonObject = JSONObject.parseObject(result);
					JSONArray resultBodyJsonObject = resultJsonObject.getJSONArray("body");
					// After this line datas holds only the new batch; addDatas appends that batch
					// to what the adapter already shows.
					datas=JSONObject.parseArray(resultBodyJsonObject.toJSONString(), ReasonWealth.class);
					adapter.addDatas(datas);
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				@Override
				public void onFail(String errMsg) {
					// Undoes the increment: a failed request for page 2 puts page back to 1, so
					// the next footer load asks for page 2 again. Any failure here is reported to
					// the user as having no more items.
					page=page-1;
					AbToastUtil.showToast(getApplicationContext(), "没有更多了");
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			});
			break;
		}
		
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		HttpDatas(1);
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		HttpDatas(2);
	}
	@Override
	public void onClick(View v) {
		// Only the basc_c image is given this listener.
		switch (v.getId()) {
		case R.id.basc_c:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Named page tracking here is paired with the end call in onPause.
		MobclickAgent.onPageStart("ReasonWealthActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReasonWealthActivity");
		MobclickAgent.onPause(this);
	}  

	@Override
	protected void onDestroy() {
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
