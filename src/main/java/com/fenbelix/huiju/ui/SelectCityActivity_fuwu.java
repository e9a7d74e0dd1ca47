/*
 * Lets the user pick a city. On start it loads every city, and as the user types in the search box
 * it requests the cities that match the trimmed keyword. Each reply replaces the contents of the
 * one list the adapter shows. A request counter drops any reply that is not for the newest
 * request, so a slow reply to an older keyword cannot overwrite a newer one. Tapping a row ends
 * the activity with RESULT_OK and an intent holding that city's id.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.MyApplication;
import com.ParentActivity;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.SelectCity;
import com.fenbelix.huiju.ui.adapter.SelectCityAdapter;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class SelectCityActivity_fuwu extends ParentActivity {

	private EditText et_inputcity;
	private ListView lv_selectCity;
	/**
	 * This activity owns the list and hands the same object to the adapter; each reply clears and
	 * refills it in place instead of swapping in a new list.
	 */
	private List<SelectCity> list = new ArrayList<SelectCity>();
	private SelectCityAdapter adapter;
	/**
	 * Counts the requests issued so far; each HttpDatas call increments it, and a callback applies
	 * its result only when its captured number still equals this value.
	 */
	private int requestSeq;

	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_selectcity);

		// Registers this screen in the shared activity list, so a screen that finishes every entry
		// in that list closes this one too.
		MyApplication.activities.add(SelectCityActivity_fuwu.this);

	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("选择城市");

	}

	@Override
	protected void initView() {
		lv_selectCity = (ListView) findViewById(R.id.lv_selectcity);
		if (adapter == null) {
			adapter = new SelectCityAdapter(this, list, R.layout.item_selectcity);
			lv_selectCity.setAdapter(adapter);
		}
		et_inputcity = (EditText) findViewById(R.id.et_inputcity);

		et_inputcity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String keyword = et_inputcity.getText().toString().trim();
				if (!TextUtils.isEmpty(keyword)) {
					// A request is sent on every text change, and only the response to the latest
					// request replaces the whole list.
					HttpDatas(1, keyword);
				} else {
					// An empty or all-space box falls back to loading the full city list with face
					// code 800.
					HttpDatas(0, "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		lv_selectCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Intent intent = new Intent();
				// The row position indexes list directly, so list must stay in step with what the
				// adapter displays.
				intent.putExtra("cityId", list.get(position).getCityId());
				// The id extra is always 1 on this path.
				intent.putExtra("id", 1);
				setResult(RESULT_OK, intent);
				SelectCityActivity_fuwu.this.finish();

			}
		});

	}

	/**
	 * 获取城市列表和根据关键字搜索城市列表
	 * 
	 * @param type
	 *            0获取城市列表 1关键字搜索城市列表
	 * @param keyword
	 *            查询关键字
	 */
	public void HttpDatas(int type, String keyword) {
		HttpParams params = new HttpParams();
		// Example: typing "a" then "ab" takes seq 2 and 3 after the initial load took 1; if the
		// reply for seq 2 arrives late, 2 != 3 and it is ignored.
		final int seq = ++requestSeq;
		switch (type) {
		case 0:// 得到所有城市列表
			params.getHeader().setFaceCode(800);
			HttpRequester.requst(SelectCityActivity_fuwu.this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String result) {
					if (seq != requestSeq) return;
					ArrayList<SelectCity> allCityList = JsonParseUtil.getCityList(result);
					list.clear();
					list.addAll(allCityList);
					adapter.setDatas(list);
				}

				@Override
				public void onFail(String errorMsg) {
					// A failed load only logs, and the list keeps its current contents.
					System.out.println("得到所有的城市列表失败");
				}
			});
			break;

		case 1:// 根据关键字搜索城市列表
			params.getHeader().setFaceCode(801);
			params.put("keywords", keyword);
			HttpRequester.requst(SelectCityActivity_fuwu.this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String result) {
					if (seq != requestSeq) return;
					ArrayList<SelectCity> list1 = JsonParseUtil.getCityList(result);
					list.clear();
					list.addAll(list1);
					adapter.setDatas(list);

				}

				@Override
				public void onFail(String errorMsg) {
					System.out.println("根据关键字搜索城市列表失败");
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	protected void iniData() {
		// This is the initial full-list load; as the first request it takes seq 1.
		HttpDatas(0, "");

	}


	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SelectCityActivity_fuwu");
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelectCityActivity_fuwu");
		MobclickAgent.onPause(this);
	}

}
