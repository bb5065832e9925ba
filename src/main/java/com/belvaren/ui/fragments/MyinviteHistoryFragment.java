/*
 * Shows the logged-in user's invitation history as a table with a total of valid invites, or a
 * prompt panel when logged out or when no record comes back. onActivityCreated picks the panel by
 * login state and, when logged in, seeds the header row and calls getInviteList; the refresh
 * button does the same behind a progress dialog. getInviteList rebuilds the shared list, header
 * row first, and sums validnum into the count view. The go_login button opens login when logged
 * out, or broadcasts CodeActivity.SHOW when logged in.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.MyInviteHistoryAdapter;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.modle.MyInviteBean;
import com.belvaren.ui.activity.CodeActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请记录
 */
public class MyinviteHistoryFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout unlogin_ll;
    private LinearLayout login_ll;
    private TextView go_login;
    private ImageView iv_history;
    private TextView tv_history;
    private TextView btn_refresh;
    private ListView listView;
    /**
     * Shared by reference with the adapter; it is changed in place and then notifyDataSetChanged
     * is called.
     */
    private List<MyInviteBean> list;
    private MyInviteHistoryAdapter adapter;
    private TextView count;
    private CustomProgressDialog dialog;

    public static MyinviteHistoryFragment newInstance() {
        return new MyinviteHistoryFragment();
    }


    private boolean flag;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invite_history, null);
        login_ll = (LinearLayout) view.findViewById(R.id.login_ll);
        unlogin_ll = (LinearLayout) view.findViewById(R.id.unlogin_ll);
        go_login = (TextView) view.findViewById(R.id.go_login);
        iv_history = (ImageView) view.findViewById(R.id.iv_history);
        tv_history = (TextView) view.findViewById(R.id.tv_history);
        btn_refresh = (TextView) view.findViewById(R.id.btn_refresh);
        count = (TextView) view.findViewById(R.id.count);
        listView = (ListView) view.findViewById(R.id.list_history);
        go_login.setOnClickListener(this);
        list = new ArrayList<>();
        adapter = new MyInviteHistoryAdapter(list, activity);
        listView.setAdapter(adapter);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a manual refresh shows the dialog; the first load in onActivityCreated runs
                // without it, and disMissDialog does nothing when no dialog is showing.
                showDialog();
                getInviteList();
            }
        });
        return view;
    }

    /**
     * Appends a row of label strings that serves as the table header; callers clear the list first
     * so the header appears once, at index 0.
     */
    private void initList() {
        MyInviteBean inciteBean = new MyInviteBean();
        inciteBean.setCreate_time("日期");
        inciteBean.setNums("邀请数");
        inciteBean.setValidnum("邀请数");
        list.add(inciteBean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Logged out: the prompt panel is shown and no request is sent, since getInviteList reads
        // the user's uid.
        if (spu.getUser() == null) {
            login_ll.setVisibility(View.GONE);
            unlogin_ll.setVisibility(View.VISIBLE);
        } else {
            initList();
            getInviteList();
        }
    }

    @Override
    public void onClick(View v) {
        // The same button serves the logged-out panel and the no-records panel, whose text becomes
        // "去邀请>>".
        if (spu.getUser() == null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(activity);
            // The host activity finishes, so it is not left on the back stack behind the login
            // screen.
            activity.finish();
        } else {
            Intent intent = new Intent();
            intent.setAction(CodeActivity.SHOW);
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Requires a logged-in user, because it reads the uid directly; it uses plain RequestParams
     * and the inherited httpUtils.
     */
    private void getInviteList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", spu.getUser().getUid());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Users/myinvitelist", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtils.i("login-failed");
                disMissDialog();
                TUtils.toast("网络连接中断");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                disMissDialog();
                LogUtils.e("login-success-->" + arg0.result);
                JSONObject object = FjsonUtil.parseObject(arg0.result);
                // If the body cannot be parsed, only the dialog is dismissed and the view stays
                // unchanged.
                if (object != null) {
                    if (200 == object.getIntValue("code")) {
                        login_ll.setVisibility(View.VISIBLE);
                        unlogin_ll.setVisibility(View.GONE);
                        LogUtils.e("login-success-->" + object.getString("data"));
                        List<MyInviteBean> list1 = FjsonUtil.parseArray(object.getString("data"), MyInviteBean.class);
                        // Clear, header, then server rows: three rows from the server give four
                        // items, with the header at index 0.
                        list.clear();
                        initList();
                        list.addAll(list1);
                        adapter.notifyDataSetChanged();
                        if (!list.isEmpty()) {
                            LogUtils.e("login-success-->" + list.get(0).getCreate_time());
                        }
                        // Sums only the server rows in list1, so the header's label text is never
                        // parsed; each validnum must be an integer string, e.g. "2", "0" and "5"
                        // give 7.
                        int validTotal = 0;
                        for (MyInviteBean myInviteBean : list1) {
                            validTotal += Integer.parseInt(myInviteBean.getValidnum());
                        }
                        count.setText(validTotal + "");
                    } else {
                        // Any non-200 code reuses the logged-out panel with new image and text as
                        // an invite prompt.
                        login_ll.setVisibility(View.GONE);
                        unlogin_ll.setVisibility(View.VISIBLE);
                        iv_history.setImageResource(R.drawable.yao_qing);
                        tv_history.setText("您尚无邀请记录，现在就去邀请吧！");
                        go_login.setText("去邀请>>");
                    }
                }
            }
        });
    }

    /**
     * The dialog is created once, on first use, and reused afterwards.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = CustomProgressDialog.createDialog(activity, false);
        }
        dialog.show();
    }

    public void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
