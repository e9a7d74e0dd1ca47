/*
 * Lets the user change their password. The click handler copies the three fields, checks that the
 * new entries match and are at least six characters, checks connectivity, and then starts
 * modifyPwd. modifyPwd sends the old and new passwords on a background thread. When the server's
 * head reports code 0, it finishes every registered activity and opens the login screen. Otherwise
 * it reports a wrong old password. Toasts from the worker thread are posted through runOnUiThread.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.MyApplication;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.ServerEngine;
import com.fenbelix.huiju.bean.RequestHeader;
import com.fenbelix.huiju.bean.ResponseHeader;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码Activity
 * <p/>
 * [修改密码功能描述] 修改密码
 */
public class ModifyActivity extends BaseActivity {
    private EditText motify_edit_oldPassWord;
    private EditText motify_edit_newPassWord;
    private EditText motify_edit_newPassWord1;
    private Button bill_activity_button_back;
    private Button motify_button;
    private ServerEngine serverEngine;
    /**
     * pwd, newPwd and secPwd are written by the click handler and read later by the request
     * thread, so they hold the values from the last valid click.
     */
    private String newPwd;
    private String secPwd;
    private String pwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activities.add(this);
        setContentView(R.layout.motify_activity);
        init();
    }

    private void init() {
        motify_edit_oldPassWord = (EditText) findViewById(R.id.motify_edit_oldPassWord);
        motify_edit_newPassWord = (EditText) findViewById(R.id.motify_edit_newPassWord);
        motify_edit_newPassWord1 = (EditText) findViewById(R.id.motify_edit_newPassWord1);
        bill_activity_button_back = (Button) findViewById(R.id.bill_activity_button_back);
        motify_button = (Button) findViewById(R.id.motify_button);
        motify_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwd = motify_edit_oldPassWord.getText().toString();
                newPwd = motify_edit_newPassWord.getText().toString();
                secPwd = motify_edit_newPassWord1.getText().toString();
                // Equality is checked before length: "abc" twice passes the match test but fails
                // the length test, and two empty entries are equal and then rejected as too short.
                if (!newPwd.equals(secPwd)) {
                    Toast.makeText(ModifyActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
                    Toast.makeText(ModifyActivity.this, "密码至少为六位", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(newPwd)) {
                        Toast.makeText(ModifyActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(secPwd)) {
                        Toast.makeText(ModifyActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断是否有网络连接
                        boolean id_connnected = ServerEngine.isConnnected(context);
                        // Connectivity is checked before any thread is started, so offline clicks
                        // only show a toast.
                        if (id_connnected == true) {				/* 网络连接正常 */
                            modifyPwd();// 接口调用
                        } else {								/* 网路不正常 */
                            Toast.makeText(ModifyActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        bill_activity_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyActivity.this.finish();

            }
        });
    }

    /**
     * 修改密码接口
     */
    private void modifyPwd() {
        // The blocking request runs off the UI thread, and each toast from it is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @SuppressWarnings("unused")
            @Override
            public void run() {
                RequestHeader requestHeader = new RequestHeader();
                // The request is an envelope whose head comes from this RequestHeader and whose
                // body holds oldPwd and newPwd.
                requestHeader.setFaceCode(104);
                /**
                 * head JSONObject:{} fastjson对象
                 */
                JSONObject jsonObject = new JSONObject();
                // fastjson's toJSON turns the header bean into a JSONObject, so the head carries
                // whatever properties the bean exposes.
                JSONObject headJsonObject = (JSONObject) JSONObject.toJSON(requestHeader);
                JSONObject bodyJsonObject = new JSONObject();
                bodyJsonObject.put("oldPwd", pwd);
                bodyJsonObject.put("newPwd", newPwd);
                jsonObject.put("head", headJsonObject);
                jsonObject.put("body", bodyJsonObject);
                // If the server returns null, or text that parses to null, the user sees no
                // message at all.
                String result = ServerEngine.requst(HttpApi.URL, jsonObject.toJSONString());
                if (result != null) {
                    JSONObject resultJsonObject = JSONObject.parseObject(result);
                    if (resultJsonObject != null) {
                        // 获取首部内容
                        JSONObject resultHeadJsonObject = resultJsonObject.getJSONObject("head");
                        // 获取返回错误码
                        ResponseHeader responseHeader = JSONObject.parseObject(resultHeadJsonObject.toJSONString(), ResponseHeader.class);
                        // Only code 0 counts as success, and every non-zero code is reported as a
                        // wrong old password.
                        int respCode = responseHeader.getRespCode();
                        // 判断是否有错，无错返回0
                        if (respCode == 0) {
                            // 获取详细数据
                            JSONObject resultBodyJsonObject = resultJsonObject.getJSONObject("body");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ModifyActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Finishes each activity registered in MyApplication.activities,
                            // including this one and an open message list, so the user must sign
                            // in again with the new password.
                            for (int i = 0; i < MyApplication.activities.size(); i++) {
                                MyApplication.activities.get(i).finish();
                            }
                            Intent intent = new Intent();
                            intent.setClass(ModifyActivity.this, LoginActivity.class);
                            startActivity(intent);
                            ModifyActivity.this.finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ModifyActivity.this, "原密码错误", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 页面名称取自自定义表层activity名或者fragment的名称字段（请注意：字符串内容自定义，不要用包名.类名），该字符串是该页面的唯一标志。
         */
        MobclickAgent.onPageStart("ModifyActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ModifyActivity");
        MobclickAgent.onPause(this);
    }
}
