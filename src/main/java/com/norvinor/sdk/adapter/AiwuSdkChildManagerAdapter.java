/*
 * Adapter for a list of sub-accounts that binds each ChildEntity to a row and wires per-row
 * actions: renaming through a dialog and a server call, handing off to recycle or sell flows, and
 * reporting the row's entity to an ItemClickListener. Network callbacks never touch views or the
 * list directly. They post Message objects to the handler, and handleMessage applies the result.
 * Code 0 carries the renamed entity with its row index in arg1; codes 1 and -1 carry toast text.
 * The list is replaced by setList, and addList inserts at the head.
 */
package com.norvinor.sdk.adapter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.ImageEncoder;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.presenter.LoginPresenter;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ShareManager;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.shadow.ShadowDrawableHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 小号管理的适配器
 */
public class AiwuSdkChildManagerAdapter extends BaseAdapter implements WeakHandler.MessageCallback {

    /**
     * Obtained once in the constructor from the activity's system services and reused for both row
     * and dialog inflation.
     */
    private LayoutInflater layoutInflater;
    /**
     * Activity used for resource lookups, toasts, dialogs and manifest metadata; the field keeps
     * this name throughout.
     */
    private Activity Context;
    /**
     * Backing rows in display order. setList can replace it with null, so getCount, getItem,
     * addList and handleMessage each guard against null before use.
     */
    private List<ChildEntity> list = new ArrayList<>();
    /**
     * Built with this adapter as its message callback. Rename results from the HTTP listener are
     * funnelled through it instead of updating the list in place.
     */
    private Handler handler;
    /**
     * Read while a row is bound. A listener set after rows are bound only reaches rows bound again
     * later.
     */
    private ItemClickListener itemClickListener;//item点击事件

    /**
     * Returns the live backing list rather than a copy, so edits made by callers show up on the
     * next notifyDataSetChanged.
     */
    public List<ChildEntity> GetList() {
        return list;
    }

    /**
     * Newest entry goes first. If the list is null the call is ignored and no refresh happens.
     */
    public void addList(ChildEntity childEntity) {
        if (list == null) {
            return;
        }

        // Inserting at index 0 shifts every existing row down by one, e.g. the former row 0
        // becomes row 1.
        list.add(0, childEntity);
        notifyDataSetChanged();
    }

    /**
     * The activity is used as the Context for every later resource and dialog call, so it must
     * outlive the adapter's use.
     */
    public AiwuSdkChildManagerAdapter(Activity Context) {
        this.Context = Context;
        this.layoutInflater = (LayoutInflater) Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new WeakHandler<>(this);
    }

    /**
     * Caches view lookups on the row's tag so recycled rows skip findViewById. All ids are
     * resolved by name through ResourceUtil.
     */
    static class ViewHolder {
        View splitLine;
        RelativeLayout leftArea;
        TextView childTitle;
        RelativeLayout changeAccountChild;
        RelativeLayout sellAccount;
        RelativeLayout recycleAccount;
        LinearLayout sellAndRecycleArea;
        RelativeLayout shadow;
    }

    /**
     * A null list reports zero rows instead of failing.
     */
    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Returns null when the list is null or empty. A position past the end of a non-empty list is
     * not checked here.
     */
    @Override
    public Object getItem(int position) {
        if (list != null && list.size() > 0) {
            return list.get(position);
        }
        return null;
    }

