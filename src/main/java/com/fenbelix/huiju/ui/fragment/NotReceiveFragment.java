package com.fenbelix.huiju.ui.fragment;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.MyPreference;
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
import com.fenbelix.huiju.bean.CollectingRecords;
import com.fenbelix.huiju.bean.ResponseHeader;
import com.fenbelix.huiju.ui.adapter.NotReceiveAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 代收件
 */
public class NotReceiveFragment extends AbFragment implements OnFooterLoadListener,
		OnHeaderRefreshListener {

	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	/**
	 * Last page requested. It is reset to 1 by HttpDatas(1), advanced by HttpDatas(2) and rolled
	 * back when that load fails.
	 */
	private int page = 1;
	private NotReceiveAdapter adapter;
	private RelativeLayout collect_tis;
	/**
	 * Kept in a field so onDestroyView can unregister the same observer instance.
	 */
	private ContentObserver mObserver;

	/**
	 * Initial, empty list handed to the adapter. Later rows arrive through setDatas and addDatas.
	 */
	List<CollectingRecords> mEntry = new ArrayList<CollectingRecords>();

	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.not_collecting_express, null);

		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(getActivity(), "暂无网络，请先检查网络");
		}
		iniView(view);
		iniData();
		Listener();
		return view;
	}

	private void iniView(View view) {
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);
		collect_tis = (RelativeLayout) view
				.findViewById(R.id.collect_tis);
	}

	private void Listener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	}

	private void iniData() {
		Uri uri = Uri.parse("content://dateChange");
		// The Handler is created on the thread running iniData, so onChange is delivered there.
		mObserver = new ContentObserver(new Handler()) {
					@Override
					public void onChange(boolean selfChange) {
						super.onChange(selfChange);
						// Any change notification reloads from the first page, which drops rows
						// appended by footer loads.
						HttpDatas(1);
					}
				};
		getActivity().getContentResolver().registerContentObserver(uri, true, mObserver);
		adapter = new NotReceiveAdapter(getActivity(), mEntry);
		mListView.setAdapter(adapter);
	}

	public void HttpDatas(int footerLoadType) {
		HttpParams params = new HttpParams();

		switch (footerLoadType) {
		case 1:
			// A refresh always restarts at page 1, so the next footer load sends page 2.
			page = 1;
			params.getHeader().setFaceCode(500);
			params.put("page", page + "");
			params.put("limit", 10);
			params.put("state", 0);

			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {
							JSONObject resultJsonObject = JSONObject.parseObject(json);
							JSONObject resultHeadJsonObject = resultJsonObject.getJSONObject("head");
							// The "head" object is parsed into a ResponseHeader only to take the
							// server time from it.
							ResponseHeader responseHeader = JSONObject.parseObject(resultHeadJsonObject
									.toJSONString(), ResponseHeader.class);
							MyPreference.Time = responseHeader.getServerTime();
							JSONArray array = resultJsonObject.getJSONArray("body");
							// setDatas replaces every row with the first page parsed from "body".
							adapter.setDatas(JSONObject.parseArray(array.toJSONString(),
									CollectingRecords.class));
							collect_tis.setVisibility(View.GONE);
							mAbPullToRefreshView.onHeaderRefreshFinish();
						}

						@Override
						public void onFail(String errMag) {
							// A failed refresh leaves the current rows in the adapter and shows
							// the collect_tis tip view over them.
							mAbPullToRefreshView.onHeaderRefreshFinish();
							collect_tis.setVisibility(View.VISIBLE);
						}
					});
			break;
		case 2:
			// Raised before sending. For example, after a refresh page becomes 2, and that value
			// is sent.
			page++;
			params.getHeader().setFaceCode(500);
			params.put("page", page);
			params.put("limit", 10);
			params.put("state", 0);
			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {
							JSONObject resultJsonObject = JSONObject.parseObject(json);
							JSONObject resultHeadJsonObject = resultJsonObject.getJSONObject("head");
							ResponseHeader responseHeader = JSONObject.parseObject(resultHeadJsonObject
									.toJSONString(), ResponseHeader.class);
							MyPreference.Time = responseHeader.getServerTime();
							JSONArray array = resultJsonObject.getJSONArray("body");
							// addDatas appends this page after the rows already listed.
							adapter.addDatas(JSONObject.parseArray(array.toJSONString(),
									CollectingRecords.class));
							mAbPullToRefreshView.onFooterLoadFinish();

						}

						@Override
						public void onFail(String errMag) {
							// Undoes the increment so a retry asks for the same page. For example,
							// a failed request for page 3 leaves page at 2, and the next footer
							// load asks for 3 again.
							page--;
							AbToastUtil.showToast(getActivity(), "没有更多数据");
							mAbPullToRefreshView.onFooterLoadFinish();
						}
					});
			break;
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Sends the request without a connectivity check. If it fails, onFail ends the animation.
		HttpDatas(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		HttpDatas(2);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics tracking for this page. onPause ends it under the same name.
		MobclickAgent.onPageStart("NotReceiveFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NotReceiveFragment");
	}

	@Override
	public void onDestroyView() {
		// Unregistering stops later change notifications from calling HttpDatas once the view is
		// gone. Nulling the field keeps a second call from unregistering the observer again.
		if (mObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
		// Called after the observer is removed, while getActivity is still used to reach the
		// content resolver.
		super.onDestroyView();
	}

}
