/*
 * Shows a paged list of articles from one fixed column, with pull-down refresh and pull-up
 * load-more. The first load and both gestures go through HttpDatas, which shares the page counter:
 * refresh resets it to 1 and replaces the list, while load-more advances it and appends. Each
 * request carries the community id read from MyPreference. Tapping a row opens ArticleInfoActivity
 * with that row's article id. A hint view is shown when a refresh fails and hidden after one
 * succeeds.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.MyApplication;
import com.MyPreference;
import com.ParentActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Articlelist;
import com.fenbelix.huiju.ui.adapter.LifelisAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 留住手艺
 */
public class RetainCraftActivity extends ParentActivity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private RelativeLayout collect_tis;// 提示
	private AbPullToRefreshView mAbPullToRefreshView;// 下拉刷新、加载更多
	private ListView mListView;// 列表
	/**
	 * Holds the last page requested. Only a failed load-more moves it back.
	 */
	private int page = 1;// 页码
	private LifelisAdapter adapter;
	private List<Articlelist> mArticlelist = new ArrayList<Articlelist>();

	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.retain_craft_activity);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("留住手艺");
	}

	@Override
	protected void initView() {
		collect_tis = (RelativeLayout) findViewById(R.id.collect_tis);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		// The first page is fetched here only when a network is available; otherwise a toast is
		// shown and the list stays empty until the user pulls to refresh.
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}
	}

	@Override
	protected void iniData() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		adapter = new LifelisAdapter(this, mArticlelist);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getApplicationContext(),
						ArticleInfoActivity.class);// 详情
				// Position arg2 indexes mArticlelist, the same list last handed to the adapter.
				// Appending "" turns the id into a String extra.
				intent.putExtra("articleId", mArticlelist.get(arg2)
						.getArticleId() + "");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		HttpDatas(2);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		HttpDatas(1);
	}

	/**
	 * 
	 * 留住手艺列表
	 * 
	 */
	private void HttpDatas(int id) {
		HttpParams params = new HttpParams();
		switch (id) {
		case 1:// 下拉刷新
			page = 1;
			params.getHeader().setFaceCode(901);
			params.put("articleColumnId", 41);// 文章栏目ID
			params.put("page", page);// 当前页
			params.put("limit", 10);// 每页显示数
			// Integer.parseInt throws if the stored community id is null or not a number.
			params.put("communityId", Integer.parseInt(MyPreference.getInstance(
					getApplicationContext()).getCommunityIdxz()));// 社区ID
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					System.out.println("列表" + json);
					JSONArray jsonArray = JSONObject.parseObject(json)
							.getJSONArray("body");
					if (mArticlelist.size() != 0) {
						mArticlelist.clear();
					}
					// The field now points to the newly parsed list, so later load-more results
					// are appended to this one.
					mArticlelist = JSONObject.parseArray(
							jsonArray.toJSONString(), Articlelist.class);
					adapter.setDatas(mArticlelist);
					mAbPullToRefreshView.onHeaderRefreshFinish();
					collect_tis.setVisibility(View.GONE);
				}

				@Override
				public void onFail(String errMsg) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					collect_tis.setVisibility(View.VISIBLE);

				}
			});
			break;
		case 2:// 上拉加载更多
			// Incremented before sending, for example from 1 to 2, so the request asks for the
			// next page.
			page++;
			params.getHeader().setFaceCode(901);
			params.put("articleColumnId", 41);// 文章栏目ID
			params.put("page", page);// 当前页
			params.put("limit", 10);// 每页显示数
			params.put("communityId", Integer.parseInt(MyPreference.getInstance(
					getApplicationContext()).getCommunityIdxz()));// 社区ID
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					System.out.println("列表" + json);
					JSONArray jsonArray = JSONObject.parseObject(json)
							.getJSONArray("body");
					mArticlelist.addAll(JSONObject.parseArray(
							jsonArray.toJSONString(), Articlelist.class));
					adapter.setDatas(mArticlelist);
					AbToastUtil.showToast(getApplicationContext(), "加载成功");
					mAbPullToRefreshView.onFooterLoadFinish();
				}

				@Override
				public void onFail(String errMsg) {
					// Undoes the increment (2 back to 1), so the next pull retries the same page.
					// Every failure here, including a network error, is shown as "no more".
					page = page - 1;
					AbToastUtil.showToast(getApplicationContext(), "没有更多了");
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			});
			break;
		}
	}
}
