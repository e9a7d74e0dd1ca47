/*
 * Shows a property-fee account screen: a header with the owner's name, avatar, address, points and
 * total fee, and a grid of fee menu entries. iniData sends two independent requests: one fills the
 * header views, the other filters the community menu down to entries whose parent id is "S5".
 * Those entries go into s5List, which is the same list object the grid's adapter reads. myAdapter
 * is created in initView, and the menu callback calls setData on it, so it must already exist when
 * that response arrives. Tapping a grid cell opens WYAccountInfoActivity with that entry's router
 * and a type of "1" for the first cell or "2" for any other.
 */
package com.fenbelix.huiju.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication;
import com.MyPreference;
import com.ParentActivity;
import com.ab.image.AbImageLoader;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.CommunityMenuBean;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.fenbelix.huiju.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WYAccountActivity extends ParentActivity{
	
	/**
	 * Built once in initView; the menu response callback refreshes the grid through it.
	 */
	private MyAdapter myAdapter;
	private HttpParams params;
	/**
	 * Holds only menu entries whose parent function id is "S5". The same list object is handed to
	 * the adapter, so entries added here are the ones the grid shows.
	 */
	private ArrayList<CommunityMenuBean> s5List = new ArrayList<CommunityMenuBean>();
	
	private CircleImageView iv_wyaccountimg;
	private TextView  tv_wyaccountname;      //用户名
	private TextView  tv_wyaccountaddr;      //住宅地址
	private TextView tv_wyaccountjf;         //积分
	private TextView tv_wyaccountzfy;        //总费用
	private LinearLayout ll_wyaccountwy;
	private LinearLayout ll_wyaccountcw;
	private GridView gv_wyaccount;          
	
	
	@Override
	protected void setContentLayout() {
		// 主页面布局
				setAbContentView(R.layout.activity_wyaccount);
				MyApplication.activities.add(this);
				
	}

	@Override
	protected void loadHeadData() {
		// 初始化头部
		setHeadTitleName("物业账单");
		
	}

	
	@Override
	protected void initView() {
		iv_wyaccountimg = (CircleImageView) findViewById(R.id.iv_wyaccountimg);
		tv_wyaccountname = (TextView)findViewById(R.id.tv_wyaccountname);
		tv_wyaccountaddr = (TextView)findViewById(R.id.tv_wyaccountaddr);
		tv_wyaccountjf = (TextView)findViewById(R.id.tv_wyaccountjf);
		tv_wyaccountzfy = (TextView)findViewById(R.id.tv_wyaccountzfy);
		ll_wyaccountwy = (LinearLayout)findViewById(R.id.ll_wyaccountwy);
		ll_wyaccountcw = (LinearLayout)findViewById(R.id.ll_wyaccountcw);
		gv_wyaccount = (GridView)findViewById(R.id.gv_wyaccount);
		
		// The null check means a repeated initView call keeps the existing adapter and its data
		// instead of attaching a new one.
		if(myAdapter == null){     
			myAdapter = new MyAdapter(s5List, WYAccountActivity.this);
			gv_wyaccount.setAdapter(myAdapter);
        }
		
		//GridView的条目的点击事件
		gv_wyaccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first cell opens the info screen with type "1" and every other cell with
				// type "2"; the info screen uses type to choose its title and fragments. The
				// router is read from the entry at the same position, so grid order decides which
				// bill is opened.
				if (position == 0) {
					Intent intent = new Intent(WYAccountActivity.this, WYAccountInfoActivity.class);
					String router = s5List.get(position).getRouter();
					intent.putExtra("router",router);
					intent.putExtra("type","1");
					
					
					startActivity(intent);
				    
				} 
			
				else  {
					Intent intent = new Intent(WYAccountActivity.this, WYAccountInfoActivity.class);
					String router = s5List.get(position).getRouter();
					intent.putExtra("router",router);
					intent.putExtra("type","2");
					
					
					startActivity(intent);
					
				}

			}
		});
		
	}

	@Override
	protected void iniData() {
		// The two requests don't depend on each other and update separate views, so their
		// responses may arrive in either order.
		HttpDatas(1);
		HttpDatas(2);
		
	}

	@SuppressWarnings("unchecked")
	private void HttpDatas(int i) {
		// A new HttpParams is built on each call, so the face code and fields of the second
		// request aren't written into the first one's object.
		params = new HttpParams();
		switch (i) {

		case 1:
			params.getHeader().setFaceCode(237);
			String houseId = MyPreference.getInstance(this).getHouseId();
			// If the stored id isn't a decimal integer, Integer.valueOf throws before the request
			// is sent.
			params.put("houseId", Integer.valueOf(houseId)); // 业主房产Id
			
			HttpRequester.requst(this,params,new OnApiResponseListener() {
				@Override
				public void onSuccess(String data) {
					System.out.println();
					try {
						// Every key is read before any view is touched, so a missing key throws
						// JSONException and leaves all header views unchanged.
						JSONObject jsonObj = new JSONObject(data);
						JSONObject body = jsonObj.getJSONObject("body");
						String nickName = body.getString("nickName");
						String userIcon = body.getString("userIcon");
						String houseAddr = body.getString("houseAddr");
						String totalFee = body.getString("totalFee");
						int credits = body.getInt("credits"); 
							
						
						tv_wyaccountname.setText(nickName);
						AbImageLoader mAbImageLoader = AbImageLoader.getInstance(WYAccountActivity.this);
						mAbImageLoader.display(iv_wyaccountimg, userIcon);
						tv_wyaccountaddr.setText("住址:" +houseAddr);
						// A fee of "0" or an empty string shows "¥ 0" with a space; any other
						// value is appended directly, so "128.5" shows "¥128.5".
						if ("0".equals(totalFee) || "".equals(totalFee)) {
							tv_wyaccountzfy.setText("¥ 0");
						}else {
							tv_wyaccountzfy.setText("¥" + totalFee);
						}
						
						
						// credits is read as an int; for example, 20 is shown as "积分:20".
						tv_wyaccountjf.setText("积分:"+String.valueOf(credits));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

				@Override
				public void onFail(String errMsg) {
					
				}
				
			});

			break;

		case 2:
			//请求获取 社区的功能菜单列表
			params.getHeader().setFaceCode(318);
			String communityId = MyPreference.getInstance(this).getCommunityId(); //社区Id
			String communityIdxz = MyPreference.getInstance(this).getCommunityIdxz();
			// The community id is sent unless it is "0", in which case communityIdxz is sent
			// instead; for example, ids "0" and "15" send 15.
			if (!("0").equals(communityId)) {
				
				params.put("communityId", Integer.valueOf(communityId));
   			 	
				
			}else {
				params.put("communityId", Integer.valueOf(communityIdxz));
   			 	
			}
			
			HttpRequester.requst(this, params, new OnApiResponseListener() {

                @Override
                public void onSuccess(String data) {

                    // Only beans whose parent function id equals "S5" are appended; the comparison
                    // also handles a null parent id.
                    ArrayList<CommunityMenuBean> s5 = JsonParseUtil.getCommunityMenuList(data);
					Iterator<CommunityMenuBean> it = s5.iterator();

					while(it.hasNext()){
					    CommunityMenuBean bean = it.next();
						String parent = bean.getParentFunctionId();
						if ("S5".equals(parent)) {
							s5List.add(bean);
							// setData is given the same list and calls notifyDataSetChanged, so
							// the grid redraws once for each matching bean.
							myAdapter.setData(s5List);
						}

					}
                }

                @Override
                public void onFail(String errMsg) {
                	System.out.println("获取社区菜单接口失败");
                }
            });

			break;
		}
		}
	
	/**
	 * Backs the grid with s5List. The click handler reads s5List directly, so getItem and
	 * getItemId aren't needed there.
	 */
	private class MyAdapter extends BaseAdapter{
		
		private ArrayList<CommunityMenuBean> s5List;
		
		private Context context;

		public MyAdapter(ArrayList<CommunityMenuBean> s5List, WYAccountActivity wyAccountActivity) {
			context = wyAccountActivity;
			this.s5List = s5List;
			
		}

		public void setData(ArrayList<CommunityMenuBean> s5List){
				this.s5List = s5List;
				//刷新列表
				notifyDataSetChanged();
			}

		@Override
		public int getCount() {
			// A null list is shown as an empty grid.
			return s5List!=null ? s5List.size() : 0 ;
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// An item layout is inflated only when there is no recycled view; the holder stored in
			// the tag saves repeated findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_wyaccountww, null);
				holder = new ViewHolder();
				holder.iv_wyaccountimg = (ImageView) convertView.findViewById(R.id.iv_wyaccountimg);
				holder.tv_wyaccounttext = (TextView) convertView.findViewById(R.id.tv_wyaccounttext);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Uses the same position split as the click handler: cell 0 gets one icon and every
			// later cell gets the other.
			if (position == 0) {
				holder.iv_wyaccountimg.setBackgroundResource(R.drawable.shequ_wuye_zhangdan_icon_wuyefei_s);
				holder.tv_wyaccounttext.setText(s5List.get(position).getName());
			}else {
				holder.iv_wyaccountimg.setBackgroundResource(R.drawable.shequ_wuye_zhangdan_icon_chewei_s);
				holder.tv_wyaccounttext.setText(s5List.get(position).getName());
			}
					
			
			return convertView;
		}
		
	}

	class ViewHolder{
			private ImageView  iv_wyaccountimg;    //菜单条目的图片
			private TextView   tv_wyaccounttext;   //菜单条目的名字
		}
	
	/**
	 * Starts page tracking under the same name that onPause uses to end it, so the two calls stay
	 * paired.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WYAccountActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WYAccountActivity");
		MobclickAgent.onPause(this);
	}

		
		
}
