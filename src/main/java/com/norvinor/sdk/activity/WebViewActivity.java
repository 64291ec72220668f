package com.norvinor.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.sdk.PayFunction;
import com.norvinor.sdk.SdkManager;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ServerAddressPresenter;
import common.util.text.StringUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements WeakHandler.MessageCallback {
	private String weixinUrl = "";
	/**
	 * POST body; before the first post each '+' becomes %2B so that form decoding does not read it
	 * as a space.
	 */
	private String postParams = "";
	private AlertDialog payDialog = null;
	private Handler handler;
	/**
	 * Filled only from an OrderId query parameter seen during navigation; while it is empty,
	 * onResume and queryPayResult send nothing.
	 */
	private String orderId = "";
	/**
	 * Set by the web client once openWeixin succeeds, so repeated redirects to the pay link do not
	 * launch it again; reset before each result query.
	 */
	private boolean weixinOpened = false;
	private PayListener payListener;
	/**
	 * 0 posts the body as utf-8 and queries the home-URL callback; any other value uses the
	 * "BASE64" charset name and Constant.WEIXIN_CALLBACK_ALL_URL with Type=1.
	 */
	private int payType;
	
	private class PayWebViewClient extends WebViewClient {  
		
        @Override  
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        } 
        
        @Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
            super.onPageStarted(view, url, favicon);  
        }

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops loading any page whose certificate fails, instead of proceeding.
			handler.cancel();
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			return super.shouldInterceptRequest(view, request);
		}
		
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			// Returning true keeps the WebView from loading the pay scheme itself, even when no
			// app could open it.
			if (url.startsWith("weixin://wap/pay?"))
			{
				if (weixinOpened == false)
				{
					weixinOpened = openWeixin(Uri.parse(url));
				}
				return true;
			}
			
			// For example, a URL ending in ?OrderId=123 stores "123"; a URL without the parameter
			// keeps the earlier value.
			Uri weixinUri = Uri.parse(url);
	    	String orderId = weixinUri.getQueryParameter("OrderId");
	    	
	    	if (!NormalUtil.isEmpty(orderId))
	    	{
		    	WebViewActivity.this.orderId = orderId;
	    	}
            return false;
        }

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Below Lollipop this overload changes nothing and returns false. The match is scheme
			// "weixin" with a host starting "wap", which is looser than the prefix test in the
			// String overload.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				String host = request.getUrl().getHost();
				host = host == null ? "" : host.trim();
				if ("weixin".equals(request.getUrl().getScheme()) && !NormalUtil.isEmpty(host) && host.startsWith("wap")) {
					if (weixinOpened == false) {
						weixinOpened = openWeixin(request.getUrl());
					}
					return true;
				}
				Uri weixinUri = request.getUrl();
				String orderId = weixinUri.getQueryParameter("OrderId");

				if (!NormalUtil.isEmpty(orderId)) {
					WebViewActivity.this.orderId = orderId;
				}
			}
			return false;
		}
    }  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Layouts, ids and styles are looked up by name at runtime through ResourceUtil.
		setContentView(ResourceUtil.getLayout(WebViewActivity.this, "aiwu_sdk_webview"));
		handler = new WeakHandler<WebViewActivity>(this);
		weixinUrl = this.getIntent().getStringExtra("extra_weixin_url");
		postParams = this.getIntent().getStringExtra("extra_post_param");
		// The value is discarded; orderId is set only by the web client.
		this.getIntent().getStringExtra("extra_orderid");
		payType = this.getIntent().getIntExtra("EXTRA_PAY_TYPE",0);
		// Without a listener no result could be reported, so the activity closes before any view
		// is built.
		payListener = SdkManager.getInstance().getPayListener();
		if (payListener == null)
		{
			NormalUtil.showToast(this, "初始化错误，请重新再试");
			this.finish();
			return;
		}
		
		if (weixinUrl != null && weixinUrl.length() > 0)
		{
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View checkRootView = inflater.inflate(ResourceUtil.getLayout(this, "aiwu_sdk_pay_check_dialog"), null);
			
			if (payDialog != null)
			{
				payDialog.dismiss();
			}
			
			// The custom layout is put on the window after show(), so it replaces the layout
			// AlertDialog installs when shown.
			payDialog = new AlertDialog.Builder(this, ResourceUtil.getStyle(this, "aiwu_sdk_myCorDialog1")).create();
			payDialog.show();
			payDialog.setCanceledOnTouchOutside(true);
			
			payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back on key-down queries the result, clears the SDK pay state and closes;
					// returning false leaves the event unconsumed.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
					{
						dialog.dismiss();
						queryPayResult(true);
						SdkManager.getInstance().clearPayState();
						WebViewActivity.this.finish();
					}
					
					return false;
				}
			});
			
			TextView btnPay = (TextView)checkRootView.findViewById(ResourceUtil.getId(this, "btn_pay"));
			TextView btnResult = (TextView)checkRootView.findViewById(ResourceUtil.getId(this, "btn_result"));
			ImageView imgCancel = (ImageView)checkRootView.findViewById(ResourceUtil.getId(this, "close"));
			imgCancel.setColorFilter(Color.WHITE);

			imgCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closing clears the pay state without asking the server for a result.
					payDialog.dismiss();
					SdkManager.getInstance().clearPayState();
					WebViewActivity.this.finish();
				}
			});
			
			btnResult.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing the guard lets a later redirect open the pay link again.
					weixinOpened = false;
					queryPayResult(false);
				}
			});
			
			Window window = payDialog.getWindow();  
			window.setContentView(checkRootView);
		    // Clearing these flags lets the dialog window take focus and bring up the keyboard.
		    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		    window.setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			
		    WebView webView = (WebView)this.findViewById(ResourceUtil.getId(WebViewActivity.this, "webview"));
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new PayWebViewClient());
			// Page JavaScript can reach PayFunction under the name "sdkcall".
			webView.addJavascriptInterface(new PayFunction(this), "sdkcall");
			// A direct pay link is opened at once and the WebView loads nothing.
			if (weixinUrl.startsWith("weixin://wap/pay?"))
			{
				openWeixin(Uri.parse(weixinUrl));
			}
			else
			{
				//保留参数中的加号
				postParams = postParams.replace("+", "%2B");
				// payType picks the charset name used to turn the body into bytes.
				if (payType == 0) {
					webView.postUrl(weixinUrl, EncodingUtils.getBytes(postParams, "utf-8"));
				}else{
					webView.postUrl(weixinUrl, EncodingUtils.getBytes(postParams, "BASE64"));
				}

			}

			// Pressing pay repeats the first load, reusing the already escaped body.
			btnPay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (weixinUrl.startsWith("weixin://wap/pay?"))
					{
						openWeixin(Uri.parse(weixinUrl));
					}
					else
					{
						if (payType == 0) {
							webView.postUrl(weixinUrl, EncodingUtils.getBytes(postParams, "utf-8"));
						}else{
							webView.postUrl(weixinUrl, EncodingUtils.getBytes(postParams, "BASE64"));
						}
					}
				}
				
			});
		}
		else
		{
			NormalUtil.showToast(this, "参数错误，请重新再试");
			this.finish();
		}
	}
	
	@Override
	protected void onResume() {
		// Coming back from the external app resumes this activity, so a known order id triggers a
		// result check here.
		if (!NormalUtil.isEmpty(orderId))
		{
			//检测充值结果
			weixinOpened = false;
			queryPayResult(false);
		}
		super.onResume();
	}

	/** 打开微信支付链接；没有能打开它的应用时提示玩家。返回是否已打开 */
	private boolean openWeixin(Uri uri)
	{
		// If no installed activity handles the URI, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		try {
			startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			NormalUtil.showToast(this, "您的手机未安装微信");
			return false;
		}
	}
	
	private void queryPayResult(boolean isReturnDialog)
	{
		if (!NormalUtil.isEmpty(orderId)) {
			if (payType == 0) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("OrderId", this.orderId);
				// An empty home URL aborts the query. Otherwise "/"+versionName is cut out and the
				// callback path appended, so "<base>/<ver>/" becomes
				// "<base>/Pay/WeiXinCallBack.aspx".
				String postUrl = Constant.getInstance().HomeUrl(handler);
				if (StringUtil.isEmpty(postUrl))
					return;
				postUrl = postUrl.replace("/" + ServerAddressPresenter.getInstance().getVersionName(), "");
				postUrl += "Pay/WeiXinCallBack.aspx";
				HttpClient.getInstance().post(postUrl, params, new HttpResultLister() {

							@Override
							public void Success(int code, String response) {
								try {
									if (code == HttpURLConnection.HTTP_OK) {
										if (!NormalUtil.isEmpty(response)) {
											JSONObject json = null;
											try {
												json = new JSONObject(response);
											} catch (JSONException e) {
												e.printStackTrace();
											}

											if (json != null) {
												Message message = new Message();
												message.what = -1;
												// Server Code maps to a handler code: 0 gives 0
												// (success), 500 or 501 gives 1, 502 gives 2, and
												// any other Code stays -1 (toast). If Code or
												// Message is missing or the body isn't JSON, nothing
												// is sent.
												if (json.has("Code")
														&& json.has("Message")) {
													int jsonCode = json.getInt("Code");
													String jsonMsg = json.getString("Message");

													if (jsonCode == 0) {
														message.what = 0;
													}

													if (jsonCode == (500)) {
														message.what = 1;
													}

													if (jsonCode == (501)) {
														message.what = 1;
													}

													if (jsonCode == (502)) {
														message.what = 2;
													}

													message.obj = jsonMsg;
													handler.sendMessage(message);
												}
											}
										}
									}

									// An HTTP 500 is reported as a failure carrying the raw
									// response body.
									if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
										Message message = new Message();
										message.what = 1;
										message.obj = response;
										handler.sendMessage(message);
									}
								} catch (Exception ex) {
								}
							}

							@Override
							public void Error(Exception ex) {

							}
						});
			}else {
				// Same Code mapping as the other branch; only the endpoint and the extra Type=1
				// parameter differ.
				Map<String, String> params = new HashMap<String, String>();
				params.put("OrderId",this.orderId);
				params.put("Type","1");
				HttpClient.getInstance().post(Constant.WEIXIN_CALLBACK_ALL_URL, params, new HttpResultLister() {

					@Override
					public void Success(int code, String response) {
						try {
							if (code == HttpURLConnection.HTTP_OK) {
								if (!NormalUtil.isEmpty(response)) {
									JSONObject json = null;
									try {
										json = new JSONObject(response);
									} catch (JSONException e) {
										e.printStackTrace();
									}

									if (json != null) {
										Message message = new Message();
										message.what = -1;
										if (json.has("Code")
												&& json.has("Message")) {
											int jsonCode = json.getInt("Code");
											String jsonMsg = json.getString("Message");

											if (jsonCode == 0) {
												message.what = 0;
											}

											if (jsonCode == (500)) {
												message.what = 1;
											}

											if (jsonCode == (501)) {
												message.what = 1;
											}

											if (jsonCode == (502)) {
												message.what = 2;
											}

											message.obj = jsonMsg;
											handler.sendMessage(message);
										}
									}
								}
							}

							if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
								Message message = new Message();
								message.what = 1;
								message.obj = response;
								handler.sendMessage(message);
							}
						} catch (Exception ex) {
						}
					}

					@Override
					public void Error(Exception ex) {

					}
				});
			}
		}
	}
	
	@Override
	public void handleMessage(Message message) {
		// Runs through the WeakHandler created in onCreate, so the dialog and finish() are touched
		// on that handler's thread.
		switch (message.what) {
		// Failure from Code 502 reports and finishes without cancelling the dialog first.
		case 2:
			if (payListener != null) {
				payListener.PayFailure(message.obj.toString());
			}
			SdkManager.getInstance().clearPayState();
			this.finish();
			break;
		case 1:
			if (payDialog != null && payDialog.isShowing())
				payDialog.cancel();
			// A null payload still clears the state and finishes, but the listener is not called.
			if(message.obj != null){
				if (payListener != null) {
					payListener.PayFailure(message.obj.toString());
				}
			}
			SdkManager.getInstance().clearPayState();
			this.finish();
			break;
		case 0:
			if (payDialog != null && payDialog.isShowing())
				payDialog.cancel();
			
			if (payListener != null) {
				payListener.PaySuccess("支付成功");
			}
			SdkManager.getInstance().clearPayState();
			this.finish();
			break;

		// The activity stays open, so the user can retry or check again.
		case -1:
			NormalUtil.showToast(this, message.obj.toString());
			break;

		default:
			break;
		}
	}
}
