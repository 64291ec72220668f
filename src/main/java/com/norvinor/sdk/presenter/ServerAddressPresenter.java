/*
 * Holds the list of API server roots and which one is in use. requestServerAddress fetches the
 * list, replaces it, restarts at the first root and then asks LoginPresenter for notice
 * information on the main thread; getHomeCurrentAddress builds request bases from the current
 * root, and getServerAddress moves to the next root after a failed request. The synchronized
 * methods and the block in the request callback share the instance lock, so the list and the index
 * change together.
 */
package com.norvinor.sdk.presenter;

import android.os.Handler;
import android.os.Looper;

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

/**
 * 服务器地址：启动时获取接口服务器列表，提供当前接口地址，请求失败时切换到下一个服务器
 */
public class ServerAddressPresenter {

    private static final String VERSION_NAME = "v1";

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
     * Lazily created singleton; the method lock keeps two threads from building two instances.
     */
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
     * 获取服务器地址列表，成功后获取游戏的初始化信息（支付、折扣、礼包、公告等开关）
     */
    public void requestServerAddress() {
        HttpClient.getInstance().post(Constant.REQUEST_SERVER_ADDRESS_URL, new HashMap<String, String>(), new HttpResultLister() {
            @Override
            public void Success(int id, String result) {
                List<ServerAddressEntity> list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only Code 0 is read as a list; any other code leaves the list empty.
                    if (jsonObject.getInt("Code") == 0) {
                        JSONArray data = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < data.length(); i++) {
                            ServerAddressEntity entity = new ServerAddressEntity();
                            entity.setServer(data.getJSONObject(i).getString("Server"));
                            list.add(entity);
                        }
                    }
                } catch (JSONException e) {
                    // Entries parsed before a JSON error stay in the list and are used below.
                    e.printStackTrace();
                }
                // An empty result keeps the previous list and index, and the notice request is not
                // made.
                if (list.size() > 0) {
                    synchronized (ServerAddressPresenter.this) {
                        serverList.clear();
                        serverList.addAll(list);
                        currentIndex = 0;
                    }
                    // The follow-up request is posted to the main looper instead of running on the
                    // callback's thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            LoginPresenter.getInstance().requestNoticeInfo();
                        }
                    });
                }
            }

            @Override
            public void Error(Exception e) {
                e.printStackTrace();
            }
        });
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
     * 请求失败时，返回同一接口在下一个服务器上的完整地址；没有下一个服务器、或地址不属于任何服务器时返回""
     *
     * @param failedUrl 请求失败的完整地址
     */
    public synchronized String getServerAddress(String failedUrl) {
        // The first root that prefixes the URL wins: with roots A/ and B/, a failure of A/v1/login
        // sets currentIndex to 1 and returns B/v1/login. The loop stops before the last root, so a
        // failure there returns "" and leaves currentIndex as it was.
        for (int i = 0; i < serverList.size() - 1; i++) {
            String server = serverList.get(i).getServer();
            if (failedUrl.startsWith(server)) {
                currentIndex = i + 1;
                return serverList.get(currentIndex).getServer() + failedUrl.substring(server.length());
            }
        }
        return "";
    }
}
