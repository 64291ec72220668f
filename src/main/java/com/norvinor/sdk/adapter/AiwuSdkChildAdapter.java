/*
 * Lists a user's child accounts and lets each one be renamed from a dialog. Tapping a row's left
 * area builds a dialog from aiwu_sdk_dialog_content with one text field, checks the new name, and
 * posts an EditSonAccount request through HttpClient. Input errors and request outcomes become
 * Messages sent to the WeakHandler created in the constructor. Its callback, handleMessage, either
 * shows a toast or, on success, writes the new name into the list item at the row's position and
 * refreshes the list. setList replaces the backing list.
 */
package com.norvinor.sdk.adapter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AiwuSdkChildAdapter extends BaseAdapter implements WeakHandler.MessageCallback {
    /**
     * Host activity, used for inflating, resource lookups, building the dialog and showing toasts.
     */
    private Activity Context;
    private List<ChildEntity> list = new ArrayList<ChildEntity>();
    private LayoutInflater layoutInflater;
    /**
     * Carries what codes: 0 holds an updated ChildEntity with the row index in arg1, while 1 and
     * -1 hold a text to toast.
     */
    private Handler _handle = null;

    public AiwuSdkChildAdapter(Activity c) {
        this.Context = c;
        layoutInflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter itself is the callback, so handleMessage receives every message sent to
        // _handle.
        _handle = new WeakHandler<WeakHandler.MessageCallback>(this);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        // Null when the list is null or empty.
        return (list != null && list.size() > 0) ? list
                .get(pos) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(ResourceUtil
                    .getLayoutId(Context,
                            "aiwu_sdk_child_account_item"), null);
            viewHolder.leftArea = (RelativeLayout) convertView
                    .findViewById(ResourceUtil.getId(Context, "left_area"));
            viewHolder.childTitle = (TextView) convertView
                    .findViewById(ResourceUtil.getId(Context, "child_title"));
            viewHolder.intoGame = (TextView) convertView
                    .findViewById(ResourceUtil.getId(Context, "into_game"));
            viewHolder.splitLine = convertView
                    .findViewById(ResourceUtil.getId(Context, "splitLine"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The divider is hidden under the last row only, and set both ways because a recycled row
        // may have been last before.
        if (position == getCount() - 1) {
            viewHolder.splitLine.setVisibility(View.GONE);
        } else {
            viewHolder.splitLine.setVisibility(View.VISIBLE);
        }

        final ChildEntity childEntity = list.get(position);
        viewHolder.childTitle.setText(childEntity.getAccountName());

        // A new listener is set on every bind so the closure captures this row's entity and
        // position.
        viewHolder.leftArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                View view = layoutInflater.inflate(ResourceUtil.getLayoutId(Context,
                        "aiwu_sdk_dialog_content"), null);
                final TextView dialogTitle = view
                        .findViewById(ResourceUtil.getId(Context, "dialog_title"));
                RelativeLayout secondArea = view
                        .findViewById(ResourceUtil.getId(Context, "second_area"));
                RelativeLayout thirdArea = view
                        .findViewById(ResourceUtil.getId(Context, "third_area"));
                final EditText firstEditView = view
                        .findViewById(ResourceUtil.getId(Context,
                                "first_editview"));
                final TextView noticeTip = view
                        .findViewById(ResourceUtil.getId(Context, "noticeTip"));
                final LinearLayout buttonArea = view
                        .findViewById(ResourceUtil.getId(Context, "button_area"));
                dialogTitle.setText("修改小号名称");
                firstEditView.setText(childEntity.getAccountName());


                firstEditView.requestFocus();
                // Setting the cursor is posted so it runs after the text is applied, placing it
                // after the last character; a null or empty name puts it at 0.
                firstEditView.post(new Runnable() {
                    @Override
                    public void run() {
                        firstEditView.setSelection(NormalUtil.isEmpty(childEntity.getAccountName()) ? 0 : childEntity.getAccountName().length());
                    }
                });
                noticeTip.setVisibility(View.GONE);
                firstEditView.setHint("修改小号名称");
                firstEditView.setInputType(InputType.TYPE_CLASS_TEXT);
                // Names are capped at 10 characters while typing.
                firstEditView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });


                // The shared dialog layout has further areas that this rename dialog hides,
                // leaving the single field.
                secondArea.setVisibility(View.GONE);
                thirdArea.setVisibility(View.GONE);

                // Created here but shown at the end; the confirm and cancel listeners capture it
                // so they can close it.
                final AlertDialog alertDialog = new AlertDialog.Builder(Context,
                        ResourceUtil.getStyleId(Context, "aiwu_sdk_myCorDialog1")).create();

                ColorPressChangeButton confirmBtn = view
                        .findViewById(ResourceUtil.getId(Context, "btn_check"));
                // Validates and then submits; each early return leaves the dialog open.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input is rejected with a toast via what 1 before any request is
                        // made.
                        if(firstEditView.getText()==null || NormalUtil.isEmpty(firstEditView.getText().toString())){
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = "请填写小号名称";
                            _handle.sendMessage(msg);
                            return;
                        }
                        final String AccountName=firstEditView.getText().toString();
                        // An unchanged name is rejected without a request.
                        if(AccountName.equals(childEntity.getAccountName())){
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = "小号名称未修改";
                            _handle.sendMessage(msg);
                            return;
                        }
                        // Request fields: the temporary token, the account id and new name, a
                        // device serial, and the game id and channel read as ints from the
                        // manifest meta-data, where Bundle.getInt gives 0 for an absent key.
                        Map<String, String> param = new HashMap<>();
                        ApplicationInfo appInfo = NormalUtil.getAppInfo(Context);
                        param.put("Action", "EditSonAccount");
                        param.put("TokenTemp", ShareManager.getTokenTemp(Context));
                        param.put("AccountId", childEntity.getAccountId() + "");
                        param.put("AccountName",AccountName);
                        param.put("Serial", NormalUtil.getUniquePsuedo());//设备唯一序列号
                        param.put("GameId", appInfo.metaData.getInt("aiwu.GameId") + "");
                        param.put("Channel", appInfo.metaData.getInt("aiwu.Channel") + "");

                        StringBuilder par = new StringBuilder();
                        for (Map.Entry<String, String> entry : param.entrySet()) {
                            par.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                        }
                        // The base URL is fetched with _handle passed in; when it comes back
                        // empty, this click does nothing further here.
                        String HomeUrl=Constant.getInstance().HomeUrl(_handle);
                        if(StringUtil.isEmpty(HomeUrl)){
                            return;
                        }
                        // The response is answered only by messages to _handle, so toasts and list
                        // changes run in handleMessage on the handler's thread rather than in this
                        // callback.
                        HttpClient.getInstance().post(HomeUrl + "Post.aspx", param, new HttpResultLister() {
                            @Override
                            public void Error(Exception e) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = "修改失败，请重新再试";
                                _handle.sendMessage(msg);
                            }

                            @Override
                            public void Success(int resultCode, String data) {
                                try {
                                    // A status other than 200 falls to the generic failure toast,
                                    // and a body that is not valid JSON throws into the catch,
                                    // which shows the same toast.
                                    if (resultCode == HttpURLConnection.HTTP_OK) {
                                        JSONObject temObject = new JSONObject(
                                                data);
                                        // A body without a Message key sends no message at all, so
                                        // the dialog stays open with no feedback.
                                        if (temObject.has("Message")) {
                                            // Code defaults to -1 when absent, which lands in the
                                            // default branch and toasts the server's Message.
                                            int code = -1;
                                            if (temObject.has("Code")) {
                                                code = temObject.getInt("Code");
                                            }
                                            switch (code) {
                                                case 0:// 获取后台返回的小号数据
                                                    Object obj = temObject
                                                            .get("Message");
                                                    if (obj != null) {

                                                        // A fresh entity with the same id and the new name
                                                        // is sent; handleMessage copies both fields into the
                                                        // listed item at arg1 rather than replacing it.
                                                        ChildEntity entity=new ChildEntity();
                                                        entity.setAccountId(childEntity.getAccountId());
                                                        entity.setAccountName(AccountName);

                                                        Message message = new Message();
                                                        message.what = 0;
                                                        message.obj = entity;
                                                        message.arg1 = position;
                                                        _handle.sendMessage(message);

                                                        // The dialog closes only on code 0.
                                                        if(alertDialog!=null
                                                                && alertDialog.isShowing()){
                                                            alertDialog.cancel();
                                                        }
                                                    }

                                                    break;
                                                // Code 110 toasts the server text and then logs out
                                                // through LoginPresenter.
                                                case 110: // 提示用户需要重新登录
                                                    obj = temObject.get("Message");
                                                    if (obj != null) {
                                                        Message msg = new Message();
                                                        msg.what = 1;
                                                        msg.obj = obj;
                                                        _handle.sendMessage(msg);
                                                    }
                                                    LoginPresenter.getInstance().LogoutForUserCenter();
                                                    break;
                                                default:
                                                    obj = temObject.get("Message");
                                                    if (obj != null) {
                                                        Message msg = new Message();
                                                        msg.what = 1;
                                                        msg.obj = obj;
                                                        _handle.sendMessage(msg);
                                                    }
                                                    break;
                                            }
                                        }
                                    } else {

                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = "修改失败，请重新再试";
                                        _handle.sendMessage(msg);
                                    }
                                } catch (Exception e1) {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = "修改失败，请重新再试";
                                    _handle.sendMessage(msg);

                                }

                            }
                        });
                    }


                };

                // The confirm logic is not set on the button here; it is handed to
                // NormalUtil.setInputListener together with the field, the button area and the
                // confirm button.
                List<EditText> editTextList = new ArrayList<EditText>();
                editTextList.add(firstEditView);
                NormalUtil.setInputListener(Context, buttonArea, editTextList,
                        confirmBtn, listener);

                view.findViewById(ResourceUtil.getId(Context, "btn_cancel"))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (alertDialog != null
                                        && alertDialog.isShowing()) {
                                    alertDialog.cancel();
                                }

                            }
                        });
                // The soft keyboard is requested only once the dialog is shown, when the field can
                // take input.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager inputMethodManager = (InputMethodManager) firstEditView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(firstEditView, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                // The content view is set on the window after show(), replacing the dialog's own
                // layout.
                alertDialog.show();
                alertDialog.setCanceledOnTouchOutside(true);
                Window window = alertDialog.getWindow();
                window.setContentView(view);
                // AlertDialog windows can carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft
                // keyboard away from the EditText; clearing it lets the field receive typed input.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.getDecorView().setPadding(10, 10, 10, 10);
            }
        });


        return convertView;
    }

    static class ViewHolder {

        TextView childTitle, intoGame;
        RelativeLayout leftArea;
        View splitLine;

    }

   public void setList(List<ChildEntity> list){
        // Stores the caller's list reference and redraws the rows.
        this.list=list;
        notifyDataSetChanged();
   }

    @Override
    public void handleMessage(Message message) {
        Object obj;
        switch (message.what) {

            // Success: toast, then update the item in place and redraw.
            case 0:
                ChildEntity childEntity=(ChildEntity) message.obj;
                NormalUtil.showToast(Context, "修改成功");
                // arg1 is the position captured when the row was bound.
                int position=message.arg1;
                // With a null or empty list the success toast still shows, but no item changes.
                if(list!=null && list.size()>0){
                    ChildEntity item=list.get(position);
                    item.setAccountId(childEntity.getAccountId());
                    item.setAccountName(childEntity.getAccountName());
                    notifyDataSetChanged();
                }
                break;


            // Both -1 and 1 toast the attached text; a null obj shows nothing.
            case -1:
            case 1:
                if(message.obj!=null) {
                    NormalUtil.showToast(Context, message.obj.toString());
                }
                break;




            // Any other code is ignored.
            default:
                break;
        }
    }
}
