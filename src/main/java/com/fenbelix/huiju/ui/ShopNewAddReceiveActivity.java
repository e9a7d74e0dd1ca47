/*
 * Collects a consignee's name, mobile number and address and checks them in order. When all three
 * pass and a network is available, it sends them in one request; success closes the screen, and
 * failure shows a toast and leaves the screen open. The header's submit view becomes a visible
 * save button that drives this whole flow, and iniData does nothing.
 */
package com.fenbelix.huiju.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ParentActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.umeng.analytics.MobclickAgent;

public class ShopNewAddReceiveActivity extends ParentActivity {
	private EditText et_shopaddreceivename, et_shopaddreceivephone, et_shopaddreceiveaddr;
	private TextView submit;
	private String name, phone, addrss;
	private HttpParams params;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_shopnewaddreceive);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("新增收货人");
	}

	@Override
	protected void initView() {
		et_shopaddreceivename = (EditText) findViewById(R.id.et_shopaddreceivename);
		et_shopaddreceivephone = (EditText) findViewById(R.id.et_shopaddreceivenum);
		et_shopaddreceiveaddr = (EditText) findViewById(R.id.et_shopaddreceiveaddr);
		submit = (TextView) findViewById(R.id.submit);
		submit.setText("保存");
		submit.setVisibility(View.VISIBLE);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Inputs are trimmed first, so a field that holds only spaces counts as empty.
				name = et_shopaddreceivename.getText().toString().trim();
				phone = et_shopaddreceivephone.getText().toString().trim();
				addrss = et_shopaddreceiveaddr.getText().toString().trim();
				// The checks stop at the first failure and show one toast; for example, an empty
				// name is reported even if the phone field is also empty.
				if (TextUtils.isEmpty(name)) {
					AbToastUtil.showToast(ShopNewAddReceiveActivity.this, "姓名为空");
				} else if (TextUtils.isEmpty(phone)) {
					AbToastUtil.showToast(ShopNewAddReceiveActivity.this, "手机号为空");
				} else if (phone.length() != 11) {
					AbToastUtil.showToast(ShopNewAddReceiveActivity.this, "请输入正确手机号");
				} else if (TextUtils.isEmpty(addrss)) {
					AbToastUtil.showToast(ShopNewAddReceiveActivity.this, "地址为空");
				} else {
					if (AbAppUtil.isNetworkAvailable(ShopNewAddReceiveActivity.this)) {
						HttpData();
					} else {
						AbToastUtil.showToast(ShopNewAddReceiveActivity.this, "暂无网络，请先检查");
					}
				}
			}
		});
	}

	@Override
	protected void iniData() {
	}

	private void HttpData() {
		// The request reads the name, phone and addrss fields set by the click handler, so it must
		// only be called after validation has filled them.
		params = new HttpParams();
		params.getHeader().setFaceCode(955);
		params.put("consigneeName", name);
		params.put("consigneeMobile", phone);
		params.put("consigneeAddress", addrss);
		HttpRequester.requst(this, params, new OnApiResponseListener() {

			@Override
			public void onSuccess(String json) {
				// Finishing returns to the calling screen; the address list, for example, reloads
				// its addresses in onResume.
				AbToastUtil.showToast(context, "保存成功");
				finish();
			}

			@Override
			public void onFail(String errMsg) {

				AbToastUtil.showToast(context, "保存失败");
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopNewAddReceiveActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopNewAddReceiveActivity"); 
		MobclickAgent.onPause(this);
	}
}
