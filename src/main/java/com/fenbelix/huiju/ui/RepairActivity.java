/*
 * Lists the user's online repair requests with pull-to-refresh paging, sending face code 219 with
 * a page number as a string. A header pull, iniData and every onResume reload page 1 and replace
 * the list. A footer pull asks for the next page and appends it, stepping the page back if that
 * request fails. Tapping a row opens RepairProgressActivity with that row's repairId, and the
 * "我要报修" button opens MyRepairActivity. Its layout and view setup run through the ParentActivity
 * hooks (setContentLayout, loadHeadData, initView, iniData).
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
import com.fenbelix.huiju.bean.RepairOnline;
import com.fenbelix.huiju.ui.adapter.RepairOnlineAdapter;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 在线报修
 */
public class RepairActivity extends ParentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	/**
	 * Last page requested; starts at 1 and is reset to 1 by every page-1 load.
	 */
	private int page = 1;
	private RelativeLayout collect_tis;
	private TextView submit;
	/**
	 * Backs both the adapter and item clicks, so a row's position is its index here.
	 */
	private ArrayList<RepairOnline> list = new ArrayList<RepairOnline>();
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	private RepairOnlineAdapter adapter;
	
	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_repair);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("在线报修");
	}

	@Override
	protected void initView() {
		collect_tis = (RelativeLayout) findViewById(R.id.collect_tis);
		submit = (TextView) findViewById(R.id.submit);
		submit.setVisibility(View.VISIBLE);
		submit.setText("我要报修");
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		// Creates and attaches the adapter only once, even if initView runs again.
		if (adapter == null) {
			adapter = new RepairOnlineAdapter(this, list, R.layout.item_repaironline);
			mListView.setAdapter(adapter);
		}
		listener();
	}
	
	private void listener(){
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// Despite the "我要报修" label, the button opens MyRepairActivity.
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RepairActivity.this,MyRepairActivity.class);
				startActivity(intent);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RepairOnline repairOnline = list.get(position);
				Intent intent = new Intent(RepairActivity.this, RepairProgressActivity.class);
				String repairId = repairOnline.getRepairId();
				intent.putExtra("repairId", repairId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void iniData() {
		HttpDatas(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Without a network no request is made, so the footer spinner has to be closed here or it
		// would keep spinning.
		if (AbAppUtil.isNetworkAvailable(this)) {
			HttpDatas(2);
		}else {
			AbToastUtil.showToast(this, "暂无网络，请先检查");
			view.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Same as the footer case: the header refresh is finished by hand when there is no
		// network.
		if (AbAppUtil.isNetworkAvailable(this)) {
			HttpDatas(1);
		}else {
			AbToastUtil.showToast(this, "暂无网络，请先检查");
			view.onHeaderRefreshFinish();
		}
	}
	
	/**
	 * Rebuilt on every call, so no fields from an earlier request carry over.
	 */
	private HttpParams params;
	private void HttpDatas(int val){
		params = new HttpParams();
		switch (val) {
		case 1:
			page = 1;
			params.getHeader().setFaceCode(219);
			params.put("page", page + "");
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String json) {
					// The collect_tis layout is hidden when page 1 loads and shown when it fails.
					collect_tis.setVisibility(View.GONE);
					System.out.println();
					ArrayList<RepairOnline> list2 = JsonParseUtil.getRepairOnlineList(json);
					// Clearing before adding makes page 1 replace the list rather than append to
					// it.
					list.clear();
					list.addAll(list2);
					adapter.setDatas(list);
					//刷新完毕
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
				@Override
				public void onFail(String errMsg) {
					collect_tis.setVisibility(View.VISIBLE);
					//刷新完毕
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			});
			break;
		case 2:
			// Incremented before sending; e.g. page 3 requests "4". If that fails, page drops back
			// to 3, so the next pull asks for 4 again. Any failure is reported as "no more items".
			page = page + 1;
			params.getHeader().setFaceCode(219);
			params.put("page", page + "");
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String json) {
					ArrayList<RepairOnline> list2 = JsonParseUtil.getRepairOnlineList(json);
					// Appends without clearing, so a later page adds to what page 1 loaded.
					list.addAll(list2);
					adapter.setDatas(list);
					//刷新完毕
					mAbPullToRefreshView.onFooterLoadFinish();
				}

				@Override
				public void onFail(String errMsg) {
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
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RepairActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Reloads page 1 each time the screen comes back, e.g. after returning from
		// MyRepairActivity.
		HttpDatas(1);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RepairActivity"); // （仅有Activity的应用） 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息。
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * Set only by registerMessageReceiver.
	 */
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.fenbelix.huiju.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The highest priority an ordered broadcast can give a receiver; the filter accepts only
		// MESSAGE_RECEIVED_ACTION.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Skips any intent whose action differs from MESSAGE_RECEIVED_ACTION.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
