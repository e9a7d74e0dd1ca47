/*
 * Sends an HttpParams body through TaskUtil and turns the reply into one listener callback. onBack
 * posts params.toJson to urlPath with ServerEngine.requst and stores the text in a field that
 * onFore then parses. A head with respCode 0 goes to onSuccess and anything else to onFail, while
 * the message "token失效!" also raises a one-time logout dialog guarded by HttpApi.TCTag.
 */
package com.fenbelix.huiju.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.MyApplication;
import com.MyPreference;
import com.ab.fragment.AbAlertDialogFragments;
import com.ab.util.AbDialogUtil;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.bean.ResponseHeader;
import com.fenbelix.huiju.ui.LoginActivity;

public class HttpRequester {

    /**
     * Fixed when this class initializes; later changes to HttpApi.URL are not seen.
     */
    public static String urlPath = HttpApi.URL;

    /**
     * Posts the parameters to the server in the background and reports the
     * result to the listener on the foreground.
     */
    public static void requst(final Context context,
            final HttpParams params, final OnApiResponseListener listener) {
        TaskUtil.backFore(new TaskUtil.BackFore() {
            // Only hand-off from onBack to onFore; stays null if building or sending the request
            // throws.
            String result;

            @Override
            public void onFore() {
                // Covers null and the empty string ServerEngine.requst returns for a non-200
                // status or a failed connection.
                if (TextUtils.isEmpty(result)) {
                    if (listener != null)
                        listener.onFail("请求失败");
                } else {
                    JSONObject resultJsonObject = null;
                    ResponseHeader responseHeader = null;
                    try {
                        resultJsonObject = JSONObject.parseObject(result);
                        // Non-JSON text, a missing or non-object head, or a failed header mapping
                        // all leave responseHeader null, which ends in onFail below.
                        JSONObject resultHeadJsonObject = resultJsonObject == null ? null
                                : resultJsonObject.getJSONObject("head");
                        if (resultHeadJsonObject != null) {
                            responseHeader = JSONObject.parseObject(
                                    resultHeadJsonObject.toJSONString(),
                                    ResponseHeader.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (responseHeader == null) {
                        if (listener != null)
                            listener.onFail("请求失败");
                        return;
                    }
                    // Success passes the whole reply, head included, re-serialized by fastjson
                    // rather than the raw text.
                    if (responseHeader.getRespCode() == 0) {
                        if (listener != null)
                            listener.onSuccess(resultJsonObject.toJSONString());

                    } else {
                        if (listener != null) {
                            // While YKLoginTag is nonzero the token check is skipped and every
                            // error message goes straight to onFail.
                            if (HttpApi.YKLoginTag == 0) {
                                // Exact string match on the server message; the dialog branch is
                                // reachable only when a listener was supplied.
                                if ("token失效!".equals(responseHeader
                                        .getRespMsg())) {
                                    listener.onFail(responseHeader.getRespMsg());
                                    // Show the forced-logout dialog only once
                                    if (HttpApi.TCTag == 0) {
                                        // Set before showing, so a second token-expired reply
                                        // while the dialog is up only calls onFail.
                                        HttpApi.TCTag = 1;
                                        AbDialogUtil.showAlertDialogs(context, "下线通知", "您的账号已在其他手机登录，请重新登录！",
                                                new AbAlertDialogFragments.AbDialogOnClickListeners() {

                                                    @Override
                                                    public void onPositiveClick() {
                                                        // Reset on confirm so a later expiry can show the
                                                        // dialog again.
                                                        HttpApi.TCTag = 0;
                                                        MyPreference.getInstance(
                                                                context)
                                                                .setHasLogin(
                                                                        false);
                                                        AbDialogUtil
                                                                .removeDialog(context);
                                                                // Finishes every activity in the shared list, then
                                                                // opens LoginActivity from the context passed to
                                                                // requst.
                                                                for(int i=0;i<MyApplication.activities.size();i++){
                                                                	MyApplication.activities.get(i).finish();
                                                                }
                                                            Intent intent=new Intent(context,LoginActivity.class);
                                                            context.startActivity(intent);
                                                       
                                                    }
                                                });
                                    }
                                } else {
                                    listener.onFail(responseHeader.getRespMsg());
                                }
                            } else {
                                listener.onFail(responseHeader.getRespMsg());
                            }
                        }
                    }
                }
            }

            @Override
            public void onBack() {
                try {
                    result = ServerEngine.requst(urlPath, params.toJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
