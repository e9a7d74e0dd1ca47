package com.fenbelix.huiju.ui.fragment;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.fenbelix.huiju.bean.Life;
import com.fenbelix.huiju.ui.adapter.PostShareAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 分享
 */

public class SharePostFragment extends AbFragment implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {
    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView mListView;
    private View contextView;
    /**
     * Shown when the first-page request fails and hidden when it succeeds.
     */
    private RelativeLayout input_field;//没有数据显示
    /**
     * type and id are filled from the arguments in onCreateView; type becomes the sectionId of
     * every request.
     */
    private int type,id=0,num=0;
    private int page = 1;
    private EditText mEditText;
    private ImageView mImg_but;
    private ImageView imgsss;
    /**
     * mLife holds the current first page given to setDatas; mLifes holds only the page most
     * recently fetched by load-more before it is appended.
     */
    private List<Life>mLife = new ArrayList<>();
    private List<Life>mLifes = new ArrayList<Life>();
    private PostShareAdapter adapter;//生活分享适配器
    private ContentObserver mObserver;
    /**
     * Storing type and id in the argument Bundle lets them survive when the system recreates the
     * fragment through its no-argument constructor and restores the arguments.
     */
    public static SharePostFragment newInstance(int type,int id) {
        SharePostFragment newFragment = new SharePostFragment();
        //系统API，类似于一个map，可以存储键值对
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("id",id);
        newFragment.setArguments(bundle);
        return newFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment has to be created through newInstance: without arguments getArguments()
        // returns null.
        Bundle args = getArguments();//获取数据
        type = args.getInt("type");//默认不传值为0
        id = args.getInt("id");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        contextView =  inflater.inflate(R.layout.pull_to_refresh_list, container, false);
        iniView(contextView);//得到控件
        iniData();
        // Listeners are attached before the first request, so a pull works even when the initial
        // load was skipped offline.
        Listener();//监听
        //分享数据网络请求
        if (AbAppUtil.isNetworkAvailable(getActivity())) {
            HttpDatas(1);
        }else{
            AbToastUtil.showToast(getActivity(),"暂无网络，请检查网络");
        }
        return contextView;
    }

    private void iniView(View contextView) {
        mAbPullToRefreshView = (AbPullToRefreshView) contextView.findViewById(R.id.mPullRefreshView);
        mListView = (ListView) contextView.findViewById(R.id.mListView);
        input_field = (RelativeLayout) contextView.findViewById(R.id.collect_tis);
        mEditText = (EditText) contextView.findViewById(R.id.ed_tv);
        mImg_but = (ImageView) contextView.findViewById(R.id.img_but);
        // A cache color hint of 0 is transparent, so the list does not paint a solid background
        // while scrolling.
        mListView.setCacheColorHint(0);
    }

    private void iniData() {
        adapter = new PostShareAdapter(getActivity(),mLife);
        mListView.setAdapter(adapter);
        //注册一个内容观察者
        Uri uri = Uri.parse("content://communi");
        // Created with a Handler on the thread running onCreateView, so onChange arrives there and
        // can refresh the list.
        mObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                HttpDatas(1);
            }
        };
        getActivity().getContentResolver().registerContentObserver(uri, true, mObserver);
    }

    private void Listener() {
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);//注册一个监听器，当有Header View出现时调用。刷新时调用
        mAbPullToRefreshView.setOnFooterLoadListener(this);//注册一个监听器，当有Footer View出现时调用。加载时调用
    }

    //网络数据请求
    private void HttpDatas(final int i) {
        HttpParams params = new HttpParams();
        switch (i) {
            case 1:
                /**刷新数据**/
                page = 1;
                params.getHeader().setFaceCode(304);
                params.put("sectionId", type);//板块
                params.put("page", page);
                params.put("limit",10);
                // The stored community id is a string parsed to int here; a non-numeric value
                // throws NumberFormatException before any request is sent.
                params.put("communityId", Integer.parseInt(MyPreference.getInstance(getActivity()).getCommunityIdxz()));
                // stct is read from MyPreference at each call, so a change there is picked up by
                // the next request.
                params.put("topicType", MyPreference.getInstance(getActivity()).stct);//生活分享内容
                HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("生活分享"+result);
                        JSONObject responds_body = JSONObject.parseObject(result);//body
                        JSONArray jsonArray = responds_body.getJSONArray("body");
                        if(mLife.size()!=0){
                            mLife.clear();
                        }
                        // fastjson turns each body element into a Life, and this list then becomes
                        // the entire adapter content.
                        mLife = JSONObject.parseArray(jsonArray.toJSONString(), Life.class);//转化成集合
                        adapter.setDatas(mLife);
                        input_field.setVisibility(View.GONE);
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // A failed refresh empties mLife, shows the no-data tip and still ends the
                        // pull-down indicator.
                        mLife.clear();
                        input_field.setVisibility(View.VISIBLE);
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                    }
                });
                break;
            case 2:
                /**
                 * 加载更多
                 */
                page ++;
                params.getHeader().setFaceCode(304);
                params.put("sectionId", type);
                params.put("page", page);
                params.put("limit",10);
                params.put("communityId", Integer.parseInt(MyPreference.getInstance(getActivity()).getCommunityIdxz()));
                params.put("topicType",MyPreference.getInstance(getActivity()).stct);

                HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("生活分享+"+result);

                        JSONObject resultJsonObject = JSONObject.parseObject(result);
                        JSONArray jsonArray = resultJsonObject.getJSONArray("body");
                        if(mLifes.size()!=0){
                            mLifes.clear();
                        }
                        // mLifes ends up holding only this page, which addDatas appends after the
                        // rows already shown.
                        mLifes = JSONObject.parseArray(jsonArray.toJSONString(), Life.class);//转化成集合
                        adapter.addDatas(mLifes);
                        AbToastUtil.showToast(getActivity(),"加载成功");
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // Every failure is read as the end of the list: page goes back so the next
                        // pull-up retries the same page.
                        page --;
                        AbToastUtil.showToast(getActivity(),"没有更多了");
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }
                });
                break;
        }
    }

    //下拉刷新
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        //刷新数据
        HttpDatas(1);
    }

    //上拉加载
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        //加载更多
        HttpDatas(2);
    }

    @Override
    public void onClick(View view) {
    }
    @Override
    public void onResume() {
        super.onResume();
        //友盟页面统计
        MobclickAgent.onPageStart("SharePostFragment");

    }
    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPageEnd("SharePostFragment");
    }

    @Override
    public void onDestroyView() {
        // Checks getActivity() too, since the content resolver is reached through the activity;
        // the reset keeps a second call from unregistering again.
        if (mObserver != null && getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
        super.onDestroyView();
    }

}
