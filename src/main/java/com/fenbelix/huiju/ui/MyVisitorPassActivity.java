/*
 * Shows the user's visitor passes in a pull-to-refresh list, loaded page by page from face code
 * 409. HttpDatas(1) resets page to 1 and replaces the list; HttpDatas(2) moves to the next page
 * and appends. Page 1 is loaded in iniData and again on every onResume. Pull and load-more check
 * the network first, and end the spinner at once when offline.
 */
package com.fenbelix.huiju.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication;
import com.ParentActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.VisitorPassBean;
import com.fenbelix.huiju.ui.adapter.VisitorPassAdapter;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyVisitorPassActivity extends ParentActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private ListView lv_visitorpass;
	private VisitorPassAdapter adapter;
	private ArrayList<VisitorPassBean> list = new ArrayList<VisitorPassBean>();
	private RelativeLayout collect_tis;
	/**
	 * Last page requested; a refresh sets it back to 1.
	 */
	private int page = 1;
	private HttpParams params;
	private TextView submit;
	private AbPullToRefreshView mAbPullToRefreshView;
	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_visitorpass);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("访客通行证");
	}

	@Override
	protected void initView() {
		collect_tis = (RelativeLayout) findViewById(R.id.collect_tis);
		submit = (TextView) findViewById(R.id.submit);
		submit.setVisibility(View.INVISIBLE);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		lv_visitorpass=(ListView) findViewById(R.id.lv_visitorpass);
		// The adapter is built on list, and every load calls setDatas(list) after changing it.
		if (adapter == null) {
			adapter = new VisitorPassAdapter(this, list,
					R.layout.item_visitorpass);
			lv_visitorpass.setAdapter(adapter);
		}
		listener();
	}

	private void listener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
}

	@Override
	protected void iniData() {
		 HttpDatas(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if(AbAppUtil.isNetworkAvailable(MyVisitorPassActivity.this)){
			HttpDatas(2);
		}else{
			AbToastUtil.showToast(MyVisitorPassActivity.this, "暂无网络，请先检查");
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if(AbAppUtil.isNetworkAvailable(MyVisitorPassActivity.this)){
			HttpDatas(1);
		}else{
			AbToastUtil.showToast(MyVisitorPassActivity.this, "暂无网络，请先检查");
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
	}

	private void HttpDatas(int i){
		// Each call builds fresh params, so two loads never share a request.
		params = new HttpParams();
		switch (i) {
		case 1:
			page = 1;
			params.getHeader().setFaceCode(409);
			params.put("page", page);
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String result) {
					ArrayList<VisitorPassBean> repairOnlineList = JsonParseUtil
                            .getVisitorPassList(result);
					// A successful refresh replaces the list and hides collect_tis; a failed one
					// shows collect_tis and keeps the old rows.
					list.clear();
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					collect_tis.setVisibility(View.GONE);
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
				@Override
				public void onFail(String result) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					collect_tis.setVisibility(View.VISIBLE);
				}
			});
			break;
		case 2:
			// The page is advanced before the request; requested records which page this call
			// asked for.
			page++;
			final int requested = page;
			params.getHeader().setFaceCode(409);
			params.put("page", page);
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String result) {
					ArrayList<VisitorPassBean> repairOnlineList = JsonParseUtil
                            .getVisitorPassList(result);
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				@Override
				public void onFail(String result) {
					// A failure rolls back only its own step. For example, if page 3 fails, page
					// returns to 2; if a refresh has reset page to 1 in the meantime, page stays
					// at 1.
					if (page == requested) {
						page--;
					}
					AbToastUtil.showToast(getApplicationContext(), "没有更多了");
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			});
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyVisitorPassActivity");
		MobclickAgent.onResume(this);
		 // Runs on every return to the screen, so page 1 is loaded both here and in iniData when
		 // the screen opens.
		 HttpDatas(1);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyVisitorPassActivity");
		MobclickAgent.onPause(this);
	}
}
