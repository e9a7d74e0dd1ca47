package com.fenbelix.huiju.ui.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.MyPreference;
import com.ab.fragment.AbFragment;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Rental;
import com.fenbelix.huiju.ui.LoginActivity;
import com.fenbelix.huiju.ui.adapter.RentalAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 租房Fragmeng
 */

public class RentalFragmeng extends AbFragment implements AbPullToRefreshView.OnFooterLoadListener,
        AbPullToRefreshView.OnHeaderRefreshListener {//实现刷新和加载监听器 当改变的时候会调用当前对象中的方法

    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView mListView;
    /**
     * Empty-state tip: shown when a first-page request fails, hidden when one succeeds.
     */
    private RelativeLayout collect_tis;
    private RentalAdapter adapter;
    private ContentObserver observer;
    /**
     * Number of the last page requested: set to 1 on refresh, raised before each load-more request
     * and lowered again if that request fails, so a pull-up turns 1 into 2 and a failure brings it
     * back to 1.
     */
    private int page=1;
    /**
     * Passed to the adapter at construction; each success callback then points it at the freshly
     * parsed page.
     */
    List<Rental> datas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collecting_express, null);
        //初始化网络请求datas
        if (AbAppUtil.isNetworkAvailable(getActivity())) {
            HttpDatas(1);
        } else {
            AbToastUtil.showToast(getActivity(),"暂无网络，请先检查网络");
        }
        iniView(view);
        iniData();
        return view;
    }

    /**
     * Must run after iniView, because it uses the list and refresh views that iniView looks up.
     */
    private void iniData() {
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);//注册一个监听器，当有Header View出现时调用。
        mAbPullToRefreshView.setOnFooterLoadListener(this);//注册一个监听器，当有Footer View出现时调用。

        adapter = new RentalAdapter(getActivity(), datas);//构建adapter适配器
        mListView.setAdapter(adapter);
        Uri uri = Uri.parse("content://myrelease");
        // The Handler is created on the thread running onCreateView, so onChange is delivered
        // there and may update the views.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                HttpDatas(1);
            }
        };
        getActivity().getContentResolver().registerContentObserver(uri, true, observer);
    }

    @Override
    public void onDestroyView() {
        if (observer != null) {
            getActivity().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        super.onDestroyView();
    }
    private void iniView(View view) {
        //获取控件
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mListView = (ListView) view.findViewById(R.id.mListView);
        collect_tis = (RelativeLayout) view.findViewById(R.id.collect_tis);
    }
    //下拉刷新
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        //刷新数据
        HttpDatas(1);
    }
    //上拉加载更多数据
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        //加载更多
        HttpDatas(2);
    }

    /**
     * Mode 1 loads page 1 and replaces the list, mode 2 loads the next page and appends it, and
     * any other value sends nothing. Both modes send face code 601, communityId, rentalType 0,
     * page and limit 10, and differ only in page.
     */
    private void HttpDatas(int i) {
        HttpParams params = new HttpParams();
        switch (i){
            case 1:
                page = 1;
                params.getHeader().setFaceCode(601);
                params.put("communityId", MyPreference.getInstance(getActivity()).getCommunityIdxz());
                params.put("rentalType",0);
                params.put("page",page);
                params.put("limit",10);
                HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("出租"+result);
                        JSONObject resultJsonObject = JSONObject.parseObject(result);
                        collect_tis.setVisibility(View.GONE);
                        JSONArray jsonArray = resultJsonObject.getJSONArray("body");
                        if(datas.size()!=0){
                            datas.clear();
                        }
                        // fastjson maps each element of the body array to a Rental; setDatas then
                        // shows only this page.
                        datas = JSONObject.parseArray(jsonArray.toJSONString(), Rental.class);//转化成集合
                        adapter.setDatas(datas);//把拿到的数据设置给adapter
                        // Called in both callbacks so the pull-down indicator ends either way.
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        collect_tis.setVisibility(View.VISIBLE);
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        // Only an error message equal to the token-expired text opens
                        // LoginActivity with a re-login toast; other failures just leave the tip
                        // visible.
                        if("token失效".equals(errMsg)){
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            AbToastUtil.showToast(getActivity(),"账号在其他设备上登录，请重新登陆");
                        }
                    }
                });
                break;
            case 2:
                // Raised before sending, so the request asks for the page after the last one
                // loaded.
                page++;
                params.getHeader().setFaceCode(601);
                params.put("communityId", MyPreference.getInstance(getActivity()).getCommunityIdxz());
                params.put("rentalType",0);
                params.put("page",page);
                params.put("limit",10);
                HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("出租+"+result);
                        JSONObject resultJsonObject = JSONObject.parseObject(result);
                        JSONArray jsonArray = resultJsonObject.getJSONArray("body");

                        datas = JSONObject.parseArray(jsonArray.toJSONString(), Rental.class);//转化成集合
                        // addDatas keeps the rows already shown and appends the new page after
                        // them.
                        adapter.addDatas(datas);//把拿到的数据在原有的基础上再添加进去
                        mAbPullToRefreshView.onFooterLoadFinish();

                    }

                    @Override
                    public void onFail(String errMsg) {
                        // Every failure is treated as the end of the list: page returns to the
                        // last loaded number, so the next pull-up asks for the same page again.
                        page--;
                        AbToastUtil.showToast(getActivity(),"没有更多了");
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }
                });
                break;
        }
    }
    @Override
    public void onResume() {
        // The MobclickAgent page start and end calls use the same name, so time on this screen is
        // counted from resume to pause.
        super.onResume();
        //友盟页面统计
        MobclickAgent.onPageStart("RentalFragmeng");
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPageEnd("RentalFragmeng");
    }
}
