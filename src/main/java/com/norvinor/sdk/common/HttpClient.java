/*
 * Singleton HTTP helper: post builds a sorted, signed form body and sends it on a new thread,
 * returning results only through listener callbacks; loadBitmap fetches images and downloadFile
 * hands a URL to the system download service. post adds debug flag, token, serial, game id,
 * version code and a timestamp, signs the key-ordered string of non-empty values with the native
 * AiwuJNI signer, and sends that signature as Sign. Responses equal to "Unknown" or lacking "{"
 * are decrypted natively with the same signature. On failure it asks ServerAddressPresenter for
 * another address and re-posts there, except for the server address request itself.
 */
package com.norvinor.sdk.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.norvinor.sdk.AiwuJNI;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ServerAddressPresenter;
import com.norvinor.sdk.presenter.ShareManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpClient {
    /**
     * Tag for the debug logs of URL, body and response.
     */
    public static String LOG_TAG="AiwuSDK_http_request";
    /**
     * Set by getInstance; the retry path in post calls through this field directly.
     */
    public static HttpClient httpClient;

    /**
     * The first call installs the default SSL socket factory and creates the instance; later calls
     * reuse it.
     */
    public static HttpClient getInstance() {
        if (httpClient == null) {
            initSslContext();
            httpClient  = new HttpClient();
        }
        return httpClient;
    }

    public static void initSslContext() {
        try {
            // 使用系统默认的证书校验
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers select the platform defaults, so certificate checks stay
            // the usual ones; any failure is swallowed and the previous default factory remains.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }


    /**
     * Adds entries to the caller's params map, and the same map is reused on retry; listener
     * callbacks run on the worker thread, not the UI thread.
     */
    public void post(String url, final Map<String, String> params, final HttpResultLister httpResultLister) {
        if(AiwuSDK.getDebugModel())
        {
            params.put("isDebug", "true");
        }

        String token = ShareManager.getToken(AiwuSDK.getApplicationContext());
        ApplicationInfo appInfo = NormalUtil.getAppInfo(AiwuSDK.getApplicationContext());

        params.put("Token", token);
        params.put("Serial", NormalUtil.getUniquePsuedo());
        // Reads the int meta-data "aiwu.GameId"; if the key is absent getInt yields 0, so "0" is
        // sent.
        params.put("GameId", "" + appInfo.metaData.getInt("aiwu.GameId"));//游戏id渠道

        final StringBuilder paramsString = new StringBuilder();

        // The TreeMap copy sorts keys in natural String order so the signed string and the body
        // share one order; uppercase sorts before lowercase, so "VersionCode" precedes "isDebug".
        final SortedMap<String, String> sParams = new TreeMap<>(params);

        sParams.put("VersionCode", "" + Constant.VERSION_CODE);
        // keySet is a live view of the map, so Time, added after this line, still appears in the
        // loop.
        Set<String> sKeySet = sParams.keySet();

        //获取当前请求时间戳
        final long time = System.currentTimeMillis() / 1000;
        sParams.put("Time", "" + time);//当前有效时间戳
        for (String k : sKeySet) {
            // Null or empty values are skipped, e.g. an empty Token; values stay raw here, unlike
            // the URL-encoded body below.
            if (!NormalUtil.isEmpty(sParams.get(k))) {
                paramsString.append(k) // 参数名
                        .append("=")
                        .append(sParams.get(k)) // 参数值
                        .append("&"); // 参数之间用&分隔
            }
        }

        // The request runs in a FutureTask on a fresh thread that post does not wait for, so
        // results arrive only through the listener.
        final FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            public String call() throws IOException {
                HttpURLConnection con = null;
                BufferedReader br = null;
                StringBuilder response = new StringBuilder();
                try {
                    URL postUrl = new URL(url);
                    con = (HttpURLConnection) postUrl.openConnection();

                    //设置连接超时为5秒
                    con.setConnectTimeout(5000);
                    //设置请求类型为POST类型
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    con.setInstanceFollowRedirects(true);
                    con.setReadTimeout(5000);//读取超时

                    con.setRequestProperty("Content-Type",//post的body格式
                            "application/x-www-form-urlencoded");

                    con.connect();

                    DataOutputStream out = new DataOutputStream(con.getOutputStream());
                    //重新获取参数，并拼接赋值
                    StringBuilder body = new StringBuilder();
                    String bodyString;
                    // Drops the trailing "&", e.g. "GameId=7&Time=100&" becomes
                    // "GameId=7&Time=100" before signing with the same timestamp.
                    String cppSign=AiwuJNI.getInstance().wlbHt(paramsString.toString().substring(0, paramsString.length() - 1), time);
                    // Sign is added only after signing, so it appears in the body but not in the
                    // signed string; the TreeMap slots it in by key order.
                    sParams.put("Sign",cppSign );//cpp签名
                    Set<String> keySet = sParams.keySet();
                    for (String k : keySet) {
                        if (!NormalUtil.isEmpty(sParams.get(k))) {
                            body.append(k) // 参数名
                                    .append("=")
                                    .append(URLEncoder.encode(sParams.get(k), "UTF-8")) // 参数值
                                    .append("&"); // 参数之间用&分隔
                        }
                    }
                    bodyString = body.toString().substring(0, body.length() - 1);
                    out.writeBytes(bodyString);

                    out.flush();
                    out.close();
                    //判断是否请求成功
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //获取返回的数据
                        InputStream is = con.getInputStream();
                        br = new BufferedReader(new InputStreamReader(is));
                        String line;
                        while ((line = br.readLine()) != null) {
                            response.append(line);
                        }
                    }
                    // A 500 response is read from the error stream; other non-200 codes leave the
                    // response empty.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {//服务器异常时读取错误流
                        //获取返回的数据
                        InputStream is = con.getErrorStream();
                        br = new BufferedReader(new InputStreamReader(is));
                        String line;
                        while ((line = br.readLine()) != null) {
                            response.append(line);
                        }
                    }
                    if(httpResultLister!=null){
                        // Anything without "{" counts as encrypted, including an empty response,
                        // so {"code":0} passes through raw while an opaque string or "Unknown" is
                        // decrypted using cppSign.
                        if(response.toString().equals("Unknown")||isEncryptedResponse(response.toString())){
                            String decrypted=AiwuJNI.getInstance().decrypt( cppSign,response.toString());//本地解密
                            if(AiwuSDK.getDebugModel())Log.d(LOG_TAG,"POST:\n" + "url:"+url+"\n"+ "body:"+bodyString+"\n"+"decryptStr:"+decrypted);
                            // Reports success with the HTTP status, which may be 500.
                            httpResultLister.Success(con.getResponseCode(), decrypted);//密文响应
                        }else {
                            if(AiwuSDK.getDebugModel())Log.d(LOG_TAG,"POST:\n" + "url:"+url+"\n"+ "body:"+bodyString+"\n"+"response:"+response.toString());
                            httpResultLister.Success(con.getResponseCode(), response.toString());//后台直接响应
                        }
                    }
                } catch (Exception e) {
                    Log.d(LOG_TAG,"POST:\n" + "url:"+url+"\n"+ "body:"+e.toString());
                    // Any exception from connecting, timing out, the native calls or the listener
                    // lands here; only non-address-service URLs are retried.
                    if(!url.equals(Constant.REQUEST_SERVER_ADDRESS_URL)){
                        // An empty result means no further address is left, so the listener gets a
                        // generic network error instead.
                        String nextUrl=resolveServerAddress(url);
                        if(!nextUrl.equals("")){
                            // The retry starts a new thread with the same params, recomputing Time
                            // and the signature.
                            HttpClient.httpClient.post(nextUrl,params,httpResultLister);
                        }else {
                            if(httpResultLister!=null) httpResultLister.Error(new Exception("网络异常，请稍后再试"));
                        }
                    }else {
                        if (httpResultLister!=null) {
                            httpResultLister.Error(e);
                        }
                    }
                    e.printStackTrace();
                } finally {
                    // The output stream was closed above; this releases the reader and the
                    // connection on every path.
                    if (br != null) {
                        br.close();
                    }
                    if (con != null) {
                        con.disconnect();
                    }

                }
                return response.toString();
            }
        });

        new Thread(task).start();
    }
    private boolean isEncryptedResponse(String response)
    {
        // Any "{" anywhere in the text marks it as plain.
        return !response.contains("{");
    }

    private String resolveServerAddress(String failedUrl){
        return ServerAddressPresenter.getInstance().getServerAddress(failedUrl);
    }


    /**
     * 加载图片、Bitmap格式，并可输出到控件中
     */
    public void loadBitmap(final String url, final HttpBitmapLister listener) {
        final FutureTask<Bitmap> task = new FutureTask<>(new Callable<Bitmap>() {
            public Bitmap call() {

                Bitmap bitmap = null;
                try {
                    // A URL containing "http:" or "https:" anywhere is used as is; anything else
                    // is treated as a path on a fixed image host.
                    String fullUrl = url.contains("http:") || url.contains("https:") ? url : "https://images.example" + url;//相对地址补全域名
                    URL picUrl = new URL(fullUrl);

                    // 获取网络图片到InputStream

                    HttpURLConnection conn = (HttpURLConnection) picUrl.openConnection();
                    // Every image request carries a fixed Referer header.
                    conn.setRequestProperty("Referer", "http://www.gamesite.example/");
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();

                    // 获得bitmap
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if (listener != null) {
                        listener.Success(bitmap);
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.Error(e);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.Error(e);
                    }
                }

                return bitmap;
            }
        });
        new Thread(task).start();
    }

    public static void downloadFile(Context context, String downloadUrl, String fileName) {
        // Enqueues a request with the system DownloadManager, which downloads asynchronously after
        // this method returns.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // Saves under the public "/download/" directory with the given file name.
        request.setDestinationInExternalPublicDir("/download/", fileName);//保存位置
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        NormalUtil.showToast(context,"下载完成，请至处/storage/emulated/0/download/"+fileName+" 查看文件");
    }
}
