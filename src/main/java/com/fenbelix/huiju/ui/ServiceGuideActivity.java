/*
 * Shows a paged list of service-guide entries for the user's stored community and opens a detail
 * screen for a tapped entry. HttpDatas sends interface 228 with a page number and the community id
 * read from preferences at request time; flag 1 reloads from the first page and replaces the list,
 * flag 2 fetches the next page and appends to it. The page field is state shared by the two: a
 * refresh resets it, and load-more raises it before asking and lowers it again on failure.
 * Pull-down and pull-up gestures trigger these flags only when the network is available, and each
 * path ends the matching refresh animation.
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
import com.fenbelix.huiju.bean.ServiceGuideBean;
import com.fenbelix.huiju.ui.adapter.ServiceGuideAdapter;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ServiceGuideActivity extends ParentActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * The page most recently requested; starting at 1 means the first load-more asks for page 2.
	 */
	private int page = 1;// 加载的页数
	private ServiceGuideAdapter adapter;
	
	private ListView lv_visitorpass;
	private ArrayList<ServiceGuideBean> list = new ArrayList<ServiceGuideBean>();
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Replaced with a fresh HttpParams on every HttpDatas call, so no parameters carry over
	 * between requests.
	 */
	private HttpParams params;
	
	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_serviceguide);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("办事指南");
	}
	
	@Override
	protected void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		lv_visitorpass=(ListView) findViewById(R.id.lv_visitorpass);
		if (adapter == null) {
			adapter = new ServiceGuideAdapter(ServiceGuideActivity.this, list,
					R.layout.item_serviceguide);
			lv_visitorpass.setAdapter(adapter);
		}
		
		//列表Item监听事件 跳转到办事指南详情
		lv_visitorpass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				Intent intent = new Intent(ServiceGuideActivity.this,
						ServiceGuideInfoActivity.class);
                // Title and release time travel with the id so the detail screen has them without
                // a second lookup.
                String guideId =list.get(postion).getGuideId();
                String title = list.get(postion).getTitle();
                String rtime = list.get(postion).getRtime();
				intent.putExtra("guideId",guideId);
				intent.putExtra("title",title);
				intent.putExtra("rtime", rtime);
				startActivity(intent);
			}

		});
		// Registered after the views are found, since listener() dereferences
		// mAbPullToRefreshView.
		listener();
	}

	private void listener() {
		// 设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	}

	@Override
	protected void iniData() {
		// The first load uses the refresh path, which clears the list and starts at page 1, and
		// skips the network check the gestures do.
		HttpDatas(1);
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if(AbAppUtil.isNetworkAvailable(ServiceGuideActivity.this))
			HttpDatas(2);
		else {
			AbToastUtil.showToast(ServiceGuideActivity.this, "暂无网络，请先检查");
			// No request is sent offline, so the footer animation must be stopped here or it would
			// keep running.
			view.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if(AbAppUtil.isNetworkAvailable(ServiceGuideActivity.this))
			HttpDatas(1);
		else {
			AbToastUtil.showToast(ServiceGuideActivity.this, "暂无网络，请先检查");
			view.onHeaderRefreshFinish();
		}
	}
	
	private void HttpDatas(int flag) {
		params = new HttpParams();
		switch (flag) {
		case 1:
			// A refresh always restarts from page 1.
			page = 1;
			params.getHeader().setFaceCode(228);
            params.put("page",page);
            // Read from preferences on each request, so a community change takes effect on the
            // next refresh.
            String communityId=MyPreference.getInstance(ServiceGuideActivity.this).getCommunityId();
            params.put("communityId",communityId);
            HttpRequester.requst(ServiceGuideActivity.this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					ArrayList<ServiceGuideBean> repairOnlineList = JsonParseUtil.getServiceGuideList(json);
					System.out.println("办事指南++++++++");
					// Clearing before adding drops the earlier pages, keeping the list in step
					// with page 1.
					list.clear();
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}

				@Override
				public void onFail(String errMsg) {
					System.out.println("办事指南----------------------");
					System.out.println("失败信息==  "+errMsg.toString());
					// The header animation is ended on failure too; the list keeps what it already
					// had.
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			});
			break;
		case 2:
			page = page + 1;
			// Load-more asks the same interface (228) for the next page of the community.
			params.getHeader().setFaceCode(228);
            params.put("page",page);
            params.put("communityId",MyPreference.getInstance(ServiceGuideActivity.this).getCommunityId());
            HttpRequester.requst(ServiceGuideActivity.this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					ArrayList<ServiceGuideBean> repairOnlineList = JsonParseUtil.getServiceGuideList(json);
					// Appended without clearing, so the new page's rows follow those already
					// shown.
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					mAbPullToRefreshView.onFooterLoadFinish();
				}

				@Override
				public void onFail(String errMsg) {
					// Undoes the increment so the next pull retries the same page; for example
					// page 3 becomes 4 for the request and goes back to 3 when it fails. Every
					// failure shows the same no-more toast, whatever errMsg says.
					page = page - 1;
					AbToastUtil.showToast(getApplicationContext(), "没有更多了");
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			});
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired by name with onPageEnd in onPause, so both strings must match.
		MobclickAgent.onPageStart("ServiceGuideActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ServiceGuideActivity");
		MobclickAgent.onPause(this);
	}
	
}
