/*
 * Shows a timed advertisement screen, then sends the user to the main screen or to login. The ad
 * comes from the "json" intent extra: its "body" array is parsed into Advertisementitme objects,
 * and only the first entry's image is displayed. A 3-second MyCount timer shows whole seconds left
 * in tiTime; on finish it opens MainActivity if MyPreference reports a login, otherwise
 * LoginActivity, and closes this screen. Tapping adver_tz skips the wait and takes the same route.
 * onResume restarts the timer from the full 3 seconds and onPause cancels it.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MainActivity;
import com.MyApplication;
import com.MyPreference;
import com.ab.activity.AbActivity;
import com.ab.image.AbImageLoader;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.Advertisementitme;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AdvertisementiActivity extends AbActivity  {
	
	private ImageView mAdce_img;//广告图片
	private TextView tiTime;//广告时间
	private RelativeLayout adver_tz;
	private MyCount myCount;
	private List<Advertisementitme> mAdvertisementitme;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * Stays "" when no ad data is needed; iniView skips parsing in that case, so
	 * mAdvertisementitme stays null.
	 */
	private String json = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.advertisementi_activity);
		
		mAbImageLoader = AbImageLoader.getInstance(this);
		json = getIntent().getStringExtra("json");
		
		// Registered in the shared activity list here and removed again in onDestroy.
		MyApplication.activities.add(this);
		
		// iniView must run first: iniData reads mAdvertisementitme and myCount, which iniView
		// sets.
		iniView();
		iniData();
	}

	private void iniView() {
		mAdce_img = (ImageView) findViewById(R.id.adce_img);
		tiTime = (TextView) findViewById(R.id.tiTime);
		adver_tz = (RelativeLayout) findViewById(R.id.adver_tz);
		// Parses only when a payload was passed; with several ads in "body", only index 0 is used
		// here and in iniData.
		if(!"".equals(json)){
			JSONArray resultBody = JSONObject.parseObject(json).getJSONArray("body");
			mAdvertisementitme = JSONObject.parseArray(resultBody.toJSONString(), Advertisementitme.class);
			mAbImageLoader.display(mAdce_img, mAdvertisementitme.get(0).getImgs());
		}
		
		// Runs for 3000 ms and ticks every 1000 ms. This instance is cancelled and restarted by
		// onResume right after onCreate.
		myCount = new MyCount(3000, 1000);
		myCount.start();
	}
	
	private void iniData() {
		adver_tz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Cancelling first stops onFinish from starting a second copy of the next screen
				// after this tap.
				myCount.cancel();
				//判断是否登录
				if(MyPreference.getInstance(AdvertisementiActivity.this.getApplicationContext()).getHasLogin()){
					Intent intent = new Intent(AdvertisementiActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
					
				}else{
					//没有登录 进入 登录界面
					Intent intent = new Intent(AdvertisementiActivity.this,LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		// 没有广告数据时不设置点击跳转
		if (mAdvertisementitme == null) {
			return;
		}
		//广告类型
		switch(mAdvertisementitme.get(0).getPlayType()){
		case 1:
		
			mAdce_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(), WebVIewDataActivity.class);

					// Passes the first ad's link and alert text to the web screen without
					// finishing this one, so the countdown keeps running unless onPause cancels
					// it.
					intent.putExtra("url", mAdvertisementitme.get(0).getLink());
					intent.putExtra("name",mAdvertisementitme.get(0).getAlertText());

					startActivity(intent);
				}
			});

			break;
		case 2:
			
			break;
		}
		
	}
	/** 定义一个倒计时的内部类 */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
        	
        	 //判断是否登录
			if(MyPreference.getInstance(AdvertisementiActivity.this.getApplicationContext()).getHasLogin()){
				Intent intent = new Intent(AdvertisementiActivity.this,MainActivity.class);
				startActivity(intent);
				AdvertisementiActivity.this.finish();
				
			}else{
				//没有登录 进入 登录界面
				Intent intent = new Intent(AdvertisementiActivity.this,LoginActivity.class);
				startActivity(intent);
				AdvertisementiActivity.this.finish();
			}
        }
        @Override
        public void onTick(long millisUntilFinished) {
        	// Integer division truncates, e.g. 2999 ms left shows "2".
        	tiTime.setText(millisUntilFinished/1000+"");
        }
    }

	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AdvertisementiActivity"); // 统计页面
		MobclickAgent.onResume(this);
		// Cancel-then-start makes every return to the screen restart the full 3 seconds instead of
		// resuming the old count.
		myCount.cancel();
		myCount.start();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AdvertisementiActivity");
		MobclickAgent.onPause(this);
		// Stops the countdown while in the background, so the screen cannot navigate away unseen.
		myCount.cancel();
	}

	@Override
	protected void onDestroy() {
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
