/*
 * Shows the user's visitor passes in a pull-to-refresh list, and opens VisitorAddPassActivity from
 * the title bar's submit text. HttpDatas(1) reloads page 1 with interface code 402 and replaces
 * the list; HttpDatas(2) asks for the next page and appends it. The list object is shared with the
 * adapter, and page tracks the last page requested. Pull gestures check the network first, and
 * onResume reloads page 1 each time the screen comes back.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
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

/**
 * 访客通行证界面
 */
public class VisitorPassActivity extends ParentActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private TextView submit;// 添加通行证

	private HttpParams params;
	/**
	 * Last page requested. It is reset to 1 on refresh, raised before a next-page request and
	 * lowered again if that request fails.
	 */
	private int page = 1;
	private ListView lv_visitorpass;
	/**
	 * The same instance is given to the adapter and passed back through setDatas, so it is cleared
	 * and filled in place rather than replaced.
	 */
	private ArrayList<VisitorPassBean> list = new ArrayList<VisitorPassBean>();
	private VisitorPassAdapter adapter;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Empty-state view, shown when the page-1 load fails and hidden on any successful load.
	 */
	private RelativeLayout collect_tis;

	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_visitorpass);
		// 添加Activity到容器中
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
		submit.setVisibility(View.VISIBLE);
		submit.setText("添加通行");
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		lv_visitorpass = (ListView) findViewById(R.id.lv_visitorpass);
		// The adapter is created only once, so it keeps holding the shared list.
		if (adapter == null) {
			adapter = new VisitorPassAdapter(VisitorPassActivity.this, list,
					R.layout.item_visitorpass);
			lv_visitorpass.setAdapter(adapter);
		}
		listener();
	}

	private void listener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(VisitorPassActivity.this, VisitorAddPassActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void iniData() {
		// Loads the first page; onResume loads it again as well.
		HttpDatas(1);
	}

	public void onFooterLoad(AbPullToRefreshView paramAbPullToRefreshView) {
		// Without a network no request is made, so the footer is finished here; otherwise its
		// loading indicator would keep showing.
		if (AbAppUtil.isNetworkAvailable(VisitorPassActivity.this)) {
			HttpDatas(2);
		} else {
			AbToastUtil.showToast(VisitorPassActivity.this, "暂无网络，请先检查");
			paramAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	public void onHeaderRefresh(AbPullToRefreshView paramAbPullToRefreshView) {
		// Same network check for pull-down refresh, finishing the header indicator when offline.
		if (AbAppUtil.isNetworkAvailable(VisitorPassActivity.this)) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(VisitorPassActivity.this, "暂无网络，请先检查");
			paramAbPullToRefreshView.onHeaderRefreshFinish();
		}
	}

	private void HttpDatas(int a) {
		params = new HttpParams();
		switch (a) {
		case 1:
			// 第1页
			page = 1;
			params.getHeader().setFaceCode(402);
			params.put("page", page);
			HttpRequester.requst(VisitorPassActivity.this,params, new OnApiResponseListener() {
				
				public void onSuccess(String json) {
					collect_tis.setVisibility(View.GONE);
					ArrayList<VisitorPassBean> repairOnlineList = JsonParseUtil
							.getVisitorPassList(json);

					// A refresh replaces everything, so passes from earlier pages are dropped
					// before page 1 is added.
					list.clear();
					list.addAll(repairOnlineList);

					adapter.setDatas(list);
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}

				public void onFail(String errMsg) {
					collect_tis.setVisibility(View.VISIBLE);
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			});
			break;

		case 2:
			// 下一页
			page = page + 1;
			params.getHeader().setFaceCode(402);
			params.put("page", page);
			HttpRequester.requst(VisitorPassActivity.this, params, new OnApiResponseListener() {
				
				public void onSuccess(String json) {
					collect_tis.setVisibility(View.GONE);
					ArrayList<VisitorPassBean> repairOnlineList = JsonParseUtil
							.getVisitorPassList(json);

					list.addAll(repairOnlineList);

					adapter.setDatas(list);
					mAbPullToRefreshView.onFooterLoadFinish();
				}

				public void onFail(String errMsg) {
					// 加载失败时恢复页码
					page = page - 1;
					// Every failure of a next-page request is shown as the end of the list.
					AbToastUtil.showToast(VisitorPassActivity.this.getApplicationContext(), "没有更多了");
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			});
			break;
		}

	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VisitorPassActivity"); // 统计页面
		MobclickAgent.onResume(this);          // 统计时长
		// Reloads page 1 on every resume, so a pass added in VisitorAddPassActivity appears on
		// return; this also resets paging to the first page.
		HttpDatas(1);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VisitorPassActivity"); 
		MobclickAgent.onPause(this);
	}
}
