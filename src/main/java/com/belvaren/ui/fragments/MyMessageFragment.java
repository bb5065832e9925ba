/*
 * Shows the user's messages as a paged pull-to-refresh list and opens a detail screen when a
 * message is tapped. onCreateView builds the list, issues the first request and wires pull-down
 * (back to page 1) and pull-up (next page) to getServerData. getServerData posts the page, the
 * page size and, when logged in, the user id, then hands the parsed reply to setData, which picks
 * the list mode and empty-view state from the response code. The fields page and mFlagRefresh are
 * shared by the listeners and the callbacks, so each listener sets them before it sends a request.
 * Tapping a message marks it read and, for atype "1", picks the target screen by rtype.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.MyMessageAdapter;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.MessageBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.ui.activity.ZhuanTiActivityNew;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 我的消息列表
 */

public class MyMessageFragment extends NewsBaseFragment {

    private MyMessageAdapter adapter;
    private PullToRefreshListView news_item_sv;

    /**
     * Sent as PageSize with every list request.
     */
    private static final int pageSize = 15;
    private com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
    /**
     * One-based page number: reset to 1 on pull-down, raised before a pull-up request, and lowered
     * again by onFailure when a load-more fails.
     */
    private int page = 1;
    /**
     * True while the current request is a pull-down refresh; setData passes it to the adapter, and
     * onFailure reads it to decide whether to roll page back.
     */
    private boolean mFlagRefresh;
    /**
     * Empty-state text, shown by setData only for code 209 on page 1.
     */
    private TextView nofoucsdata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_prlistview, container, false);
        news_item_sv = (PullToRefreshListView) view.findViewById(R.id.news_item_sv);
        nofoucsdata = (TextView) view.findViewById(R.id.nofoucsdata);
        nofoucsdata.setText("暂无消息");
        // Starts with pull-down only; setData switches to BOTH once a page arrives, so load-more
        // is not offered before any data exists.
        news_item_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Starts with no data; rows arrive later through appendData in setData.
        adapter = new MyMessageAdapter(activity, null);
        news_item_sv.setAdapter(adapter);

        // The (true, false) proxy targets only the header labels and the (false, true) proxy only
        // the footer labels.
        ILoadingLayout startLabels = news_item_sv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("数据加载中");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = news_item_sv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");
        // First load runs with page 1 and mFlagRefresh still false.
        getServerData();

        news_item_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.i("下拉刷新");
                page = 1;
                mFlagRefresh = true;
                getServerData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.i("上拉加载");
                mFlagRefresh = false;
                // Page is advanced before the request; onFailure undoes this if the load fails.
                page++;
                getServerData();
            }
        });
        news_item_sv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("position-->" + position + "  id-->");
                CircleImageView readedflagimg = (CircleImageView) view.findViewById(R.id.isread_flag);
                if (readedflagimg.getVisibility() == View.VISIBLE) {
                    readedflagimg.setVisibility(View.INVISIBLE);
                }
                //已读的使用阅读 不管是否登陆啊
                adapter.setReadedId(((MessageBean) adapter.getItem(position - 1)).getNid());

                Intent mIntent;

                LogUtils.i("position-->" + position + "  id-->");

                MessageBean mb = (MessageBean) adapter.getItem(position - 1);

                // Only nid and rtype are copied into a new NewsBean, which is the bean passed on
                // as "newbean".
                NewsBean nb = new NewsBean();
                nb.setNid(mb.getNid());
                nb.setRtype(mb.getRtype());

                // Messages whose atype is not "1" are only marked read and open nothing.
                if (!mb.getAtype().equals("1")) {
                    return;
                }

                if (nb.getMedianews() != null && nb.getMedianews().size() > 0) {
                    return;
                }

                mIntent = new Intent();
                mIntent.putExtra("newbean", nb);
                mIntent.putExtra("from", "newsitem");
                mIntent.putExtra("tid", "1008611");
                // In this branch mIntent is not used; navigation happens later in getDyhBean's
                // success callback.
                if (!TextUtils.isEmpty(nb.getIsHeadLine()) && nb.getIsHeadLine().equals("1")) {
                    getDyhBean(nb.getCelebrityid());
                } else {
                    // rtype "1", "5" and "6" open XF_NewsHtmlDetailActivity2, "2" opens
                    // NewsAlbumActivity with did, "3" and "7" open HtmlActivity, "4" opens
                    // ZhuanTiActivityNew, and any other value opens nothing.
                    if ("1".equals(nb.getRtype())) {
                        mIntent.setClass(getActivity(), XF_NewsHtmlDetailActivity2.class);
                    } else if ("2".equals(nb.getRtype())) { //图集
                        mIntent.putExtra("did", nb.getDid());
                        mIntent.setClass(getActivity(), NewsAlbumActivity.class);
                    } else if ("3".equals(nb.getRtype())) {
                        mIntent.setClass(getActivity(), HtmlActivity.class);
                    } else if ("4".equals(nb.getRtype())) {
                        mIntent.setClass(getActivity(), ZhuanTiActivityNew.class);
                    } else if ("5".equals(nb.getRtype())) {
                        mIntent.setClass(getActivity(), XF_NewsHtmlDetailActivity2.class);
                    } else if ("6".equals(nb.getRtype())) {
                        mIntent.setClass(getActivity(), XF_NewsHtmlDetailActivity2.class);
                    } else if ("7".equals(nb.getRtype())) { //HTML
                        mIntent.setClass(getActivity(), HtmlActivity.class);
                    } else {
                        return;
                    }
                    // Started from the host activity with request code 0, then followed by the
                    // shared transition animation.
                    activity.startActivityForResult(mIntent, 0);
                    AAnim.ActivityStartAnimation(getActivity());

                }


            }
        });

        // Shows the refresh indicator 600 ms after the view is built, while the first request is
        // still loading.
        news_item_sv.postDelayed(new Runnable() {
            @Override
            public void run() {
                news_item_sv.setRefreshing(true);
            }
        }, 600);

        return view;
    }

    /**
     * Posts the given id as uid, plus nowuid when a user is logged in and the device UUID; on code
     * 200 it parses data into a DingYueHaoBean and opens DingYueHaoDetailActivity with it,
     * otherwise it shows an error toast.
     */
    private void getDyhBean(String did) {
        LogUtils.e("getDYHBean");
        final RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("uid", did);
        if (null != spu.getUser()) {
            params.addBodyParameter("nowuid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/Writer/writerInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getDYHBean-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                // A null obj means the body could not be parsed, and it is handled like any
                // non-200 code.
                if (obj != null && obj.getIntValue("code") == 200) {
                    DingYueHaoBean bean = FjsonUtil.parseObject(obj.getString("data"), DingYueHaoBean.class);
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    intent.setClass(activity, DingYueHaoDetailActivity.class);
                    activity.startActivityForResult(intent, 0);
                    AAnim.ActivityStartAnimation(activity);
                } else {
                    TUtils.toast("服务器错误");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("DYHBean get error");
                TUtils.toast("网络错误");
            }
        });
    }


    /**
     * Reads page and mFlagRefresh at call time, so callers must set both before calling; device is
     * sent as the fixed value "1" here.
     */
    private void getServerData() {
        LogUtils.e("getMessageList");
        final RequestParams params = RequestParamsUtils.getParamsNew();
        if (null != spu.getUser()) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("Page", page + "");
        params.addBodyParameter("PageSize", pageSize + "");
        params.addBodyParameter("device", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/jhxtapi//api.php?s=/User/mymessages", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getNewsList-->" + responseInfo.result);
                // Stops the indicator first, so it ends whatever the response holds.
                news_item_sv.onRefreshComplete();
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    setData(obj);
                } else {
                    // An unparsable body leaves the current rows as they are and only shows a
                    // toast.
                    adapter.notifyDataSetChanged();
                    TUtils.toast("服务器错误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only a failed load-more past page 1 is rolled back: page 2 goes back to 1, so
                // the next pull-up asks for page 2 again.
                if (!mFlagRefresh && page > 1) {
                    page--;
                }
                news_item_sv.onRefreshComplete();
                // After a failure both directions are enabled so the user can retry either way.
                news_item_sv.setMode(PullToRefreshBase.Mode.BOTH);
                adapter.notifyDataSetChanged();

            }
        });

    }


    private void setData(JSONObject obj) {
        // Code 200 adds rows and enables load-more; 201 and 202 mean no more pages and disable
        // pull-up (202 also toasts); 209 toggles the empty view; any other code shows the server's
        // msg.
        switch (obj.getIntValue("code")) {
            case 200:
                List<MessageBean> list = FjsonUtil.parseArray(obj.getString("data"), MessageBean.class);
                // mFlagRefresh lets the adapter tell a refresh from a load-more.
                adapter.appendData(list, mFlagRefresh);
                nofoucsdata.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                news_item_sv.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case 201:  //无更多消息
                news_item_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case 202:
                news_item_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                TUtils.toast("已到最后");
                break;  //到最后

            case 209:
                news_item_sv.setMode(PullToRefreshBase.Mode.BOTH);
                // A 209 on page 1 means there are no messages at all; on a later page the empty
                // view stays hidden.
                if (page == 1) {
                    nofoucsdata.setVisibility(View.VISIBLE);
                } else {
                    nofoucsdata.setVisibility(View.GONE);
                }
                break;
            default:
                TUtils.toast(obj.getString("msg"));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
