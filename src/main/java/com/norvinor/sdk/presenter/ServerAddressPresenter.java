package com.norvinor.sdk.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.ServerAddressEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器地址：启动时获取接口服务器列表，提供当前接口地址，请求失败时切换到下一个服务器
 */
public class ServerAddressPresenter {

    private static final String TAG = "AiwuSDK_server_address";

    private static final String VERSION_NAME = "v1";

    /**
     * 获取服务器列表失败时的重试次数和间隔
     */
    private static final int MAX_RETRY = 3;
    private static final long RETRY_DELAY = 2000;

    private static ServerAddressPresenter _instance;

    /**
     * 服务器根地址列表，都以"/"结尾
     */
    private final List<ServerAddressEntity> serverList = new ArrayList<>();

    /**
     * 当前使用的服务器
     */
    private int currentIndex = 0;

    /**
     * 请求失败后的切换记录：请求路径 -> 这次失败最先失败的服务器
     */
    private final Map<String, Integer> failStartIndex = new HashMap<>();

    private boolean isRequesting = false;

    private int retryCount = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ServerAddressPresenter() {
    }

    public static synchronized ServerAddressPresenter getInstance() {
        if (_instance == null) {
            _instance = new ServerAddressPresenter();
        }
        return _instance;
    }

    /**
     * 接口版本，接口地址中的路径段
     */
    public String getVersionName() {
        return VERSION_NAME;
    }

    /**
     * 获取服务器地址列表，成功后开始获取游戏初始化信息
     */
    public void requestServerAddress() {
        synchronized (this) {
            if (isRequesting) {
                return;
            }
            isRequesting = true;
        }
        Map<String, String> params = new HashMap<>();
        HttpClient.getInstance().post(Constant.REQUEST_SERVER_ADDRESS_URL, params, new HttpResultLister() {
            @Override
            public void Success(int id, String result) {
                List<ServerAddressEntity> list = new ArrayList<>();
                String message = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.has("Code") ? jsonObject.getInt("Code") : -1;
                    if (code == 0 && jsonObject.has("Data")) {
                        JSONArray data = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            if (item.has("Server")) {
                                String server = item.getString("Server").trim();
                                if (server.length() > 0) {
                                    if (!server.endsWith("/")) {
                                        server = server + "/";
                                    }
                                    ServerAddressEntity entity = new ServerAddressEntity();
                                    entity.setServer(server);
                                    list.add(entity);
                                }
                            }
                        }
                    } else if (jsonObject.has("Message")) {
                        message = jsonObject.getString("Message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (list.size() > 0) {
                    synchronized (ServerAddressPresenter.this) {
                        serverList.clear();
                        serverList.addAll(list);
                        currentIndex = 0;
                        failStartIndex.clear();
                        isRequesting = false;
                        retryCount = 0;
                    }
                    //服务器地址已知，获取游戏的初始化信息（支付、折扣、礼包、公告等开关）
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoginPresenter.getInstance().requestNoticeInfo();
                        }
                    });
                } else {
                    requestFailed(new Exception("获取服务器地址失败 " + message));
                }
            }

            @Override
            public void Error(Exception e) {
                requestFailed(e);
            }
        });
    }

    private void requestFailed(Exception e) {
        Log.d(TAG, "request server address failed: " + e);
        boolean retry;
        synchronized (this) {
            isRequesting = false;
            retry = retryCount < MAX_RETRY;
            if (retry) {
                retryCount++;
            }
        }
        if (retry) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestServerAddress();
                }
            }, RETRY_DELAY);
        }
    }

    /**
     * 当前接口地址，如 https://host/v1/ ；服务器地址未知时返回""
     */
    public synchronized String getHomeCurrentAddress() {
        if (serverList.isEmpty()) {
            return "";
        }
        return serverList.get(currentIndex).getServer() + VERSION_NAME + "/";
    }

    /**
     * 请求失败时，返回同一接口在下一个服务器上的完整地址；
     * 这次失败已试过所有服务器、或地址不属于任何服务器时返回""
     *
     * @param failedUrl 请求失败的完整地址
     */
    public synchronized String getServerAddress(String failedUrl) {
        if (failedUrl == null || serverList.isEmpty()) {
            return "";
        }
        //找到失败地址所在的服务器（最长匹配）
        int failedIndex = -1;
        int matchLength = 0;
        for (int i = 0; i < serverList.size(); i++) {
            String server = serverList.get(i).getServer();
            if (failedUrl.startsWith(server) && server.length() > matchLength) {
                failedIndex = i;
                matchLength = server.length();
            }
        }
        if (failedIndex < 0) {
            return "";
        }
        String path = failedUrl.substring(matchLength);
        Integer startIndex = failStartIndex.get(path);
        if (startIndex == null || startIndex >= serverList.size()) {
            startIndex = failedIndex;
        }
        int nextIndex = (failedIndex + 1) % serverList.size();
        if (nextIndex == startIndex) {
            //所有服务器都试过了
            failStartIndex.remove(path);
            return "";
        }
        failStartIndex.put(path, startIndex);
        //之后的请求使用新的服务器
        currentIndex = nextIndex;
        return serverList.get(nextIndex).getServer() + path;
    }
}