    /**
     * Every row reports id 0, so row ids cannot tell entries apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rebinds a row on every call: the divider, the shadow, the title, the rename dialog
        // trigger, the recycle and sell buttons, and the item click.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Views are looked up by resource name at runtime, so the layout must define every id
            // named here or the matching holder field stays null.
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(Context, "aiwu_sdk_account_manager_item"), null);

            viewHolder.leftArea = (RelativeLayout) convertView.findViewById(ResourceUtil.getId(Context, "left_area"));

            viewHolder.childTitle = (TextView) convertView.findViewById(ResourceUtil.getId(Context, "child_title"));

            viewHolder.changeAccountChild = (RelativeLayout) convertView.findViewById(ResourceUtil.getId(Context, "changeAccountChild"));
            viewHolder.sellAccount = (RelativeLayout) convertView.findViewById(ResourceUtil.getId(Context, "sellAccount"));
            viewHolder.recycleAccount = (RelativeLayout) convertView.findViewById(ResourceUtil.getId(Context, "recycleAccount"));
            viewHolder.sellAndRecycleArea = (LinearLayout) convertView.findViewById(ResourceUtil.getId(Context, "sellAndRecycleArea"));
            viewHolder.shadow = (RelativeLayout) convertView.findViewById(ResourceUtil.getId(Context, "shadow"));
            viewHolder.splitLine = convertView.findViewById(ResourceUtil.getId(Context, "splitLine1"));

            // The holder is stored only when the row is first inflated; recycled rows get it back
            // from the tag.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ChildEntity childEntity = list.get(position);
        // Hides the divider on the last row only. With 3 rows, position 2 hides it while positions
        // 0 and 1 show it.
        if (position == getCount() - 1) {
            viewHolder.splitLine.setVisibility(View.GONE);
        } else {
            viewHolder.splitLine.setVisibility(View.VISIBLE);
        }

        //设置阴影背景色
        int color = Color.parseColor("#951872e6");
        // Applied on every bind, recycled rows included, so each row gets the same shadow whatever
        // it showed before.
        ShadowDrawableHelper.setShadowDrawable(viewHolder.shadow,
                Color.TRANSPARENT,
                NormalUtil.dip2px(Context, 5), color, NormalUtil.dip2px(Context, 5), 0, 10);

        // The title is reset on each bind because a recycled row may still show another entry's
        // name.
        viewHolder.childTitle.setText(childEntity.getAccountName());

        //修改小号名称
        viewHolder.leftArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inflates a shared multi-field dialog layout and hides the second and third
                // fields, leaving one name field.
                View v = layoutInflater.inflate(ResourceUtil.getLayoutId(Context, "aiwu_sdk_dialog_content"),
                        null);//引入自定义的layout
                TextView dialogTitle = (TextView) v.findViewById(ResourceUtil.getId(Context, "dialog_title"));//标题
                RelativeLayout secondArea = (RelativeLayout) v.findViewById(ResourceUtil.getId(Context, "second_area"));//第二个编辑框所在的区域
                RelativeLayout thirdArea = (RelativeLayout) v.findViewById(ResourceUtil.getId(Context, "third_area"));//第三个编辑框所在的区域

                final EditText firstEditView = (EditText) v.findViewById(ResourceUtil.getId(Context, "first_editview"));//输入框
                TextView noticeTip = (TextView) v.findViewById(ResourceUtil.getId(Context, "noticeTip"));//提示
                final LinearLayout buttonArea = (LinearLayout) v.findViewById(ResourceUtil.getId(Context, "button_area"));//确定和取消按钮所在的区域
                dialogTitle.setText("修改小号名称");
                //第一个输入框
                firstEditView.setText(childEntity.getAccountName());
                firstEditView.requestFocus();
                // Deferred with post so the cursor is placed after the text just set has been
                // applied. For the name "abc" the selection lands at 3; an empty name puts it at
                // 0.
                firstEditView.post(new Runnable() {
                    @Override
                    public void run() {
                        firstEditView.setSelection(!NormalUtil.isEmpty(childEntity.getAccountName()) ? childEntity.getAccountName().length() : 0);
                    }
                });

                noticeTip.setVisibility(View.GONE);
                firstEditView.setHint("修改小号名称");
                firstEditView.setInputType(InputType.TYPE_CLASS_TEXT);
                // Caps typed input at 10 characters.
                firstEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});//限制其最大文本长度
                secondArea.setVisibility(View.GONE);
                thirdArea.setVisibility(View.GONE);
                // Created but not shown until the listeners are attached.
                final AlertDialog alertDialog = new AlertDialog.Builder(Context, ResourceUtil.getStyleId(Context, "aiwu_sdk_myCorDialog1")).create();
                //处理弹框的确定按钮的点击事件
                final View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty input is rejected before any request, and the user sees a toast
                        // sent through the handler.
                        if (firstEditView.getText() == null || NormalUtil.isEmpty(firstEditView.getText().toString())) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = "请填写小号名称";
                            handler.sendMessage(message);
                            return;
                        }

                        String account_name = firstEditView.getText().toString();//账号名称
                        // An unchanged name is rejected locally, so no request is sent just to
                        // write back the same value.
                        if (account_name.equals(childEntity.getAccountName())) {
                            //如果没有修改小号名称
                            Message message = new Message();
                            message.what = 1;
                            message.obj = "小号名称未修改";
                            handler.sendMessage(message);
                            return;
                        }
                        //请求接口修改
                        Map<String, String> params = new HashMap<String, String>();
                        // GameId and Channel are read as ints from manifest meta-data. The request
                        // body carries the action name, the temporary token, the account id, the
                        // new name and a device serial.
                        ApplicationInfo info = NormalUtil.getAppInfo(Context);
                        params.put("Action", "EditSonAccount");
                        params.put("TokenTemp", ShareManager.getTokenTemp(Context));
                        params.put("AccountId", childEntity.getAccountId() + "");
                        params.put("AccountName", account_name);
                        params.put("Serial", NormalUtil.getUniquePsuedo());
                        params.put("GameId", "" + info.metaData.getInt("aiwu.GameId"));
                        params.put("Channel", "" + info.metaData.getInt("aiwu.Channel"));
                        //拼接参数
                        StringBuilder s = new StringBuilder();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            s.append("&");
                            s.append(entry.getKey()).append("=").append(entry.getValue());
                        }
                        String homeUrl = Constant.getInstance().HomeUrl(handler);
                        // With no base URL the request is skipped and the dialog stays open
                        // without any message.
                        if (StringUtil.isEmpty(homeUrl)) {
                            return;
                        }
                        //发送http请求
                        HttpClient.getInstance().post(homeUrl + "Post.aspx", params, new HttpResultLister() {
                            @Override
                            public void Success(int code, String result) {
                                try {
                                    // Only HTTP 200 bodies are parsed. Any other status, a JSON
                                    // parse failure or a transport Error all end in the same retry
                                    // toast.
                                    if (code == HttpURLConnection.HTTP_OK) {
                                        //成功
                                        JSONObject json = new JSONObject(result);
                                        // A body without "Message" is ignored and no toast is
                                        // shown.
                                        if (json.has("Message")) {
                                            // If "Code" is missing it stays -1 and falls to the
                                            // default branch, which toasts the server message.
                                            int Code = -1;
                                            if (json.has("Code")) {
                                                Code = json.getInt("Code");
                                            }
                                            switch (Code) {
                                            case 0:
                                                Object Data = json.get("Message");
                                                if (Data != null) {
                                                    // The update copies the account id and reads the
                                                    // name again from the edit box. arg1 carries the row
                                                    // index captured when the row was bound, and the
                                                    // dialog closes only on this path.
                                                    ChildEntity c = new ChildEntity();
                                                    c.setAccountId(childEntity.getAccountId());
                                                    c.setAccountName(firstEditView.getText().toString());

                                                    Message message = new Message();
                                                    message.what = 0;
                                                    message.obj = c;
                                                    message.arg1 = position;
                                                    handler.sendMessage(message);
                                                    if (alertDialog.isShowing()) {
                                                        alertDialog.cancel();
                                                    }
                                                }
                                                break;
                                            // Code 110 toasts the server message and then logs the
                                            // user out of the user center.
                                            case 110:
                                                Object codeMessage = json.get("Message");
                                                if (codeMessage != null) {
                                                    Message message = new Message();
                                                    message.what = 1;
                                                    message.obj = codeMessage;
                                                    handler.sendMessage(message);
                                                }
                                                //退出登录
                                                LoginPresenter.getInstance().LogoutForUserCenter();
                                                break;
                                            default:
                                                Object obj = json.get("Message");
                                                if (obj != null) {
                                                    Message message = new Message();
                                                    message.what = 1;
                                                    message.obj = obj;
                                                    handler.sendMessage(message);
                                                }
                                            }
                                        }
                                    } else {
                                        // Non-200 responses use a fixed failure text rather than
                                        // anything from the body.
                                        Message message = new Message();
                                        message.what = 1;
                                        message.obj = "修改失败，请重新再试";
                                        handler.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = "修改失败，请重新再试";
                                    handler.sendMessage(message);
                                }
                            }

                            @Override
                            public void Error(Exception e) {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = "修改失败，请重新再试";
                                handler.sendMessage(message);
                            }
                        });
                    }
                };
                ColorPressChangeButton checkBtn = (ColorPressChangeButton) v.findViewById(ResourceUtil.getId(Context, "btn_check"));
                // The button-area helper gets the list of inputs to watch together with the
                // confirm listener, which sends the rename request.
                List<EditText> editTextList = new ArrayList<>();
                editTextList.add(firstEditView);

                //给输入框设置监听和确认按钮设置监听
                NormalUtil.setInputListener(Context, buttonArea, editTextList, checkBtn, clickListener);

                RelativeLayout cancelBtn = (RelativeLayout) v.findViewById(ResourceUtil.getId(Context, "btn_cancel"));
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.cancel();
                        }
                    }
                });

                // Asks for the soft keyboard once the dialog is visible, so the name field can be
                // edited at once.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager inputMethodManager = (InputMethodManager) firstEditView.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(firstEditView, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

                // The custom view is set on the window after show(). Clearing
                // FLAG_ALT_FOCUSABLE_IM lets the embedded EditText receive keyboard input.
                alertDialog.show();
                alertDialog.setCanceledOnTouchOutside(true);
                Window window = alertDialog.getWindow();//得到对话框窗口
                window.setContentView(v);
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                window.getDecorView().setPadding(10, 10, 10, 10);//设置四周的内边距

            }
        });

        boolean showRecycle = false;
        // Recycle shows only when recovery is 0, the recovery money is positive and the status is
        // 0. For example, recovery 0, money 5 and status 1 hides it.
        if (childEntity.getRecovery() == 0 && childEntity.getRecoveryMoney() > 0 && childEntity.getStatus() == 0) {
            viewHolder.recycleAccount.setVisibility(View.VISIBLE);
            viewHolder.recycleAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("loginType", Constant.TYPE_RECYCLE_ACCOUNT);
                    // The handoff payload holds the login type, the encoded app icon, the manifest
                    // GameId, both tokens and the user id, all read at click time.
                    hashMap.put("GameIcon", ImageEncoder.encodeBitmap(NormalUtil.getAppIcon(Context)));
                    hashMap.put("GameId", NormalUtil.getAppInfo(Context).metaData.getInt("aiwu.GameId"));
                    hashMap.put("Token", ShareManager.getToken(Context));
                    hashMap.put("TokenTemp", ShareManager.getTokenTemp(Context));
                    hashMap.put("UserId", ShareManager.getUserId(Context));
                    NormalUtil.goBtApp(Context, hashMap, "回收账号");
                }
            });
            showRecycle = true;
        } else {
            viewHolder.recycleAccount.setVisibility(View.GONE);
            showRecycle = false;
        }

        boolean showSell = false;
        // Sell shows only when the game status is 1, total pay is positive and the status is 0.
        if (childEntity.getGameStatus() == 1 && childEntity.getAccountTotalPay() > 0 && childEntity.getStatus() == 0) {
            viewHolder.sellAccount.setVisibility(View.VISIBLE);
            viewHolder.sellAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("loginType", Constant.TYPE_SELL_ACCOUNT);
                    hashMap.put("GameIcon", ImageEncoder.encodeBitmap(NormalUtil.getAppIcon(Context)));
                    hashMap.put("GameId", NormalUtil.getAppInfo(Context).metaData.getInt("aiwu.GameId"));
                    hashMap.put("Token", ShareManager.getToken(Context));
                    hashMap.put("TokenTemp", ShareManager.getTokenTemp(Context));
                    hashMap.put("UserId", ShareManager.getUserId(Context));
                    // Unlike the recycle payload, this one also names the specific account being
                    // sold.
                    hashMap.put("AccountId", childEntity.getAccountId());
                    NormalUtil.goBtApp(Context, hashMap, "出售账号");
                }
            });

            showSell = true;
        } else {
            viewHolder.sellAccount.setVisibility(View.GONE);
            showSell = false;
        }

        // The shared action area collapses only when both buttons are hidden; one visible button
        // keeps it shown.
        if (!showRecycle && !showSell) {
            viewHolder.sellAndRecycleArea.setVisibility(View.GONE);
        } else {
            viewHolder.sellAndRecycleArea.setVisibility(View.VISIBLE);
        }

        // The whole shadow container acts as the row's click target and passes the bound entity to
        // the listener.
        if (itemClickListener != null) {
            viewHolder.shadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.ChangeAccount(childEntity);
                }
            });
        }

        return convertView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            //修改成功
            ChildEntity childEntity = (ChildEntity) msg.obj;
            NormalUtil.showToast(Context, "修改成功");
            // The row index comes from arg1 as captured when the row was bound. The entry at that
            // index gets the returned id and name, and the list is then refreshed.
            int position = msg.arg1;
            if (list != null && list.size() > 0) {
                ChildEntity childEntity2 = list.get(position);
                childEntity2.setAccountId(childEntity.getAccountId());
                childEntity2.setAccountName(childEntity.getAccountName());
                notifyDataSetChanged();
            }
            break;
        case -1:
        case 1:
            if (msg.obj != null) {
                NormalUtil.showToast(Context, msg.obj.toString());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Takes effect for rows bound after this call.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callback for tapping a row; it receives the entity bound to that row.
     */
    public interface ItemClickListener {
        void ChangeAccount(ChildEntity childEntity);
    }

    /**
     * 设置数据
     */
    public void setList(List<ChildEntity> list) {
        // Replaces the list reference without copying it, and a null list simply shows zero rows.
        this.list = list;
        notifyDataSetChanged();
    }
}
