/*
 * Shows one Rental passed in the starting intent under the "Data" extra. It fills an image
 * carousel with one page per image URL and fills the labelled text views, where the price label
 * and unit depend on the rental type. Tapping the phone icon opens the dialer with the contact's
 * number. onCreate must set ren before iniData runs, because iniData reads every field of it.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MyApplication;
import com.ab.activity.AbActivity;
import com.ab.image.AbImageLoader;
import com.ab.view.sliding.AbSlidingPlayView;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.Rental;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: RentalDetailsActivity 
 */
public class RentalDetailsActivity extends AbActivity implements View.OnClickListener{

	/**
	 * Replaced in onCreate by the intent extra; if "Data" is absent, the result is null and
	 * iniData fails on its first call to it.
	 */
	Rental ren = new Rental();
	private AbSlidingPlayView mSlidingPlayView;
	private TextView mName,mIntroduce,mTv_leix,mCommunityName,mHouseType,mRenovationType,mAcreage,mUserName,mPrice;
	/**
	 * One loader bound to this activity serves every carousel image.
	 */
	AbImageLoader mAbImageLoader = new AbImageLoader(this);
	private ImageView mobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.rental_details_activity);
		MyApplication.activities.add(this);
		// Read before iniView and iniData, both of which need it.
		ren = (Rental) getIntent().getSerializableExtra("Data");
		iniView();
		iniData();
		Listener();
	}
	
	private void iniView(){
		ScrollView mScroll = (ScrollView) findViewById(R.id.scroll);
		mName = (TextView) findViewById(R.id.name);
		mTv_leix = (TextView) findViewById(R.id.tv_leix);
		mCommunityName = (TextView) findViewById(R.id.communityName);
		mRenovationType = (TextView) findViewById(R.id.renovationType);
		mobile = (ImageView) findViewById(R.id.mobile);
		findViewById(R.id.backs).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAcreage = (TextView) findViewById(R.id.acreage);
		mUserName = (TextView) findViewById(R.id.userName);
		mHouseType = (TextView) findViewById(R.id.houseType);
		mIntroduce = (TextView) findViewById(R.id.introduce);
		mPrice = (TextView) findViewById(R.id.price);
		mSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.mAbSlidingPlayView);
        //底部导航居中
		mSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER);
		mSlidingPlayView.setNavPageResources(R.drawable.play_display,R.drawable.play_hide);
		mSlidingPlayView.startPlay();
		 //滚动窗体设置
		mSlidingPlayView.setParentScrollView(mScroll);
    }
	
	private void Listener(){
		mobile.setOnClickListener(this);
	}
	
	private void iniData(){
		// Clears the carousel, then adds exactly one page per URL in getImgs().
		mSlidingPlayView.removeAllViews();
		for (int i = 0; i < ren.getImgs().size(); i++) {
			View mPlayView = View.inflate(getApplicationContext(), R.layout.play_view_item, null);
			ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
			// The same fixed suffix is appended to every image URL before loading.
			mAbImageLoader.display(mPlayImage, ren.getImgs().get(i)+"@1e_1c_0o_0l_90Q_190h_300w.jpg");
			mSlidingPlayView.addView(mPlayView);
		}
		mName.setText(ren.getTitle());
		mIntroduce.setText(ren.getIntroduce());
		// Assumes getCommunity() is non-null.
		mCommunityName.setText("所属小区："+ren.getCommunity().getName());
		mHouseType.setText("房屋户型："+ren.getHouseType());
		mRenovationType.setText("装修类型："+ren.getRenovationType());
		// For example, an acreage of 85 shows as "房屋面积：85平".
		mAcreage.setText("房屋面积："+ren.getAcreage()+"平");
		mUserName.setText("联系人："+ren.getUserName());
		// Type 0 is shown as rent per month, e.g. 3000 gives "3000元/月". Any other value is shown
		// as a sale price, e.g. 120 gives "120万元".
		if (ren.getRentalType() == 0) {
			mTv_leix.setText("租金");
			mPrice.setText(ren.getPrice()+"元/月");
		}else {
			mTv_leix.setText("售价");
			mPrice.setText(ren.getPrice()+"万元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mobile:
			//拨打联系人电话
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + ren.getMobile());
			intent.setData(data);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RentalDetailsActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RentalDetailsActivity"); // （仅有Activity的应用） 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息。
		MobclickAgent.onPause(this);
	}
	

	@Override
	protected void onDestroy() {
		// One remove matches the single add in onCreate.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
