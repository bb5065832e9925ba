/*
 * Shows a grid of eight labelled items, each of which opens the same confirmation dialog and, when
 * the user confirms, starts Mtq_WebViewActivity with that item's number as a "tag" extra.
 * onCreateView inflates the layout, lets xUtils fill the annotated fields and bind the click
 * handler, then gives every label a font loaded from the app assets. The dialog objects are held
 * in shared fields that each click overwrites. A separate method posts a user id to a writer-info
 * endpoint and, on a 200 reply, opens DingYueHaoDetailActivity with the parsed DingYueHaoBean.
 */
package com.belvaren.ui.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.ui.activity.Mtq_WebViewActivity;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MeiTiQunFragment extends BaseFragment {

    /**
     * The eight labels are filled in by ViewUtils.inject in onCreateView; until that call runs
     * they are all null.
     */
    @ViewInject(R.id.mtq_textView1)
    private TextView mtq_textView1;
    @ViewInject(R.id.mtq_textView2)
    private TextView mtq_textView2;
    @ViewInject(R.id.mtq_textView3)
    private TextView mtq_textView3;
    @ViewInject(R.id.mtq_textView4)
    private TextView mtq_textView4;
    @ViewInject(R.id.mtq_textView5)
    private TextView mtq_textView5;
    @ViewInject(R.id.mtq_textView6)
    private TextView mtq_textView6;
    @ViewInject(R.id.mtq_textView7)
    private TextView mtq_textView7;
    @ViewInject(R.id.mtq_textView8)
    private TextView mtq_textView8;
    /**
     * alert, builder, view_custom and title are shared by all eight click cases; each click
     * replaces all four, so they only ever describe the most recently opened dialog.
     */
    private AlertDialog alert = null;
    private AlertDialog.Builder builder = null;
    private View view_custom;
    private TextView title;
    /**
     * Last result parsed by getDyhBean; it is kept here and also handed to the detail screen
     * inside the intent.
     */
    private DingYueHaoBean bean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated against container for its layout params but not attached (false),
        // because the fragment framework adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_mtq_layout, container, false);
        // Injection has to come before the setTypeface calls, since it is what assigns the
        // TextView fields; it also binds the @OnClick method below to the item views.
        ViewUtils.inject(this, view);
        // Each of these eight lines loads the same font file from assets again and applies it to
        // one label; if the asset cannot be read, createFromAsset throws and no view is returned.
        mtq_textView1.setTypeface(Typeface.createFromAsset(view.getResources().getAssets(), "fonts/FZCYSK.TTF"));
        mtq_textView2.setTypeface(Typeface.createFromAsset(view.getResources().getAssets(), "fonts/FZCYSK.TTF"));
        mtq_textView3.setTypeface(Typeface.createFromAsset(view.getResources().getAssets(), "fonts/FZCYSK.TTF"));
        mtq_textView4.setTypeface(Typeface.createFromAsset(view.getResources().getAssets(), "fonts/FZCYSK.TTF"));
        mtq_textView5.setTypeface(Typeface.createFromAsset(view.getResources().getAssets(), "fonts/FZCYSK.TTF"));
        mtq_textView6.setTypeface(Typeface.createFromAsset(view.getResources().getAssets(), "fonts/FZCYSK.TTF"));
        mtq_textView7.setTypeface(Typeface.createFromAsset(view.getResources().getAssets(), "fonts/FZCYSK.TTF"));
        mtq_textView8.setTypeface(Typeface.createFromAsset(view.getResources().getAssets(), "fonts/FZCYSK.TTF"));
        return view;
    }

    /**
     * xUtils finds this private method by reflection during ViewUtils.inject and attaches it to
     * the views with these eight ids.
     */
    @OnClick({R.id.mtq_item1, R.id.mtq_item2, R.id.mtq_item3, R.id.mtq_item4, R.id.mtq_item5, R.id.mtq_item6, R.id.mtq_item7, R.id.mtq_item8})
    private void onclick(View view) {
        // All eight cases run the same steps and differ only in the tag string, where item N sends
        // "N"; any other id matches no case and nothing happens.
        switch (view.getId()) {
            case R.id.mtq_item1:
                // A new builder and a newly inflated jumpdialog view are made on every click, so
                // no dialog view is reused from an earlier click.
                builder = new AlertDialog.Builder(getActivity());
                // Inflated with no parent because setView below makes the dialog its container.
                view_custom = getActivity().getLayoutInflater().inflate(R.layout.jumpdialog, null, false);
                title = (TextView) view_custom.findViewById(R.id.jumpdialog_title);
                // The title gets the system default bold face, not the asset font used for the
                // labels.
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                builder.setView(view_custom);
                // Not cancelable: the back key and outside touches do not close it, so the cancel
                // and ok buttons are the only ways out.
                builder.setCancelable(false);
                // The dialog is created before the listeners are wired, as both listeners dismiss
                // it through the alert field.
                alert = builder.create();
                // Cancel only closes the dialog; nothing is started and no other state changes.
                view_custom.findViewById(R.id.jumpdialog_cancel)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The alert field is read when the button is pressed; while this
                                // dialog is open it covers the fragment, so no other item can be
                                // clicked and replace the field first.
                                alert.dismiss();
                            }
                        });
                view_custom.findViewById(R.id.jumpdialog_ok)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Item 1 sends "1" under the key "tag", the only extra the web
                                // screen receives from here.
                                Intent intent = new Intent(getActivity(), Mtq_WebViewActivity.class);
                                intent.putExtra("tag", "1");
                                // startActivity returns at once, so the dismiss below still runs
                                // and the dialog is closed when the user comes back.
                                startActivity(intent);
                                alert.dismiss();
                            }
                        });
                alert.show();
                break;
            // Same as item 1, except that confirming sends tag "2".
            case R.id.mtq_item2:
                builder = new AlertDialog.Builder(getActivity());
                view_custom = getActivity().getLayoutInflater().inflate(R.layout.jumpdialog, null, false);
                title = (TextView) view_custom.findViewById(R.id.jumpdialog_title);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                builder.setView(view_custom);
                builder.setCancelable(false);
                alert = builder.create();
                view_custom.findViewById(R.id.jumpdialog_cancel)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                view_custom.findViewById(R.id.jumpdialog_ok)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), Mtq_WebViewActivity.class);
                                intent.putExtra("tag", "2");
                                startActivity(intent);
                                alert.dismiss();
                            }
                        });
                alert.show();
                break;
            // Same as item 1, except that confirming sends tag "3".
            case R.id.mtq_item3:
                builder = new AlertDialog.Builder(getActivity());
                view_custom = getActivity().getLayoutInflater().inflate(R.layout.jumpdialog, null, false);
                title = (TextView) view_custom.findViewById(R.id.jumpdialog_title);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                builder.setView(view_custom);
                builder.setCancelable(false);
                alert = builder.create();
                view_custom.findViewById(R.id.jumpdialog_cancel)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                view_custom.findViewById(R.id.jumpdialog_ok)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), Mtq_WebViewActivity.class);
                                intent.putExtra("tag", "3");
                                startActivity(intent);
                                alert.dismiss();
                            }
                        });
                alert.show();
                break;
            // Same as item 1, except that confirming sends tag "4".
            case R.id.mtq_item4:
                builder = new AlertDialog.Builder(getActivity());
                view_custom = getActivity().getLayoutInflater().inflate(R.layout.jumpdialog, null, false);
                title = (TextView) view_custom.findViewById(R.id.jumpdialog_title);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                builder.setView(view_custom);
                builder.setCancelable(false);
                alert = builder.create();
                view_custom.findViewById(R.id.jumpdialog_cancel)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                view_custom.findViewById(R.id.jumpdialog_ok)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), Mtq_WebViewActivity.class);
                                intent.putExtra("tag", "4");
                                startActivity(intent);
                                alert.dismiss();
                            }
                        });
                alert.show();
                break;
            // Same as item 1, except that confirming sends tag "5".
            case R.id.mtq_item5:
                builder = new AlertDialog.Builder(getActivity());
                view_custom = getActivity().getLayoutInflater().inflate(R.layout.jumpdialog, null, false);
                title = (TextView) view_custom.findViewById(R.id.jumpdialog_title);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                builder.setView(view_custom);
                builder.setCancelable(false);
                alert = builder.create();
                view_custom.findViewById(R.id.jumpdialog_cancel)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                view_custom.findViewById(R.id.jumpdialog_ok)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), Mtq_WebViewActivity.class);
                                intent.putExtra("tag", "5");
                                startActivity(intent);
                                alert.dismiss();
                            }
                        });
                alert.show();
                break;
            // Same as item 1, except that confirming sends tag "6".
            case R.id.mtq_item6:
                builder = new AlertDialog.Builder(getActivity());
                view_custom = getActivity().getLayoutInflater().inflate(R.layout.jumpdialog, null, false);
                title = (TextView) view_custom.findViewById(R.id.jumpdialog_title);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                builder.setView(view_custom);
                builder.setCancelable(false);
                alert = builder.create();
                view_custom.findViewById(R.id.jumpdialog_cancel)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                view_custom.findViewById(R.id.jumpdialog_ok)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), Mtq_WebViewActivity.class);
                                intent.putExtra("tag", "6");
                                startActivity(intent);
                                alert.dismiss();
                            }
                        });
                alert.show();
                break;
            // Same as item 1, except that confirming sends tag "7".
            case R.id.mtq_item7:
                builder = new AlertDialog.Builder(getActivity());
                view_custom = getActivity().getLayoutInflater().inflate(R.layout.jumpdialog, null, false);
                title = (TextView) view_custom.findViewById(R.id.jumpdialog_title);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                builder.setView(view_custom);
                builder.setCancelable(false);
                alert = builder.create();
                view_custom.findViewById(R.id.jumpdialog_cancel)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                view_custom.findViewById(R.id.jumpdialog_ok)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), Mtq_WebViewActivity.class);
                                intent.putExtra("tag", "7");
                                startActivity(intent);
                                alert.dismiss();
                            }
                        });
                alert.show();
                break;
            // Same as item 1, except that confirming sends tag "8".
            case R.id.mtq_item8:
                builder = new AlertDialog.Builder(getActivity());
                view_custom = getActivity().getLayoutInflater().inflate(R.layout.jumpdialog, null, false);
                title = (TextView) view_custom.findViewById(R.id.jumpdialog_title);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                builder.setView(view_custom);
                builder.setCancelable(false);
                alert = builder.create();
                view_custom.findViewById(R.id.jumpdialog_cancel)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                view_custom.findViewById(R.id.jumpdialog_ok)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), Mtq_WebViewActivity.class);
                                intent.putExtra("tag", "8");
                                startActivity(intent);
                                alert.dismiss();
                            }
                        });
                alert.show();
                break;
        }
    }



    /**
     * Posts the profile id did and, when the reply has code 200, opens DingYueHaoDetailActivity
     * with the parsed profile; the request is asynchronous, so the method returns before any of
     * that happens.
     */
    private void getDyhBean(String did) {

        LogUtils.e("getDYHBean");
        // Starts from the shared base parameters and adds uid, an optional nowuid and device as
        // body fields.
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("uid", did); //被关注人的id
        // nowuid is sent only when a user is stored; for a guest the request carries uid and
        // device alone among these three.
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("nowuid", SPUtil.getInstance().getUser().getUid());//当前用户id
        }
        // The device id comes from MyCommonUtil.getMyUUID with the inherited activity as context.
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));// 设备id

        // The inherited httpUtils sends the POST; onSuccess or onFailure is called later, after
        // this method has returned.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.news.example/jhxtapi//api.php?s=/Writer/writerInfo",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("getDYHBean-->" + responseInfo.result);
                        // A body that does not parse (obj1 is null) or has a code other than 200
                        // ends here, with no navigation and nothing shown to the user.
                        JSONObject obj1 = FjsonUtil.parseObject(responseInfo.result);
                        if (obj1 != null && obj1.getIntValue("code") == 200) {
                            // The data string is parsed into the bean, which is then passed as the
                            // "bean" extra; putExtra only takes such an object if it is
                            // Serializable or Parcelable.
                            bean = FjsonUtil.parseObject(obj1.getString("data"), DingYueHaoBean.class);
                            Intent intent = new Intent();
                            intent.putExtra("bean", bean);
                            // The detail screen is started from the host activity's context rather
                            // than through the fragment.
                            intent.setClass(activity, DingYueHaoDetailActivity.class);
                            activity.startActivity(intent);

                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure is only logged; the user sees no message.
                        LogUtils.e("DYHBean get error");
                    }
                });

    }
}
