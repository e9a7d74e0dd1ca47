/*
 * Shows a community-services screen with two grids of menu entries, property services and life
 * services, filled from one server request whose items are split by parent function id.
 * onCreateView builds the views and adapters, fires the menu request, and registers two content
 * observers that repeat the request whenever the chosen community changes; onDestroyView
 * unregisters them. A grid click parses the item's router string to an integer and, after login
 * and (for most property items) house checks, opens the matching activity, dials a property phone
 * number fetched from the server, or checks the Android version and Bluetooth LE support before
 * opening the Bluetooth screen. The click handlers index into the same lists that the request
 * callback refills, so a position always refers to the last successful load.
 */
package com.fenbelix.huiju.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyPreference;
import com.ab.fragment.AbFragment;
import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.CommunityMenuBean;
import com.fenbelix.huiju.ui.BaoJieActivity;
import com.fenbelix.huiju.ui.BaoMActivity;
import com.fenbelix.huiju.ui.BluetoothActivity;
import com.fenbelix.huiju.ui.CollectingAtivity;
import com.fenbelix.huiju.ui.ComplainOnlineActivity;
import com.fenbelix.huiju.ui.GanXActivity;
import com.fenbelix.huiju.ui.JiaDActivity;
import com.fenbelix.huiju.ui.JiaJuActivity;
import com.fenbelix.huiju.ui.ManagementCarActivity;
import com.fenbelix.huiju.ui.NoticeActivity;
import com.fenbelix.huiju.ui.QuestionnaireActivity;
import com.fenbelix.huiju.ui.RecyclingActivity;
import com.fenbelix.huiju.ui.RepairActivity;
import com.fenbelix.huiju.ui.ServiceGuideActivity;
import com.fenbelix.huiju.ui.VisitorPassActivity;
import com.fenbelix.huiju.ui.WYAccountActivity;
import com.fenbelix.huiju.ui.WebVIewDataActivity;
import com.fenbelix.huiju.ui.adapter.CommunityLifeFWAdapter;
import com.fenbelix.huiju.ui.adapter.CommunityWYFWAdapter;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.fenbelix.huiju.view.YaoGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:社区服务
 */
