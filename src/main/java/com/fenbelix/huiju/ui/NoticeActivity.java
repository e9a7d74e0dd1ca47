/*
 * Shows a paged list of community notices with pull-to-refresh and pull-up loading, and opens a
 * detail screen for the tapped notice. The first load and header pulls go through HttpDatas(1),
 * which resets page to 1 and replaces the contents of list. Footer pulls go through HttpDatas(2),
 * which advances page and appends. The list field is the one store shared by the adapter, the
 * click handler and both response callbacks, so a ListView position indexes straight into it.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MyApplication;
import com.MyPreference;
import com.ParentActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.NoticeBean;
import com.fenbelix.huiju.ui.adapter.NoticeAdapter;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 通知公告
 *
 */
public class NoticeActivity extends ParentActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView lv_visitorpass;
	/**
	 * Last page requested. It is 1 after a refresh, raised by each footer load and lowered again
	 * if that load fails, so after pages 1, 2 and a failed 3 it is still 2.
	 */
	private int page = 1;
	private ArrayList<NoticeBean> list = new ArrayList<NoticeBean>();
	private NoticeAdapter adapter;
	/**
	 * Rebuilt on every request, so parameters from an earlier page never carry over.
	 */
	private HttpParams params;

	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_serviceguide);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("通知公告");
	}

	@Override
	protected void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		lv_visitorpass = (ListView) findViewById(R.id.lv_visitorpass);
		// The adapter is created only once, so a repeated initView keeps the same adapter bound to
		// list.
		if (adapter == null) {
			adapter = new NoticeAdapter(this, list,
					R.layout.item_serviceguide);
			lv_visitorpass.setAdapter(adapter);
		}
		lv_visitorpass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(NoticeActivity.this,NoticeInfoActivity.class);
				// position indexes list directly, which holds because the adapter was built over
				// this same list.
				String s1=list.get(position).getNoticeId();
				String s2=list.get(position).getTitle();
				String s3=list.get(position).getRtime();
				intent.putExtra("noticeId",s1);
				intent.putExtra("title",s2);
				intent.putExtra("rtime",s3);
				startActivity(intent);
			}
		});
	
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
		// With no network no request is sent, so the footer is finished here; otherwise it stays
		// in loading state until the callback finishes it.
		if (AbAppUtil.isNetworkAvailable(this)) {
			HttpDatas(2);
		} else {
			AbToastUtil.showToast(this, "暂无网络，请先检查");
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

	/**
	 * type 1 means refresh and type 2 means load more; any other value sends nothing. The
	 * communityId read from preferences scopes both requests to the user's community.
	 */
	private void HttpDatas(final int type) {
		params = new HttpParams();
		switch (type) {
		case 1:// 刷新的请求
			page = 1;
			params.getHeader().setFaceCode(213);// 请求的设备的码值
			params.put("page", page);
			String communityId = MyPreference.getInstance(this).getCommunityId();
			params.put("communityId", communityId);
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String jsonStr) {
					ArrayList<NoticeBean> repairOnlineList = JsonParseUtil
							.getNoticeList(jsonStr);
					System.out.println("通知公告++++++++");
					// Clearing and refilling keeps the same list instance that the adapter and
					// click handler hold, rather than swapping in a new one.
					list.clear();
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}

				@Override
				public void onFail(String errMsg) {
					System.out.println("通知公告----------------------");
					System.out.println("失败信息==  " + errMsg.toString());
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			});

			break;
		case 2:// 加载更多的请求
			page++;
			params.getHeader().setFaceCode(213);// 请求的设备的码值
			params.put("page", page);
			params.put("communityId", MyPreference.getInstance(this).getCommunityId());
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String jsonStr) {
					ArrayList<NoticeBean> repairOnlineList = JsonParseUtil
							.getNoticeList(jsonStr);
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					mAbPullToRefreshView.onFooterLoadFinish();
				}

				@Override
				public void onFail(String errMsg) {
					// Undo the increment so the next footer pull asks for the same page again; any
					// failure is reported to the user as no more items.
					page--;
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
		// Umeng page tracking; onPageStart here pairs with onPageEnd in onPause.
		MobclickAgent.onPageStart("NoticeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NoticeActivity");
		MobclickAgent.onPause(this);
	}
}
