/*
 * Shows the communities held by one SqTabBean as a four-column grid and acts on a tapped community
 * according to a mode passed in the arguments. The mode decides whether the tap registers the user
 * with that community, changes the user's community, or opens CommunityActivity for it. The list
 * comes from the bean rather than from a request: getServerData copies the bean's community
 * entries into the adapter, and init runs it at most once per instance through the isinited flag.
 * Register and update post the community id to the server. On a reply code of "200" both store the
 * result through spu and close the host activity, and update also posts an UpdateCommunityEvent.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valnevo.R;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.SqTabBean;
import com.belvaren.modle.StreetBean;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.event.UpdateCommunityEvent;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.calmeza.adapter.SqlistAdapter;
import com.calmeza.ui.activity.CommunityActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class SqOfJdFragment extends NewsBaseFragment {

    private SqlistAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Page index read from the arguments. Page 0 always loads in onCreateView.
     */
    private int position;
    /**
     * Action mode read from the arguments. Bundle.getInt returns 0 when the key is absent, so
     * fragments made with the two-argument newInstance act in MODE_REGISTER.
     */
    private int mode;
    private TextView nofoucsdata;
    private boolean mFlagRefresh;
    private static final int pageSize = 15;
    private int page = 1;
    /**
     * When true, getServerData shows six empty StreetBean entries instead of the bean's
     * communities.
     */
    private boolean testDataOn = false;//是否显示测试数据
    private SqTabBean sqtabbean;
    /**
     * Set once a load has been attempted, so later init calls do nothing.
     */
    private boolean isinited;
    /**
     * Defaults to true, so every instance loads in onCreateView unless setNeedRefresh(false) is
     * called before the view is created.
     */
    private boolean needRefresh = true;
    private final int MODE_REGISTER = 0;//注册模式
    private final int MODE_UPDATE = 1;//更新模式
    private final int MODE_JUMP = 2;//跳转模式

    public SqOfJdFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Puts the position and bean into the fragment arguments. No mode is stored, so it reads as 0.
     */
    public static SqOfJdFragment newInstance(int position, SqTabBean sqtabbean) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("bean", sqtabbean);
        SqOfJdFragment fragment = new SqOfJdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SqOfJdFragment newInstance(int position, SqTabBean sqtabbean,int mode) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("mode", mode);
        args.putSerializable("bean", sqtabbean);
        SqOfJdFragment fragment = new SqOfJdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.news_ryview;
        View view = inflater.inflate(layoutId, container, false);
        Bundle bundle = getArguments();
        // Both newInstance factories set the arguments. Creating the fragment with the bare
        // constructor would leave bundle null here.
        position = bundle.getInt("position");
        mode = bundle.getInt("mode");
        sqtabbean = (SqTabBean) bundle.getSerializable("bean");
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.newsitem_smart_layout);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.news_item_sv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        nofoucsdata = (TextView) view.findViewById(R.id.nofoucsdata);
        // Four columns, filled row by row from top to bottom.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new SqlistAdapter(new ArrayList());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The adapter only holds StreetBean entries added by getServerData, so this cast
                // matches. The position parameter here is the tapped item's index and hides the
                // page field of the same name.
                StreetBean bean = (StreetBean) adapter.getData().get(position);
                // A mode outside 0 to 2 makes a tap do nothing.
                switch (mode) {
                    case MODE_REGISTER:
                        submitCommunityInfo(bean.getId());
                        break;
                    case MODE_UPDATE:
                        updateCommunityInfo(bean.getId());
                        break;
                    case MODE_JUMP:
                        doitemClick(bean);
                        break;
                    default:
                        break;
                }

            }
        });
        recyclerView.setAdapter(adapter);

        // For example, position 2 with needRefresh set to false skips loading here and waits for a
        // later init call, while position 0 always loads here.
        if (position == 0 || needRefresh) {
            init();
            isinited = true;
        }
        return view;
    }

    /**
     * Passes the community name and id to CommunityActivity inside a UGCBean. If the id does not
     * parse as an integer, communityid is left unset and the activity still opens.
     */
    private void doitemClick(StreetBean bean) {
        Intent intent = new Intent(activity, CommunityActivity.class);
        UGCBean ugcBean = new UGCBean();
        ugcBean.setCommunity(bean.getName());
        try {
            ugcBean.setCommunityid(Integer.parseInt(bean.getId()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        intent.putExtra("bean", ugcBean);
        startActivity(intent);
    }


    /**
     * 社区注册
     */
    private void submitCommunityInfo(final String communityid) {
        // Here the token goes in an X-TOKEN header, whereas updateCommunityInfo builds its token
        // parameters and signature through RequestParamsUtils and MD5.
        RequestParams params = new RequestParams("https://api.example/money/gmrmpoints/gmugc.php?s=/Pbuser/register");
        params.addHeader("X-TOKEN", spu.getToken());
        params.addBodyParameter("communityid", communityid);
        httpUtils.send(HttpMethod.POST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject bean = FjsonUtil.parseObject(result);
                if (bean != null) {
                    TUtils.toast(bean.getString("msg"));
                    // Only code "200" saves the id and closes the activity. Any other reply just
                    // shows its message, and the failure callback shows the failure message.
                    if ("200".equals(bean.getString("code"))) {
                        spu.setCommunityid(communityid);
                        activity.finish();
                    }
                }
            }

            @Override
            public void onFailure(String failuremsg) {
                TUtils.toast(failuremsg);
            }

        });

    }
    /**
     * 修改社区
     */
    private void updateCommunityInfo(final String communityid) {
        RequestParams params = RequestParamsUtils.getParamsWithToken();
        params.addBodyParameter("communityid", communityid);
        MD5.addSignDecrepted(params,0);
        httpUtils.send(HttpMethod.POST, "https://api.example/money/gmrmpoints/gmugc.php?s=/Pbuser/updateCommunity", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject bean = FjsonUtil.parseObject(result);
                if (bean != null) {
                    TUtils.toast(bean.getString("msg"));
                    if ("200".equals(bean.getString("code"))) {
                        // The saved id and name come from the response's data object, not from the
                        // tapped item. UpdateCommunityEvent is posted before the activity closes
                        // so subscribers can pick up the change.
                        JSONObject data = bean.getJSONObject("data");
                        spu.setCommunityid(data.getString("communityid"));
                        spu.setCommunity(data.getString("community"));
                        EventBus.getDefault().post(new UpdateCommunityEvent());
                        activity.finish();
                    }
                }
            }

            @Override
            public void onFailure(String failuremsg) {

            }

        });

    }
    @Override
    public void init() {
        if (!isinited) {
            getServerData();
            isinited = true;
        }
    }



    private void getServerData() {

        if (testDataOn) {
            if (mFlagRefresh)
                adapter.getData().clear();
            for (int i = 0; i < 6; i++) {
                StreetBean sqbean = new StreetBean();
                adapter.getData().add(sqbean);
            }
            adapter.notifyDataSetChanged();

        } else {
            // With no community entries the method returns before touching the adapter. init still
            // sets isinited afterwards, so no later init call retries the load.
            if (!CommonUtils.havaValue(sqtabbean.getCommunity())) {
                return;
            }
            // The list is cleared before copying so that a repeat call replaces entries instead of
            // appending them; for example, three communities always give exactly three cells.
            adapter.getData().clear();
            for (int i = 0; i < sqtabbean.getCommunity().size(); i++) {
                StreetBean sqbean = sqtabbean.getCommunity().get(i);
                adapter.getData().add(sqbean);
            }
            adapter.notifyDataSetChanged();

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Takes effect only if called before onCreateView. Setting it to false leaves every page other
     * than position 0 to load when init is called.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
