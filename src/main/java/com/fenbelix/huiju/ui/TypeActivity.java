/*
 * Lets the user choose a post category. It requests the category list for the community stored in
 * preferences and shows it through TypeListAdapter. On a tap it returns the chosen name and
 * section id to the caller with RESULT_OK, then finishes. On success both the types field and the
 * adapter's data are replaced, so a tapped position indexes the same list the rows show.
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Type;
import com.fenbelix.huiju.ui.adapter.TypeListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TypeActivity extends ParentActivity implements AdapterView.OnItemClickListener {
	/**
	 * Kept in step with the adapter's rows, because onItemClick reads it by position.
	 */
	private List<Type> types = null;
	private TypeListAdapter adapter;

	private ListView type_push_listView;

	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.type_push);
		// Adds this activity to the application-wide static activities list.
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("分享类别");
	}

	@Override
	protected void initView() {
		types = new ArrayList<Type>();

		type_push_listView = (ListView) findViewById(R.id.type_push_listView);
	}

	@Override
	protected void iniData() {
		type_push_listView.setOnItemClickListener(this);

		// Without network only a toast appears; the adapter is still attached below, over the
		// empty list.
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}

		// Created over the empty list from initView, so this step relies on initView having run
		// first. The success callback later swaps in the fetched list.
		adapter = new TypeListAdapter(getApplicationContext(), types);
		type_push_listView.setAdapter(adapter);
	}

	public void HttpDatas(int i) {
		HttpParams params = new HttpParams();
		switch (i) {
		// 帖子分类列表
		case 1:
			// 指定接口编号
			params.getHeader().setFaceCode(321);
			// 请求参数

			params.put("communityId", Integer.parseInt(MyPreference.getInstance(
					getApplicationContext()).getCommunityIdxz()));
			params.put("state", 1);
			// 发起请求
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String json) {
					JSONArray resultBodyJsonObject = JSONObject.parseObject(
							json).getJSONArray("body");
					// Reassigning types as well as the adapter's data keeps the positions used in
					// onItemClick matching the displayed rows.
					types = JSONArray.parseArray(
							resultBodyJsonObject.toJSONString(), Type.class);
					adapter.setDatas(types);

				}

				@Override
				public void onFail(String errMsg) {
					// Failures show a fixed message instead of errMsg and leave any earlier list
					// in place.
					AbToastUtil.showToast( getApplicationContext(),"获取帖子类型失败");
				}
			});

			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();  
        intent.putExtra("result", types.get(arg2).getName());  
        intent.putExtra("sectionId", types.get(arg2).getSectionId());
        setResult(RESULT_OK, intent);  
        finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TypeActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TypeActivity"); // 页面统计结束
		MobclickAgent.onPause(this);
	}
}
