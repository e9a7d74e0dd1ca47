/*
 * Lets a resident confirm they own a house. On open, a background thread asks the server for the
 * ID-card records linked to the house id passed in the intent. A Handler on the main thread then
 * shows the first record, or closes the screen if the house is already verified. One button
 * toggles between the first two records, and the confirm button posts the typed content with the
 * chosen record's relaId. On success the Handler finishes every activity in
 * MyApplication.activities, saves the house and community to MyPreference, notifies observers of
 * the community URI and opens MainActivity.
 */
package com.fenbelix.huiju.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MainActivity;
import com.MyApplication;
import com.MyPreference;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.ServerEngine;
import com.fenbelix.huiju.bean.Owner;
import com.fenbelix.huiju.bean.RequestHeader;
import com.fenbelix.huiju.bean.ResponseHeader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 身份验证界面
 */
public class VerificationInformationActivity extends Activity implements View.OnClickListener {

	private Button mDu_tn;
	private TextView mTextView1;
	private RelativeLayout mDu_queren;
	private EditText mContent;
	/**
	 * Owner records from the last query, replaced on the worker thread and again by the Handler.
	 * It stays empty until a query succeeds, so the toggle button does nothing before then.
	 */
	private List<Owner> mOwner = new ArrayList<Owner>();
	private ServerEngine serverEngine;
	/**
	 * House id from the intent. The query sends it as a string; the submit request parses it to an
	 * int, so it must be numeric text there.
	 */
	private String id = "";
	private String xqid = "";
	private String name = "";
	/**
	 * When this is 2, a successful submit also sets the addhouses preference to "1".
	 */
	private int id_biaoshi = 0;
	private ImageView mDacks;
	/**
	 * relaId of the record shown in mTextView1. It is sent with the submit request and stays 0 if
	 * no record was ever loaded.
	 */
	private int relaId = 0;
	/**
	 * Which of the first two records is shown: false means index 0, true means index 1.
	 */
	private boolean is = false; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activities.add(this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		xqid = intent.getStringExtra("xqid");
		name = intent.getStringExtra("communityname");
		id_biaoshi = intent.getIntExtra("id_biaoshi",0);
		setContentView(R.layout.verificationinformation);
		// The reply reaches the Handler through the main looper only after onCreate returns, so
		// the views found below are set before any result is shown. With an empty house id no
		// query is made at all.
		if(!id.equals("")){
			loadHttpData(1);
		}
		iniView();
		iniData();
		Listener();

	}

	private void iniView() {
		mDu_tn = (Button) findViewById(R.id.bu_tn);
		mTextView1 = (TextView) findViewById(R.id.textView1);
		mDu_queren = (RelativeLayout) findViewById(R.id.bu_queren);
		mContent = (EditText) findViewById(R.id.ed_te);
		mDacks = (ImageView) findViewById(R.id.backs);
	}

	private void iniData() {

	}

	private void Listener() {
		mDu_tn.setOnClickListener(this);
		mDacks.setOnClickListener(this);
		mDu_queren.setOnClickListener(this);
	}

