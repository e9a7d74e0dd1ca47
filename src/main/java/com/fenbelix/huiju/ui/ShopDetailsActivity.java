/*
 * Shows one shop's details and its comments for the integer "id" extra. onCreate runs iniView,
 * which sends the details and first-comment-page requests through HttpDatas, then iniData, which
 * attaches the adapter the comment responses write into, then Listener, which wires the clicks and
 * a content observer. The details response is kept in mShopdetails2, and the phone and rating
 * buttons read it later. page records how far comment paging has gone. When ShopEvaluationActivity
 * accepts a rating it notifies a shared URI, and the observer here reloads the first comment page.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.MyApplication;
import com.MyPreference;
import com.ab.activity.AbActivity;
import com.ab.image.AbImageLoader;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.sliding.AbSlidingPlayView;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Shopcomments;
import com.fenbelix.huiju.bean.Shopdetails;
import com.fenbelix.huiju.bean.comments;
import com.fenbelix.huiju.ui.adapter.ShopDetailsAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailsActivity extends AbActivity implements
		View.OnClickListener {

	 private AbSlidingPlayView mSlidingPlayView;

	 private ListView mListView;

	private TextView Time, address,content,shopName, tv_num; // 营业时间、地址、评分人数
	private RatingBar mCom_x; // 评论星级进度条
    private ImageView phones; // 点击打电话
	/**
	 * Set only by the details response and null until it arrives, so the click handlers that read
	 * it check for null first.
	 */
	private Shopdetails mShopdetails2;
	private List<Shopdetails> mShopdetails = new ArrayList<Shopdetails>();
	private ShopDetailsAdapter adapter;
	private ImageView mBack,mImg_bj,mImg_butt;
	/**
	 * Holds the most recently received comment page; each comment response replaces this field
	 * before handing the list to the adapter.
	 */
	private List<comments> mComments = new ArrayList<comments>();
	 AbImageLoader mAbImageLoader = new AbImageLoader(this);
     /**
      * Shop id from the launch intent; 0 means no extra was given, and then no request is sent at
      * all.
      */
     private int id = 0;
     /**
      * Last comment page requested: case 2 resets it to 1 and case 3 advances it.
      */
     private int page = 1;
     /**
      * Kept so onDestroy can unregister the same observer that Listener registers.
      */
     private ContentObserver mObserver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.shop_details_activity);
         // Read before iniView because the requests fired there put it in their parameters.
         id = getIntent().getIntExtra("id", 0);
		// Added to the application-wide activity list and removed again in onDestroy.
		MyApplication.activities.add(this);
		// iniView sends requests before iniData creates the adapter, so the comment callbacks rely
		// on the responses arriving after onCreate has finished.
		iniView();
		iniData();
		Listener();
	}

	/**
	 * type 1 店铺详情 2 店铺评论 3 加载下一页评论
	 * @param type
	 */
	private void HttpDatas(int type) {
		// A fresh parameter set per call: the face code picks the server operation (706 details,
		// 707 comments) and shopId names the shop.
		HttpParams params = new HttpParams();
		switch (type) {
		case 1:
			   params.getHeader().setFaceCode(706);
		       params.put("shopId", id);
		       HttpRequester.requst(ShopDetailsActivity.this, params, new OnApiResponseListener() {
		          public void onSuccess(String json) {
		         	 System.out.println("店铺详情"+json);
		         		// Only the "body" object of the response is turned back into JSON text and
		         		// parsed into Shopdetails.
		         		JSONObject  resultJsonObjects =  JSONObject.parseObject(json).getJSONObject("body");
		                      mShopdetails2 = JSONObject.parseObject(resultJsonObjects.toJSONString(), Shopdetails.class);
	                          // Clears slides from an earlier response so repeated loads do not
	                          // stack images.
	                          mSlidingPlayView.removeAllViews();
	                          content.setText(mShopdetails2.getContent().getText());
	                          // Divides points by number only when points is nonzero; with no
	                          // points the bar keeps its layout value.
	                          if(mShopdetails2.getPoints()!=0){
	                          mCom_x.setRating(mShopdetails2.getPoints()/mShopdetails2.getNumber()); // 评分
	                          }
	                          Time.setText(mShopdetails2.getOpenTime() + "~"+ mShopdetails2.getCloseTime()); // 营业时间
	                          address.setText(mShopdetails2.getAddress()); // 地址
	                          tv_num.setText(mShopdetails2.getNumber() + "个人评价"); // 评价人数
	                          shopName.setText(mShopdetails2.getShopName());
	                          // One slide per image URL, each inflated from play_view_item and
	                          // loaded by mAbImageLoader with a fixed suffix appended to the URL.
	                          for (int i = 0; i < mShopdetails2.getContent().getImgs().size(); i++) {
									View mPlayView = View.inflate(
											getApplicationContext(),
											R.layout.play_view_item, null);

									ImageView mPlayImage = (ImageView) mPlayView
											.findViewById(R.id.mPlayImage);
									ShopDetailsActivity.this.mAbImageLoader.display(
											mPlayImage, mShopdetails2.getContent()
													.getImgs().get(i)+"@1e_1c_0o_0l_90Q_400h_600w.jpg");
									mSlidingPlayView.addView(mPlayView);
								}
	                   }
	               public void onFail(String errMsg){
	                   // The server's error text is shown as is, and the fields keep whatever they
	                   // showed before.
	                   AbToastUtil.showToast(getApplicationContext(), errMsg);
		         }
		       });
		break;
		case 2:
			  params.getHeader().setFaceCode(707);
		      params.put("shopId",id);
		      // Starts again from the first page, so a refresh after paging replaces the list
		      // with the first page.
		      page = 1;
		      params.put("page", page);
		      HttpRequester.requst(ShopDetailsActivity.this, params, new OnApiResponseListener() {
             public void onSuccess(String json) {
            	       System.out.println("店铺评价"+json);
            	      JSONObject  resultJsonObjects =  JSONObject.parseObject(json).getJSONObject("body");
            	      Shopcomments mShopcomments  = JSONObject.parseObject(resultJsonObjects.toJSONString(), Shopcomments.class);
            	      // An empty first page hides the load-more footer and leaves the current list
            	      // untouched, so a refresh that returns nothing does not clear comments
            	      // already shown.
            	      if(mShopcomments.getComments().size()==0){
            	    	  mImg_butt.setVisibility(View.GONE);}
            	      else{
				      // A non-empty page replaces the whole list through setDatas.
				      mComments = mShopcomments.getComments();
					  adapter.setDatas(mComments);
            	      }
             }
             public void onFail(String errMsg){
            	 // Nothing in this class makes the footer visible again, so after a failure no
            	 // further pages can be requested from this screen.
            	 mImg_butt.setVisibility(View.GONE);
               }
		      });
		break;
		case 3:
			// Advanced before sending: starting from page 1, this request asks for page 2.
			page = page+1;
			  params.getHeader().setFaceCode(707);
		      params.put("shopId",id);
		      params.put("page", page);
		      HttpRequester.requst(ShopDetailsActivity.this, params, new OnApiResponseListener() {
             public void onSuccess(String json) {
            	       System.out.println("店铺评价"+json);
            	      JSONObject  resultJsonObjects =  JSONObject.parseObject(json).getJSONObject("body");
            	      Shopcomments mShopcomments  = JSONObject.parseObject(resultJsonObjects.toJSONString(), Shopcomments.class);
            	      mComments = mShopcomments.getComments();
					  // Appends the next page below the comments already shown.
					  adapter.addDatas(mComments);
             }
             public void onFail(String errMsg){
            	  // Undoes the advance so page again names the last page loaded: if page 2 fails,
            	  // page goes back to 1. Every failure, including running past the last page,
            	  // hides the footer and shows the no-more toast.
            	  page =page-1;
            	  mImg_butt.setVisibility(View.GONE);
            	  AbToastUtil.showToast(getApplicationContext(), "没有更多了");
               }
		      });
		break;

		default:
			break;
		}
	}

	private void iniView() {
		mListView = (ListView) findViewById(R.id.mListView);
		mBack = (ImageView) findViewById(R.id.back);
		// Header with the slideshow, text fields, rating bar, phone and rate buttons; list_butt
		// supplies the footer's load-more button.
		View view = View.inflate(getApplicationContext(),R.layout.shop_details_tou, null);
		View viewq = View.inflate(getApplicationContext(),R.layout.list_butt, null);
		mImg_butt = (ImageView)viewq.findViewById(R.id.img_butt);
		mImg_bj = (ImageView)view.findViewById(R.id.img_bj);
		content = (TextView)view.findViewById(R.id.content);
		address =  (TextView)view.findViewById(R.id.address);
		phones = (ImageView)view.findViewById(R.id.phones);
		// Looked up in the activity layout rather than in the header view.
		shopName =  (TextView)findViewById(R.id.shopName);
		Time =  (TextView)view.findViewById(R.id.Time);
		tv_num =  (TextView)view.findViewById(R.id.tv_num);
		mCom_x=  (RatingBar)view.findViewById(R.id.com_x);
		// Header and footer are added before iniData calls setAdapter, which ListView on older
		// platform versions requires.
		mListView.addHeaderView(view);
    	mListView.addFooterView(viewq);
		mSlidingPlayView = (AbSlidingPlayView) view.findViewById(R.id.mAbSlidingPlayView);
		mSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER);
		mSlidingPlayView.setNavPageResources(R.drawable.play_display,R.drawable.play_hide);
		mSlidingPlayView.startPlay();
    	mSlidingPlayView.setParentListView(mListView);
		 // The network is checked only here; when it is down neither request is sent and nothing
		 // retries later.
		 if(AbAppUtil.isNetworkAvailable(getApplicationContext())){
			 if(id !=0){
	      HttpDatas(1);
		  HttpDatas(2);}
		 }else{
			 AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		 }
	}

	private void iniData() {
		adapter = new ShopDetailsAdapter(ShopDetailsActivity.this, mComments);
		mListView.setAdapter(adapter);
	}

	private void Listener() {
		mBack.setOnClickListener(this);
		mImg_bj.setOnClickListener(this);
		mImg_butt.setOnClickListener(this);
		phones.setOnClickListener(this);
		// Same URI that ShopEvaluationActivity notifies after a successful rating; passing true
		// also matches descendant URIs.
		Uri uri = Uri.parse("content://ShopEvaluation");
        // The Handler is created on the main thread during onCreate, so onChange runs there and
        // may update views.
        getContentResolver().registerContentObserver(uri, true, mObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // 提交评价后刷新评论
                HttpDatas(2);
            }   
        }); 
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_butt:
			// The footer button loads the next comment page.
			HttpDatas(3);
			break;
		case R.id.phones:
			// Uses mShopdetails2 from the details response. Nothing happens before it arrives or
			// when the phone list is empty.
			if (mShopdetails2 != null && mShopdetails2.getPhones().size() != 0) {
				// 一个电话号码直接播号
				if (mShopdetails2.getPhones().size() == 1) {
					// ACTION_DIAL opens the dialer with the number filled in; no call is placed
					// and no call permission is needed.
					Intent intent = new Intent(Intent.ACTION_DIAL);  
					Uri data = Uri.parse("tel:" + mShopdetails2.getPhones().get(0));  
					intent.setData(data); 
					startActivity(intent);
				} else {
					// Two or more numbers show a dialog listing them; the tapped row's position
					// indexes the same phones list.
					View mView = View.inflate(this, R.layout.dialog_text, null);
					AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit,R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
					ListView listView = (ListView) mView.findViewById(R.id.list);
					TextView textView = (TextView) mView.findViewById(R.id.title);
					textView.setText("请选择要的拨打电话");
					ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(this,R.layout.dialog_list_item_1, mShopdetails2.getPhones());
					listView.setAdapter(mArrayAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent intent = new Intent(Intent.ACTION_DIAL);  
							Uri data = Uri.parse("tel:" + mShopdetails2.getPhones().get(arg2));  
							intent.setData(data); 
							startActivity(intent);
							// The dialog is removed after the dialer has been started.
							AbDialogUtil.removeDialog(ShopDetailsActivity.this);// 移除对话框
						}
					});
				}

			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.img_bj:
			// Only logged-in users can rate. The shop id comes from the details response, not from
			// the launch intent, so nothing happens before it arrives.
			if (mShopdetails2 == null)
				break;
			// Login state comes from MyPreference; a user who is not logged in only sees a toast.
			if(MyPreference.getInstance(getApplicationContext()).getHasLogin()){
			Intent it = new Intent(ShopDetailsActivity.this,ShopEvaluationActivity.class);
			// The shop id is taken from the details response.
			it.putExtra("id", mShopdetails2.getShopId());
			startActivity(it);
			}else{
		      AbToastUtil.showToast(getApplicationContext(), "您还没有登录，请登录");
				}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page and session tracking, paired with the calls in onPause under the same page
		// name.
		MobclickAgent.onPageStart("ShopDetailsActivity"); // 统计页面
	    MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopDetailsActivity"); 
	    MobclickAgent.onPause(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the observer from triggering reloads on a destroyed activity and drops the
		// reference the anonymous observer holds to it.
		getContentResolver().unregisterContentObserver(mObserver);
		MyApplication.activities.remove(this);
	}
}
