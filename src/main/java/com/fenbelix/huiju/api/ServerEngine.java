/*
 * Performs blocking HTTP calls and returns the reply body as a String. requst posts a UTF-8 body
 * with HttpURLConnection and returns the text of a 200 reply or an empty string; HttpRequester
 * uses it. The getResponseForGet and getResponseForPost methods go through Apache HttpClient in
 * getRespose and return null on failure, and their Context overloads first call isConnnected,
 * which shows a toast on the main thread when no network is connected.
 */
package com.fenbelix.huiju.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * @Description: 系统服务类
 */
public class ServerEngine {

    private static final String TAG = "ServerEngine";
    /**
     * 设置请求超时30秒钟
     */
    private static final int TIME_OUT = 30 * 1000;

    /**
     * Returns true at the first network whose state is CONNECTED; if the manager or list is
     * missing, or none is connected, it posts a toast to the main looper and returns false.
     */
    public static boolean isConnnected(Context context) {
        ConnectivityManager connecttivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connecttivityManager != null) {
            NetworkInfo[] netInfo = connecttivityManager.getAllNetworkInfo();
            if (netInfo != null) {
                for (NetworkInfo info : netInfo) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        Log.i("ServerEngine", "the net is ok");
                        return true;
                    }
                }
            }
        }
        // 请求可能在子线程调用，提示交给主线程
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, "网络连接失败", 0).show();
            }
        });
        return false;
    }

    /**
     * 执行服务器端响应结果操作
     */
    public static String getResponseForGet(String strUrl, Context context) {
        String result = null;
        // When offline nothing is sent and the result is null.
        if (isConnnected(context)) {
            result = getResponseForGet(strUrl);
        }
        return result;
    }

    /**
     * 获取服务器端响应结果
     */
    public static String getResponseForGet(String strUrl) {
        // Builds a GET with no extra headers and delegates to getRespose, so failures return null.
        HttpGet httpRequest = new HttpGet(strUrl);
        return getRespose(httpRequest);
    }

    /**
     * 执行服务器端响应结果操作
     */
    public static String getResponseForPost(String url,
                                            List<NameValuePair> nameValuePairs, Context context) {
        String result = null;
        if (isConnnected(context)) {
            result = getResponseForPost(url, nameValuePairs);
        }
        return result;
    }

    /**
     * 获取服务器端响应结果
     */
    public static String getResponseForPost(String url,
                                            List<NameValuePair> nameValuePairs) {
        String result = null;
        // A null url yields null without a request.
        if (url != null && "" != url) {
            HttpPost request = new HttpPost(url);
            HttpEntity entity;
            try {
                entity = new UrlEncodedFormEntity(nameValuePairs);
                request.setEntity(entity);
                result = getRespose(request);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 声生请求的HttpClient对象，并得到服务器端的响应结果
     */
    public static String getRespose(HttpUriRequest request) {
        // A new DefaultHttpClient per call; only a 200 returns the body, decoded as UTF-8, and any
        // other status or a caught I/O error reaches return null, not this empty string.
        String results = "";
        try {
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);
            int respCode = response.getStatusLine().getStatusCode();
            if (HttpURLConnection.HTTP_OK == respCode) {
                HttpEntity entity = response.getEntity();
                results = EntityUtils.toString(entity, "UTF-8");
                Log.i(TAG, "results=" + results);
                return results;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 提交数据到服务器端
     *
     * @param path  服务器端地址
     * @param query 提交的数据
     * @return 服务器端返回的数据
     */
    public static String requst(String path, String query) {

        // Failures of any kind return this empty string, since every exception is caught below and
        // only a 200 replaces it.
        String ret = "";
        // 声明网络连接对象
        HttpURLConnection urlConn = null;
        // 声明输出流对象
        OutputStream out = null;
        // 声明输入流对象
        InputStream in = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        Log.i(TAG, "上传到服务器数据的地址：：：" +
                path);
        Log.v(TAG, query);
        System.out.println("请求服务器的报文：" + query);
        try {
            // 将字符串转换成二进制，用于显示字符串的长度，用于http请求
            byte[] xmlData = query.getBytes("UTF-8");
            // 构造URL对象
            URL url = new URL(path);
            // 打开网络连接
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestProperty("Content-Type", "multipart/form-data");
            // Length is the UTF-8 byte count, not the char count: a query of two Chinese
            // characters gives 6.
            urlConn.setRequestProperty("Content-Length",
                    String.valueOf(xmlData.length));
            urlConn.setRequestProperty("Charset", "UTF-8");
            urlConn.setRequestMethod("POST");
            // Bounds connecting by TIME_OUT, 30000 ms.
            urlConn.setConnectTimeout(TIME_OUT);
            // 设置是否输出
            urlConn.setDoOutput(true);
            // 设置是否读入
            urlConn.setDoInput(true);
            // 设置连接主机超时（单位：毫秒）
            urlConn.setConnectTimeout(TIME_OUT);

            // 得到输出流对象
            out = urlConn.getOutputStream();
            // 写数据
            out.write(xmlData, 0, xmlData.length);
            // 获得服务器端的响应结果码
            int resultCode = urlConn.getResponseCode();
            // getResponseCode above completes the exchange; only a 200 body is read, so error
            // bodies are discarded and ret stays empty.
            if (HttpURLConnection.HTTP_OK == resultCode) {
                // 得到输入流对象
                in = urlConn.getInputStream();
                // No charset is given, so the platform default decodes the reply; on Android that
                // is UTF-8.
                reader = new InputStreamReader(in);
                br = new BufferedReader(reader);
                StringBuffer sb = new StringBuffer();
                String readLine;
                // readLine drops line terminators, so a reply of a, newline, b is returned as ab.
                while ((readLine = br.readLine()) != null) {
                    sb.append(readLine);
                }
                ret = sb.toString();
                System.out.println("服务器返回的报文:" + ret);
            }

        } catch (Exception e) {
            System.out.println(e);
            Log.i(TAG, "读取HTTP回应异常");
        } finally {
            // Closes the reader chain before the output stream and disconnects last; an
            // IOException from any close skips the steps after it.
            try {
                // 关闭对象
                if (br != null) {
                    br.close();
                    br = null;
                }
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
                if (in != null) {
                    in.close();
                    in = null;
                }
                if (out != null) {
                    out.flush();
                    out.close();


                    out = null;
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                    urlConn = null;
                }

            } catch (IOException e) {
                Log.i(TAG, "HTTP请求异常");
            }

        }

        return ret;
    }
}
