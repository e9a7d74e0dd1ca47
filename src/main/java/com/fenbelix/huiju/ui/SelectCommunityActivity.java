/*
 * Lets the user pick a residential community within a city. The full list loads on start, typing a
 * keyword searches for matches, and the list behind the adapter is refilled from the newest reply
 * only, with a sequence counter discarding replies to older requests. Choosing a row saves the
 * community's id, name and pmcId in MyPreference, notifies observers of a content URI, and starts
 * MainActivity. It then finishes every activity registered in MyApplication.activities, this one
 * included. A header button opens SelectCityActivity to switch city unless the intent carried a
 * nonzero id extra.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MainActivity;
import com.MyApplication;
import com.MyPreference;
import com.ParentActivity;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.SelectCommunity;
import com.fenbelix.huiju.ui.adapter.SelectCommunityAdapter;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择小区
 */
public class SelectCommunityActivity extends ParentActivity {

	private EditText et_selectcommunity;
	private TextView tv_changeCity;
	private ListView lv_selectcommunity;
	private List<SelectCommunity> list = new ArrayList<SelectCommunity>();
	private SelectCommunityAdapter adapter;
	private String cityId;
	/**
	 * Read from the id extra, which defaults to 0 when missing; only 0 shows the change-city
	 * button.
	 */
	private int id;
	/**
	 * Each HttpDatas call increments this; callbacks compare their captured value against it to
	 * skip stale replies.
	 */
	private int requestSeq;

	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_selectcommunity);
		id = getIntent().getIntExtra("id", 0);

		MyApplication.activities.add(SelectCommunityActivity.this);

	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("选择小区");

	}

	@Override
	protected void initView() {

		tv_changeCity = (TextView) findViewById(R.id.submit);
		if (id != 0) {
			// A nonzero id, for example 1, hides the change-city action.
			tv_changeCity.setVisibility(View.GONE);
		} else {
			tv_changeCity.setVisibility(View.VISIBLE);
		}

		tv_changeCity.setText("切换城市");
		tv_changeCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The city picker is started with startActivity, so no result comes back to this
				// screen.
				Intent intent = new Intent(getApplicationContext(), SelectCityActivity.class);
				startActivity(intent);
			}
		});

		lv_selectcommunity = (ListView) findViewById(R.id.lv_selectcommunity);
		if (adapter == null) {
			adapter = new SelectCommunityAdapter(this, list, R.layout.item_selectcommunity);
			lv_selectcommunity.setAdapter(adapter);
		}
		et_selectcommunity = (EditText) findViewById(R.id.et_selectcommunity);

		et_selectcommunity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String keyword = et_selectcommunity.getText().toString().trim();
				if (!TextUtils.isEmpty(keyword)) {
					System.out.println("cityId===  " + cityId);
					HttpDatas(1, keyword, cityId);
				} else {
					// Clearing the box reloads the full community list.
					HttpDatas(0, "", cityId);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		lv_selectcommunity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The position indexes list directly; this holds because list is the very object
				// the adapter displays.
				String communityId = list.get(position).getCommunityId();
				System.out.println("小区ID=== " + communityId);
				MyPreference.getInstance(getApplicationContext()).setCommunityIdxz(communityId);
				MyPreference.getInstance(getApplicationContext()).setCommunityname(list.get(position).getCommunityName());
				MyPreference.getInstance(getApplicationContext()).setpmcId(list.get(position).getPmcId()+"");
				// Observers registered for this content URI are told that the chosen community
				// changed; a null observer argument excludes none of them.
				Uri uri = Uri.parse("content://" + "communityId");
				SelectCommunityActivity.this.context.getContentResolver().notifyChange(uri, null);

				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);

				// 退出
				for (int i = 0; i < MyApplication.activities.size(); i++) {
					MyApplication.activities.get(i).finish();
				}
				SelectCommunityActivity.this.finish();

			}
		});

	}

	/**
	 * 获取小区列表和根据关键字搜索小区列表
	 * 
	 * @param type
	 *            0获取小区列表 1关键字搜索小区列表
	 * @param keyword
	 *            查询关键字
	 */
	public void HttpDatas(int type, String keyword, String cityId) {
		HttpParams params = new HttpParams();
		// Each call claims the next sequence number. For example, the initial load takes 1, typing
		// "x" takes 2 and "xy" takes 3, and a late reply to 2 is dropped at the seq check.
		final int seq = ++requestSeq;
		switch (type) {
		case 0:// 得到所有小区列表
			params.getHeader().setFaceCode(802);
			// Both the full list and the keyword search send the city id that MyPreference returns
			// from getCityIdxz.
			params.put("cityId", MyPreference.getInstance(getApplicationContext()).getCityIdxz());

			HttpRequester.requst(SelectCommunityActivity.this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String result) {
					if (seq != requestSeq) return;
					ArrayList<SelectCommunity> allCityList = JsonParseUtil.getCommunityList(result);
					list.clear();
					list.addAll(allCityList);
					adapter.setDatas(list);
				}

				@Override
				public void onFail(String errorMsg) {
					System.out.println("得到所有的城市列表失败");
				}
			});
			break;
		case 1:// 根据关键字搜索小区列表
			params.getHeader().setFaceCode(803);
			params.put("keywords", keyword);
			params.put("cityId", MyPreference.getInstance(getApplicationContext()).getCityIdxz());

			HttpRequester.requst(SelectCommunityActivity.this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String result) {
					if (seq != requestSeq) return;
					ArrayList<SelectCommunity> list1 = JsonParseUtil.getCommunityList(result);
					list.clear();
					list.addAll(list1);
					adapter.setDatas(list);

				}

				@Override
				public void onFail(String errorMsg) {
					System.out.println("根据关键字搜索城市列表失败");
					// A failed keyword search empties the shown list; this callback runs without
					// the seq check that onSuccess uses.
					list.clear();
					adapter.setDatas(list);
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	protected void iniData() {

		// cityId comes from the intent and is kept in a field so the text watcher can pass it with
		// each search.
		cityId = getIntent().getStringExtra("cityId");
		HttpDatas(0, "", cityId);

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SelectCommunityActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelectCommunityActivity");
		MobclickAgent.onPause(this);
	}

}
