package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norvinor.sdk.activity.WebActivity;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.ColorPressChangeButton;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * 登录注册
 */
public class LoginPresenter  implements WeakHandler.MessageCallback {
	private Activity mContext;
	private Handler _handle;
	private AlertDialog alertDialog;
	private SplashPresenter splashPresenter;

	public class HandleInfo {
		String message;
		String AccountId;
		String token;
		boolean isPhoneNumEmpty;
		boolean hasNotice;
		AlertDialog alertDialog;
		String success;
		int successCode = 0;
		Exception ce;

	}

	private LoginListener loginLister = null;

    private int sendSMSTime =60;
    private boolean isColdTime = false;
    private TextView sendVCode;
	private void showFindPasswordDialog(final LoginListener regLister) {
		if (null != mContext) {
			LayoutInflater inflaterDl = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			alertDialog = new AlertDialog.Builder(
					mContext,
					ResourceUtil.getStyleId(mContext,
							"aiwu_sdk_myCorDialog1")).create();

			View layout = inflaterDl.inflate(ResourceUtil.getLayoutId(mContext,
					"aiwu_sdk_user_find_password"), null);
			final EditText tvUserName = (EditText) layout.findViewById(ResourceUtil.getId(
					mContext, "et_username"));
			final EditText tvVCode = (EditText) layout.findViewById(ResourceUtil.getId(
					mContext, "et_vcode"));
			final EditText tvNewPassword = (EditText) layout.findViewById(ResourceUtil.getId(
					mContext, "et_new_password"));
			final EditText tvCheckPassword = (EditText) layout.findViewById(ResourceUtil
					.getId(mContext, "et_check_password"));

			RelativeLayout changeLogin = (RelativeLayout) layout.findViewById(ResourceUtil
					.getId(mContext, "loginState_area"));

			tvUserName.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});
			TextView noRegPlayView = (TextView) layout.findViewById(ResourceUtil.getId(
					mContext, "noReg_play"));
			if (NormalUtil.notHasLightSensorManager(mContext) && NormalUtil.isEmulator(mContext)) {
				noRegPlayView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.cancel();
						NormalUtil.showToast(mContext, "模拟器不支持一键试玩，请手动注册账号。");
						showRegisterDialog(loginLister);
					}
				});
			} else {
				noRegPlayView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						splashPresenter = new SplashPresenter(mContext);
						splashPresenter.initSplash(v);
						splashPresenter.hiddenLoading(false);
						showNoRegPlayDialog(loginLister);
					}
				});
			}
			changeLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.cancel();
					showLoginDialog(regLister);
				}
			});
			sendVCode = (TextView) layout.findViewById(ResourceUtil.getId(mContext,"btn_send_vcode"));
			if (sendSMSTime > 0 && isColdTime == true) {
				sendVCode.setText("剩余(" + sendSMSTime+"秒");
				sendVCode.setEnabled(false);
			}
			sendVCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(sendSMSTime > 0 && isColdTime == true)
					{
						return;
					}
					Editable uName = tvUserName.getText();
					if (null != uName && !NormalUtil.isEmpty(uName.toString())) {
					   showMobileVCodeDialog(regLister,uName.toString(),"0");
					} else {
						NormalUtil.showToast(mContext, "手机号不能为空");
					}
				}
			});
			TextView cannotUseMobile = (TextView) layout.findViewById(ResourceUtil.getId(mContext,"btn_unbind"));
			cannotUseMobile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NormalUtil.showCustomDialog( mContext, "温馨提示", "未绑定手机号的账号可以联系客服通过充值订单号找回密码\n如果您未充值过，可以通过手机设备编号找回，当前手机设备号已复制，请直接粘贴发送给客服",
					        "联系客服", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String deviceID = NormalUtil.getUniquePsuedo();
							ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
							cm.setPrimaryClip(ClipData.newPlainText(deviceID, deviceID));
							Intent intent = new Intent(mContext, WebActivity.class);
							intent.putExtra("extra_title", "在线客服");
							intent.putExtra("extra_url", "https://data.gameportal.example/kefu.aspx");
							mContext.startActivity(intent);
						}
					}, "我再想想", null, true, true, null, null);

				}
			});
			final ColorPressChangeButton btnCheck = (ColorPressChangeButton) layout.findViewById(ResourceUtil.getId(
					mContext, "btn_check"));
			final LinearLayout buttonLinearLayout = (LinearLayout) layout.findViewById(ResourceUtil.getId(
					mContext, "button_area"));
			final View.OnClickListener submitListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Editable uName = tvUserName.getText();
					Editable vCode = tvVCode.getText();
					Editable newPassword = tvNewPassword.getText();
					Editable checkPassword = tvCheckPassword.getText();
					if (null != uName
							&& !NormalUtil.isEmpty(uName.toString())) {
						String userName = uName.toString();
						if (null != vCode
								&& !NormalUtil.isEmpty(vCode.toString())) {
							if (null != newPassword && !NormalUtil.isEmpty(newPassword.toString())) {
								String newPwstring = newPassword.toString();
								if (null != checkPassword && !NormalUtil.isEmpty(checkPassword.toString())) {
									String checkPwString = checkPassword.toString();
									String verifyCodeString = vCode.toString();

									if (newPwstring.equals(checkPwString)) {
										String url = Constant.getInstance()
												.HomeUrl(_handle);
										if (StringUtil.isEmpty(url)) {
											return;
										}

										String requestUrl = url+"Post.aspx";
										Map<String, String> map = new HashMap<String, String>();
										map.put("Action", "ForgetPassword");
										map.put("PhoneNumber", userName);
										map.put("PassWord", newPwstring);
                                        map.put("VerifyCode", verifyCodeString);
										HttpClient.getInstance().post(requestUrl, map,
												new com.norvinor.sdk.httplister.HttpResultLister() {
													@Override
													public void Error(
															Exception e) {
														if (loginLister != null) {
															Message msg = new Message();
															msg.what = 3;
															HandleInfo info = new HandleInfo();
															info.ce = e;
															msg.obj = info;
															_handle.sendMessage(msg);
														}
													}

													@Override
													public void Success(
															int statusCode,
															String result) {
														if (null != regLister) {
                                                            try {
                                                                if (statusCode == 200) {
                                                                    JSONObject jsonObject1 = new JSONObject(result);
                                                                    String code = "";
                                                                    if (jsonObject1.has("Code"))
                                                                        code = jsonObject1.getString("Code");
                                                                    String message = "";
                                                                    if (jsonObject1.has("Message"))
                                                                        message = jsonObject1.getString("Message");
                                                                    if (code.equals("0") && message.contains("密码修改成功")) {
                                                                        alertDialog.cancel();
                                                                        boolean isNeed = ShareManager.getNeedReRemeber(mContext);
                                                                        if (isNeed) {
                                                                            String oldUserName = ShareManager.getUserName(mContext);
                                                                            ShareManager.setNeedRemeber(mContext, false);
                                                                            if (oldUserName.equals(userName)) {
                                                                                ShareManager.setUserPassword(mContext, "");
                                                                            }
                                                                        }
                                                                        Message msg = new Message();
                                                                        msg.obj = "密码修改成功";
                                                                        msg.what = 5;
                                                                        _handle.sendMessage(msg);
                                                                    } else {
                                                                      Message msg = new Message();
                                                                        msg.obj = "修改密码失败，请检查您的手机号或者验证码密码是否有错误";
                                                                        msg.what = 5;
                                                                        _handle.sendMessage(msg);

                                                                    }
                                                                } else {
                                                                    Message msg = new Message();
                                                                    msg.obj = result;
                                                                    msg.what = 5;
                                                                    _handle.sendMessage(msg);
                                                                }

                                                            } catch (Exception e) {

                                                            }
														}
													}
												});
										if  (alertDialog != null )
                                             alertDialog.cancel();
									}
									else
                                    {
										NormalUtil.showToast(mContext, "两次输入密码不一致");
										dismissLoadingView();
									}
								}
								else {
									NormalUtil.showToast(mContext, "请再次输入密码");
									dismissLoadingView();
								}
							}
							else {
								NormalUtil.showToast(mContext, "密码不能为空");
								dismissLoadingView();
							}
						} else {
							NormalUtil.showToast(mContext, "验证码不能为空");
							dismissLoadingView();
						}
					} else {
						NormalUtil.showToast(mContext, "账号不能为空");
						dismissLoadingView();
					}
				}


			};
			List<EditText> editTexts = new ArrayList<EditText>();
			editTexts.add(tvUserName);
			editTexts.add(tvVCode);
			editTexts.add(tvNewPassword);
			editTexts.add(tvCheckPassword);
			NormalUtil.setInputListener(mContext, buttonLinearLayout,editTexts,btnCheck, submitListener);
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.showSoftInput(tvUserName, InputMethodManager.SHOW_IMPLICIT); //显示键盘
				}
			});
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {

					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {// 这个是按钮的返回键
							alertDialog.cancel();
							showLoginDialog(regLister);
							return false;
						} else if (keyCode == KeyEvent.KEYCODE_DEL) { //KEYCODE_DEL
							if (tvUserName.isFocused()) {
								Editable oldText = tvUserName.getText();
								if (null != oldText && !NormalUtil.isEmpty(oldText.toString())){
									String oldTextString = oldText.toString();
									oldText.delete(oldTextString.length() - 1,oldTextString.length());
								}
							}
							if (tvVCode.isFocused()) {
								Editable oldText = tvVCode.getText();
								if (null != oldText && !NormalUtil.isEmpty(oldText.toString())){
									String oldTextString = oldText.toString();
									oldText.delete(oldTextString.length() - 1,oldTextString.length());
								}
							}

							if (tvNewPassword.isFocused()) {
								Editable oldText = tvNewPassword.getText();
								if (null != oldText && !NormalUtil.isEmpty(oldText.toString())){
									String oldTextString = oldText.toString();
									oldText.delete(oldTextString.length() - 1,oldTextString.length());
								}
							}
							if (tvCheckPassword.isFocused()) {
								Editable oldText = tvCheckPassword.getText();
								if (null != oldText && !NormalUtil.isEmpty(oldText.toString())){
									String oldTextString = oldText.toString();
									oldText.delete(oldTextString.length() - 1,oldTextString.length());
								}
							}
							return true;
						} else {
							return true;
						}
					} else {
						return true;
					}

				}
			});
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();

			Window window = alertDialog.getWindow();
			window.setContentView(layout);
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.getDecorView().setPadding(10, 10, 10, 10);

		}
		else {
			if (regLister != null) {
				regLister.Failure("未初始化");
			}
		}
	}

}
