/*
 * Shows the user's messages as a paged list with pull-down refresh and pull-up loading, and opens
 * a detail screen for some message kinds. Both gestures go through HttpDatas: option 1 reloads
 * page 1 and replaces the list, and option 2 asks for the next page and appends it. The shared
 * fields list and page carry state between calls. For example, after a refresh page is 1; a footer
 * load asks for page 2, and if that fails page drops back to 1 so the next pull asks for page 2
 * again.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.MyApplication;
import com.MyPreference;
import com.ParentActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.MessageList;
import com.fenbelix.huiju.ui.adapter.MessageListAdapter;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * @ClassName: MessageListActivity
 * @Description: 消息列表
 */
public class MessageListActivity extends ParentActivity implements
        AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    /**
     * One pull view drives both gestures, and this activity listens for both the header refresh
     * and the footer load.
     */
    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView lv_msglist;
    /**
     * The single list backing the adapter; refresh empties and refills it in place, load-more
     * appends, and item clicks index it by row position, so rows and entries must stay aligned.
     */
    private ArrayList<MessageList> list = new ArrayList<MessageList>();
    private MessageListAdapter adapter;
    private HttpParams params;
    /**
     * Last page number requested: reset to 1 by refresh, raised before a load-more request and
     * lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Hidden by any successful response, shown only when the page-1 request fails.
     */
    private RelativeLayout collect_tis;// 无消息时提示框

    @Override
    protected void setContentLayout() {
        this.setContentView(R.layout.activity_msglist);
        // Registering here lets ModifyActivity finish this screen after a password change.
        MyApplication.activities.add(this);
    }

    @Override
    protected void loadHeadData() {
        this.setHeadTitleName("消息中心");
    }

    @Override
    protected void initView() {
        collect_tis = (RelativeLayout) findViewById(R.id.collect_tis);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        lv_msglist = (ListView) findViewById(R.id.lv_msglist);
        // The adapter is created once around the same list instance that later requests mutate.
        if (adapter == null) {
            adapter = new MessageListAdapter(this, list, R.layout.item_msglist);
            lv_msglist.setAdapter(adapter);
        }
        lv_msglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long rowId) {
                String no = list.get(position).getModelNo();
                String id = list.get(position).getModelPk();
                // modelNo picks the target screen and modelPk becomes its id extra: "1" repair
                // progress, "2" complaint progress, "4" notice; any other value opens nothing.
                if ("1".equals(no)) {
                    Intent intent = new Intent(MessageListActivity.this,
                            RepairProgressActivity.class);
                    intent.putExtra("repairId", id);
                    startActivity(intent);
                } else if ("2".equals(no)) {
                    Intent intent = new Intent(MessageListActivity.this,
                            ComplainProgressActivity.class);
                    intent.putExtra("complaintId", id);
                    startActivity(intent);
                } else if ("4".equals(no)) {
                    Intent intent = new Intent(MessageListActivity.this,
                            NoticeInfoActivity.class);
                    intent.putExtra("noticeId", id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void iniData() {
        HttpDatas(1);
    }

    /**
     * A fresh params object is built per call; opt 1 refreshes, opt 2 loads the next page, and any
     * other value sends nothing.
     */
    private void HttpDatas(int opt) {

        params = new HttpParams();

        switch (opt) {
            case 1: {
                page = 1;
                // Both branches send the same face code and differ only in the page value.
                params.getHeader().setFaceCode(8);
                params.put("page", page);
                HttpRequester.requst(this, params, new OnApiResponseListener() {

                    @Override
                    public void onSuccess(String json) {
                        collect_tis.setVisibility(View.GONE);
                        ArrayList<MessageList> tlist = JsonParseUtil
                                .getMessageList(json);
                        // The first item's ctime is stored through setNews before the list is
                        // replaced.
                        MyPreference.getInstance(getApplicationContext()).setNews(tlist.get(0).getCtime());
                        // Clearing and refilling keeps the list instance the adapter already
                        // holds.
                        list.clear();
                        list.addAll(tlist);
                        adapter.setDatas(list);
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // A failed first-page load is shown as an empty list through the hint.
                        collect_tis.setVisibility(View.VISIBLE);
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                    }
                });
                break;
            }
            case 2: {
                // Raised before sending, e.g. page 3 becomes a request for page 4.
                page++;
                params.getHeader().setFaceCode(8);
                params.put("page", page);
                HttpRequester.requst(this, params, new OnApiResponseListener() {

                    @Override
                    public void onSuccess(String json) {
                        collect_tis.setVisibility(View.GONE);
                        ArrayList<MessageList> tlist = JsonParseUtil
                                .getMessageList(json);
                        list.addAll(tlist);
                        adapter.setDatas(list);
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // Undoes the increment, so after a failed request for page 4 page is 3
                        // again; every failure is reported as no more data, whatever errMsg says.
                        page--;
                        AbToastUtil.showToast(getApplicationContext(), "没有更多了");
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }
                });
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Offline, no request is sent and the footer is finished at once so its loading state
        // ends.
        if (AbAppUtil.isNetworkAvailable(this)) {
            HttpDatas(2);
        } else {
            AbToastUtil.showToast(this, "暂无网络，请先检查");
            view.onFooterLoadFinish();
        }

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Same offline handling as the footer, finishing the header refresh instead.
        if (AbAppUtil.isNetworkAvailable(this)) {
            HttpDatas(1);
        } else {
            AbToastUtil.showToast(this, "暂无网络，请先检查");
            view.onHeaderRefreshFinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 页面名称取自自定义表层activity名或者fragment的名称字段（请注意：字符串内容自定义，不要用包名.类名），该字符串是该页面的唯一标志。
         */
        MobclickAgent.onPageStart("MessageListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume.
        MobclickAgent.onPageEnd("MessageListActivity");
        MobclickAgent.onPause(this);
    }

}
