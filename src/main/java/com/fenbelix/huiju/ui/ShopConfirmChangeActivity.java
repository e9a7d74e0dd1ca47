/*
 * Confirmation screen for exchanging a points-shop product, delivered to a chosen address.
 * setContentLayout reads the product's name, image, point cost and id from the launching intent,
 * initView fills the views, and iniData loads the user's addresses and listens for address
 * changes. The selected addressId is shared state. The address fetch and the result from
 * ShopReceiveAddressActivity both set it, and it is cleared when no address exists. Tapping the
 * exchange button posts product and address only when that id is set, the network is up and the
 * user is signed in.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.fenbelix.huiju.bean.ShopRecieveAddrss;
import com.fenbelix.huiju.utilss.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShopConfirmChangeActivity extends ParentActivity {

	private ImageView iv_shopgetexchange;
	private ImageView iv_shopconfirmchangeimg;
	private TextView tv_sccname, tv_scccount, tv_sccscore;
	private LinearLayout ll_sccnoaddr, ll_sccmraddr;
	private TextView tv_sccpersonname, tv_sccpersonaddr;
	private String img;
	private int id = 0;
	private String name;
	private String count;
	private String integral;
	/**
	 * Null or empty means no address is selected, which blocks the exchange request in onClick.
	 */
	private String addressId;
	private String productId;
	private List<ShopRecieveAddrss> list = new ArrayList<ShopRecieveAddrss>();
	/**
	 * Kept so onDestroy can unregister the observer registered in iniData.
	 */
	private ContentObserver addrObserver;

	@Override
	protected void setContentLayout() {
		// Extras are read here so initView can use them; a missing string extra leaves its field
		// null, and id falls back to 0.
		id = getIntent().getIntExtra("id", 0);
		name = getIntent().getStringExtra("name");
		img = getIntent().getStringExtra("img");
		count = getIntent().getStringExtra("count");
		integral = getIntent().getStringExtra("integral");
		productId = getIntent().getStringExtra("productId");
		setContentView(R.layout.activity_shopconfirmchange);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("确认兑换");
	}

	@Override
	protected void initView() {

		iv_shopconfirmchangeimg = (ImageView) findViewById(R.id.iv_shopconfirmchangeimg);
		if (img != null) {
			ImageLoader.getInstance().loadImage(img, iv_shopconfirmchangeimg,
					true);
		}

		tv_sccname = (TextView) findViewById(R.id.tv_sccname);
		tv_sccscore = (TextView) findViewById(R.id.tv_sccscore);
		tv_scccount = (TextView) findViewById(R.id.tv_scccount);
		TextView scores = (TextView) findViewById(R.id.scores);

		// The quantity is always shown as 1; the count extra is not displayed.
		tv_scccount.setText("1");

		// For an integral extra of "200" this shows "(200积分)" beside the name and the bare "200"
		// in the scores view.
		tv_sccscore.setText("(" + integral + "积分)");
		tv_sccname.setText(name);
		scores.setText(integral);

		ll_sccnoaddr = (LinearLayout) findViewById(R.id.ll_sccnoaddr);
		ll_sccnoaddr.setOnClickListener(this);
		ll_sccmraddr = (LinearLayout) findViewById(R.id.ll_sccmraddr);
		ll_sccmraddr.setOnClickListener(this);

		tv_sccpersonname = (TextView) findViewById(R.id.tv_sccpersonname);
		tv_sccpersonaddr = (TextView) findViewById(R.id.tv_sccpersonaddr);
		iv_shopgetexchange = (ImageView) findViewById(R.id.iv_shopgetexchange);
		iv_shopgetexchange.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both address rows open the same picker with request code 101; the choice comes back
		// through onActivityResult.
		case R.id.ll_sccmraddr:
			Intent intent2 = new Intent(ShopConfirmChangeActivity.this,
					ShopReceiveAddressActivity.class);
			startActivityForResult(intent2, 101);
			break;
		case R.id.ll_sccnoaddr:

			Intent intent1 = new Intent(ShopConfirmChangeActivity.this,
					ShopReceiveAddressActivity.class);
			startActivityForResult(intent1, 101);

			break;
		case R.id.iv_shopgetexchange:

			// Checks run in order: address first, then network, then the login flag. Each failure
			// shows its own toast and sends nothing.
			if (addressId == null || "".equals(addressId)) {
				AbToastUtil.showToast(this, "请添加收货地址");
			} else {
				if (AbAppUtil.isNetworkAvailable(this)) {
					if (MyPreference.getInstance(this).getHasLogin()) {
						HttpData(2);
					} else {
						AbToastUtil.showToast(this, "您还没有登录，请先登录");
					}

				} else {
					AbToastUtil.showToast(this, "暂无网络，请先检查");
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void iniData() {

		// 判断是否有网络
		if (AbAppUtil.isNetworkAvailable(this)) {
			HttpData(1);
		} else {
			AbToastUtil.showToast(this, "暂无网络，请先检查");
		}

		// Any change notified on this URI, descendants included, refetches the addresses, so edits
		// made on other screens show up here.
		Uri uri = Uri.parse("content://shopsetaddr");
		getContentResolver().registerContentObserver(uri, true,
				addrObserver = new ContentObserver(new Handler()) {
					public void onChange(boolean selfChange) {

						super.onChange(selfChange);
						// 收货地址变更后重新获取地址
						HttpData(1);
					}
				});
	}

	/**
	 * die selects the request: 1 loads the user's addresses (face code 952), 2 submits the
	 * exchange (face code 956); any other value sends nothing.
	 */
	private void HttpData(int die) {
		HttpParams params = new HttpParams();
		switch (die) {
		case 1:
			// 获取用户地址
			params.getHeader().setFaceCode(952);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String data) {
					JSONObject localJSONObject = JSONObject
							.parseObject(data);
					JSONObject localObject = localJSONObject
							.getJSONObject("body");
					JSONArray array = localObject.getJSONArray("addrs");
					// A missing "addrs" array leaves list null, which takes the same no-address
					// branch as an empty array.
					list = array == null ? null : JSONObject.parseArray(array.toJSONString(),
							ShopRecieveAddrss.class);

					if (list != null && list.size() > 0) {
						ll_sccmraddr.setVisibility(View.VISIBLE);
						ll_sccnoaddr.setVisibility(View.GONE);
						tv_sccpersonname.setText(list.get(0)
								.getConsigneeName());
						tv_sccpersonaddr.setText(list.get(0)
								.getConsigneeAddress());

						// Only the first returned address is used and becomes the selection,
						// converted by concatenation, e.g. an addrId of 17 becomes "17".
						addressId = list.get(0).getAddrId() + "";

					} else {
						ll_sccmraddr.setVisibility(View.GONE);
						ll_sccnoaddr.setVisibility(View.VISIBLE);
						addressId = null;
					}

				}

				@Override
				public void onFail(String msg) {
					ll_sccmraddr.setVisibility(View.GONE);
					ll_sccnoaddr.setVisibility(View.VISIBLE);
					addressId = null;
				}
			});

			break;

		case 2:
			// 兑换商品
			params.getHeader().setFaceCode(956);
			// Each field is sent only when non-empty; onClick already ensures addressId is set
			// before calling this case.
			if (!TextUtils.isEmpty(productId))
				params.put("productId", productId);

			if (!TextUtils.isEmpty(addressId))
				params.put("addressId", addressId);

			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String data) {

					AbToastUtil.showToast(context, "兑换成功");

					Intent intent = new Intent(
							ShopConfirmChangeActivity.this,
							ShopExchangeHistoryActivity.class);
					startActivity(intent);

					Uri uri = Uri.parse("content://shopkyjf");
					getApplicationContext().getContentResolver().notifyChange(
							uri, null);

					ShopConfirmChangeActivity.this.finish();

				}

				@Override
				public void onFail(String msg) {
					AbToastUtil.showToast(context, "兑换失败" + msg);
				}
			});

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked: any non-null data replaces the shown address
		// and addressId, and a return with no data keeps the current one.
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			ll_sccnoaddr.setVisibility(View.GONE);
			ll_sccmraddr.setVisibility(View.VISIBLE);

			String consigneeName = data.getStringExtra("consigneeName");
			String consigneeAddress = data.getStringExtra("consigneeAddress");
			addressId = data.getStringExtra("addrId");

			tv_sccpersonname.setText(consigneeName);
			tv_sccpersonaddr.setText(consigneeAddress);
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopConfirmChangeActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopConfirmChangeActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (addrObserver != null) {
			getContentResolver().unregisterContentObserver(addrObserver);
			addrObserver = null;
		}
		super.onDestroy();
	}

}
