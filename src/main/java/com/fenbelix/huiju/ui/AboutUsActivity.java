/*
 * Shows the about screen with a bold version label, a company line and a per-user image cached on
 * disk. On create, the activity looks up a stored file path for the current user id in
 * preferences. An empty path triggers a request whose response carries the image as base64; the
 * image is written to the download directory, shown, and its path saved, so later visits read the
 * file instead of asking again. The activity joins the shared activity list on create and leaves
 * it on destroy, and it reports page start and end to analytics around resume and pause.
 */
package com.fenbelix.huiju.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.MyPreference;
import com.ab.util.AbBase64;
import com.ab.util.AbFileUtil;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Aboutus;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class AboutUsActivity extends Activity {

	private Button bill_activity_button_back;
	private TextView about_us_activity_banben_textView;
	private  ImageView mAdout_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity);
		MyApplication.activities.add(this);
		bill_activity_button_back = (Button) findViewById(R.id.bill_activity_button_back);
		about_us_activity_banben_textView = (TextView) findViewById(R.id.about_us_activity_banben_textView);
		about_us_activity_banben_textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		about_us_activity_banben_textView.setText("Sample  V1.0.3");
		mAdout_img = (ImageView) findViewById(R.id.adout_img);
		// An empty stored path means no image has been saved for this user yet, so it is fetched;
		// otherwise the saved file is decoded and shown directly.
		if(MyPreference.getInstance(getApplicationContext()).getImg(MyPreference.getInstance(getApplicationContext()).getUserId()).equals("")){
			Getimg();
		}else{
				File f =new File(MyPreference.getInstance(getApplicationContext()).getImg(MyPreference.getInstance(getApplicationContext()).getUserId()));
				mAdout_img.setImageBitmap(AbFileUtil.getBitmapFromSD(f));
		}
		bill_activity_button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		TextView about_us_activity_textView1 = (TextView) findViewById(R.id.about_us_activity_textView1);
		about_us_activity_textView1.setText("@Sample Co., Ltd.");
		
	}
	/**
	 * Requests the image with face code 124 and does nothing on failure, leaving the image view as
	 * the layout set it.
	 */
	private void Getimg() {
		HttpParams params = new HttpParams();
		params.getHeader().setFaceCode(124);
		HttpRequester.requst(this, params, new OnApiResponseListener() {
			
			@Override
			public void onSuccess(String json) {
					// The payload sits under the response's body object, which is mapped onto
					// Aboutus to reach the base64 field.
					JSONObject parseObject = JSONObject.parseObject(json);
					JSONObject resultHeadJsonObject = parseObject.getJSONObject("body");
					Aboutus  responseHeader = JSONObject.parseObject(resultHeadJsonObject.toJSONString(), Aboutus.class);
					// Decodes base64Qr into an image file named for the current user. The next lines read that same file back
					// from the image download directory.
					String fileName = "erweima_" + MyPreference.getInstance(getApplicationContext()).getUserId() + ".png";
					AbFileUtil.getBitmapFromByte(AbBase64.decode(responseHeader.getBase64Qr()),fileName, 2, 200, 200);
					String pat = AbFileUtil.getImageDownloadDir(AboutUsActivity.this);
					File f =new File(pat+fileName);
					mAdout_img.setImageBitmap(AbFileUtil.getBitmapFromSD(f));
					// The path is saved only after the file is written, so the next onCreate for
					// the same user id takes the cached branch.
					MyPreference.getInstance(getApplicationContext()).setImg(MyPreference.getInstance(getApplicationContext()).getUserId(), pat+fileName);
			}
			
			@Override
			public void onFail(String errMsg) {
				
			}
		});
		
	}
	/** 获取版本号 **/
	public String getVersion() {

		// Returns the installed package's version name, or null when the lookup throws, since the
		// exception is only printed.
		String versionName = null;
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start here pairs with page end in onPause under the same name, so the two strings
		// must stay equal.
		MobclickAgent.onPageStart("AboutUsActivity"); //统计页面
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("AboutUsActivity");
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The activity is removed from the shared list before super runs, so the list does not
		// keep a destroyed activity.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
