/*
 * Edits an existing receiving address. setContentLayout reads the current name, mobile, address
 * and addrId from the launch intent before setting the layout. initView fills three inputs with
 * those values and wires the save button. A tap validates the trimmed inputs, then HttpData sends
 * them. On success the screen shows a toast and closes; on failure it stays open with the entered
 * values so saving can be tried again.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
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

/**编辑收货人界面*/
public class ShopEditReceiveAddrActivity extends ParentActivity {

	private TextView submit;//保存按钮
	private EditText et_shopaddreceivename;//收货人姓名
	private EditText et_shopaddreceivephone;//收货人电话
	private EditText et_shopaddreceiveaddr;//收货人地址
	private String name;//收货人姓名
	private String phone;//收货人电话
	private String addrss;//收货地址
	
	/**
	 * Rebuilt on each HttpData call; it is only kept as a field.
	 */
	private HttpParams params;
	
	private String consigneeName;//以下属性为收货地址列表传入的数据信息
	private String consigneeMobile;
	private String consigneeAddress;
	/**
	 * Identifies which address the server updates; it is passed through unchanged and never shown.
	 */
	private String addrId;
	
	@Override
	protected void setContentLayout() {
		//获取数据
		Intent intent=getIntent();
		// Read here because initView fills the input fields from these values.
		consigneeName = intent.getStringExtra("consigneeName");
		consigneeMobile = intent.getStringExtra("consigneeMobile");
		consigneeAddress = intent.getStringExtra("consigneeAddress");
		addrId = intent.getStringExtra("addrId");
		
		
		setContentView(R.layout.activity_shopnewaddreceive);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("编辑收货人");
	}

	@Override
	protected void initView() {	
		//输入框赋值
		et_shopaddreceivename = (EditText) findViewById(R.id.et_shopaddreceivename);
		et_shopaddreceivename.setText(consigneeName);
		
		et_shopaddreceivephone = (EditText) findViewById(R.id.et_shopaddreceivenum);
		et_shopaddreceivephone.setText(consigneeMobile);
		
		et_shopaddreceiveaddr = (EditText) findViewById(R.id.et_shopaddreceiveaddr);
		et_shopaddreceiveaddr.setText(consigneeAddress);

		//按钮
		submit = (TextView) findViewById(R.id.submit);
		// The header's submit view is relabelled for saving and made visible.
		submit.setText("保存");
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
					//获得输入内容
	                name = et_shopaddreceivename.getText().toString().trim();
	                phone = et_shopaddreceivephone.getText().toString().trim();
	                addrss = et_shopaddreceiveaddr.getText().toString().trim();
	                
	                // Checked in the order name, phone, address; only the first empty field is
	                // reported and nothing is sent.
	                if(TextUtils.isEmpty(name)){
						 AbToastUtil.showToast(ShopEditReceiveAddrActivity.this, "姓名为空");
					}else if(TextUtils.isEmpty(phone)){
						 AbToastUtil.showToast(ShopEditReceiveAddrActivity.this, "手机号为空");
					}else if(TextUtils.isEmpty(addrss)){
						 AbToastUtil.showToast(ShopEditReceiveAddrActivity.this, "地址为空");
					}else{
						// The network is checked only after all three fields pass.
						if(AbAppUtil.isNetworkAvailable(ShopEditReceiveAddrActivity.this)){
							HttpData();
						}else{
							AbToastUtil.showToast(ShopEditReceiveAddrActivity.this, "暂无网络，请先检查");
						}
					}
	                
			}
		});
		
	}

	@Override
	protected void iniData() {
	}

	/**
	 * 网络请求
	 */
	private void HttpData(){
	
		params = new HttpParams();
					        	  
		// Face code 958 selects the edit operation, and all four values go in one request.
		params.getHeader().setFaceCode(958);
		params.put("addrId", addrId);
		params.put("consigneeName", name);
		params.put("consigneeMobile", phone);
		params.put("consigneeAddress", addrss);

		HttpRequester.requst(ShopEditReceiveAddrActivity.this, params, new OnApiResponseListener() {
			public void onSuccess(String json) {
				AbToastUtil.showToast(context, "编辑成功");
				ShopEditReceiveAddrActivity.this.finish();
			}
			public void onFail(String errMsg){
				// On failure the screen and the input stay as they are; the server's message goes
				// to standard output, not to the user.
				AbToastUtil.showToast(context, "编辑失败");
				System.out.println("=======请求失败errMsg======="+errMsg);
			}
		});

	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page and session tracking, paired with the calls in onPause under the same page
		// name.
		MobclickAgent.onPageStart("ShopEditReceiveAddrActivity"); // 统计页面
	    MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopEditReceiveAddrActivity"); 
	    MobclickAgent.onPause(this);
	}
}
