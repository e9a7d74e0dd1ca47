/*
 * Shows hot exchange products in a paged grid, six per page, fetched from interface code 950. A
 * pull-down reloads page 1 and replaces the data, and a pull-up requests the next page and appends
 * it. page counts the pages requested, and list holds every product the grid shows. Tapping a cell
 * opens ShopsDetailsActivity with that product's id in a Bundle under "id".
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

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
import com.fenbelix.huiju.bean.ShopIntegralMall;
import com.fenbelix.huiju.ui.adapter.ShopHotChangeAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门兑换
 */
public class ShopHotChangeActivity extends ParentActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private ShopHotChangeAdapter adapter;
	/**
	 * Rebuilt on every HttpDatas call, so no parameters carry over between requests.
	 */
	private HttpParams params;
	/** 热门兑换数据 */
	private List<ShopIntegralMall> list = new ArrayList<ShopIntegralMall>();
	private AbPullToRefreshView mAbPullToRefreshView;
	private RelativeLayout collect_tis;
	private GridView gv_shophotchange;
	private int page = 1;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_shophotchange);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("热门兑换");
	}

	@Override
	protected void initView() {
		collect_tis = (RelativeLayout) findViewById(R.id.collect_tis);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		gv_shophotchange = (GridView) findViewById(R.id.gv_shophotchange);
		// The adapter is created only once and first bound to the empty list.
		if (adapter == null) {
			adapter = new ShopHotChangeAdapter(this, list, R.layout.item_shophotexchange);
			gv_shophotchange.setAdapter(adapter);
		}
	}

	@Override
	protected void iniData() {
		if (AbAppUtil.isNetworkAvailable(this.getApplicationContext())) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(this.getApplicationContext(), "暂无网络，请检查网络");
		}
		// The click listener is registered even when there is no network, and it then has no cells
		// to react to.
		gv_shophotchange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				// The position indexes the list last handed to adapter.setDatas, so the id belongs
				// to the tapped cell.
				b.putInt("id", list.get(position).getProductId());
				nextActivity(ShopsDetailsActivity.class, b);
			}
		});
	}

	/**
	 * @param mode
	 *            1，下啦刷新，2，上拉加载
	 */
	private void HttpDatas(int mode) {
		params = new HttpParams();
		switch (mode) {
		case 1:
			page = 1;
			params.getHeader().setFaceCode(950);
			params.put("page", page);
			params.put("limit", 6);
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String json) {
					collect_tis.setVisibility(View.GONE);
					// The response is expected to carry the products as a JSON array under "body".
					JSONArray resultBodyJsonObject = JSONObject.parseObject(json).getJSONArray("body");
					// The old list object is emptied, and then the field is pointed at a freshly
					// parsed list, so the grid shows only page 1.
					if (list.size() != 0) {
						list.clear();
					}
					list = JSONObject.parseArray(resultBodyJsonObject.toJSONString(), ShopIntegralMall.class);
					adapter.setDatas(list);
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}

				@Override
				public void onFail(String errMsg) {
					// A failed refresh shows collect_tis and still ends the header animation.
					collect_tis.setVisibility(View.VISIBLE);
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			});
			break;
		case 2:
			// With six items per page, page 2 is expected to hold the 7th to 12th products.
			page++;
			params.getHeader().setFaceCode(950);
			params.put("page", page);
			params.put("limit", 6);
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String json) {
					collect_tis.setVisibility(View.GONE);
					JSONArray resultBodyJsonObject = JSONObject.parseObject(json).getJSONArray("body");
					list.addAll(JSONObject.parseArray(resultBodyJsonObject.toJSONString(), ShopIntegralMall.class));
					adapter.setDatas(list);
					mAbPullToRefreshView.onFooterLoadFinish();
				}

				@Override
				public void onFail(String errMsg) {
					// Undoes the increment so a later pull-up retries the same page. For example,
					// page 2 goes to 3, the request fails, and page returns to 2.
					page--;
					AbToastUtil.showToast(getApplicationContext(), "没有更多了");
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			});
			break;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if (AbAppUtil.isNetworkAvailable(this)) {
			HttpDatas(2);
		} else {
			AbToastUtil.showToast(this, "暂无网络，请先检查");
			// No request was sent, so the footer animation is ended here.
			view.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if (AbAppUtil.isNetworkAvailable(this)) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(this, "暂无网络，请先检查");
			view.onHeaderRefreshFinish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopHotChangeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopHotChangeActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void nextActivity(Class<?> toclass, Bundle b) {
		Intent intent = new Intent();
		intent.setClass(this, toclass);
		if (b != null) {
			intent.putExtras(b);
		}
		this.context.startActivity(intent);
	}
}
