/*
 * Shows a paged list of online consultations with pull-to-refresh and load-more. Both gestures and
 * the screen's lifecycle go through HttpDatas, which shares the page counter and the list with the
 * adapter. Refresh fetches page 1 and replaces the list, while load-more fetches the next page and
 * appends it. Tapping an item opens ComplainProgressActivity with its complaintId, and the header
 * button opens MyComplainActivity.
 */
package com.fenbelix.huiju.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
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
import com.fenbelix.huiju.bean.ComplainOnline;
import com.fenbelix.huiju.ui.adapter.ComplainOnlineAdapter;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 在线咨询界面
 */
public class ComplainOnlineActivity extends ParentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	// 下拉刷新控件
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	private ComplainOnlineAdapter adapter;
	private HttpParams params;
	// 页码
	private int page = 1;
	private TextView submit;
	/**
	 * Backing list owned by this activity; the adapter is handed the same instance, so HttpDatas
	 * changes it and then calls setDatas to redraw.
	 */
	private ArrayList<ComplainOnline>  list = new ArrayList<ComplainOnline>();
	/**
	 * View shown when a first-page request fails and hidden again when one succeeds.
	 */
	private RelativeLayout collect_tis;
	
	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_complain);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("在线咨询");
	}
	
	@Override
	protected void initView() {
		collect_tis = (RelativeLayout) findViewById(R.id.collect_tis);
		submit = (TextView)findViewById(R.id.submit);
		submit.setVisibility(View.VISIBLE);
		submit.setText("我要咨询");
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		// The adapter is built only once, so a repeated initView keeps the existing list binding.
		if (adapter == null) {
			adapter = new ComplainOnlineAdapter(this, list, R.layout.item_complainonline);
			mListView.setAdapter(adapter);
		}
		listener();
	}

	private void listener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ComplainOnlineActivity.this, MyComplainActivity.class);
				startActivity(intent);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list directly, because the adapter shows the rows in the same
				// order.
				ComplainOnline  complainOnline = list.get(position);
				Intent intent = new Intent(ComplainOnlineActivity.this, ComplainProgressActivity.class);
				String complaintId = complainOnline.getComplaintId();
				intent.putExtra("complaintId", complaintId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void iniData() {
		HttpDatas(1);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Without a network the request is skipped, so the header spinner has to be stopped here
		// or it would keep spinning.
		if (AbAppUtil.isNetworkAvailable(this)) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(this, "暂无网络，请先检查");
			view.onHeaderRefreshFinish();
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Same network guard for load-more; the footer indicator is closed directly when no
		// request is made.
		if (AbAppUtil.isNetworkAvailable(this)) {
			HttpDatas(2);
		} else {
			AbToastUtil.showToast(this, "暂无网络，请先检查");
			view.onFooterLoadFinish();
		}
	}

	private void HttpDatas(final int requestCode) {
		// 网络请求
		params = new HttpParams();
		switch (requestCode) {
		case 1:// 刷新
			// Refresh always restarts from page 1 and, on success, replaces the whole list, so
			// rows from later pages are dropped.
			page = 1;
			params.getHeader().setFaceCode(216);
			params.put("page", page + "");
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					collect_tis.setVisibility(View.GONE);
					System.out.println();
					ArrayList<ComplainOnline> repairOnlineList = JsonParseUtil.getComplainOnlineList(json);
					list.clear();
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
				
				@Override
				public void onFail(String errMsg) {
					// Any failure on page 1, server or network, shows the collect_tis view, and
					// the previously loaded rows stay in the list.
					collect_tis.setVisibility(View.VISIBLE);
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			});
			
			break;
		case 2:// 加载更多
			// Page is advanced before the request; after pages 1 and 2 are shown, for example,
			// load-more asks for page 3.
			page++;
			params.getHeader().setFaceCode(216);
			params.put("page", page + "");
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					
					ArrayList<ComplainOnline> repairOnlineList = JsonParseUtil.getComplainOnlineList(json);
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				
				@Override
				public void onFail(String errMsg) {
					// Rolls the counter back so the next load-more asks for the same page again; a
					// failed page 3 leaves page at 2. Every failure, including a network error, is
					// reported as no more data.
					page--;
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
	public void onResume() {//umeng
		super.onResume();
        MobclickAgent.onPageStart("ComplainOnlineActivity");
		MobclickAgent.onResume(this);
		// Reloads page 1 each time the screen returns to the foreground, so the list reflects
		// changes made on the screens opened from here.
		HttpDatas(1);
	}
	@Override
	public void onPause() {//umeng
		super.onPause();
		MobclickAgent.onPageEnd("ComplainOnlineActivity");
		MobclickAgent.onPause(this);
	}
	
	private MessageReceiver mMessageReceiver;
	/**
	 * Action and extra keys that MessageReceiver matches and reads.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.fenbelix.huiju.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
		
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	
	/**
	 * 自定义接收器
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
