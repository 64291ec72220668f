package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norvinor.sdk.adapter.AiwuSdkChildAdapter;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.ColorRelativeLayout;
import com.norvinor.sdk.view.shadow.ShadowDrawableHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.MessageCallback {

    private Handler _handle;
    private Activity mContext;

    private AlertDialog accountListDialog;  //小号列表对话框

    private AiwuSdkChildAdapter aiwuSdkChildAdapter;

    private List<ChildEntity> childList = new ArrayList<>();

    public class ChildClass {
        List<ChildEntity> childEntities;
        LoginListener loginListener;
        String phoneNumber;
    }

    /**
     * 显示子账号列表对话框
     * @param context 适配器使用的界面
     * @param loginLister 监听
     * @param childList 子账号列表
     * @param phoneNumber 手机号
     */
    private void showChildLoginDialog(final Activity context, final LoginListener loginLister, final List<ChildEntity> childList,final String phoneNumber) {
        dismissLoadingView();
        if (accountListDialog != null && accountListDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1"));///加载样式AlertDialog
        accountListDialog = builder.create();
        accountListDialog.show();
        accountListDialog.setCanceledOnTouchOutside(false);
        accountListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) || (keyCode == KeyEvent.KEYCODE_BACK)) {
                    return false;
                } else {
                    return true;
                }
            }
        });


        Window window = accountListDialog.getWindow();
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_child_account_dialog"), null);
        final View headerView = li.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_child_list_head"), null);
        TextView logout = (TextView) view.findViewById(ResourceUtil.getId(mContext, "log_out"));//注销按钮
        //注销按钮
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountListDialog.isShowing()) {
                    accountListDialog.cancel();
                }
                final boolean[] isCheck = {false};
                NormalUtil.showCustomDialog(mContext, "温馨提示", "确定要退出当前账号吗?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCheck[0] =true;
                        ShareManager.setTokenTemp(mContext, "");
                        ShareManager.setNeedRemeber(mContext, false);
                        showMainLoginDialog(loginLister);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        accountListDialog.show();
                    }
                }, true, true, null, null, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(!isCheck[0]){
                            accountListDialog.show();
                        }
                    }
                });

            }
        });
        accountListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    ShareManager.setTokenTemp(mContext, "");
                    ShareManager.setNeedRemeber(mContext, false);
                    if (accountListDialog.isShowing()) {
                        accountListDialog.cancel();
                    }
                    showMainLoginDialog(loginLister);
                    return true;
                }
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    return false;
                } else {
                    return true;
                }
            }
        });

        ListView userList = (ListView) view.findViewById(ResourceUtil.getId(mContext, "child_userList"));//子账号列表
        aiwuSdkChildAdapter = new AiwuSdkChildAdapter(context);
        aiwuSdkChildAdapter.setList(childList);

        //阴影设置
        int shadow_color_non = Color.parseColor(Constant.SHADOW_COLOR);
        RelativeLayout parentLayout = (RelativeLayout) headerView.findViewById(ResourceUtil.getId(mContext, "addNewChildShadow"));
        ShadowDrawableHelper.setShadowDrawable(parentLayout, 0, NormalUtil.dip2px(mContext, 5), shadow_color_non, NormalUtil.dip2px(mContext, 5), 0, 10);

        //添加小号
        ColorRelativeLayout addNewChild = (ColorRelativeLayout) headerView.findViewById(ResourceUtil.getId(mContext, "addNewChild"));//添加小号
        addNewChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View content = li.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_dialog_content"), null);
                TextView dialog_title = (TextView) content.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
                RelativeLayout rlSecond = (RelativeLayout) content.findViewById(ResourceUtil.getId(mContext, "second_area"));//第二块区域
                RelativeLayout rlThird = (RelativeLayout) content.findViewById(ResourceUtil.getId(mContext, "third_area"));//第三块区域
                final EditText etFirst = (EditText) content.findViewById(ResourceUtil.getId(mContext, "first_editview"));
                TextView noticeTip = (TextView) content.findViewById(ResourceUtil.getId(mContext, "noticeTip"));
                LinearLayout tipArea = (LinearLayout) content.findViewById(ResourceUtil.getId(mContext, "button_area"));
                dialog_title.setText("添加小号");
                etFirst.requestFocus();
                noticeTip.setVisibility(View.GONE);
                etFirst.setHint("添加小号名称");
                etFirst.setInputType(InputType.TYPE_CLASS_TEXT);
                rlSecond.setVisibility(View.GONE);
                rlThird.setVisibility(View.GONE);

                final AlertDialog addChildDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
                ColorPressChangeButton btJion = (ColorPressChangeButton) content.findViewById(ResourceUtil.getId(mContext, "btn_check"));
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<String, String>();
                        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                        map.put("Action", "AddSonAccount");
                        map.put("TokenTemp", ShareManager.getTokenTemp(mContext));
                        map.put("AccountName", etFirst.getText().toString());
                        map.put("Serial", NormalUtil.getUniquePsuedo());
                        map.put("GameId", "" + appInfo.metaData.getInt("aiwu.GameId"));
                        map.put("Channel", "" + appInfo.metaData.getInt("aiwu.Channel"));
                        String homeurl = Constant.getInstance().HomeUrl(_handle);
                        if (StringUtil.isEmpty(homeurl)) {
                            return;
                        }

                        HttpClient.getInstance().post(homeurl + "Post.aspx", map, new HttpResultLister() {
                            @Override
                            public void Error(Exception e) {
                                Message msg = new Message();
                                msg.obj = "添加失败，请重新再试!";
                                _handle.sendMessage(msg);
                            }

                            @Override
                            public void Success(int retcode, String str) {
                                try {
                                    if (retcode == 200) {
                                        JSONObject jo = new JSONObject(str);
                                        int code = jo.getInt("Code");
                                        switch (code) {
                                            case 0:
                                                if (addChildDialog.isShowing()) {
                                                    addChildDialog.cancel();
                                                }
                                                if (jo.has("AccountId")) {
                                                    long accountId = jo.getLong("AccountId");

                                                    if (accountId > 0) {
                                                        if (addChildDialog.isShowing()) {
                                                            addChildDialog.cancel();
                                                        }
                                                        ChildEntity childEntity = new ChildEntity();
                                                        childEntity.setAccountId(accountId);
                                                        childEntity.setAccountName(etFirst.getText().toString());
                                                        childList.add(0,childEntity);
                                                        Message messagess = new Message();
                                                        messagess.what = 16;
                                                        messagess.obj = childList;
                                                        _handle.sendMessage(messagess);
                                                    }
                                                }
                                                if (jo.has("TokenTemp")) {
                                                    String tokenTemp = jo.getString("TokenTemp");
                                                    ShareManager.setTokenTemp(mContext, tokenTemp);
                                                }
                                                break;
                                            case 110:
                                                if (jo.has("Message")) {
                                                    Message msg = new Message();
                                                    msg.what = 0;
                                                    msg.obj = jo.getString("Message");
                                                    _handle.sendMessage(msg);
                                                }
                                                LoginPresenter.getInstance().LogoutForUserCenter();
                                                break;
                                            default:
                                                if (jo.has("Message")) {
                                                    Message msg = new Message();
                                                    msg.what = 0;
                                                    msg.obj = jo.getString("Message");
                                                    _handle.sendMessage(msg);
                                                }
                                                break;
                                        }
                                    } else {
                                        Message message = new Message();
                                        message.obj = "添加失败，请重新再试";
                                        _handle.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                    Message message = new Message();
                                    message.obj = "添加失败，请重新再试";
                                    _handle.sendMessage(message);
                                }
                            }
                        });
                    }
                };
                final List<EditText> editList = new ArrayList<>();
                editList.add(etFirst);
                NormalUtil.setInputListener(mContext, tipArea, editList, btJion, onClickListener);

                //取消
                RelativeLayout btn_cancel = (RelativeLayout) content.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addChildDialog != null && addChildDialog.isShowing()) {
                            addChildDialog.cancel();
                        }
                    }
                });
                addChildDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(etFirst, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                });
                addChildDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        accountListDialog.show();
                    }
                });
                addChildDialog.show();
                accountListDialog.dismiss();
                addChildDialog.setCanceledOnTouchOutside(false);
                final Window windows = addChildDialog.getWindow();
                if (windows != null) {
                    windows.setContentView(content);
                    windows.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    windows.getDecorView().setPadding(10, 10, 10, 10);
                }
            }
        });
        userList.addHeaderView(headerView);

        userList.setAdapter(aiwuSdkChildAdapter);
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //防止快速点击
                if (NormalUtil.isFastClick()) {
                    return;
                }
                if (loginLister != null) {
                    if(position>0){
                        if (!ShareManager.getNoticeIsRealName(mContext)) {
                            ChildClass childClass = new ChildClass();
                            childClass.childEntities = childList;
                            childClass.loginListener = loginLister;
                            childClass.phoneNumber =  phoneNumber;
                            Message msg = new Message();
                            msg.what = 23;
                            msg.obj = childClass;
                            _handle.sendMessage(msg);
                        }else {
                            if(checkInSpecialTime()){
                                selectAccountLoginEvent( accountListDialog ,childList,position,phoneNumber );
                            }else{
                                showSpecialTimeHintDialog();
                            }
                        }

                    }
                }
            }
        });

        if (window != null) {
            window.setContentView(view);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);
        }
    }

}
