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
import com.fenbelix.huiju.ui.adapter.SellingHouseAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 出售房屋
 */

public class SellingHouseFragment extends AbFragment implements AbPullToRefreshView.OnFooterLoadListener,
        AbPullToRefreshView.OnHeaderRefreshListener {

    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView mListView;
    /**
     * Empty-state tip, made visible when the first-page request fails and hidden when it succeeds.
     */
    private RelativeLayout collect_tis;
    private SellingHouseAdapter adapter;
    /**
     * Starts empty and is given to the adapter; each success callback reassigns it to the page
     * just parsed.
     */
    List<Rental> datas = new ArrayList<>();
    /**
     * Page of the last request: 1 after a refresh, plus one for each load-more and minus one when
     * that load-more fails.
     */
    private int page = 1;
    private ContentObserver mObserver;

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
     * Relies on iniView having run first, since it uses mAbPullToRefreshView and mListView.
     */
    private void iniData() {
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);

        adapter = new SellingHouseAdapter(getActivity(), datas);//构建adapter
        mListView.setAdapter(adapter);
        //注册一个内容观察者
        Uri uri = Uri.parse("content://myrelease");
        getActivity().getContentResolver().registerContentObserver(uri, true, mObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                HttpDatas(1);
            }
        });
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
    //加载更多
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        //加载更多
        HttpDatas(2);
    }
    //加载网络数据
    private void HttpDatas(int i) {
        // Mode 1 refreshes from page 1 and replaces the data, mode 2 fetches the following page
        // and appends it, and other values do nothing. Apart from page, both send the same fields:
        // face code 601, communityId, rentalType 1 and limit 10.
        HttpParams params = new HttpParams();
        switch (i){
            case 1:
                // Resetting here means the next load-more asks for page 2.
                page = 1;
                params.getHeader().setFaceCode(601);
                params.put("communityId", MyPreference.getInstance(getActivity()).getCommunityIdxz());
                params.put("rentalType",1);
                params.put("page",page);
                params.put("limit",10);
                HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        //请求成功
                        System.out.println("出售"+result);
                        JSONObject resultJsonObject = JSONObject.parseObject(result);
                        collect_tis.setVisibility(View.GONE);
                        JSONArray jsonArray = resultJsonObject.getJSONArray("body");
                        if(datas.size()!=0){
                            datas.clear();
                        }
                        // The body array of the response is mapped by fastjson into Rental
                        // objects, which become the whole adapter data.
                        datas = JSONObject.parseArray(jsonArray.toJSONString(), Rental.class);//转化成集合
                        adapter.setDatas(datas);//把拿到的数据设置给adapter
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        //请求失败
                        collect_tis.setVisibility(View.VISIBLE);
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        // Only an error message equal to the token-expired text sends the user to
                        // LoginActivity with a re-login toast.
                        if("token失效".equals(errMsg)){
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            AbToastUtil.showToast(getActivity(),"账号在其他设备上登录，请重新登陆");
                        }
                    }
                });
                break;
            case 2:
                // With page at 3, for example, this request asks for page 4.
                page++;
                params.getHeader().setFaceCode(601);
                params.put("communityId", MyPreference.getInstance(getActivity()).getCommunityIdxz());
                params.put("rentalType",1);
                params.put("page",page);
                params.put("limit",10);
                HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("出售+"+result);
                        JSONObject resultJsonObject = JSONObject.parseObject(result);
                        JSONArray jsonArray = resultJsonObject.getJSONArray("body");

                        datas = JSONObject.parseArray(jsonArray.toJSONString(), Rental.class);//转化成集合
                        // Appends to the rows already in the adapter instead of replacing them.
                        adapter.addDatas(datas);//把拿到的数据在原有的基础上再添加进去
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // Any failure, not only an empty result, rolls page back and shows the
                        // no-more toast, so the same page is tried on the next pull-up.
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
        super.onResume();
        //友盟页面统计
        MobclickAgent.onPageStart("SellingHouseFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPageEnd("SellingHouseFragment");
    }

    @Override
    public void onDestroyView() {
        // Runs after super.onDestroyView; the fragment is still attached at this point, so
        // getActivity() still reaches the content resolver.
        super.onDestroyView();
        if (mObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }
}
