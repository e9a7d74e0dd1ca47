/*
 * Shows a list of shop tags next to a fragment that displays shops for the selected tag. On create
 * it requests the tags once, if the network is up. The success callback puts a synthetic 全部 entry
 * with tagId 0 at the front, binds a new adapter and then places a TradingAreaFragment for the tag
 * at mPosition. Tapping a row stores its index in the static mPosition and swaps in a fragment
 * whose arguments carry that row's tagId under the key TradingAreaFragment.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApplication;
import com.MyPreference;
import com.ab.activity.AbActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.shopTags;
import com.fenbelix.huiju.ui.adapter.PeripheryTradingAreaAdapter;
import com.fenbelix.huiju.ui.fragment.TradingAreaFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PeripheryTradingAreaActivity extends AbActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	
	private ImageView mBacks;
	private ListView listView;
	private TextView mTv_my;
	private PeripheryTradingAreaAdapter adapter;
	private TradingAreaFragment mTradingAreaFragment;
	private List<shopTags> mShopTags = new ArrayList<shopTags>();
	/**
	 * This field is static, so the selected index outlives this activity and is reused by the next
	 * instance; the tag response resets it to 0 when it no longer fits the new list.
	 */
	public static int mPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.periphery_trading_area_activity);
		MyApplication.activities.add(this);
		// Without network no tags are requested, so the list stays empty and no fragment is
		// placed.
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}
		iniView();
		Listener();

	}

	private void iniView() {
		listView = (ListView) findViewById(R.id.listview);
		mTv_my = (TextView) findViewById(R.id.tv_my);
		ImageView dianji=(ImageView)findViewById(R.id.dianji);
		dianji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}

	/**
	 * This must run only after mShopTags is filled and mPosition is clamped, which is why it is
	 * called from the tag callback rather than from onCreate. commitAllowingStateLoss lets the
	 * commit go through even if the activity state was already saved by the time the response
	 * arrives.
	 */
	private void iniData() {
		mTradingAreaFragment = new TradingAreaFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container,
				mTradingAreaFragment);
		Bundle bundle = new Bundle();
		// For example, mPosition 0 passes tagId 0, which belongs to the synthetic 全部 entry.
		bundle.putInt("TradingAreaFragment", mShopTags.get(mPosition).getTagId());
		mTradingAreaFragment.setArguments(bundle);
		fragmentTransaction.commitAllowingStateLoss();

	}

	private void Listener() {
		listView.setOnItemClickListener(this);
		mTv_my.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backs:// 返回
			finish();
			break;
		case R.id.tv_my:// 私人定制
			// If the user is not logged in, a toast is shown and the method returns without
			// opening the next screen.
			if (!MyPreference.getInstance(getApplicationContext())
					.getHasLogin()) {
				AbToastUtil.showToast(getApplicationContext(), "您还没有登录，请登录");
				return;
			}
			Intent intent = new Intent(this, PersonalStoresActivity.class);
			startActivity(intent);
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The index is saved in the shared static field, then the list is asked to redraw its
		// rows.
		mPosition = position;
		adapter.notifyDataSetChanged();
		for (int i = 0; i < mShopTags.size(); i++) {
			mTradingAreaFragment = new TradingAreaFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_container,
					mTradingAreaFragment);
			Bundle bundle = new Bundle();
			// Uses the tapped position, so the tagId passed is that of the row at the same index
			// in mShopTags.
			bundle.putInt("TradingAreaFragment", mShopTags.get(position).getTagId());
			mTradingAreaFragment.setArguments(bundle);
			fragmentTransaction.commit();
		}
	}

	private void HttpDatas(final int type) {
		HttpParams httpParams = new HttpParams();
		switch (type) {
		case 1:
			httpParams.getHeader().setFaceCode(708);// ShopTagsRequest
			HttpRequester.requst(this, httpParams, new OnApiResponseListener() {
				@Override
				public void onSuccess(String jsonStr) {
					JSONObject jsonObject = JSONObject.parseObject(jsonStr);
					JSONArray jsonArray = jsonObject.getJSONObject("body")
							.getJSONArray("shopTags");
					// Clearing before refilling lets a repeated response replace the tags instead
					// of doubling them.
					if (mShopTags.size() != 0) {
						mShopTags.clear();
					}
					// This synthetic first entry guarantees at least one tag after a success, so
					// mShopTags.get(mPosition) in iniData always has index 0 to fall back on.
					shopTags s = new shopTags();
					s.setName("全部");
					s.setTagId(0);
					s.setSort(0);
					mShopTags.add(s);
					mShopTags.addAll(JSONObject.parseArray(jsonArray.toJSONString(),
							shopTags.class));
					// For example, a previous instance may have left mPosition at 6 while only 3
					// tags arrive plus 全部, giving size 4, so it resets to 0.
					if (mPosition >= mShopTags.size()) {
						mPosition = 0;
					}
					// A new adapter is built over mShopTags on each successful response and set on
					// the list.
					adapter = new PeripheryTradingAreaAdapter(
							PeripheryTradingAreaActivity.this, mShopTags);
					listView.setAdapter(adapter);
					
					iniData();
				}

				@Override
				public void onFail(String errMsg) {

				}
			});
			break;
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PeripheryTradingAreaActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PeripheryTradingAreaActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes the entry that onCreate added to the shared activity list.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
