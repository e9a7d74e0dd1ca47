/*
 * Hosts an embedded H5 shop in a bridge-enabled WebView and lets the page start native payments.
 * onCreateView starts mall() on a worker thread, which posts face code 230 with the community id.
 * On a zero response code it stores the returned store URL and sends PROGRESS_CHANGED to mHandler,
 * which loads that URL on the main thread and appends signed user parameters unless the URL
 * contains "wemart". Payment requests from the page arrive through the "nativePay" event and run
 * PayTask off the main thread. Their status goes back to the page's callback through an
 * SDK_PAY_FLAG message.
 */
package com.fenbelix.huiju.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import cn.wemart.sdk.app.bridge.WemartJSBridgeCallBack;
import cn.wemart.sdk.app.bridge.WemartJSBridgeHandler;
import cn.wemart.sdk.app.bridge.WemartJSBridgeWebView;
import cn.wemart.sdk.app.pay.PayResult;
import cn.wemart.sdk.app.pay.PayUtils;

import com.MyPreference;
import com.ab.fragment.AbFragment;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.ServerEngine;
import com.fenbelix.huiju.bean.MallBean;
import com.fenbelix.huiju.bean.RequestHeader;
import com.fenbelix.huiju.bean.ResponseHeader;
import com.fenbelix.huiju.utilss.MD5;
import com.fenbelix.huiju.utilss.TimeUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @Description: 网上商家
 *
 */