	/**
	 * Created on the main thread, so every message from the worker threads is handled there, where
	 * views may be touched. For codes 1 and 4 the server message put in obj is not used; a fixed
	 * toast text is shown instead.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 查询业主
			List<Owner> listData = (List<Owner>) msg.obj;
				mOwner = listData;
				// Shows the first record by default, which matches is == false in the toggle.
				if (!mOwner.isEmpty()) {
					mTextView1.setText(mOwner.get(0).getIdCardNo());
					relaId = mOwner.get(0).getRelaId();
				}
				break;
			case 1: // 未查询到业主信息
				Toast.makeText(VerificationInformationActivity.this, "暂无您的身份信息，请到物业填写！", Toast.LENGTH_LONG)
						.show();
				break;
			case 2: // 业主关系已经存在
			Toast.makeText(VerificationInformationActivity.this, "您已经验证过", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 3: // 生成业主验证申请
			if(id_biaoshi == 2){
				MyPreference.getInstance(getApplicationContext()).addhouses = "1";
			}
				int se = MyApplication.activities.size();
				if(se != 0){
					// finish() does not destroy an activity at once, and this class leaves the
					// list only later, in onDestroy. The list therefore keeps its size during the
					// loop, and this activity is finished by it too.
					for (int i = 0; i < MyApplication.activities.size(); i++) {
						MyApplication.activities.get(i).finish();
					}
				}
				
				// 存储小区id; a first bound house becomes the current one, as the server makes it
				String houseId = MyPreference.getInstance(getApplicationContext()).getHouseId();
				if ("0".equals(houseId) || "".equals(houseId)) MyPreference.getInstance(getApplicationContext()).setHouseId(id);
				MyPreference.getInstance(getApplicationContext()).setCommunityId(xqid);
				MyPreference.getInstance(getApplicationContext()).setCommunityname(name);
				// Tells any ContentObserver registered on this URI that the selected community
				// changed.
				Uri uri = Uri.parse("content://communityId");
				getContentResolver().notifyChange(uri,null);
				Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
				intent1.putExtra("communityId", xqid);
				intent1.putExtra("communityname", name);
				startActivity(intent1);
				Toast.makeText(VerificationInformationActivity.this, "验证通过", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 4: // 业主验证申请失败
				Toast.makeText(VerificationInformationActivity.this, "身份证验证失败，请查看是否正确", Toast.LENGTH_LONG).show();
				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backs:
			finish();
			break;
		case R.id.bu_tn:
			// With one record, that record is shown again. With two or more, taps alternate
			// between index 0 and index 1, and later records are never shown. Example: with
			// records A and B, A is shown first; a tap shows B and sets is, and the next tap shows
			// A again.
			if(mOwner.size() != 0){
				if(mOwner.size() == 1){
					mTextView1.setText(mOwner.get(0).getIdCardNo());
					relaId = mOwner.get(0).getRelaId();
				}else{
					if(is == false){
						mTextView1.setText(mOwner.get(1).getIdCardNo());
						relaId = mOwner.get(1).getRelaId();
						is = true;
					}else{
						mTextView1.setText(mOwner.get(0).getIdCardNo());
						relaId = mOwner.get(0).getRelaId();
						is = false;
					}
				}
			}
			break;
		case R.id.bu_queren:
			// Only the typed content is checked here; relaId may still be 0 if no record was
			// loaded.
			if(!TextUtils.isEmpty(mContent.getText().toString().trim())){
				loadHttpData(2);
			}else{
				Toast.makeText(getApplicationContext(), "请您补全身份信息", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 入口
	 */
	private void loadHttpData(int i) {
		// Each case starts a new thread that builds a {head, body} JSON request, waits for the
		// reply and reports to handler with a what code. A null or empty reply sends nothing. JSON
		// parse errors are only printed, which leaves the screen as it was.
		switch (i) {
		case 1: // 1根据id查询业主信息
		serverEngine = new ServerEngine();
			Thread thread1 = new Thread( new Runnable() {
				@Override
				public void run() {
					RequestHeader header1 = new RequestHeader();
					header1.setFaceCode(212);
					header1.setUeType(0);
					JSONObject json1 = new JSONObject();
					JSONObject jsonHead1 = (JSONObject) JSONObject.toJSON(header1);
					JSONObject jsonBody1 = new JSONObject();
					try {
						jsonBody1.put("houseId", id);
						jsonBody1.put("authWay", 0);
						json1.put("head", jsonHead1);
						json1.put("body", jsonBody1);
						String respone1 = ServerEngine.requst(HttpApi.Z_URL, json1.toJSONString());
						// A null or empty response sends no message, so the screen stays unchanged.
						if (respone1 != null && !respone1.equals("")) {
							// 解析接口返回值
							JSONObject jsonResponehead = JSONObject.parseObject(respone1);
							JSONObject HeadData = jsonResponehead.getJSONObject("head");
							ResponseHeader response = null;
							response = JSONObject.parseObject(HeadData.toJSONString(), ResponseHeader.class);
							if (response.getRespCode() == 0) {
								 JSONObject jsonResponebody = jsonResponehead.getJSONObject("body");
								 // authed == 0 means the house is not yet verified, so its records
								 // are listed. Any other value is treated as already verified and
								 // closes the screen.
								 int authed = jsonResponebody.getInteger("authed");
								 if(authed == 0){
									 JSONArray HeadDataBody = jsonResponebody.getJSONArray("auths");
									 mOwner = JSONObject.parseArray(HeadDataBody.toJSONString(), Owner.class);
									 Message msg = new Message();
									 msg.what = 0;
									 msg.obj = mOwner;
									 handler.sendMessage(msg);
								 }else{
									 Message msg = new Message();
									 msg.what = 2;
									 handler.sendMessage(msg);
								 }
							} else {
								Message msg = new Message();
								msg.what = 1;
								msg.obj = response.getRespMsg();
								handler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			thread1.start();
			break;
		case 2: // 3生成信息验证申请
		Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					RequestHeader header = new RequestHeader();
					header.setFaceCode(227);
					header.setUeType(0);
					JSONObject json = new JSONObject();
					JSONObject jsonHead = (JSONObject) JSONObject.toJSON(header);
					JSONObject jsonBody = new JSONObject();
					try {
						jsonBody.put("houseId", Integer.parseInt(id));
						jsonBody.put("authWay", 0);
						jsonBody.put("relaId", relaId);
						jsonBody.put("content", mContent.getText().toString().trim());
						json.put("head", jsonHead);
						json.put("body", jsonBody);
						// The submit goes to HttpApi.URL, while the query above goes to
						// HttpApi.Z_URL.
						String respone = ServerEngine.requst(HttpApi.URL, json.toJSONString());
						if (respone != null && !respone.equals("")) {
							// 解析接口返回值
							JSONObject jsonResponehead1 = JSONObject.parseObject(respone);
							JSONObject HeadData1 = jsonResponehead1.getJSONObject("head");
							ResponseHeader response2 = null;
							response2 = JSONObject.parseObject(HeadData1.toJSONString(), ResponseHeader.class);
							if (response2.getRespCode() == 0) {
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 4;
								msg.obj = response2.getRespMsg();
								handler.sendMessage(msg);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
			break;
		default:
			break;
		}
	}

	public void onResume() {
		super.onResume();
		// Page start and session timing are reported to Umeng here and ended in onPause, so the
		// two calls must stay paired.
		MobclickAgent.onPageStart("VerificationInformationActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VerificationInformationActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the shared list that the success path walks to finish every
		// open activity.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}

}