public class CommunityFragment extends AbFragment implements android.view.View.OnClickListener{
	/**
	 * Root view inflated in onCreateView and returned to the fragment manager.
	 */
	private View view;
	private YaoGridView gv_wy,gv_life;
	private TextView tv_wyfw,tv_lifefw;
	private CommunityWYFWAdapter wyAdapter;
	private CommunityLifeFWAdapter lifeAdapter;
	private HttpParams params;
	/**
	 * Backing lists handed to the adapters; the click listeners read them by position, so they
	 * must hold exactly what the adapters show. Both are cleared and refilled on each successful
	 * menu load.
	 */
	private ArrayList<CommunityMenuBean> wyList = new ArrayList<>();
	private ArrayList<CommunityMenuBean> lifeList = new ArrayList<>();
	/**
	 * Full parsed menu; replaced by a new list from the parser on every successful load.
	 */
	private ArrayList<CommunityMenuBean> communityMenuList = new ArrayList<>();//菜单menuList
	/**
	 * Made visible by a failed menu request and hidden again by a successful one.
	 */
	private RelativeLayout collect_tis;//点击加载失败
	private BluetoothAdapter btAdapter;
	/**
	 * Kept so onDestroyView can unregister the same observer instances that iniData registered.
	 */
	private ContentObserver shequObserver, communityIdObserver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.community_fragment, null);
		// iniView must run before iniData, because the request callbacks touch the adapters and
		// text views created there.
		iniView(view);
		iniData();
		Listener();
		return view;
	}
	private void iniView(View view) {
		tv_wyfw = (TextView) view.findViewById(R.id.tv_wyfw);//物业服务
		tv_lifefw = (TextView) view.findViewById(R.id.tv_lifefw);//生活服务
		collect_tis = (RelativeLayout) view.findViewById(R.id.collect_tis);//点击加载失败
		
		gv_wy = (YaoGridView) view.findViewById(R.id.gv_wy);//物业服务
		// Adapters are created only once per fragment instance and wrap the same list objects, so
		// a recreated view reuses them with the data already loaded.
		if(wyAdapter == null){
			wyAdapter = new CommunityWYFWAdapter(getActivity(), wyList, R.layout.item_community);
		}
		gv_wy.setAdapter(wyAdapter);
		
		gv_life=(YaoGridView) view.findViewById(R.id.gv_life);//生活服务
		if(lifeAdapter == null){
			lifeAdapter = new CommunityLifeFWAdapter(getActivity(), lifeList, R.layout.item_community);
		}
		gv_life.setAdapter(lifeAdapter);
		
		gv_wy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The router code comes as a string; a non-numeric value makes Integer.valueOf
				// throw, and codes not listed below fall through to default and do nothing.
				String str=wyList.get(position).getRouter();
				Integer router=Integer.valueOf(str);

				// A house id of "0" or "" is treated as having no house; most property entries
				// refuse to open in that case.
				String huseId = MyPreference.getInstance(getActivity()).getHouseId();//houseId
				switch (router) {
				// Pattern used by most property entries: the login check comes first, then the
				// house check, and the target opens only when both pass.
				case 308:// 维修申请
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						if("0".equals(huseId) || "".equals(huseId)){
							AbToastUtil.showToast(getActivity(), "您还没有房屋,请添加房屋");
						}else{
							Intent intent = new Intent(getActivity(), RepairActivity.class);
							startActivity(intent);
						}
						
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}
					break;
				
				// The web-link entry has no login or house check; it toasts the item name, then
				// opens the web view with the item's link and name as extras.
				case 302:// 网页链接
					AbToastUtil.showToast(getActivity(), wyList.get(position)
							.getName());
					Intent intentd = new Intent(getActivity(), WebVIewDataActivity.class);
					intentd.putExtra("url", wyList.get(position).getLink());
					intentd.putExtra("name", wyList.get(position).getName());
					startActivity(intentd);
					break;
				case 309:// 服务指南
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						if("0".equals(huseId) || "".equals(huseId)){
							AbToastUtil.showToast(getActivity(), "您还没有房屋,请添加房屋");
						}else{
							Intent intent09 = new Intent(getActivity(),
									ServiceGuideActivity.class);
							startActivity(intent09);
						}
						
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}
					break;
				case 310:// 物业账单
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						if("0".equals(huseId) || "".equals(huseId)){
							AbToastUtil.showToast(getActivity(), "您还没有房屋,请添加房屋");
						}else{
							Intent intent310 = new Intent(getActivity(),
									WYAccountActivity.class);
							startActivity(intent310);
						}
						
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}
					break;
				case 311:// 车位管理
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						if("0".equals(huseId) || "".equals(huseId)){
							AbToastUtil.showToast(getActivity(), "您还没有房屋,请添加房屋");
						}else{
							Intent intent311 = new Intent(getActivity(),
									ManagementCarActivity.class);
							startActivity(intent311);
						}
						
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}
					break;
				case 312:// 访客管理
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						if("0".equals(huseId) || "".equals(huseId)){
							AbToastUtil.showToast(getActivity(), "您还没有房屋,请添加房屋");
						}else{
							Intent intent12= new Intent(getActivity(),
									VisitorPassActivity.class);
							startActivity(intent12);
						}
						
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}
					
					break;
				case 313:
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						if("0".equals(huseId) || "".equals(huseId)){
							AbToastUtil.showToast(getActivity(), "您还没有房屋,请添加房屋");
						}else{
							Intent intentf = new Intent(getActivity(), CollectingAtivity.class);
							startActivity(intentf);
						}
						
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}
					
					break;
					
				case 314:// 问卷调查
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						if("0".equals(huseId) || "".equals(huseId)){
							AbToastUtil.showToast(getActivity(), "您还没有房屋,请添加房屋");
						}else{
							Intent intent2 = new Intent(getActivity(),
									QuestionnaireActivity.class);
							startActivity(intent2);
						}
						
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}
					
					break;
				case 315:// 业主意见
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						if("0".equals(huseId) || "".equals(huseId)){
							AbToastUtil.showToast(getActivity(), "您还没有房屋,请添加房屋");
						}else{
							Intent intent315 = new Intent(getActivity(),
									ComplainOnlineActivity.class);
							startActivity(intent315);
						}
						
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}
					
					break;
				case 316:// 联系物业
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						if("0".equals(huseId) || "".equals(huseId)){
							AbToastUtil.showToast(getActivity(), "您还没有房屋,请添加房屋");
						}else{
							// Instead of opening an activity, this entry asks the server for the
							// property phone number and dials it in the callback.
							httpDatas(316);
						}
						
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}
					
					break;
				case 307:// 通知公告
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						if("0".equals(huseId) || "".equals(huseId)){
							AbToastUtil.showToast(getActivity(), "您还没有房屋,请添加房屋");
						}else{
							Intent intent307 = new Intent(getActivity(),NoticeActivity.class);
							startActivity(intent307);
						}
						
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}
					break;
					
				case 326:// 电子门锁
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						if("0".equals(huseId) || "".equals(huseId)){
							AbToastUtil.showToast(getActivity(), "您还没有房屋,请添加房屋");
						}else{
							// getHandSetInfo keeps the first three characters of the release, e.g.
							// "4.4.2" becomes "4.4" → 4.4f, which passes the 4.3 check, while
							// "4.2.2" becomes 4.2f and is rejected; 4.3 itself is equal, not less,
							// so it passes.
							float version = Float.valueOf(getHandSetInfo());
							float datax = 4.3f;

							if (version < datax) {
								Toast.makeText(getActivity(), "手机系统版本低,不支持开锁功能",
										Toast.LENGTH_SHORT).show();
							} else {// 版本不低于4.3
								// 判断设备是否支持BLE
								if (!getActivity().getPackageManager().hasSystemFeature(
										PackageManager.FEATURE_BLUETOOTH_LE)) {
									Toast.makeText(getActivity(), "蓝牙版本低,不支持开锁功能",
											Toast.LENGTH_SHORT).show();

								} else {// 支持BLE
									// 检查蓝牙设备Initializes
									btAdapter = BluetoothAdapter.getDefaultAdapter();
									// getDefaultAdapter returns null on devices without Bluetooth
									// hardware.
									if (btAdapter == null) {

										Toast toast = Toast.makeText(getActivity(),
												"本机没有蓝牙设备", Toast.LENGTH_SHORT);
										toast.show();
									} else {

										if (!btAdapter.isEnabled()) {

											// When the adapter is off, turning it on is requested
											// and the Bluetooth screen opens immediately on a true
											// result, without waiting for the adapter to finish
											// turning on.
											boolean open = turnOnBluetooth(btAdapter);
											if (open) {
												System.out.println("蓝牙打开成功");
												Intent intent326 = new Intent(
														getActivity(),
														BluetoothActivity.class);
												startActivity(intent326);
											} else {
												System.out.println("蓝牙打开失败");
											}
										} else {
											Intent intent326 = new Intent(getActivity(),
													BluetoothActivity.class);
											startActivity(intent326);
										}

									}
								}
							}
						}
						
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}

					break;
					
				default:
					break;
				}
			}

		});
		
		gv_life.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Life-service entries only require login; unlike most property entries, they
				// never check for a house.
				String str=lifeList.get(position).getRouter();
				Integer router=Integer.valueOf(str);
				switch (router) {
				case 317:// 保洁
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						Intent intent = new Intent(getActivity(), BaoJieActivity.class);
						startActivity(intent);
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录，请先登录");
						
					}
					break;
				case 318:// 家居
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						Intent intent2 = new Intent(getActivity(), JiaJuActivity.class);
						startActivity(intent2);
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
					}
					break;
				case 319:// 家电
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						Intent intent3 = new Intent(getActivity(), JiaDActivity.class);
						startActivity(intent3);
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}
					
					
					break;
				case 320:// 干洗
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						Intent intent4 = new Intent(getActivity(), GanXActivity.class);
						startActivity(intent4);
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}
					break;
				case 321:// 保姆
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						Intent intent5= new Intent(getActivity(), BaoMActivity.class);
						startActivity(intent5);
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}
					break;
				case 322:// 回收
					if(MyPreference.getInstance(getActivity()).getHasLogin()){
						Intent intent6 = new Intent(getActivity(), RecyclingActivity.class);
						startActivity(intent6);
					}else{
						AbToastUtil.showToast(getActivity(), "您还没有登录,请先登录");
						
					}
					break;
				default:
					break;
				}
			}

		});
	}
	
	/**
	 * Returns at most the first three characters of Build.VERSION.RELEASE so the result can be
	 * parsed as a float like "4.3"; shorter strings such as "9" are returned whole.
	 */
	private String getHandSetInfo() {
		// 取出系统版本前三位
		String release = Build.VERSION.RELEASE;
		String prefix = release.length() > 3 ? release.substring(0, 3) : release;
		return prefix;
	}

	private void iniData() {
		// Initial load; the observers below repeat the same request when the community preference
		// changes.
		httpDatas(1);
		
		// The observers are registered with notifyForDescendants set to true; their Handler is
		// bound to the looper of the thread running onCreateView, the main thread, so onChange can
		// touch views directly.
		Uri uri = Uri.parse("content://communityIdshequ");
		getActivity().getContentResolver().registerContentObserver(uri, true,
				shequObserver = new ContentObserver(new Handler()) {
					@Override
					public void onChange(boolean selfChange) {
						super.onChange(selfChange);
						httpDatas(1);
					}
				}); // 监听是否改变了首选小区，刷新

				Uri uri1 = Uri.parse("content://communityId");
				getActivity().getContentResolver().registerContentObserver(uri1, true,
						communityIdObserver = new ContentObserver(new Handler()) {
							@Override
							public void onChange(boolean selfChange) {
								super.onChange(selfChange);
								httpDatas(1);
							}
						}); // 监听是否改变了小区id，刷新
	}
	
	//打开蓝牙
	public boolean turnOnBluetooth(BluetoothAdapter btAdapter2) {
		// Returns false for a null adapter; otherwise returns whatever BluetoothAdapter.enable
		// reports for the turn-on request.
		boolean success = false;
		if (btAdapter2 == null)
			return success;
		success = btAdapter2.enable();
		return success;
	}
	
	@Override
	public void onClick(View v) {

	}
	private void Listener() {
		
	}
	/**
	 * Builds fresh params on each call. Code 1 loads the menu, 316 fetches the property phone, and
	 * any other code sends nothing.
	 */
	private void httpDatas(int requstCode){
		params=new HttpParams();
		switch (requstCode) {
		case 1://初始加载
			// Header face code 318 selects the menu request on the server side.
			params.getHeader().setFaceCode(318);
			String communityId = MyPreference.getInstance(getActivity()).getCommunityId();//communityId判断是否是首选小区
			String communityIdxz = MyPreference.getInstance(getActivity()).getCommunityIdxz();
			// The first community id wins; it falls back to the second only when the first is "0"
			// or "". Example: "0" and "12" send communityId 12, while "0" and "" send no
			// communityId at all.
			if("0".equals(communityId) || "".equals(communityId)){
				if(!communityIdxz.equals("")){
					params.put("communityId", Integer.valueOf(communityIdxz));
				}
			}else{
				params.put("communityId", Integer.valueOf(communityId));
			}
			
			
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String jsonBody) {
					// Any earlier failure banner is hidden as soon as a response arrives.
					collect_tis.setVisibility(View.GONE);
					// Old entries are cleared before refilling, so a repeated load from an
					// observer does not duplicate grid items.
					if(wyList.size()>0 || lifeList.size()>0){
						wyList.clear();
						lifeList.clear();
					}
					
					if(communityMenuList.size() != 0){
						communityMenuList.clear();
					}
					// The parser returns a new list, so the clear above only empties the previous
					// object.
					communityMenuList=JsonParseUtil.getCommunityMenuList(jsonBody);
					for(CommunityMenuBean cmb : communityMenuList){
						String parentId = cmb.getParentFunctionId();
						// Only "S2" items go to the property grid and "S3" items to the life grid;
						// items with any other parent id are dropped.
						if("S2".equals(parentId)){//物业服务
							wyList.add(cmb);
							wyAdapter.setDatas(wyList);
						}else if("S3".equals(parentId)){//生活服务
							lifeList.add(cmb);
							lifeAdapter.setDatas(lifeList);
						}
					}
					// Set again after the loop so the adapters are updated even when a list ended
					// up empty and the loop never reached setDatas.
					wyAdapter.setDatas(wyList);
					lifeAdapter.setDatas(lifeList);
					// Each section title is shown only when its grid has at least one item.
					if(wyList != null && wyList.size() != 0){
						tv_wyfw.setVisibility(View.VISIBLE);
					}else{
						tv_wyfw.setVisibility(View.GONE);
					}
					
					if(lifeList != null && lifeList.size() != 0){
						tv_lifefw.setVisibility(View.VISIBLE);
					}else{
						tv_lifefw.setVisibility(View.GONE);
					}
					
				}
				@Override
				public void onFail(String errMsg) {
					// On failure both titles are hidden and the retry banner shown; the lists keep
					// their previous contents.
					tv_wyfw.setVisibility(View.GONE);
					tv_lifefw.setVisibility(View.GONE);
					collect_tis.setVisibility(View.VISIBLE);
				}
			});
			break;
		case 316://物业电话
			// Header face code 232 selects the phone request; no body parameters are added.
			params.getHeader().setFaceCode(232);
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String jsonBody) {
					JSONObject jo;
					try {
						jo = new JSONObject(jsonBody);
						JSONObject b = jo.getJSONObject("body");
						JSONArray sjn = b.getJSONArray("phones");
						// Only the first phone is used; an empty "phones" array or a missing key
						// throws JSONException, which is caught and printed, so nothing is dialed.
						String phoneNum=sjn.getString(0);

						// ACTION_DIAL opens the dialer with the number filled in and leaves the
						// call to the user, so no call permission is needed.
						Intent intent = new Intent(Intent.ACTION_DIAL);  
						Uri data = Uri.parse("tel:" + phoneNum);  
						intent.setData(data);  
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
				
				@Override
				public void onFail(String errMsg) {
					// Failure is only printed; the user gets no message.
					System.out.println("联系物业接口失败");
				}
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible period is reported as one
		// page view.
		MobclickAgent.onPageStart("CommunityFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommunityFragment");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each view creation registers a new observer pair through iniData, so they are released
		// with the view; nulling them keeps a later onDestroyView from unregistering them twice.
		if(shequObserver != null){
			getActivity().getContentResolver().unregisterContentObserver(shequObserver);
			shequObserver = null;
		}
		if(communityIdObserver != null){
			getActivity().getContentResolver().unregisterContentObserver(communityIdObserver);
			communityIdObserver = null;
		}
	}

}
