/*
 * Holds shared SDK settings as public static fields (service addresses, version code, preference
 * file name, numeric type codes) plus one instance method. HomeUrl reads the current home address
 * from ServerAddressPresenter and uses a Handler to report when that address is not yet known.
 */
package com.norvinor.sdk.model;

import common.util.text.StringUtil;

import android.os.Handler;
import android.os.Message;

import com.norvinor.sdk.presenter.ServerAddressPresenter;

public class Constant {
	private static Constant _instance;

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static Constant getInstance() {
		if (_instance == null) {
			_instance = new Constant();
		}
		return _instance;
	}

	public static String REQUEST_SERVER_ADDRESS_URL = "https://market.sdk.example/SDKhandle.aspx";
	public static String HomeUrl = "https://sdk.example/";
	public static String APP_UPDATE_URL = "https://m.sdk-host.example/Ajax/AppUpdate.aspx";
	public static String START_PAY_ALL_URL = "https://market.paysdk.example/Pay/StartPayAll.aspx";
	public static String WEIXIN_CALLBACK_ALL_URL = "https://pay.example/Pay/WeiXinCallBackAll.aspx";
	
	public String HomeUrl(Handler handler) {
		String homeUrl = ServerAddressPresenter.getInstance().getHomeCurrentAddress();
		// An empty address means none is known yet: the handler, if given, gets a message with
		// what = -1 and a please-wait text, and the caller gets an empty string that it must treat
		// as not ready.
		if (StringUtil.isEmpty(homeUrl)) {
			if(handler != null) {
				Message message = new Message();
				message.what=-1;
				message.obj="获取服务器地址中，请稍等";
				handler.sendMessage(message);
			}
			return "";
		}
		return homeUrl;
	}

	public static int VERSION_CODE = 24;
	public static String SHADOW_COLOR = "#631872e6";
	public static String SHARE_PREFERENCE_NAME = "aiwu_sdk.pre";
	/**
	 * Distinct codes 1 to 8 for the login, bind, account and notice actions.
	 */
	public static int TYPE_QQ_LOGIN = 1;
	public static int TYPE_WX_LOGIN = 2;
	public static int TYPE_RECYCLE_ACCOUNT = 3;// 回收账号
	public static int TYPE_SELL_ACCOUNT = 4;// 专卖
	public static int TYPE_QQ_BIND = 5;// qq绑定
	public static int TYPE_WX_BIND = 6;// 微信绑定
	public static int TYPE_NOTICE = 7;// 消息中心
	public static int TYPE_NO_PWD_LOGIN = 8;// 免密

	public static int AIWU_REQUEST_PERMISSION_CODE = 1;
	public static int BT_MARKET_REQUEST_CODE = 25;
}