public class OnlineRetailersFragment extends AbFragment implements View.OnClickListener{
	private WemartJSBridgeWebView webView;
	/**
	 * Store URL returned by mall(); it stays empty until the server answers, and the handler
	 * extends it with query parameters before loading it.
	 */
	String urlString = "";
	/**
	 * Fallback the title click loads while urlString is still empty.
	 */
	String url = "";
	private TextView mallTextView;
	/**
	 * Message code mHandler receives once mall() has stored a store URL.
	 */
	private static final int PROGRESS_CHANGED = 0;// 加载商城页面
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mall() starts before the views exist so the network lookup overlaps view setup; the page
		// itself is loaded later by mHandler.
		View view = inflater.inflate(R.layout.online_retailers_fragment, null);
		mall();
		iniView(view);
		iniData();
		Listener();
		return view;
	}
	private void iniView(View view) {
		webView = (WemartJSBridgeWebView) view
				.findViewById(R.id.mall_activity_webView);
		// 自定义UA，UA将用于标示H5请求的所属应用
		 String ua = webView.getSettings().getUserAgentString();
		 // Appends an app marker to the default user agent so the H5 pages can tell this app's
		 // requests apart from a plain browser.
		 webView.getSettings().setUserAgentString(ua +"; WemartApp/1.0; app=XXX");

		 // Injects the bridge script so the page can call registered native events such as
		 // nativePay.
		 webView.initContext("http://www.wemart.cn/v2/sdk/WemartJSBridge.js");
		 webView.setWebChromeClient(new WebChromeClient());
		 // urlString is normally still empty here because mall() runs asynchronously; the real
		 // page load happens in mHandler.
		 webView.loadUrl(urlString);
		
		 //接着这个webView监听支付请求
		 webView.registerEvent("nativePay", new WemartJSBridgeHandler() {
		 @Override
		 public void handler(String data, WemartJSBridgeCallBack callback) {
			 pay(data,callback);
		 }
		 });

		 mallTextView = (TextView)view.findViewById(R.id.mall_activity_textView1);
		 mallTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the title reloads the current store page, or the fallback URL if no
				// store URL has arrived yet.
				if(urlString.equals("")){
					webView.loadUrl(url);
				}else{
					webView.loadUrl(urlString);
				}
			}
		});
	}
	
	private void iniData() {
		
	}
	private void Listener() {
		
	}
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 	 
	 * @Description:  mall方法，获取网上商家url
	 */
	private void mall(){
		// Runs on a worker thread because ServerEngine.requst is called synchronously and waits
		// for the reply.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestHeader requestHeader = new RequestHeader();
			    requestHeader.setFaceCode(230);
			    JSONObject jsonObject = new JSONObject();
			    // The request envelope is {"head": header with face code 230, "body":
			    // {"communityId": ...}}.
			    JSONObject headJsonObject = (JSONObject)JSONObject.toJSON(requestHeader);
			    
			    JSONObject bodyJsonObject = new JSONObject();
			    bodyJsonObject.put("communityId", MyPreference.getInstance(getActivity()).getCommunityId());
			    jsonObject.put("head", headJsonObject);
				jsonObject.put("body", bodyJsonObject);
				System.out.println("+++++++++++++++++++++++++++"+jsonObject.toJSONString());
				String result = ServerEngine.requst(HttpApi.URL, jsonObject.toJSONString());
				if (result != null) {
					JSONObject resultJsonObject = JSONObject.parseObject(result);
					if (resultJsonObject != null) {
						JSONObject resultHeadJsonObject = resultJsonObject.getJSONObject("head");
						ResponseHeader responseHeader = JSONObject.parseObject(resultHeadJsonObject.toJSONString(), ResponseHeader.class);
						// Only a zero response code counts as success; a null reply, a null parse
						// result or any other code leaves urlString unchanged and loads nothing.
						if (responseHeader.getRespCode() == 0) {
							JSONObject resultBodyJsonObject = resultJsonObject.getJSONObject("body");
							MallBean mallBean = JSONObject.parseObject(resultBodyJsonObject.toJSONString(), MallBean.class); 
							urlString = mallBean.getStoreUrl();
							// WebView calls belong on the main thread, so loading is handed to
							// mHandler instead of being done here.
							mHandler.sendEmptyMessage(PROGRESS_CHANGED);
						}
					}
				}
				
			}
		}).start();
	}
	private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
    	
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case PROGRESS_CHANGED:
            	//加载H5页面
            	if(urlString.contains("wemart")){
            		webView.loadUrl(urlString);
            	}else{
            		String pass="SIGN_KEY_PLACEHOLDER";
            		// sign is the MD5 of userId, then the timestamp, then pass, joined as one
            		// string.
            		String sign=MD5.encode(MyPreference.getInstance(getActivity())
        					.getUserId() + TimeUtils.timeStamp() + pass);
            		// A house id of "0" sends getCommunityIdxz as estateCommunityId; any other
            		// house id sends getCommunityId.
            		if (MyPreference.getInstance(getActivity())
							.getHouseId().equals("0")){
            			
            			urlString += "?userID=" + MyPreference.getInstance(getActivity()).getUserId() + "&mobile="
            					+ MyPreference.getInstance(getActivity()).getPhone()
            					+ "&estateCommunityId="
            					+ MyPreference.getInstance(getActivity()).getCommunityIdxz() + "&time="
            					+ TimeUtils.timeStamp()
            					+ "&sign="
            					+ sign+"&source="+3;
            		}else{
            			urlString += "?userID=" + MyPreference.getInstance(getActivity()).getUserId() + "&mobile="
            				+ MyPreference.getInstance(getActivity()).getPhone()
            				+ "&estateCommunityId="
            				+ MyPreference.getInstance(getActivity()).getCommunityId() + "&time="
            				+ TimeUtils.timeStamp() + "&sign=" + sign+"&source="+3;
            		}
            		webView.loadUrl(urlString);
            	}
            	
            	break;
        	case SDK_PAY_FLAG: { 
        		WemartJSBridgeCallBack callback = (WemartJSBridgeCallBack) msg.obj;
        		// The status travels as the int in arg1 and is turned back into a string, so for
        		// example "0123" would reach the page as "123".
        		String resultStatus=String.valueOf(msg.arg1);
				callback.onCallBack(resultStatus);
        			
        		break; 
        		} 
        	// Restarts the store URL lookup, then falls through to default, which only breaks.
        	case 2:
        		mall();
        	default:
                break;
            }
        }
    };
    public void pay(final String orderInfo, final WemartJSBridgeCallBack callback) {
    	// Converts the page's order data into the string PayTask expects, on the calling thread
    	// before the worker starts.
    	final String payInfo = PayUtils.getPayInfo(orderInfo);
    	final Runnable payRunnable = new Runnable() {

    		@Override
    		public void run() {
    			// PayTask.pay blocks until the payment flow ends, which is why it runs on its own
    			// thread.
    			PayTask alipay = new PayTask(getActivity());
    			String result = alipay.pay(payInfo);

    			PayResult payResult = new PayResult(result);
    			String resultStatus = payResult.getResultStatus();
    			Message msg =new Message();
    			// resultStatus has to be a decimal integer string for parseInt; the callback rides
    			// in obj so the handler can answer the page on the main thread.
    			msg.arg1=Integer.parseInt(resultStatus);
    			msg.what = SDK_PAY_FLAG;
    			msg.obj=callback;
    			mHandler.sendMessage(msg);
    		}
    	};
    	Thread payThread = new Thread(payRunnable);
    	payThread.start();
    }
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OnlineRetailersFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OnlineRetailersFragment");
	}
}
