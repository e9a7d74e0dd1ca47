/*
 * Receives the reply JSON on success, or a failure message.
 */
package com.fenbelix.huiju.api;

public interface OnApiResponseListener {
    public void onSuccess(String result);

    public void onFail(String msg);
}
