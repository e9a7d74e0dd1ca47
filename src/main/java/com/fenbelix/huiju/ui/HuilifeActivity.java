/*
 * Builds the 惠生活 screen as sliding tabs whose titles and fragments come from the server. When a
 * network is available, setContentLayout starts the request for the stored community. On success,
 * each returned category becomes one tab holding a LifelistFragment for its function id, and the
 * error overlay is hidden; on failure the overlay is shown along with the server's message.
 * iniData only styles the tab strip; the tabs themselves are added from the response callback.
 */
package com.fenbelix.huiju.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.MyApplication;
import com.MyPreference;
import com.ParentActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.sliding.AbSlidingTabView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.huilife;
import com.fenbelix.huiju.ui.fragment.LifelistFragment;

import java.util.ArrayList;
import java.util.List;

/**惠生活界面*/
public class HuilifeActivity extends ParentActivity {

	private AbSlidingTabView mAbSlidingTabView;
    /**
     * Error overlay, hidden after a successful load and shown when the request fails.
     */
    private RelativeLayout collect_tis;//错误界面
    /**
     * Replaced by the parsed list on each success and holds one entry per tab.
     */
    private List<huilife> mHuilife=new ArrayList<huilife>();//一级界面集合

    @Override
	protected void setContentLayout() {
		setAbContentView(R.layout.huilife_activity);
		MyApplication.activities.add(this);
		 //保证是有网络的情况下加载数据
        if(AbAppUtil.isNetworkAvailable(getApplicationContext())){
        	 HttpDatas(1);
        }else{
        	AbToastUtil.showToast(getApplicationContext(),"暂无网络，请检查网络");
        }	
	}
	@Override
	protected void loadHeadData() {
		setHeadTitleName("惠生活");
	}

	@Override
	protected void initView() {
		mAbSlidingTabView=(AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
		collect_tis=(RelativeLayout) findViewById(R.id.collect_tis);
	}

	@Override
	protected void iniData() {
		// Keeps up to eight pages on each side of the current tab alive, so moving among
		// categories does not rebuild their fragments.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(8);
		mAbSlidingTabView.setTabTextColor(Color.parseColor("#333333"));
		mAbSlidingTabView.setTabSelectColor(Color.parseColor("#ed6100"));
		mAbSlidingTabView.setTabTextSize(30);
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.baidi);

	}
    private void HttpDatas(final int type){
		HttpParams params=new HttpParams();
		switch (type) {
		case 1:
			 params.getHeader().setFaceCode(900);
			    // The stored community id is a string parsed to an int for the request; a
			    // non-numeric value throws before sending.
			    params.put("communityId",Integer.parseInt(MyPreference.getInstance(getApplicationContext()).getCommunityIdxz()));
		        HttpRequester.requst(HuilifeActivity.this, params, new OnApiResponseListener() {
					
					@Override
					public void onSuccess(String json) {
						JSONObject b=JSONObject.parseObject(json);
						 JSONArray jsonArray = b.getJSONArray("body");
						 if(mHuilife.size()!=0){
							 mHuilife.clear();
						 }
						 mHuilife=JSONObject.parseArray(jsonArray.toJSONString(),huilife.class);
						 // Adds one tab per category in array order, labelled by getName and built
						 // from getIndexFuncId. For example, a body holding three categories
						 // yields three tabs.
						 for(int i=0;i<mHuilife.size();i++){
								LifelistFragment mLifelistFragment =LifelistFragment.newInstance(mHuilife.get(i).getIndexFuncId());
							    mAbSlidingTabView.addItemView(mHuilife.get(i).getName(), mLifelistFragment);				 
						 }
						 // Padding is applied after the tabs from this response have been added.
						 mAbSlidingTabView.setTabPadding(20, 25, 20, 25);
						 collect_tis.setVisibility(View.GONE);
					}
					
					@Override
					public void onFail(String errMsg) {
						collect_tis.setVisibility(View.VISIBLE);
						AbToastUtil.showToast(getApplicationContext(),errMsg);
					}
				});
			break;

		default:
			break;
		}
	}
}
