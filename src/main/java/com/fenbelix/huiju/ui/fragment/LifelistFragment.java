/*
 * Lists the articles of one article column for the user's community, fetched ten per page and
 * shown in a pull-to-refresh list. The column id arrives through the arguments set by newInstance
 * and is read in onCreateView. Pull-down reloads page 1 and replaces the rows; pull-up fetches the
 * next page and appends it. Tapping a row opens ArticleInfoActivity for that article, looking the
 * row up by position in mArticlelist, so that list must always match what the adapter shows.
 */
package com.fenbelix.huiju.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.MyPreference;
import com.ab.fragment.AbFragment;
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
import com.fenbelix.huiju.ui.ArticleInfoActivity;
import com.fenbelix.huiju.ui.adapter.LifelisAdapter;

import java.util.ArrayList;
import java.util.List;

public class LifelistFragment extends AbFragment implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{

	/**
	 * Column id taken from the "id" argument and sent as articleColumnId.
	 */
	private int id = 0;
	private View contextView;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	private LifelisAdapter adapter;
	private int page=1;
	/**
	 * Refresh replaces this list, footer loads append to it, and the click handler indexes into it
	 * by position.
	 */
	private List<Articlelist> mArticlelist=new ArrayList<Articlelist>();
	private RelativeLayout collect_tis;
	
	/**
	 * Create the fragment through this method: onCreateView calls getInt on getArguments(), which
	 * is null when no arguments were set.
	 */
	public static LifelistFragment newInstance(int id) {
		LifelistFragment newFragment = new LifelistFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		id = getArguments().getInt("id");
		contextView = inflater.inflate(R.layout.pull_to_refresh_list,container, false);
		iniView(contextView);
		iniData();
		Listener();
		// The first request is sent only after the views, adapter and listeners are set up;
		// without network only a toast is shown and the tip stays as laid out.
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			HttpDatas(1);
         }else {
        	 AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
		}
		return contextView;
	}
	
	/**
	 * 初始化视图
	 */
	private void iniView(View contextView) {
		collect_tis = (RelativeLayout) contextView.findViewById(R.id.collect_tis);
		mAbPullToRefreshView = (AbPullToRefreshView)contextView.findViewById(R.id.mPullRefreshView);
		mListView = (ListView)contextView.findViewById(R.id.mListView);
	}

	/**
	 * 初始化数据
	 */
	private void iniData() {
		adapter=new LifelisAdapter(getActivity(), mArticlelist);
		mListView.setAdapter(adapter);
	}
	
	/**
	 * 监听器
	 */
	private void Listener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(), ArticleInfoActivity.class);
				// The row's articleId is passed as a string extra; position is valid only while
				// the list holds the same rows in the same order as the adapter.
				intent.putExtra("articleId", mArticlelist.get(position).getArticleId()+"");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**网络请求
	 * @param i  刷新的标志
	 */
	private void HttpDatas(int i){
        HttpParams params = new HttpParams();
        switch (i) {
		case 1:
			page=1;
			params.getHeader().setFaceCode(901);
			params.put("articleColumnId", id);
			params.put("page",page);
			params.put("limit",10);
			// The community id is stored as a string and parsed on every call, so a null or
			// non-numeric value throws NumberFormatException before any request is sent.
			params.put("communityId", Integer.parseInt(MyPreference.getInstance(getActivity()).getCommunityIdxz()));
			HttpRequester.requst(getActivity(),params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String responeValue) {
					System.out.println("列表"+responeValue);
					JSONArray jsonArray=JSONObject.parseObject(responeValue).getJSONArray("body");
					if (mArticlelist.size()!=0) {
						mArticlelist.clear();
					}
					// The field is replaced and then handed to the adapter, so the click handler
					// and the adapter see the same rows.
					mArticlelist=JSONObject.parseArray(jsonArray.toJSONString(), Articlelist.class);
					adapter.setDatas(mArticlelist);
					mAbPullToRefreshView.onHeaderRefreshFinish();
					collect_tis.setVisibility(View.GONE);
				}
				@Override
				public void onFail(String responeValue) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
				    collect_tis.setVisibility(View.VISIBLE);
				}
			});
			break;
		case 2:
			// Raised before sending, so a list showing page 1 requests page 2.
			page++;
		    params.getHeader().setFaceCode(901);
			params.put("articleColumnId", id);
			params.put("page",page);
			params.put("limit",10);
			params.put("communityId", Integer.parseInt(MyPreference.getInstance(getActivity()).getCommunityIdxz()));
			HttpRequester.requst(getActivity(),params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String responeValue) {
					System.out.println("列表"+responeValue);
					JSONArray jsonArray=JSONObject.parseObject(responeValue).getJSONArray("body");
					// New rows are appended to the field, and the whole list is set again so the
					// adapter positions still match the click lookups.
					mArticlelist.addAll(JSONObject.parseArray(jsonArray.toJSONString(), Articlelist.class));
					adapter.setDatas(mArticlelist);
					AbToastUtil.showToast(getActivity(), "加载成功");
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				@Override
				public void onFail(String responeValue) {
					// Undoes the increment so the next pull-up asks for the same page again; a
					// failed request for page 3 leaves page at 2.
					page--;
					AbToastUtil.showToast(getActivity(), "没有更多了");
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			});
			break;
		}
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		HttpDatas(2);
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		HttpDatas(1);
	}
	
}
