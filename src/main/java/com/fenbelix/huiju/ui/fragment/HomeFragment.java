/*
 * Builds a home screen from server data for the community stored in MyPreference: a banner
 * carousel, a menu grid laid out as one row, and fixed slots for up to three articles, three
 * topics, three shops and four goods. HttpDatas sends every request, chosen by an int code. Its
 * callbacks fill mAdvertisement and mHomedata, and the click handlers later read those by index to
 * open detail screens. A ContentObserver registered in iniData reloads the data when the community
 * changes and is removed in onDestroyView. onResume refreshes the message icon and starts an
 * analytics page that onPause ends.
 */
package com.fenbelix.huiju.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MyPreference;
import com.ab.fragment.AbFragment;
import com.ab.image.AbImageLoader;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.sliding.AbSlidingPlayView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Homedata;
import com.fenbelix.huiju.bean.MessageList;
import com.fenbelix.huiju.bean.advertisement;
import com.fenbelix.huiju.bean.menus;
import com.fenbelix.huiju.ui.Advertising;
import com.fenbelix.huiju.ui.ArticleInfoActivity;
import com.fenbelix.huiju.ui.CommunityCircleActivity;
import com.fenbelix.huiju.ui.DetailsWebView;
import com.fenbelix.huiju.ui.HousingRentalActivity;
import com.fenbelix.huiju.ui.HuilifeActivity;
import com.fenbelix.huiju.ui.MallActivity;
import com.fenbelix.huiju.ui.MessageListActivity;
import com.fenbelix.huiju.ui.PeripheryTradingAreaActivity;
import com.fenbelix.huiju.ui.ReasonWealthActivity;
import com.fenbelix.huiju.ui.RetainCraftActivity;
import com.fenbelix.huiju.ui.SelectCommunityActivity;
import com.fenbelix.huiju.ui.ShopDetailsActivity;
import com.fenbelix.huiju.ui.ShopIntegralMallActivity;
import com.fenbelix.huiju.ui.WebVIewDataActivity;
import com.fenbelix.huiju.ui.adapter.HomeAdapter;
import com.fenbelix.huiju.ui.mallDetailsWebView;
import com.fenbelix.huiju.utilss.ImageLoader;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.fenbelix.huiju.utilss.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the click listener for every fixed tile, so onClick dispatches on the
 * clicked view's id; the banner and the grid get their own anonymous listeners in Listener.
 */
@SuppressLint("NewApi")
public class HomeFragment extends AbFragment implements View.OnClickListener {
	private AbSlidingPlayView mSlidingPlayView;
	/**
	 * Text slots are fixed: tv1-tv3 hold topic text, tv4-tv6 shop names, tv7-tv10 goods names with
	 * tvPrice1-tvPrice4 as their prices, and the tvs/ctime fields hold each topic's circle and
	 * formatted time.
	 */
	private TextView mHome_tv1, mHome_tv2, mHome_tv3, mHome_tv4, mHome_tv5, mHome_tv6, mHome_tv7, mHome_tv8, mHome_tv9, mHome_tv10, mHome_tvPrice1, mHome_tvPrice2, mHome_tvPrice3, mHome_tvPrice4,
	mHome_trading_gd,
	home_share,
	home_pro,
	home_recomm,
	name,
	tv_selectxq,

	home_ctime1, home_ctime2, home_ctime3, home_tvs1, home_tvs2, home_tvs3;	

	/**
	 * One row of menu buttons; setGridView sets its column count to the number of menus.
	 */
	private GridView gridView;
	/**
	 * Backs the grid; replaced by the menus list of each successful home-data response, so the
	 * grid position equals the index into mHomedata.getMenus().
	 */
	private List<menus> datas = new ArrayList<menus>();
	/**
	 * Replaced in setGridView each time new menus arrive; the instance built in iniData is never
	 * attached to the grid.
	 */
	private HomeAdapter adapter;

	/**
	 * Goods block shown together with mHome_pr2 whenever the goods list is non-null, even if it is
	 * empty.
	 */
	private LinearLayout mHome_pr1;
	/** product2栏 */
	private LinearLayout mHome_pr2;
	/**
	 * img1-img3 show topic pictures, img4-img6 shop pictures and img7-img10 goods pictures, in the
	 * same order as the matching text fields.
	 */
	private ImageView 	mHome_img1, mHome_img2, mHome_img3, mHome_img4, mHome_img5, mHome_img6, mHome_img7, mHome_img8,mHome_img9, mHome_img10;
	private LinearLayout mGallery;
	private RelativeLayout mHome_trading1, mHome_trading2, mHome_trading3,mHome_product1, mHome_product2, mHome_product3, mHome_product4;
	private LinearLayout mHome_share1, mHome_share2, mHome_share3;
	/** 文章查询 */
	private LinearLayout mHome_ac1, mHome_ac2, mHome_ac3;
	/** PlayView图片 */
	private ImageView mPlayImage;
	/**
	 * Article titles and the comment and like counts for the three topic slots.
	 */
	private TextView mHome_activity1, mHome_activity2, mHome_activity3, mCommentCount1, mGoodCount1, mCommentCount2, mGoodCount2, mCommentCount3, mGoodCount3;
	private ImageView mHome_activity_img1, mHome_activity_img2, mHome_activity_img3,iv_homemsg;
	/**
	 * Formats goods prices; assigned in onCreateView before any response can use it.
	 */
	private DecimalFormat decimalFormat;
	/**
	 * Last parsed home-page body; null until the first successful request, which is why every
	 * click handler checks it before indexing into its lists.
	 */
	private Homedata mHomedata;
	/**
	 * Shared image loader used for every remote picture; each call takes the target view and a
	 * URL.
	 */
	private AbImageLoader mAbImageLoader;

