/*
 * Lists Life posts in pages of five, using a request whose header face code is 303 and a
 * PostListViewAdapter. On creation the fragment loads page one if the network is available, then
 * binds the views and registers itself as the pull-to-refresh header and footer listener. The two
 * pull gestures lead into HttpDatas: type 1 resets page and replaces the rows, and type 2 advances
 * page and appends. The fields page, mLife and the adapter are shared by both paths.
 * MyApplication.myPushFragment points at this instance from initView until onDestroyView.
 */
package com.fenbelix.huiju.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class MyPushFragment extends AbFragment implements OnClickListener,
		OnHeaderRefreshListener, OnFooterLoadListener {

	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	private Button tiezi_activity_btn_back;
	private HttpParams params;
	/**
	 * Number of the last page asked for. It is reset to 1 on refresh, incremented on each footer
	 * load and decremented when that load fails.
	 */
	private int page = 1;
	/**
	 * First-page rows. The adapter starts on this list, and each successful refresh reassigns the
	 * field to the parsed result.
	 */
	private List<Life> mLife = new ArrayList<Life>();
	/**
	 * Scratch holder for the page most recently appended through addData.
	 */
	private List<Life> mLifes = new ArrayList<Life>();
	private PostListViewAdapter adapter;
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

	private void initData() {

		adapter = new PostListViewAdapter(getActivity(), mLife);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * 初始化控件
	 * @param view
	 */
	private void initView(View view) {
		dialog = new ProgressDialog(getActivity());
		// Registers this instance on the application object so other code can reach it. The
		// reference is released in onDestroyView.
		MyApplication.myPushFragment = this;
		collect_tis = (RelativeLayout) view
				.findViewById(R.id.collect_tis);
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);

	}

	/**
	 * 事件监听
	 * @param view
	 */
	@Override
	public void onClick(View view) {
	}

	private void listener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	}

	/**
	 * 数据加载
	 * @param footerLoadType
	 */
	private void HttpDatas(int footerLoadType) {

		// A new HttpParams is stored in the field on every call, so values from an earlier request
		// are not carried over.
		params = new HttpParams();
		switch (footerLoadType) {
		case 1:
			// A refresh always starts from page 1, so the following footer load requests page 2.
			page = 1;
			params.getHeader().setFaceCode(303);
			params.put("page", page + "");
			params.put("limit", "5");
			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {
							System.out.println("生活分享" + json);
							collect_tis.setVisibility(View.GONE);
							// The rows are read from the "body" array of the response, and each
							// element is parsed into a Life by fastjson.
							JSONArray array = JSONObject
									.parseObject(json).getJSONArray("body");
							if (mLife.size() != 0) {
								mLife.clear();
							}
							// Swapping in the parsed list through setData drops every row loaded
							// by earlier footer loads.
							mLife = JSONObject.parseArray(
									array.toJSONString(), Life.class);
							adapter.setData(mLife);
							// Stops the header refresh animation. Without it the pull view stays
							// in its refreshing state.
							mAbPullToRefreshView.onHeaderRefreshFinish();
							collect_tis.setVisibility(View.GONE);
							dialog.dismiss();

						}

						@Override
						public void onFail(String errMag) {
							// A failed refresh empties the list field and shows the collect_tis
							// tip view in place of the rows.
							mLife.clear();
							mAbPullToRefreshView.onHeaderRefreshFinish();
							collect_tis.setVisibility(View.VISIBLE);
							dialog.dismiss();
						}
					});
			break;

		case 2:
			// The counter is raised before sending. For example, after a refresh page becomes 2,
			// and that is the value sent.
			page++;
			params.getHeader().setFaceCode(303);
			params.put("page", page + "");
			params.put("limit", "5");
			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {
							System.out.println("生活分享+" + json);
							JSONArray array = JSONObject
									.parseObject(json).getJSONArray("body");
							if (mLifes.size() != 0) {
								mLifes.clear();
							}
							mLifes = JSONObject.parseArray(
									array.toJSONString(), Life.class);
							// Appends the new rows below the ones already shown.
							adapter.addData(mLifes);
							AbToastUtil.showToast(getActivity(), "加载成功");
							mAbPullToRefreshView.onFooterLoadFinish();

						}

						@Override
						public void onFail(String errMag) {
							// Rolls the counter back so a retry asks for the same page. For
							// example, a failed request for page 3 leaves page at 2, and the next
							// footer load asks for 3 again.
							page--;
							AbToastUtil.showToast(getActivity(), "没有更多了");
							mAbPullToRefreshView.onFooterLoadFinish();
						}
					});
			break;
		}
	}

	/**
	 * Shows the tip view, the same view a failed first-page load makes visible.
	 */
	public void showImg() {
		collect_tis.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Without a network connection no request is made, and the footer animation is finished at
		// once so the list does not stay in its loading state.
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			HttpDatas(2);
		} else {
			AbToastUtil.showToast(getActivity(), "暂无网络，请先检查");
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			// Performs the same connectivity check as onFooterLoad before reloading page one.
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(getActivity(), "暂无网络，请先检查");
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Begins analytics page tracking, which the onPageEnd call in onPause ends under the same
		// name.
		MobclickAgent.onPageStart("MyPushFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyPushFragment");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only clears the shared reference if it still points at this instance, so a newer
		// fragment that registered later keeps its entry.
		if (MyApplication.myPushFragment == this) {
			MyApplication.myPushFragment = null;
		}
	}
}
