/*
 * Shows one product: it reads the product id from the launching intent, requests that product's
 * details, then fills a front list and a rear web pane inside a sliding layout. The success
 * callback stores the parsed product in mProductdetails and its attributes in mLis. The single
 * list row built by the inner adapter and the exchange button both read from that shared state.
 * Tapping the list footer slides the web pane open, where the product's HTML detail is rendered.
 * The exchange button forwards the product's fields to a confirmation screen.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.image.AbImageLoader;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.sliding.AbSlidingPlayView;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Productdetails;
import com.fenbelix.huiju.ui.adapter.CommodityAttributeAdapter;
import com.fenbelix.huiju.utilss.Utility;
import com.fenbelix.huiju.view.ISlideCallback;
import com.fenbelix.huiju.view.SlideDetailsLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShopsDetailsActivity extends AbActivity implements ISlideCallback {

	private SlideDetailsLayout mSlideDetailsLayout;
	private ListView frontListView;
	private WebView webView;

	/**
	 * Backing rows for the front list. It holds one placeholder, so the adapter produces exactly
	 * one row, and that row's content comes from mProductdetails rather than from this string.
	 */
	private List<String> datas;
	private AbSlidingPlayView mSlidingPlayView;

	/**
	 * Replaced by the parsed server response on success; until then the exchange button and the
	 * adapter read this default instance.
	 */
	Productdetails mProductdetails = new Productdetails();

	private TextView mScores;

	private ImageView mHeader_left;
	private ImageView iv_shopgetexchange;

	/**
	 * Attribute lines in "key:value" form, shown by the row's nested list. Each successful
	 * response appends to this list.
	 */
	private List<String> mLis = new ArrayList<String>();

	private AbImageLoader mAbImageLoader;

	/**
	 * Product id taken from the intent extra "id"; it is 0 when the extra is absent.
	 */
	private int id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.shops_details_activity);
		mAbImageLoader = AbImageLoader.getInstance(getApplicationContext());

		id = getIntent().getIntExtra("id", 0);

		// With no network only a toast is shown and no request is made. The list stays empty and
		// the score stays unset, though the views are still set up below.
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}
		iniview();
		iniData();
	}

	/**
	 * 初始化
	 */
	private void iniview() {
		mSlideDetailsLayout = (SlideDetailsLayout) findViewById(R.id.slidedetails);
		frontListView = (ListView) findViewById(R.id.slidedetails_front);
		webView = (WebView) findViewById(R.id.slidedetails_behind);

		mScores = (TextView) findViewById(R.id.scores);
		mHeader_left = (ImageView) findViewById(R.id.header_left);

		iv_shopgetexchange = (ImageView) findViewById(R.id.iv_shopgetexchange);
		iv_shopgetexchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putInt("id", id);
				// Passes the first image URL, or null when the product has no image list or the
				// list is empty. Numeric fields are sent as strings: a score of 300 becomes "300"
				// under the key "integral".
				b.putString("img", mProductdetails.getImgs() == null
						|| mProductdetails.getImgs().isEmpty() ? null
						: (String) mProductdetails.getImgs().get(0));
				b.putString("name", mProductdetails.getName());
				b.putString("count", mProductdetails.getCount() + "");
				b.putString("integral", mProductdetails.getScore() + "");
				b.putString("productId", mProductdetails.getProductId() + "");
				nextActivity(ShopConfirmChangeActivity.class, b);
			}
		});
	}

	/**
	 * 数据初始化
	 */
	private void iniData() {
		datas = new ArrayList<String>();
		// One placeholder entry, so getCount returns 1 and the front list shows a single product
		// row plus the footer.
		datas.add("data: ");

		// footView
		View footView = getLayoutInflater().inflate(
				R.layout.slidedetails_marker_default_layout, null);
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the detail web pane without animation when the footer marker is tapped.
				mSlideDetailsLayout.smoothOpen(false);
			}
		});
		frontListView.addFooterView(footView);

		mHeader_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Both sliding callbacks forward to the layout; the flag chooses animated or immediate
	 * movement.
	 */
	@Override
	public void openDetails(boolean smooth) {
		mSlideDetailsLayout.smoothOpen(smooth);
	}

	@Override
	public void closeDetails(boolean smooth) {
		mSlideDetailsLayout.smoothClose(smooth);
	}

	/**
	 * Only case 1 is handled, and it requests the product by id; any other value builds params and
	 * sends nothing.
	 */
	private void HttpDatas(int i) {
		HttpParams params = new HttpParams();
		switch (i) {
		// 商品详情
		case 1:
			// 指定接口编号
			params.getHeader().setFaceCode(951);
			// 请求参数

			params.put("productId", id);

			// 发起请求
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String json) {
					// Only the "body" object of the response is mapped onto Productdetails.
					JSONObject resultJsonObject = JSONObject.parseObject(json)
							.getJSONObject("body");
					mProductdetails = JSONObject.parseObject(
							resultJsonObject.toJSONString(),
							Productdetails.class);

					// Each attribute entry becomes one "key:value" line. For example, key color
					// with value red gives "color:red". Keys and values are cast to String.
					for (Object obj : mProductdetails.getAttr().keySet()) {
						String key = (String) obj;
						String value = (String) mProductdetails.getAttr().get(key);
						System.out.println(key + "=" + value);
						mLis.add(key + ":" + value);
					}

					// The adapter is set only after mProductdetails and mLis are filled, because
					// its row reads both.
					frontListView.setAdapter(new Adapter(datas));
					mScores.setText(mProductdetails.getScore() + "");
					// The detail field is passed on as HTML markup for loadingWeb to render.
					loadingWeb(mProductdetails.getDetail());
				}

				@Override
				public void onFail(String errMsg) {
					AbToastUtil.showToast(getApplicationContext(), errMsg);
				}
			});

			break;

		default:
			break;
		}
	}

	/**
	 * Configures the WebView and renders the argument as HTML text through loadDataWithBaseURL
	 * with no base URL. The parameter named url is content, not an address to fetch.
	 */
	private void loadingWeb(final String url) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);// 支持缩放
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// 设置出现缩放工具
		webSettings.setBuiltInZoomControls(true);
		// 默认字体大小
		webSettings.setDefaultFontSize(20);
		// 设置页面的缩放比例
		webView.setInitialScale(5);

		// 单列布局
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultTextEncodingName("utf-8");
		// 开启应用缓存
		webSettings.setAppCacheEnabled(true);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Renders the HTML at once; a second render of the same HTML is posted further below.
		webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
		webView.setWebViewClient(new WebViewClient() {
			// 点击链接时在当前WebView中处理，不交给其他浏览器
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The overview-mode setting is applied through a local anonymous object, guarded by the
		// API level check.
		if (Build.VERSION.SDK_INT >= 7) {
			new Object() {
				public void setLoadWithOverviewMode(boolean overview) {
					webSettings.setLoadWithOverviewMode(overview);
				}
			}.setLoadWithOverviewMode(true);
		}
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Posting to the decor view queues another render of the same HTML on the UI thread, to
		// run after the work already queued there.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				webView.loadDataWithBaseURL(null, url, "text/html", "utf-8",
						null);
			}
		});
	}

	/**
	 * Builds the single product row. Each call rebinds the row to mProductdetails and mLis and
	 * ignores the string item at the position.
	 */
	private class Adapter extends BaseAdapter {

		private List<String> datas;

		Adapter(List<String> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			// Reports zero rows when no list was supplied.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public String getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates only when no recycled row is offered. The bindings below run on every call,
			// so a reused row is fully refreshed.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.layout_list_item, null);
			}

			TextView mName = (TextView) convertView.findViewById(R.id.names);
			TextView mScore = (TextView) convertView.findViewById(R.id.scores);
			TextView mStock = (TextView) convertView.findViewById(R.id.stocks);
			ListView mList = (ListView) convertView.findViewById(R.id.lists);
			// Stores the row's sliding view in the activity field, so the field refers to the most
			// recently bound row.
			mSlidingPlayView = (AbSlidingPlayView) convertView
					.findViewById(R.id.mAbSlidingPlayView);

			mName.setText(mProductdetails.getName());
			mScore.setText(mProductdetails.getScore() + "");
			mStock.setText(mProductdetails.getStock() + "");

			CommodityAttributeAdapter adapter = new CommodityAttributeAdapter(
					getApplicationContext(), mLis);
			mList.setAdapter(adapter);

			Utility.setListViewHeightBasedOnChildrens(mList);

			mSlidingPlayView.setParentListView(frontListView);
			// 设置导航的显示位置 居右
			mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
			// 设置自定义导航icon
			mSlidingPlayView.setNavPageResources(R.drawable.icon_p_nor,
					R.drawable.icon_p_over);
			// 开始播放
			mSlidingPlayView.startPlay();

			// Calls removeAllViews before the loop, so each bind adds pages afresh. With three
			// image URLs the loop adds three page views.
			mSlidingPlayView.removeAllViews();
			for (int i = 0; i < mProductdetails.getImgs().size(); i++) {
				View mPlayView = View.inflate(getApplicationContext(),
						R.layout.play_view_item, null);
				ImageView mPlayImage = (ImageView) mPlayView
						.findViewById(R.id.mPlayImage);

				mAbImageLoader.display(mPlayImage, (String) mProductdetails.getImgs()
						.get(i));

				mSlidingPlayView.addView(mPlayView);
			}
			return convertView;
		}

	}

	/**
	 * Starts the target activity from the application context and attaches the bundle's extras
	 * only when a bundle is given.
	 */
	protected void nextActivity(Class<?> next, Bundle b) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), next);
		if (b != null) {
			intent.putExtras(b);
		}
		startActivity(intent);
	}

	/**
	 * The page start and page end calls use the same screen name, so analytics can pair them for
	 * this screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopsDetailsActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopsDetailsActivity"); // 页面统计结束
		MobclickAgent.onPause(this);
	}
}
