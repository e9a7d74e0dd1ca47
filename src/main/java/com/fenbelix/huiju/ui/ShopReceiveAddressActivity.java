package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ParentActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.ShopRecieveAddrss;
import com.fenbelix.huiju.ui.adapter.ShopRecieveAddrssAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址管理
 */
public class ShopReceiveAddressActivity extends ParentActivity {
	private ListView lv_shopreceiveaddr;
	private ShopRecieveAddrssAdapter adapter;
	private TextView tv_addnewaddr, tv_shownoaddrstext;
	private LinearLayout ll_shownoaddrs;
	private HttpParams params;
	/**
	 * Shared by the adapter, the item click handler and HttpData, which reassigns it after each
	 * load.
	 */
	private List<ShopRecieveAddrss> list = new ArrayList<>();
	private ContentObserver addrObserver;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_shopreceiveaddr);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("收货地址管理");
	}

	@Override
	protected void initView() {
		ll_shownoaddrs=(LinearLayout) findViewById(R.id.ll_shownoaddrs);
		tv_shownoaddrstext = (TextView) findViewById(R.id.tv_shownoaddrstext);
		lv_shopreceiveaddr = (ListView) findViewById(R.id.lv_shopreceiveaddr);
		if(adapter==null){
		adapter = new ShopRecieveAddrssAdapter(this, list, R.layout.item_shopreceiveaddr);
		lv_shopreceiveaddr.setAdapter(adapter);
		}
		lv_shopreceiveaddr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(list!=null){
				String consigneeName = list.get(position).getConsigneeName();
				String consigneeAddress = list.get(position).getConsigneeAddress();
				// The id is turned into a String before it is put in the intent, so callers must
				// read addrId as a string extra.
				String addrId = list.get(position).getAddrId()+"";
				Intent intent = new Intent();
				intent.putExtra("consigneeName", consigneeName);
				intent.putExtra("consigneeAddress", consigneeAddress);
				intent.putExtra("addrId", addrId);
				// The caller receives result code 101 with the three extras, and this screen
				// closes at once.
				setResult(101, intent);
				finish();
				}
			}
		});

		tv_addnewaddr = (TextView) findViewById(R.id.tv_shopreceiveaddraddnewaddr);
		tv_addnewaddr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopReceiveAddressActivity.this, ShopNewAddReceiveActivity.class);
				// The screen is started without expecting a result; a new address appears because
				// onResume reloads the list when this screen returns.
				startActivity(intent);
			}
		});
	}

	@Override
	protected void iniData() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			HttpData();
		} else {
			AbToastUtil.showToast(this, "暂无网络，请先检查");
		}
		Uri uri = Uri.parse("content://shopsetaddr");
		addrObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				HttpData();
			}
		};
		getContentResolver().registerContentObserver(uri, true, addrObserver);
	}

	private void HttpData() {
		HttpParams params = new HttpParams();
		params.getHeader().setFaceCode(952);
		HttpRequester.requst(this, params, new OnApiResponseListener() {

			@Override
			public void onSuccess(String json) {
				System.out.println("=======请求成功json=======");
				JSONObject parseObject = JSONObject.parseObject(json);
				JSONObject jsonObject = parseObject.getJSONObject("body");
				JSONArray addrs = jsonObject.getJSONArray("addrs");
				// A missing addrs array becomes an empty list, which leads to the no-consignee
				// panel; for example, a body of {} shows 暂无收货人.
				list = addrs == null ? new ArrayList<ShopRecieveAddrss>() : JSONObject.parseArray(addrs.toJSONString(), ShopRecieveAddrss.class);
				if (list == null || list.size() == 0) {
					ll_shownoaddrs.setVisibility(View.VISIBLE);
					tv_shownoaddrstext.setText("暂无收货人");
				}else{
					ll_shownoaddrs.setVisibility(View.GONE);
					lv_shopreceiveaddr.setVisibility(View.VISIBLE);
				}
				adapter.setDatas(list);
			}

			@Override
			public void onFail(String errMsg) {
				// A failed request hides the list and shows the no-data panel, whatever was on
				// screen before.
				ll_shownoaddrs.setVisibility(View.VISIBLE);
				tv_shownoaddrstext.setText("无数据");
				lv_shopreceiveaddr.setVisibility(View.GONE);
			}
		});
	}
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopReceiveAddressActivity");
		MobclickAgent.onResume(this);
		// Reloads each time the screen returns to the foreground, which is how an address saved in
		// ShopNewAddReceiveActivity appears; this call skips the network check that iniData makes.
		HttpData();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopReceiveAddressActivity"); 
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy keeps the observer from calling HttpData after the
		// screen is gone.
		if (addrObserver != null) {
			getContentResolver().unregisterContentObserver(addrObserver);
			addrObserver = null;
		}
		super.onDestroy();
	}
}
