/*
 * Provides a points-detail list screen with pull-to-refresh and load-more wired to interface code
 * 8. iniData is empty, so no request is sent until the user pulls. The success callbacks only hide
 * collect_tis and end the animation; they do not read the response into list, so the adapter keeps
 * showing that list as it stands. page follows the same reset, increment and rollback pattern as
 * the other paged screens.
 */
package com.fenbelix.huiju.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ParentActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.ShopIntegralDetail;
import com.fenbelix.huiju.ui.adapter.ShopIntegralDetailAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 积分明细
 */
public class ShopIntegralDetailActivity extends ParentActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private ListView lv_shopintegrallist;// 积分明细
	private ShopIntegralDetailAdapter adapter;

	/** 积分明细的数据集合*/
	private ArrayList<ShopIntegralDetail> list = new ArrayList<ShopIntegralDetail>();

	private AbPullToRefreshView mAbPullToRefreshView;
	private RelativeLayout collect_tis;

	/**
	 * Last page requested. It is reset to 1 on refresh and raised before a load-more.
	 */
	private int page = 1;
	/**
	 * Rebuilt in every HttpDatas call.
	 */
	private HttpParams params;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_shopintegrallist);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("积分明细");
	}

	@Override
	protected void initView() {
		collect_tis = (RelativeLayout) findViewById(R.id.collect_tis);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		lv_shopintegrallist = (ListView) findViewById(R.id.lv_shopintegrallist);
		// The adapter is created once and bound to the list field.
		if (adapter == null) {
			adapter = new ShopIntegralDetailAdapter(this, list, R.layout.item_shopintegraldetail);
			lv_shopintegrallist.setAdapter(adapter);
		}
	}

	@Override
	protected void iniData() {
	}

	/**
	 * Mode 1 sends page 1 and mode 2 sends page+1. Only the face code and page are sent, with no
	 * limit parameter.
	 */
	private void HttpDatas(int mode) {
		params = new HttpParams();
		switch (mode) {
		case 1:// 下啦刷新
			page = 1;
			params.getHeader().setFaceCode(8); // faceCode
			params.put("page", page); // page 1
			HttpRequester.requst(ShopIntegralDetailActivity.this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					collect_tis.setVisibility(View.GONE);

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
		case 2:// 上拉加载
			page++;
			params.getHeader().setFaceCode(8);
			params.put("page", page);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					collect_tis.setVisibility(View.GONE);
					mAbPullToRefreshView.onFooterLoadFinish();
				}

				@Override
				public void onFail(String errMsg) {
					// Undoes the increment so the next pull-up asks for the same page again.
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
			// The field and the view argument refer to the same widget that initView registered
			// this listener on.
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if (AbAppUtil.isNetworkAvailable(this)) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(this, "暂无网络，请先检查");
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics library times each visit.
		MobclickAgent.onPageStart("ShopIntegralDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopIntegralDetailActivity");
		MobclickAgent.onPause(this);
	}
}
