/*
 * A report form: the user picks a type, fills in name, phone, email, place, title and content,
 * optionally marks it public, attaches images and submits. While the fragment lives it is
 * registered on EventBus and keeps LocationService started. Posted events open the image picker,
 * launch intents, deliver the selected image list and fill in the place field. Submitting
 * validates the form and runs UploadPicThread, which uploads each image, collects the returned
 * ids, then posts the report with them; onPostExecute clears the form on success and always
 * re-enables the button.
 */
package com.belvaren.ui.fragments.tsbl;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.ZY_Tsbl_blAdapter;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.custorm.GridViewInScrollView;
import com.belvaren.services.LocationService;
import com.belvaren.ui.fragments.BaseFragment;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ZY_Tsbl_blfragment extends BaseFragment {

    @ViewInject(R.id.zy_tsbl_bl_et_title)
    private EditText zy_tsbl_bl_et_title;
    @ViewInject(R.id.zy_tsbl_bl_et_content)
    private EditText zy_tsbl_bl_et_content;
    @ViewInject(R.id.zy_tsbl_bl_et_name)
    private EditText zy_tsbl_bl_et_name;
    @ViewInject(R.id.zy_tsbl_bl_et_tel)
    private EditText zy_tsbl_bl_et_tel;
    @ViewInject(R.id.zy_tsbl_bl_et_email)
    private EditText zy_tsbl_bl_et_email;
    @ViewInject(R.id.zy_tsbl_bl_et_place)
    private EditText zy_tsbl_bl_et_place;
    @ViewInject(R.id.zy_tsbl_bl_cb)
    private CheckBox zy_tsbl_bl_cb;
    @ViewInject(R.id.zy_tsbl_hlv)
    private GridViewInScrollView zy_tsbl_hlv;
    @ViewInject(R.id.zy_tsbl_btn_submmit)
    private Button zy_tsbl_btn_submmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zy_tsbl_bl_layout, container, false);
        ViewUtils.inject(this, v);
        return v;
    }

    /**
     * Mirrors the checkbox; sent as ispublish "1" when true and "2" otherwise.
     */
    private boolean isPublic = false;
    /**
     * Null until a radio button is chosen, then "1" or "2"; submit stops while it is empty.
     */
    private String type;
    private CustomProgressDialog dialog; // 加载进度提示框
    /**
     * Kept so onDestroy can cancel an upload still in flight.
     */
    private UploadPicThread uploadPicTh;
    private ZY_Tsbl_blAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ZY_Tsbl_blAdapter(activity);
        zy_tsbl_hlv.setAdapter(adapter);
        // Paired with unregister in onDestroy; without it, none of the onEventMainThread handlers
        // receive events.
        EventBus.getDefault().register(this);
        // Started with actionStart here; onDestroy sends actionStop to the same service.
        Intent intent = new Intent(activity, LocationService.class);
        intent.setAction(actionStart);
        activity.startService(intent);
    }

    @OnCompoundButtonCheckedChange(R.id.zy_tsbl_bl_cb)
    public void checkBox(CompoundButton buttonView, boolean isChecked) {
        isPublic = isChecked;
    }

    @OnRadioGroupCheckedChange(R.id.zy_tsbl_bl_rg)
    private void radioCheck(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.zy_tsbl_bl_rb1:
                type = "1";
                break;
            case R.id.zy_tsbl_bl_rb2:
                type = "2";
                break;
        }
    }

    /**
     * EventBus picks a handler by event class, so any posted Intent is launched as an activity
     * with transitions disabled.
     */
    public void onEventMainThread(Intent intent) {
        startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public void onEventMainThread(Integer integer) {
        // Only an Integer equal to the image item's id opens the picker; other integers are
        // ignored.
        if (R.id.zy_tsbl_bl_item_iv == integer.intValue()) {
            Intent intent = new Intent(
                    activity, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            // Allows up to 9 images, multi-select, with a camera option. Paths already chosen are
            // passed as the default list, so the picker starts from the current selection.
            intent.putExtra("max_select_count", 9);
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
            if (mSelectPath != null && mSelectPath.size() > 0) {
                intent.putExtra("default_list",
                        mSelectPath);
            }
            // Launched through the host activity with request code 2, so the result is delivered
            // to the activity, not to this fragment.
            activity.startActivityForResult(intent, 2);
            AAnim.ActivityStartAnimation(activity);
        }
    }
    public void onEventMainThread(String str) {
        // Any posted String fills the place field, but only while it is empty, so text the user
        // typed is not overwritten.
        String myAdd = zy_tsbl_bl_et_place.getText().toString();
        if (TextUtils.isEmpty(myAdd)) {
            zy_tsbl_bl_et_place.setText(str);
        }
    }


    @OnClick(R.id.zy_tsbl_btn_submmit)
    private void submit(View v) {
        // Checks run in a fixed order: user, type, name, tel, email, place, title, content. The
        // first one that fails shows a toast and returns, so nothing is sent until all pass.
        if (spu.getUser() == null) {
            TUtils.toast("请登录");
            return;
        }

        if (TextUtils.isEmpty(type)) {
            TUtils.toast("请选择类型");
            return;
        }
        String name = zy_tsbl_bl_et_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            TUtils.toast("请填写姓名");
            return;
        }
        String tel = zy_tsbl_bl_et_tel.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            TUtils.toast("请填写电话");
            return;
        }
        String email = zy_tsbl_bl_et_email.getText().toString();
        if (TextUtils.isEmpty(email)) {
            TUtils.toast("请填写Email");
            return;
        }
        String place = zy_tsbl_bl_et_place.getText().toString();
        if (TextUtils.isEmpty(place)) {
            TUtils.toast("请填写地点");
            return;
        }
        String title = zy_tsbl_bl_et_title.getText().toString();
        if (TextUtils.isEmpty(title)) {
            TUtils.toast("请填写标题");
            return;
        }
        String content = zy_tsbl_bl_et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            TUtils.toast("请填写内容");
            return;
        }
        uploadPicTh = new UploadPicThread(name, tel, email, place, title, content);

        // pics stays null when no images were ever selected, and doInBackground then skips the
        // upload loop.
        String[] pics = null;
        if (mSelectPath != null) {
            pics = mSelectPath.toArray(new String[mSelectPath.size()]);
        }
        uploadPicTh.execute(pics);
        // Stays disabled until onPostExecute re-enables it, so a second tap cannot start a
        // parallel submission.
        zy_tsbl_btn_submmit.setClickable(false);
    }

    private final class UploadPicThread extends AsyncTask<String, String, String> {

        private String name, tel, email, place, title, content;
        private HttpUtils httpUtils;
        /**
         * Collects the returned image ids, each followed by a comma.
         */
        private StringBuffer sb;
        /**
         * Set only when the report request returns code 200; onPostExecute reads it.
         */
        private boolean flag = false;

        public UploadPicThread(String name, String tel, String email, String place, String title, String content) {
            this.name = name;
            this.tel = tel;
            this.email = email;
            this.place = place;
            this.title = title;
            this.content = content;
            httpUtils = new HttpUtils();
            sb = new StringBuffer();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            RequestParams pa = RequestParamsUtils.getParamsNew();
            JSONObject obj = null;
            if (params != null) {

                for (String filePath : params) {
                    // Each file is sent in its own synchronous POST. A thrown exception or a
                    // non-200 code leaves that image out of picids without stopping the loop.
                    pa.addBodyParameter("fpic", new File(filePath));
                    pa.addBodyParameter("siteid", "1");
                    try {
                        ResponseStream rs = httpUtils.sendSync(HttpRequest.HttpMethod.POST,
                                "https://news-app.example/jhxtapi//api.php?s=/Tipoffs/addImg", pa);
                        // Checked after each upload, so a cancel from onDestroy ends the task
                        // early with null.
                        if (this.isCancelled()) {
                            return null;
                        }
                        obj = FjsonUtil.parseObject(rs.readString());
                        LogUtils.i("pic-->" + obj);
                        if (obj != null && 200 == obj.getIntValue("code")) {
                            sb.append(obj.getString("data") + ",");
                        }
                    } catch (HttpException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Drops the trailing comma: ids "15" and "16" give sb "15,16," and picids "15,16".
            // With no successful upload, picids is the empty string.
            String picids = "";
            if (sb.length() > 0) {
                picids = sb.substring(0, sb.length() - 1);
            }
            RequestParams pam = RequestParamsUtils.getParamsNew();
            pam.addBodyParameter("uid", spu.getUser().getUid());
            pam.addBodyParameter("title", title);
            pam.addBodyParameter("content", content);
            pam.addBodyParameter("type", type);
            if (isPublic) {
                pam.addBodyParameter("ispublish", "1");
            } else {
                pam.addBodyParameter("ispublish", "2");
            }
            pam.addBodyParameter("name", name);
            pam.addBodyParameter("tel", tel);
            pam.addBodyParameter("email", email);
            pam.addBodyParameter("place", place);
            pam.addBodyParameter("picids", picids);
            pam.addBodyParameter("siteid", "1");
            try {
                ResponseStream rs = httpUtils.sendSync(HttpRequest.HttpMethod.POST,
                        "https://news-app.example/jhxtapi//api.php?s=/Tipoffs/setTipoffsv2", pam);
                obj = FjsonUtil.parseObject(rs.readString());
                LogUtils.i("blInfo-->" + obj);
                if (obj != null) {
                    if (200 == obj.getIntValue("code")) {
                        flag = true;
                    }
                    // msg is returned whether or not the code was 200, so onPostExecute can show
                    // the server's text on failure. If the request throws, result stays "" and the
                    // default failure toast is used.
                    result = obj.getString("msg");
                }

            } catch (HttpException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            if (!this.isCancelled()) {
                // On success the text fields are emptied. When images were chosen, both the path
                // list and the grid adapter are also cleared.
                if (flag) {
                    TUtils.toast("投诉报料成功");
                    zy_tsbl_bl_et_name.setText("");
                    zy_tsbl_bl_et_tel.setText("");
                    zy_tsbl_bl_et_email.setText("");
                    zy_tsbl_bl_et_place.setText("");
                    zy_tsbl_bl_et_title.setText("");
                    zy_tsbl_bl_et_content.setText("");
                    if (mSelectPath != null) {
                        mSelectPath.clear();
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    TUtils.toast(TextUtils.isEmpty(result) ? "投诉报料失败" : result);
                }
            }
            // Runs whatever the outcome, so the form can be submitted again and the dialog opened
            // in onPreExecute is closed.
            zy_tsbl_btn_submmit.setClickable(true);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Replaced, not merged, on each EventBus delivery, and passed back to the picker as its
     * default list.
     */
    private ArrayList<String> mSelectPath;

    public void onEventMainThread(ArrayList<String> selectPaths) {
        mSelectPath = selectPaths;
        adapter.appendData(selectPaths, true);
        adapter.notifyDataSetChanged();
    }


    private void showDialog() {
        // A new dialog is created for each submission; dialog is null before the first one, which
        // is why onDestroy checks it.
        dialog = CustomProgressDialog.createDialog(activity, false);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Cancels an unfinished upload with interruption, closes the dialog, stops the location
        // service and unregisters from EventBus before the base onDestroy runs.
        if (uploadPicTh != null && uploadPicTh.getStatus() != AsyncTask.Status.FINISHED) {
            uploadPicTh.cancel(true);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent(activity, LocationService.class);
        intent.setAction(actionStop);
        activity.startService(intent);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Actions this fragment sends to LocationService to start it and stop it.
     */
    public static final String actionStart = "ZY_Tsbl_blfragment.start";

    public static final String actionStop = "ZY_Tsbl_blfragment.stop";
}