	private ImageLoader mImageLoader;
	/**
	 * Banner data in the same order as the carousel pages, so the position passed to the banner
	 * click listener indexes straight into this list.
	 */
	private List<advertisement> mAdvertisement = new ArrayList<advertisement>();
	private LayoutInflater mInflater;
	/**
	 * Divider views between article rows; hidden along with the rows they separate.
	 */
	private View view1, view2;
	/**
	 * Placeholder image shown instead of the carousel when loading advertisements fails.
	 */
	private ImageView mImg_home;
	private ScrollView mScroll;
	/**
	 * Kept as a field only so onDestroyView can unregister the same observer that iniData
	 * registered.
	 */
	private ContentObserver mCommunityObserver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// The requests issued just below update views in their callbacks, so those callbacks rely
		// on running after iniView has assigned the view fields.
		View view = inflater.inflate(R.layout.home_fragment, null);
		mAbImageLoader = AbImageLoader.getInstance(getActivity());
		// The pattern always gives two decimals and at least one integer digit. 12.5 formats as
		// "12.50" and 0.5 as "0.50".
		decimalFormat = new DecimalFormat("0.00");
		mInflater = LayoutInflater.from(getActivity());

		// Without a network only a toast is shown; ads and home data stay unloaded until the
		// community observer fires.
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			// 获取广告数据
			HttpDatas(1);
			// 获取首页数据
			HttpDatas(2);
		} else {
			AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
		}
		// The order matters: iniView finds the views, iniData configures the carousel and
		// registers the observer, and Listener attaches handlers that assume both steps are done.
		iniView(view);
		iniData();
		Listener();
		return view;
	}

	/**
	 * Looks up every view by id, then requests the message list so the message icon shows the
	 * right state from the start.
	 */
	private void iniView(View view) {
		mImg_home = (ImageView) view.findViewById(R.id.img_home);
		mScroll = (ScrollView)view.findViewById(R.id.scroll);
		mSlidingPlayView = (AbSlidingPlayView) view
				.findViewById(R.id.mAbSlidingPlayView);
		name = (TextView) view.findViewById(R.id.name);
		mHome_pr1 = (LinearLayout) view.findViewById(R.id.home_pr1);
		mHome_pr2 = (LinearLayout) view.findViewById(R.id.home_pr2);
		mHome_img1 = (ImageView) view
				.findViewById(R.id.home_img1); 
		mHome_img2 = (ImageView) view
				.findViewById(R.id.home_img2);
		mHome_img3 = (ImageView) view
				.findViewById(R.id.home_img3);
		mHome_img4 = (ImageView) view.findViewById(R.id.home_img4);
		mHome_img5 = (ImageView) view.findViewById(R.id.home_img5);
		mHome_img6 = (ImageView) view.findViewById(R.id.home_img6);
		mHome_img7 = (ImageView) view.findViewById(R.id.home_img7);
		mHome_img8 = (ImageView) view.findViewById(R.id.home_img8);
		mHome_img9 = (ImageView) view.findViewById(R.id.home_img9);
		mHome_img10 = (ImageView) view.findViewById(R.id.home_img10);
		mHome_tv1 = (TextView) view.findViewById(R.id.home_tv1);
		mHome_tv2 = (TextView) view.findViewById(R.id.home_tv2);
		mHome_tv3 = (TextView) view.findViewById(R.id.home_tv3);
		mHome_tv4 = (TextView) view.findViewById(R.id.home_tv4);
		mHome_tv5 = (TextView) view.findViewById(R.id.home_tv5);
		mHome_tv6 = (TextView) view.findViewById(R.id.home_tv6);
		mHome_tv7 = (TextView) view.findViewById(R.id.home_tv7);
		mHome_tv8 = (TextView) view.findViewById(R.id.home_tv8);
		mHome_tv9 = (TextView) view.findViewById(R.id.home_tv9);
		mHome_tv10 = (TextView) view.findViewById(R.id.home_tv10);
		mHome_tvPrice1 = (TextView) view.findViewById(R.id.home_tvPrice1);
		mHome_tvPrice2 = (TextView) view.findViewById(R.id.home_tvPrice2);
		mHome_tvPrice3 = (TextView) view.findViewById(R.id.home_tvPrice3);
		mHome_tvPrice4 = (TextView) view.findViewById(R.id.home_tvPrice4);
		home_tvs1 = (TextView) view.findViewById(R.id.home_tvs1);
		home_tvs2 = (TextView) view.findViewById(R.id.home_tvs2);
		home_tvs3 = (TextView) view.findViewById(R.id.home_tvs3);
		home_ctime1 = (TextView) view.findViewById(R.id.home_ctime1);
		home_ctime2 = (TextView) view.findViewById(R.id.home_ctime2);
		home_ctime3 = (TextView) view.findViewById(R.id.home_ctime3);
		tv_selectxq = (TextView) view.findViewById(R.id.tv_selectxq);
		mHome_trading_gd = (TextView) view.findViewById(R.id.home_trading_gd);
		home_share = (TextView) view.findViewById(R.id.home_share);
		home_pro = (TextView) view.findViewById(R.id.home_pro);
		home_recomm = (TextView) view.findViewById(R.id.home_recomm);
		mHome_trading1 = (RelativeLayout) view.findViewById(R.id.home_trading1);
		mHome_trading2 = (RelativeLayout) view.findViewById(R.id.home_trading2);
		mHome_trading3 = (RelativeLayout) view.findViewById(R.id.home_trading3);
		mHome_product1 = (RelativeLayout) view.findViewById(R.id.home_product1);
		mHome_product2 = (RelativeLayout) view.findViewById(R.id.home_product2);
		mHome_product3 = (RelativeLayout) view.findViewById(R.id.home_product3);
		mHome_product4 = (RelativeLayout) view.findViewById(R.id.home_product4);
		mHome_share1 = (LinearLayout) view.findViewById(R.id.home_share1);
		mHome_share2 = (LinearLayout) view.findViewById(R.id.home_share2);
		mHome_share3 = (LinearLayout) view.findViewById(R.id.home_share3);
		mHome_activity1 = (TextView) view.findViewById(R.id.home_activity1);
		mHome_activity2 = (TextView) view.findViewById(R.id.home_activity2);
		mHome_activity3 = (TextView) view.findViewById(R.id.home_activity3);
		mHome_activity_img1 = (ImageView) view
				.findViewById(R.id.home_activity_img1);
		mHome_activity_img2 = (ImageView) view
				.findViewById(R.id.home_activity_img2);
		mHome_activity_img3 = (ImageView) view
				.findViewById(R.id.home_activity_img3);
		mHome_ac1 = (LinearLayout) view.findViewById(R.id.home_ac1);
		mHome_ac2 = (LinearLayout) view.findViewById(R.id.home_ac2);
		mHome_ac3 = (LinearLayout) view.findViewById(R.id.home_ac3);
		mCommentCount1 = (TextView) view.findViewById(R.id.commentCount1);
		mCommentCount2 = (TextView) view.findViewById(R.id.commentCount2);
		mCommentCount3 = (TextView) view.findViewById(R.id.commentCount3);
		mGoodCount1 = (TextView) view.findViewById(R.id.goodCount1);
		mGoodCount2 = (TextView) view.findViewById(R.id.goodCount2);
		mGoodCount3 = (TextView) view.findViewById(R.id.goodCount3);
		view1 = view.findViewById(R.id.view1);
		view2 = view.findViewById(R.id.view2);
		// This inflater is a local that is not used later in this method.
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gridView = (GridView) view.findViewById(R.id.grid);
		iv_homemsg = (ImageView) view.findViewById(R.id.iv_homemsg);
		// Request code 5 loads the first page of messages and only switches the background of
		// iv_homemsg.
		HttpDatas(5);
	}

	/**
	 * Sizes the grid so all menus fit in one row of fixed-width columns. The GridView width is
	 * size × 90 dp and each column is 86 dp, which leaves 4 dp per item for the 5 px horizontal
	 * spacing. Example: 5 menus at density 2.0 give a grid 5 × 90 × 2 = 900 px wide with columns
	 * 86 × 2 = 172 px wide.
	 */
	private void setGridView() {
		int size = datas.size();
		int length = 86;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * 90 * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(5);
		// NO_STRETCH keeps columns at the computed width instead of spreading them to fill the
		// grid.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
		adapter = new HomeAdapter(getActivity(), datas);
		gridView.setAdapter(adapter);
	}

	/**
	 * Sets up the carousel's page indicator and links it to the ScrollView it sits in, shows the
	 * stored community name, and registers the community-change observer.
	 */
	private void iniData() {
		mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
		mSlidingPlayView.setNavPageResources(R.drawable.icon_p_nor,
				R.drawable.icon_p_over);

		mSlidingPlayView.startPlay();// 开始播放

		mSlidingPlayView.setParentScrollView(mScroll);

		// Clears any pages before the advertisement response adds fresh ones.
		mSlidingPlayView.removeAllViews();
		adapter = new HomeAdapter(getActivity(), datas);
		 name.setText(MyPreference.getInstance(getActivity()).getCommunityname());	 
		 // The observer is registered with notifyForDescendants set to true, so a change notified
		 // on this URI or on any path below it triggers a reload.
		 Uri uri = Uri.parse("content://communityId");
		 getActivity().getContentResolver().registerContentObserver(uri,
                true, mCommunityObserver = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                    	super.onChange(selfChange);
                    	// A community change reloads both the ads and the home data for the new
                    	// community id and refreshes the displayed name.
                    	HttpDatas(1);
                		HttpDatas(2);
                    	name.setText(MyPreference.getInstance(getActivity()).getCommunityname());	 
                    }
		 });
	}

	/**
	 * Wires every fixed tile to onClick and sets separate handlers for carousel pages and grid
	 * items.
	 */
	private void Listener() {
		tv_selectxq.setOnClickListener(this);
		mHome_trading1.setOnClickListener(this);
		mHome_trading_gd.setOnClickListener(this);
		mHome_trading2.setOnClickListener(this);
		mHome_trading3.setOnClickListener(this);

		mHome_product1.setOnClickListener(this);
		mHome_product2.setOnClickListener(this);
		mHome_product3.setOnClickListener(this);
		mHome_product4.setOnClickListener(this);

		mHome_share1.setOnClickListener(this);
		mHome_share2.setOnClickListener(this);
		mHome_share3.setOnClickListener(this);
		home_share.setOnClickListener(this);
		home_pro.setOnClickListener(this);
		home_recomm.setOnClickListener(this);
		iv_homemsg.setOnClickListener(this);

		mHome_ac1.setOnClickListener(this);
		mHome_ac2.setOnClickListener(this);
		mHome_ac3.setOnClickListener(this);
		
		 // 设置item中某个控件的事件响应
	       mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
			   @Override
	           public void onClick(int position) {	
	        	   // An advertisement whose type is "detail_link" opens Advertising and passes its
	        	   // detail URL through the static MyPreference.urlString. Any other type opens
	        	   // DetailsWebView with its function path as the "url" extra. An empty path in
	        	   // either case does nothing.
	        	   if(mAdvertisement.get(position).getAdvertType().equals("detail_link")) {
	        		   if(!mAdvertisement.get(position).getFilePathDetail().equals("")) {	  
	        			   // This getInstance call's result is discarded; the URL is written to a
	        			   // static field just after.
	        			   MyPreference.getInstance(getActivity());
	        			   MyPreference.urlString = mAdvertisement.get(position).getFilePathDetail();
	        			   Intent intent = new Intent();
	        			   intent.setClass(getActivity(), Advertising.class);
	        			   intent.putExtra("id", "1");
	   					   startActivity(intent);
	        		   }
	        	   } else {
	        		   if(!mAdvertisement.get(position).getFuncPath().equals("")) {
	        			   Intent intent = new Intent();
	        			   intent.setClass(getActivity(), DetailsWebView.class);
	        			   intent.putExtra("url", mAdvertisement.get(position).getFuncPath());
						   startActivity(intent);
	        		   }
	        	   }	        	   	        	   
	           }
	        });
	       // Grid positions match mHomedata.getMenus() because setGridView builds the adapter from
	       // that same list; routers not listed here are ignored.
	       gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					switch (mHomedata.getMenus().get(arg2).getRouter()) {
					case 303:
						Intent intentf = new Intent(getActivity(),
								CommunityCircleActivity.class);
						startActivity(intentf);
						break;
					case 306:
						// Router 306 opens nothing directly: request code 3 opens
						// ReasonWealthActivity only if its request succeeds, otherwise it shows a
						// toast.
						HttpDatas(3);
		
						break;
					case 304:
						Intent intent2 = new Intent(getActivity(),HousingRentalActivity.class);
						startActivity(intent2);			
									
						break;
					case 305:
						Intent intent = new Intent(getActivity(),PeripheryTradingAreaActivity.class);
						startActivity(intent);
						break;
					case 327:
						Intent intent5 = new Intent(getActivity(),ShopIntegralMallActivity.class);
						startActivity(intent5);
						break;
					case 324:
						Intent intentfg = new Intent(getActivity(),MallActivity.class);
						startActivity(intentfg);
						break;
					case 323:
						Intent intenta = new Intent(getActivity(),HuilifeActivity.class);
						startActivity(intenta);
						break;
					case 302:
						Intent intentd = new Intent(getActivity(),WebVIewDataActivity.class);
						// Router 302 is the only one that passes data, sending the menu's link and
						// name to the web view screen.
						intentd.putExtra("url", mHomedata.getMenus().get(arg2).getLink());
						intentd.putExtra("name", mHomedata.getMenus().get(arg2).getName());
						startActivity(intentd);
						break;
					case 325:
						Intent intentv= new Intent(getActivity(),RetainCraftActivity.class);
						startActivity(intentv);
						break;

					default:
						break;
					}
				
				}
			});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_selectxq:
			Intent intent1=new Intent(getActivity(),SelectCommunityActivity.class);
			// An int 0 is passed as "id"; per the inline comment it tells SelectCommunityActivity
			// the user came from the home page.
			intent1.putExtra("id", 0); //从首頁跳转过去的
			getActivity().startActivity(intent1);
			break;
			case R.id.iv_homemsg:
				Intent intentMsg=new Intent(getActivity(),MessageListActivity.class);
				getActivity().startActivity(intentMsg);
				break;
		case R.id.home_pro:
			// The shop tile asks for a logged-in user; guests get the "visitors have no
			// permission, please log in" toast.
			if(!MyPreference.getInstance(getActivity()).getHasLogin()) {
				AbToastUtil.showToast(getActivity(), "游客无权限，请登录");
			} else {
				Intent intent14=new Intent(getActivity(),MallActivity.class);
				getActivity().startActivity(intent14);
			}
			break;
		// Each product tile first checks login, then the network, then that the goods list has an
		// item at its index (tile 1 needs at least one item, tile 4 at least four) before opening
		// that product's detail page with its id as a String.
		case R.id.home_product1:
			if(!MyPreference.getInstance(getActivity()).getHasLogin()) {
				AbToastUtil.showToast(getActivity(), "游客无权限，请登录");
			} else {
				if(AbAppUtil.isNetworkAvailable(getActivity())) {
					if(mHomedata != null && mHomedata.getGoods() != null && mHomedata.getGoods().size() != 0) {
						Intent intent6=new Intent(getActivity(),mallDetailsWebView.class);
						intent6.putExtra("id", mHomedata.getGoods().get(0).getProductId()+"");
						getActivity().startActivity(intent6);
					}
				} else {
					AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
				}
				
			}
			break;
		case R.id.home_product2:
			if(!MyPreference.getInstance(getActivity()).getHasLogin()) {
				AbToastUtil.showToast(getActivity(), "游客无权限，请登录");
			} else {
				if(AbAppUtil.isNetworkAvailable(getActivity())) {
					if(mHomedata != null && mHomedata.getGoods() != null && mHomedata.getGoods().size() > 1) {
						Intent intent7=new Intent(getActivity(),mallDetailsWebView.class);
						intent7.putExtra("id", mHomedata.getGoods().get(1).getProductId()+"");
						getActivity().startActivity(intent7);
					}
				} else {
					AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
				}
				
			}
			break;
		case R.id.home_product3:
			if(!MyPreference.getInstance(getActivity()).getHasLogin()) {
				AbToastUtil.showToast(getActivity(), "游客无权限，请登录");
			} else {
				if(AbAppUtil.isNetworkAvailable(getActivity())) {
					if(mHomedata != null && mHomedata.getGoods() != null && mHomedata.getGoods().size() > 2) {
						Intent intent8=new Intent(getActivity(),mallDetailsWebView.class);
						intent8.putExtra("id", mHomedata.getGoods().get(2).getProductId()+"");
						getActivity().startActivity(intent8);
					}
				} else {
					AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
				}
				
			}
			break;
		case R.id.home_product4:
			if(!MyPreference.getInstance(getActivity()).getHasLogin()) {
				AbToastUtil.showToast(getActivity(), "游客无权限，请登录");
			} else {
				if(AbAppUtil.isNetworkAvailable(getActivity())) {
					if(mHomedata != null && mHomedata.getGoods() != null && mHomedata.getGoods().size() > 3) {
						Intent intent9=new Intent(getActivity(),mallDetailsWebView.class);
						intent9.putExtra("id", mHomedata.getGoods().get(3).getProductId()+"");
						getActivity().startActivity(intent9);
					}
				} else {
					AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
				}
				
			}
			break;
		case R.id.home_recomm:
			Intent intenta=new Intent(getActivity(),HuilifeActivity.class);
			startActivity(intenta);
			break;
		// Article tiles need only a network. They send the article id as a String under
		// "articleId", and tile n reads article n-1.
		case R.id.home_ac1:
			if(AbAppUtil.isNetworkAvailable(getActivity())) {
				if(mHomedata != null && mHomedata.getArticles() != null && mHomedata.getArticles().size() != 0) {
					Intent intent2 = new Intent(getActivity(), ArticleInfoActivity.class);
					intent2.putExtra("articleId", String.valueOf(mHomedata.getArticles().get(0).getArticleId()));
					getActivity().startActivity(intent2);
				}
			} else {
				AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
			}			
			break;
		case R.id.home_ac2:
			if(AbAppUtil.isNetworkAvailable(getActivity())) {
				if(mHomedata != null && mHomedata.getArticles() != null && mHomedata.getArticles().size() != 0) {
					mHomedata.getArticles().get(1).getArticleId();
					Intent intent2 = new Intent(getActivity(), ArticleInfoActivity.class);
					intent2.putExtra("articleId", String.valueOf(mHomedata.getArticles().get(1).getArticleId()));
					getActivity().startActivity(intent2);
				}
			} else {
				AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
			}			
			break;
		case R.id.home_ac3:
			if(AbAppUtil.isNetworkAvailable(getActivity())) {
				if(mHomedata != null && mHomedata.getArticles() != null && mHomedata.getArticles().size() != 0) {
				mHomedata.getArticles().get(2).getArticleId();
				Intent intent2 = new Intent(getActivity(), ArticleInfoActivity.class);
				intent2.putExtra("articleId", String.valueOf(mHomedata.getArticles().get(2).getArticleId()));
				getActivity().startActivity(intent2);
				}
			} else {
				AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
			}			
			break;

		// Opens the full shop-area list, unlike home_trading1-3, which each open one shop.
		case R.id.home_trading_gd: // 看更多
			Intent intent5=new Intent(getActivity(),PeripheryTradingAreaActivity.class);
			getActivity().startActivity(intent5);
			break;
		// Shop tiles pass the shopId of the shop at their index; a tile whose index is beyond the
		// loaded list does nothing.
		case R.id.home_trading1:
			if(AbAppUtil.isNetworkAvailable(getActivity())) {
				if(mHomedata != null && mHomedata.getShops() != null && mHomedata.getShops().size() != 0) {
					Intent intent2=new Intent(getActivity(),ShopDetailsActivity.class);
					intent2.putExtra("id", mHomedata.getShops().get(0).getShopId());
					getActivity().startActivity(intent2);
				}
			} else {
				AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
			}
			
			break;
		case R.id.home_trading2:
			if(AbAppUtil.isNetworkAvailable(getActivity())) {
				if(mHomedata != null && mHomedata.getShops() != null && mHomedata.getShops().size() > 1) {
					Intent intent3=new Intent(getActivity(),ShopDetailsActivity.class);
					intent3.putExtra("id", mHomedata.getShops().get(1).getShopId());
					getActivity().startActivity(intent3);
				}
			} else {
				AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
			}	
			break;
		case R.id.home_trading3:
			if(AbAppUtil.isNetworkAvailable(getActivity())) {
				if(mHomedata != null && mHomedata.getShops() != null && mHomedata.getShops().size() > 2) {
					Intent intent4=new Intent(getActivity(),ShopDetailsActivity.class);
					intent4.putExtra("id", mHomedata.getShops().get(2).getShopId());
					getActivity().startActivity(intent4);
				}
			} else {
				AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
			}	
			break;
		// The topic header and all three topic tiles open the same community circle screen without
		// passing any item data.
		case R.id.home_share: //分享
			Intent intent10=new Intent(getActivity(),CommunityCircleActivity.class);
			getActivity().startActivity(intent10);
			break;
		case R.id.home_share1:
			Intent intent11=new Intent(getActivity(),CommunityCircleActivity.class);
			getActivity().startActivity(intent11);	
			break;
		case R.id.home_share2:
			Intent intent12=new Intent(getActivity(),CommunityCircleActivity.class);
			getActivity().startActivity(intent12);	
			break;
		case R.id.home_share3:
			Intent intent13=new Intent(getActivity(),CommunityCircleActivity.class);
			getActivity().startActivity(intent13);	
			break;

		default:
			break;
		}

	}
	
	/**
	 * The message request runs on every resume, so the icon updates after returning from the
	 * message list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visible period of the fragment is reported as
		// one page view.
		MobclickAgent.onPageStart("HomeFragment");
		
		HttpDatas(5);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeFragment");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Needed because each onCreateView registers a new observer; without this, a destroyed
		// view's observer would keep firing requests and setting views.
		getActivity().getContentResolver().unregisterContentObserver(mCommunityObserver);
	}
	/**
	 * Sends one request chosen by i: 1 loads ads, 2 loads home data, 3 checks the wealth product
	 * list, 5 loads messages. Each branch sets its own face code in the header. Any other value
	 * builds parameters but sends nothing.
	 */
	private void HttpDatas(int i) {
		HttpParams params = new HttpParams();
		switch (i) {
		case 1: // 获取首页广告
			params.getHeader().setFaceCode(300);
			// Ads and home data are both scoped to the community id saved by the community picker.
			params.put("communityId", MyPreference.getInstance(getActivity()).getCommunityIdxz());
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					// A successful response swaps the placeholder for the carousel and rebuilds
					// its pages.
					mImg_home.setVisibility(View.GONE);
					mSlidingPlayView.setVisibility(View.VISIBLE);
					JSONObject jsonObject = JSONObject.parseObject(json);	
					JSONArray resultBody = jsonObject.getJSONArray("body");					
					if(mAdvertisement.size() != 0) {
						mAdvertisement.clear();
					}
					
					// The parse returns a new list that replaces the old one, so the clear above
					// only empties the previous list object.
					mAdvertisement = JSONObject.parseArray(resultBody.toJSONString(), advertisement.class);
					// 播放轮播图片
					mSlidingPlayView.removeAllViews();
					// Pages are added in list order, which keeps page positions equal to list
					// indices for the click handler.
					for (int i = 0; i < mAdvertisement.size(); i++) {							
						View mPlayView = View.inflate(getActivity(), R.layout.play_view_item, null);
						mPlayImage = ((ImageView) mPlayView.findViewById(R.id.mPlayImage));
						// Only the last inflated page's ImageView remains in mPlayImage; each page
						// keeps its own reference through its view tree.
						mAbImageLoader.display(mPlayImage, mAdvertisement.get(i).getFilePath());
						mSlidingPlayView.addView(mPlayView);
					}					
				}
				
				@Override
				public void onFail(String errMsg) {
					// On failure the list is emptied together with the pages, so the banner click
					// handler has no stale entries to read.
					mImg_home.setVisibility(View.VISIBLE);
					mSlidingPlayView.setVisibility(View.GONE);
					mAdvertisement.clear();
					mSlidingPlayView.removeAllViews();
				}
			});
			break;
		case 2:
			params.getHeader().setFaceCode(317);
			params.put("communityId", MyPreference.getInstance(getActivity()).getCommunityIdxz());
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					JSONObject jsonObject = JSONObject.parseObject(json);
					JSONObject resultJsonObject = jsonObject.getJSONObject("body");		
					// Stored in the field so the click handlers can look up goods, shops and
					// articles by index later.
					mHomedata = JSONObject.parseObject(resultJsonObject.toJSONString(), Homedata.class);
					// The grid is rebuilt only when menus are present; an empty or missing list
					// leaves the previous grid in place.
					if(mHomedata.getMenus() != null && mHomedata.getMenus().size() != 0) {
						datas = mHomedata.getMenus();
					    setGridView();
					}
					if(mHomedata.getArticles() != null && mHomedata.getArticles().size() != 0) {
						// All article rows are first made visible and then hidden per count. A
						// count above 3 matches no case, so all three rows stay visible with their
						// previous text.
						mHome_ac1.setVisibility(View.VISIBLE);
						mHome_ac2.setVisibility(View.VISIBLE);
						mHome_ac3.setVisibility(View.VISIBLE);
						view1.setVisibility(View.VISIBLE);
						view2.setVisibility(View.VISIBLE);
						mHome_activity1.setVisibility(View.VISIBLE);
						mHome_activity2.setVisibility(View.VISIBLE);
						mHome_activity3.setVisibility(View.VISIBLE);
						// 给精彩活动赋值，由于活动可能是1～3个，所以需要用 switch
						switch (mHomedata.getArticles().size()) {
						case 1:
							// An empty title hides only the title text; the picture is still
							// loaded with a fixed size suffix appended to its URL.
							if(!mHomedata.getArticles().get(0).getTitle().equals("")) {
								mHome_activity1.setText(mHomedata.getArticles().get(0).getTitle());
							} else {
								mHome_activity1.setVisibility(View.GONE);
							}
							mAbImageLoader.display(mHome_activity_img1, mHomedata.getArticles().get(0).getImg() + "@1e_1c_0o_0l_90Q_248h_680w.jpg");
							// With one article, rows 2 and 3 and the second divider are hidden.
							mHome_ac2.setVisibility(View.GONE);
							mHome_ac3.setVisibility(View.GONE);
							view2.setVisibility(View.GONE);
							break;
						case 2:
							if(!mHomedata.getArticles().get(0).getTitle().equals("")) {
								mHome_activity1.setText(mHomedata.getArticles().get(0).getTitle());
							}else {
								mHome_activity1.setVisibility(View.GONE);
							}
							mAbImageLoader.display(mHome_activity_img1, mHomedata.getArticles().get(0).getImg() + "@1e_1c_0o_0l_90Q_248h_680w.jpg");
							if(!mHomedata.getArticles().get(1).getTitle().equals("")) {
								mHome_activity2.setText(mHomedata.getArticles().get(1).getTitle());
							}else {
								mHome_activity2.setVisibility(View.GONE);
							}
							mAbImageLoader.display(mHome_activity_img2, mHomedata.getArticles().get(1).getImg() + "@1e_1c_0o_0l_90Q_248h_680w.jpg");
							// With two articles, only row 3 is hidden; view2 stays visible.
							mHome_ac3.setVisibility(View.GONE);
							break;
						case 3:
							if(!mHomedata.getArticles().get(0).getTitle().equals("")) {
								mHome_activity1.setText(mHomedata.getArticles().get(0).getTitle());
							}else {
								mHome_activity1.setVisibility(View.GONE);
							}
							mAbImageLoader.display(mHome_activity_img1, mHomedata.getArticles().get(0).getImg() + "@1e_1c_0o_0l_90Q_248h_680w.jpg");
							if(!mHomedata.getArticles().get(1).getTitle().equals("")) {
								mHome_activity2.setText(mHomedata.getArticles().get(1).getTitle());
							}else {
								mHome_activity2.setVisibility(View.GONE);
							}
							mAbImageLoader.display(mHome_activity_img2, mHomedata.getArticles().get(1).getImg() + "@1e_1c_0o_0l_90Q_248h_680w.jpg");
							if(!mHomedata.getArticles().get(2).getTitle().equals("")) {
								mHome_activity3.setText(mHomedata.getArticles().get(2).getTitle());
							}else {
								mHome_activity3.setVisibility(View.GONE);
							}
							mAbImageLoader.display(mHome_activity_img3, mHomedata.getArticles().get(2).getImg() + "@1e_1c_0o_0l_90Q_248h_680w.jpg");
							break;			
						}
					} else {
						mHome_ac1.setVisibility(View.GONE);
						mHome_ac2.setVisibility(View.GONE);
						mHome_ac3.setVisibility(View.GONE);
						view1.setVisibility(View.GONE);
						view2.setVisibility(View.GONE);
					}
					
					
					// 给最新话题赋值，由于话题可能是1～3个，所以需要用switch
					if(mHomedata.getTopics() != null) {
						// Topic slots are filled only for a count from 1 to 3; zero or more than
						// three topics leave every slot unchanged.
						switch (mHomedata.getTopics().size()) {
						case 1:
							mHome_tv1.setText(mHomedata.getTopics().get(0).getText());
							home_tvs1.setText(mHomedata.getTopics().get(0).getCircle());
							// A topic without pictures leaves its image view unchanged.
							List<String> imgs = mHomedata.getTopics().get(0).getImgs();
							mCommentCount1.setText(mHomedata.getTopics().get(0).getCommentCount()+"");
							mGoodCount1.setText(mHomedata.getTopics().get(0).getGoodCount()+"" );
							if(imgs != null && !imgs.isEmpty()) {
								mAbImageLoader.display(
										mHome_img1, mHomedata.getTopics().get(0).getImgs().get(0)+"@1e_1c_0o_0l_90Q_128h_180w.jpg");
							}	
							// The ctime number is turned into a String and formatted by TimeUtils
							// with a null format argument.
							home_ctime1.setText(TimeUtils.timeStamp2Date(mHomedata.getTopics().get(0).getCtime()+"", null));
							break;
						case 2:
							mHome_tv1.setText(mHomedata.getTopics().get(0).getText());
							mHome_tv2.setText(mHomedata.getTopics().get(1).getText());
							
							home_tvs1.setText(mHomedata.getTopics().get(0).getCircle());
							home_tvs2.setText(mHomedata.getTopics().get(1).getCircle());
							List<String> imgss = mHomedata.getTopics().get(0).getImgs();
							
							mCommentCount1.setText(mHomedata.getTopics().get(0).getCommentCount()+"");
							mGoodCount1.setText(mHomedata.getTopics().get(0).getGoodCount()+"" );
							
							mCommentCount2.setText(mHomedata.getTopics().get(1).getCommentCount()+"");
							mGoodCount2.setText(mHomedata.getTopics().get(1).getGoodCount()+"" );
							
							if(imgss != null && !imgss.isEmpty()) {
								mAbImageLoader.display(mHome_img1, mHomedata.getTopics().get(0).getImgs().get(0)+"@1e_1c_0o_0l_90Q_128h_180w.jpg");
							}
							if(mHomedata.getTopics().get(1).getImgs() != null && !mHomedata.getTopics().get(1).getImgs().isEmpty()) {
								mAbImageLoader.display(mHome_img2, mHomedata.getTopics().get(1).getImgs().get(0)+"@1e_1c_0o_0l_90Q_128h_180w.jpg");
							}
							
							home_ctime1.setText(TimeUtils.timeStamp2Date(mHomedata.getTopics().get(0).getCtime()+"", null));
							home_ctime2.setText(TimeUtils.timeStamp2Date(mHomedata.getTopics().get(1).getCtime()+"", null));
							
							break;
						case 3:
							mHome_tv1.setText(mHomedata.getTopics().get(0).getText());
							mHome_tv2.setText(mHomedata.getTopics().get(1).getText());
							mHome_tv3.setText(mHomedata.getTopics().get(2).getText());
							
							home_tvs1.setText(mHomedata.getTopics().get(0).getCircle());
							home_tvs2.setText(mHomedata.getTopics().get(1).getCircle());
							home_tvs3.setText(mHomedata.getTopics().get(2).getCircle());
							
							List<String> imgssd = mHomedata.getTopics().get(0).getImgs();
							
							mCommentCount1.setText(mHomedata.getTopics().get(0).getCommentCount()+"");
							mGoodCount1.setText(mHomedata.getTopics().get(0).getGoodCount()+"" );
							
							mCommentCount2.setText(mHomedata.getTopics().get(1).getCommentCount()+"");
							mGoodCount2.setText(mHomedata.getTopics().get(1).getGoodCount()+"" );
							
							mCommentCount3.setText(mHomedata.getTopics().get(2).getCommentCount()+"");
							mGoodCount3.setText(mHomedata.getTopics().get(2).getGoodCount()+"" );
							
							if(imgssd != null && !imgssd.isEmpty()) {
								mAbImageLoader.display(mHome_img1, mHomedata.getTopics().get(0).getImgs().get(0)+"@1e_1c_0o_0l_90Q_128h_180w.jpg"); 
							}
							if(mHomedata.getTopics().get(1).getImgs() != null && !mHomedata.getTopics().get(1).getImgs().isEmpty()) {
								mAbImageLoader.display(mHome_img2, mHomedata.getTopics().get(1).getImgs().get(0)+"@1e_1c_0o_0l_90Q_128h_180w.jpg");
							}
							if(mHomedata.getTopics().get(2).getImgs() != null && !mHomedata.getTopics().get(2).getImgs().isEmpty()) {
								mAbImageLoader.display(mHome_img3, mHomedata.getTopics().get(2).getImgs().get(0)+"@1e_1c_0o_0l_90Q_128h_180w.jpg");
							}
						
							home_ctime1.setText(TimeUtils.timeStamp2Date(mHomedata.getTopics().get(0).getCtime()+"", null));
							home_ctime2.setText(TimeUtils.timeStamp2Date(mHomedata.getTopics().get(1).getCtime()+"", null));
							home_ctime3.setText(TimeUtils.timeStamp2Date(mHomedata.getTopics().get(2).getCtime()+"", null));
							
							
							break;				
						}
					}
					// 给店铺赋值，由于店铺可能是1～3个，所以需要用 switch
					if(mHomedata.getShops() != null) {
						// Shop slots follow the same 1-to-3 rule; each shop's first content
						// picture is shown with a fixed size suffix.
						switch (mHomedata.getShops().size()) {
						case 1:
							mHome_tv4.setText(mHomedata.getShops().get(0).getName());
							if(mHomedata.getShops().get(0).getContent().getImgs().size() != 0) {
								mAbImageLoader.display(mHome_img4, mHomedata.getShops().get(0).getContent().getImgs().get(0)+"@1e_1c_0o_0l_90Q_150h_210w.jpg");
							}							
							break;
						case 2:
							mHome_tv4.setText(mHomedata.getShops().get(0).getName());
							mHome_tv5.setText(mHomedata.getShops().get(1).getName());
							if(mHomedata.getShops().get(0).getContent().getImgs().size() != 0) {
								mAbImageLoader.display(mHome_img4,	mHomedata.getShops().get(0).getContent().getImgs().get(0)+"@1e_1c_0o_0l_90Q_150h_210w.jpg");
							}
							if(mHomedata.getShops().get(1).getContent().getImgs().size() != 0) {
								mAbImageLoader.display(mHome_img5,	mHomedata.getShops().get(1).getContent().getImgs().get(0)+"@1e_1c_0o_0l_90Q_150h_210w.jpg");
							}
							break;
						case 3:
							mHome_tv4.setText(mHomedata.getShops().get(0).getName());
							mHome_tv5.setText(mHomedata.getShops().get(1).getName());
							mHome_tv6.setText(mHomedata.getShops().get(2).getName());
							if(mHomedata.getShops().get(0).getContent().getImgs().size() != 0) {
								mAbImageLoader.display(mHome_img4,mHomedata.getShops().get(0).getContent().getImgs().get(0)+ "@1e_1c_0o_0l_90Q_150h_210w.jpg");
							}
							if(mHomedata.getShops().get(1).getContent().getImgs().size() != 0) {
								mAbImageLoader.display(mHome_img5,mHomedata.getShops().get(1).getContent().getImgs().get(0)+ "@1e_1c_0o_0l_90Q_150h_210w.jpg");
							}
							if(mHomedata.getShops().get(2).getContent().getImgs().size() != 0) {
								mAbImageLoader.display(mHome_img6,mHomedata.getShops().get(2).getContent().getImgs().get(0)+ "@1e_1c_0o_0l_90Q_150h_210w.jpg");
							}							
							break;	
						}
					}
					// 给精品推荐赋值，由于精品可能是1～4个，所以需要用 switch
					if(mHomedata.getGoods() != null) {
						// Both goods rows become visible whenever the list is non-null; only
						// counts 1 to 4 fill any slot.
						mHome_pr2.setVisibility(View.VISIBLE);
						mHome_pr1.setVisibility(View.VISIBLE);
						switch (mHomedata.getGoods().size()) {
						case 1:
							mAbImageLoader.display(mHome_img7,mHomedata.getGoods().get(0).getMasterImg());
							mHome_tv7.setText(mHomedata.getGoods().get(0).getName());
							// Prices get a "￥" prefix and two decimals, so 19.9 shows as "￥19.90".
							mHome_tvPrice1.setText("￥"+ decimalFormat.format(mHomedata.getGoods().get(0).getMallPcPrice()));
							break;
						case 2:
							mAbImageLoader.display(mHome_img7,mHomedata.getGoods().get(0).getMasterImg());
							mAbImageLoader.display(mHome_img8,mHomedata.getGoods().get(1).getMasterImg());
							mHome_tvPrice1.setText("￥"+ decimalFormat.format(mHomedata.getGoods().get(0).getMallPcPrice()));
							mHome_tvPrice2.setText("￥"+ decimalFormat.format(mHomedata.getGoods().get(1).getMallPcPrice()));
							mHome_tv7.setText(mHomedata.getGoods().get(0).getName());
							mHome_tv8.setText(mHomedata.getGoods().get(1).getName());
							break;
						case 3:
							mAbImageLoader.display(mHome_img7,mHomedata.getGoods().get(0).getMasterImg());
							mAbImageLoader.display(mHome_img8,mHomedata.getGoods().get(1).getMasterImg());
							mAbImageLoader.display(mHome_img9,mHomedata.getGoods().get(2).getMasterImg());
							mHome_tvPrice1.setText("￥"+ decimalFormat.format(mHomedata.getGoods().get(0).getMallPcPrice()));
							mHome_tvPrice2.setText("￥"+ decimalFormat.format(mHomedata.getGoods().get(1).getMallPcPrice()));
							mHome_tvPrice3.setText("￥"+ decimalFormat.format(mHomedata.getGoods().get(2).getMallPcPrice()));
							mHome_tv7.setText(mHomedata.getGoods().get(0).getName());
							mHome_tv8.setText(mHomedata.getGoods().get(1).getName());
							mHome_tv9.setText(mHomedata.getGoods().get(2).getName());
							break;
						case 4:
							mAbImageLoader.display(mHome_img7,mHomedata.getGoods().get(0).getMasterImg());
							mAbImageLoader.display(mHome_img8,mHomedata.getGoods().get(1).getMasterImg());
							mAbImageLoader.display(mHome_img9,mHomedata.getGoods().get(2).getMasterImg());
							mAbImageLoader.display(mHome_img10,mHomedata.getGoods().get(3).getMasterImg());
							mHome_tvPrice1.setText("￥"+ decimalFormat.format(mHomedata.getGoods().get(0).getMallPcPrice()));
							mHome_tvPrice2.setText("￥"+ decimalFormat.format(mHomedata.getGoods().get(1).getMallPcPrice()));
							mHome_tvPrice3.setText("￥"+ decimalFormat.format(mHomedata.getGoods().get(2).getMallPcPrice()));
							mHome_tvPrice4.setText("￥"+ decimalFormat.format(mHomedata.getGoods().get(3).getMallPcPrice()));
							mHome_tv7.setText(mHomedata.getGoods().get(0).getName());
							mHome_tv8.setText(mHomedata.getGoods().get(1).getName());
							mHome_tv9.setText(mHomedata.getGoods().get(2).getName());
							mHome_tv10.setText(mHomedata.getGoods().get(3).getName());
							break;
						}
					} else {
						// A null goods list hides both goods rows.
						mHome_pr2.setVisibility(View.GONE);
						mHome_pr1.setVisibility(View.GONE);
					}
				}
				
				// A failed home-data request changes nothing, so the last loaded content and
				// mHomedata stay on screen.
				@Override
				public void onFail(String errMsg) {
					
				}
			});
			break;
		case 3:
			// Requests the first page of up to 10 items; success only proves the list loads and
			// then opens ReasonWealthActivity.
			params.getHeader().setFaceCode(308);
			params.put("page", 1);
			params.put("limit", 10);
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					System.out.println("惠居理财" + json);
					JSONObject jsonObject = JSONObject.parseObject(json);	
					// The parsed body is read here but not passed to the next screen.
					JSONArray resultJsonArray = jsonObject.getJSONArray("body");	
					Intent intents = new Intent(getActivity(), ReasonWealthActivity.class);
					startActivity(intents);
				}
				
				@Override
				public void onFail(String errMsg) {
					// The toast uses the showToastInThread variant.
					AbToastUtil.showToastInThread(getActivity(), "暂无理财产品，敬请期待");
				}
			});
			break;		
		case 5:
			// Fetches page 1 of the message list, used only to choose the message icon's
			// background.
			params.getHeader().setFaceCode(8);			
			params.put("page", 1);
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {		
					List<MessageList> messageLists = JsonParseUtil.getMessageList(json);
					// An empty list, or a first message whose ctime equals the value stored under
					// getNews, gets the first background; any other first message gets the second.
					if(messageLists.isEmpty() || messageLists.get(0).getCtime().equals(MyPreference.getInstance(getActivity()).getNews())) {
						iv_homemsg.setBackgroundResource(R.drawable.iconfontxiaoxizhongxin);
						System.out.println("---------------------true");
					} else {
						iv_homemsg.setBackgroundResource(R.drawable.iconfont_xiaoxizhongx);
						System.out.println("---------------------......");
					}	
				}

				@Override
				public void onFail(String errMsg) {
					// A failed request leaves the icon background unchanged.
					System.out.println("---------------------2222222222");
				}
			});
			break;
			
		default:
			break;
		}
	}

}
