/*
 * Shows a pull-to-refresh list of Life posts fetched five at a time, using a request whose header
 * face code is 320. onCreateView starts the first-page load when the network is up, then binds the
 * views, attaches a PostListViewAdapter and registers this fragment as both header and footer
 * listener. HttpDatas(1) replaces the rows and resets page to 1, while HttpDatas(2) moves page
 * forward and appends rows. Every success or failure ends the matching pull animation, and a
 * failed first page shows the collect_tis tip view. From initView until onDestroyView the instance
 * is reachable through MyApplication.myPostPingFragment.
 */
package com.fenbelix.huiju.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.MyApplication;
import com.ab.fragment.AbFragment;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Life;
import com.fenbelix.huiju.ui.adapter.PostListViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子 评论
 */
public class MyPostPingFragment extends AbFragment implements
		OnClickListener, OnHeaderRefreshListener, OnFooterLoadListener {

	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	private PostListViewAdapter adapter;
	private Button tiezi_activity_btn_back;
	private HttpParams params;
	/**
	 * Last page requested. HttpDatas(1) resets it to 1, and HttpDatas(2) raises it by one and
	 * lowers it again if the request fails.
	 */
	private int page = 1;
	/**
	 * Rows of the first page. The adapter is built on this list, and each refresh points the field
	 * at the newly parsed list.
	 */
	private List<Life> mLife = new ArrayList<Life>();
	/**
	 * Holds the latest appended page just before it is passed to adapter.addData.
	 */
	private List<Life> mLifes = new ArrayList<Life>();
	private ProgressDialog dialog;
	private RelativeLayout collect_tis;

	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tiezi_activity, null);
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(getActivity(), "暂无网络，请先检查网络");
		}
		initView(view);
		initData();
		listener();
		return view;
	}

	private void initView(View view) {
		dialog = new ProgressDialog(getActivity());
		// Makes this instance reachable through MyApplication. onDestroyView clears the reference
		// again.
		MyApplication.myPostPingFragment = this;
		collect_tis = (RelativeLayout) view
				.findViewById(R.id.collect_tis);
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);
	}

	private void listener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	}

	private void initData() {

		adapter = new PostListViewAdapter(getActivity(), mLife);
		mListView.setAdapter(adapter);

	}

	/**
	 * 加载数据
	 * @param footerLoadType
	 */
	public void HttpDatas(int footerLoadType) {
		// Each call builds its own HttpParams, so a refresh and a next-page request never share
		// query values.
		final HttpParams params = new HttpParams();

		switch (footerLoadType) {
			case 1:
				// A refresh always starts over from the first page, so the next footer load asks
				// for page 2.
				page = 1;
				params.getHeader().setFaceCode(320);
				params.put("page", page + "");
				params.put("limit", "5");
				HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {

					@Override
					public void onSuccess(String json) {
						System.out.println("生活分享" + json);
						collect_tis.setVisibility(View.GONE);
						// The posts come from the "body" array of the response object, and
						// fastjson maps each element to a Life.
						JSONArray array = JSONObject.parseObject(json).getJSONArray("body");
						if (mLife.size() != 0) {
							mLife.clear();
						}
						// The parsed list replaces the old rows through setData, so a refresh
						// drops earlier pages instead of merging with them.
						mLife = JSONObject.parseArray(array.toJSONString(), Life.class);
						adapter.setData(mLife);
						// Ends the header spinner that the pull gesture started. Without this call
						// the view stays in its refreshing state.
						mAbPullToRefreshView.onHeaderRefreshFinish();
						collect_tis.setVisibility(View.GONE);
						dialog.dismiss();
					}

					@Override
					public void onFail(String errMag) {
						// On failure the list field is emptied and the tip view is shown where the
						// rows were.
						mLife.clear();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						collect_tis.setVisibility(View.VISIBLE);
						dialog.dismiss();
					}
				});
				break;

			case 2:
				// The counter goes up before the request is sent. For example, right after a
				// refresh page is 1, so this call asks for page 2.
				page++;
				params.getHeader().setFaceCode(320);
				params.put("page", page + "");
				params.put("limit", "5");
				HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {

					@Override
					public void onSuccess(String json) {
						System.out.println("生活分享+" + json);
						JSONArray array = JSONObject.parseObject(json).getJSONArray("body");
						if (mLifes.size() != 0) {
							mLifes.clear();
						}
						mLifes = JSONObject.parseArray(array.toJSONString(), Life.class);
						// The new page is added after the rows already shown, so their order is
						// kept.
						adapter.addData(mLifes);
						AbToastUtil.showToast(getActivity(), "加载成功");
						mAbPullToRefreshView.onFooterLoadFinish();
					}

					@Override
					public void onFail(String errMag) {
						// Undoes the increment so the next footer load asks for the same page
						// again. For example, page drops from 2 back to 1, and the retry requests
						// 2.
						page--;
						AbToastUtil.showToast(getActivity(), "没有更多了");
						mAbPullToRefreshView.onFooterLoadFinish();
					}
				});
				break;
		}
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Shows the same tip view that a failed first-page load reveals.
	 */
	public void showImg() {
		collect_tis.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics page tracking under this name. onPause ends it with the matching
		// onPageEnd.
		MobclickAgent.onPageStart("MyPostPingFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyPostPingFragment");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the shared reference only if it still points here, so a newer instance that has
		// registered itself keeps its reference.
		if (MyApplication.myPostPingFragment == this) {
			MyApplication.myPostPingFragment = null;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// With no network, no request is sent and the footer animation is ended at once, so the
		// list does not stay in its loading state.
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			HttpDatas(2);
		} else {
			AbToastUtil.showToast(getActivity(), "暂无网络，请先检查");
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Same network check as onFooterLoad, but it reloads page one.
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(getActivity(), "暂无网络，请先检查");
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
	}

}
