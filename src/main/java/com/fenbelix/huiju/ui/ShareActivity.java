/*
 * Shows a share message fetched from the server and lets the user send it as a text message or
 * copy it to the clipboard. onCreate finds the views, requests the message through interface 319
 * with typeId 6 when the network is up, prepares the clipboard service and only then attaches the
 * click handlers, so each handler finds its fields ready. The fetched content goes straight into
 * the text view, which both share actions read as their single source.
 */
package com.fenbelix.huiju.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.MyApplication;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Message;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享页面
 * 
 */
public class ShareActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the fetched message and is the source for both sharing and copying.
     */
    private TextView textView;
    private Button share_button;
    private Button backButton;
    private Button copButton;
    private Message message;
    private ClipboardManager myClipboard;
    ClipData myClip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        MyApplication.activities.add(this);
        // Views come first because the request callback writes into textView.
        initView();
        if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
            getMessage();
        } else {
            // Offline, nothing is fetched and the text stays as the layout set it; getMessage runs
            // only from onCreate, so a later connection does not fill it.
            AbToastUtil.showToast(getApplicationContext(), "暂无网络,请先检查网络");
        }
        initData();
        // Listeners go on last, after initData, so the copy handler never runs before myClipboard
        // is set.
        initListener();
    }

    private void initView() {
        share_button = (Button) findViewById(R.id.share_button);
        textView = (TextView) findViewById(R.id.textView_content);
        copButton = (Button) findViewById(R.id.copy_button);
        backButton = (Button) findViewById(R.id.share_activity_btn_back);
    }

    private void initListener() {
        share_button.setOnClickListener(this);
        copButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initData() {
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_button:
                //分享短信
                if (textView.length() > 0) {
                    sendSMS(textView.getText().toString().trim());
                } else {
                    AbToastUtil.showToast(getApplicationContext(), "分享出错，请重试");
                }
                break;
            case R.id.share_activity_btn_back:
                //点击返回按钮
                finish();
                break;
            case R.id.copy_button:
                //复制到剪切板
                copy();
                break;
            default:
                break;
        }

    }

    private void sendSMS(String webUrl) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        // webUrl carries whatever text the view holds, placed in the sms_body extra that messaging
        // apps read as the draft.
        sendIntent.putExtra("sms_body", webUrl);
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(sendIntent, 1002);
    }

    // 复制到剪切板
    public void copy() {
        // Copies the text as shown, untrimmed, unlike the share path which trims it first.
        String destination = textView.getText().toString();
        myClip = ClipData.newPlainText("text", destination);
        myClipboard.setPrimaryClip(myClip);
        AbToastUtil.showToast(getApplicationContext(), "复制成功");
    }

    /**
     * 得到短信
     */
    public void getMessage() {
        HttpParams params = new HttpParams();
        params.getHeader().setFaceCode(319);
        params.put("typeId", 6);
        HttpRequester.requst(ShareActivity.this, params, new OnApiResponseListener() {

            @Override
            public void onSuccess(String json) {
                try {
                    // The response must be an object whose body object holds a content string; any
                    // missing key throws JSONException and leaves the text unchanged.
                    JSONObject jsobj = new JSONObject(json);
                    JSONObject jsonBody = jsobj.getJSONObject("body");
                    String content = jsonBody.getString("content");
                    textView.setText(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed request leaves the text as it was, so sharing may then show the retry
            // toast.
            @Override
            public void onFail(String errMsg) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired by name with onPageEnd in onPause, so both strings must match.
        MobclickAgent.onPageStart("ShareActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShareActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Balances the add in onCreate so the global activity list does not keep this finished
        // instance.
        MyApplication.activities.remove(this);
        super.onDestroy();
    }

}
