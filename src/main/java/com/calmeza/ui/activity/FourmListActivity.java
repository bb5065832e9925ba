/*
 * Shows the forum boards a user may pick and returns the choice to the caller. initView reads the
 * current fid and the isgc flag from the intent, builds the list adapter and requests the board
 * list. setData filters the response by isgc and the user's level before handing it to the
 * adapter. Tapping a board's selected_iv ends the activity with RESULT_OK and fid and fourmname
 * extras.
 */
package com.calmeza.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.BoardBean;
import com.belvaren.ui.activity.MBaseActivityForH5HasSwiper;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.TUtils;
import com.calmeza.adapter.FourmRecycleListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 版块列表
 */
public class FourmListActivity extends MBaseActivityForH5HasSwiper {
    private com.belvaren.httputils.HttpUtils httpUtils = new com.belvaren.httputils.HttpUtils();

    @ViewInject(R.id.topic_list_bak)
    private ImageView topic_list_bak;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.topic_list_prv)
    private RecyclerView topic_list_prv;
    private int page = 1;
    private static final int pageSize = 15;
    private FourmRecycleListAdapter adapter;
    /**
     * Passed as appendData's refresh flag; nothing in this class sets it, so it stays false.
     */
    private boolean mFlagRefresh = false;
    private ImmersionBar mImmersionBar;
    /**
     * Chooses the board type requested ("1" when true, "2" when false) and which filter setData
     * applies; it defaults to true when the intent has no "isgc" extra.
     */
    private boolean isgc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topicactivity_layout);
        x.view().inject(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.barColor);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();
        initView();
    }


    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        topic_list_prv.setLayoutManager(linearLayoutManager);
        Intent intent = getIntent();
        String fid = intent.getStringExtra("fid");
        isgc = intent.getBooleanExtra("isgc", true);
        // The adapter receives the currently selected fid taken from the intent.
        adapter = new FourmRecycleListAdapter(this, fid);
        topic_list_prv.setAdapter(adapter);
        getServerList();
        adapter.setOnItemClickListener(new FourmRecycleListAdapter.onItemClick() {
            @Override
            public void doitemclick(View v, int position) {
                switch (v.getId()) {
                    case R.id.selected_iv:
                        Intent intent = new Intent();
                        BoardBean boardBean = adapter.getList().get(position);
                        // 再次选择当前版块时取消选择
                        if (boardBean.getFid().equals(getIntent().getStringExtra("fid"))) {
                            // For example, when opened with fid "5", tapping board "5" returns fid
                            // "" with the placeholder name "选择版块", while tapping board "7" returns
                            // "7" with that board's name.
                            intent.putExtra("fid", "");
                            intent.putExtra("fourmname", "选择版块");
                        } else {
                            intent.putExtra("fid", boardBean.getFid());
                            intent.putExtra("fourmname", boardBean.getName());
                        }
                        FourmListActivity.this.setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * 获取版块列表
     */
    private void getServerList() {
        // This request starts from bare params, with no token, and is signed with mode 0.
        RequestParams params = new RequestParams();
        if (isgc) {
            params.addBodyParameter("type", "1");
        } else {
            params.addBodyParameter("type", "2");
        }
        MD5.addSignDecrepted(params, 0);
        httpUtils.send(HttpMethod.POST, "https://app.example/money/gmrmpoints/gmugc.php?s=/Forum/getForumList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = FjsonUtil.parseObject(s);
                if (jsonObject != null) {
                    setData(jsonObject);
                } else {
                    // A response that cannot be parsed only re-notifies the adapter with its
                    // current data.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String ex) {
                TUtils.toast("获取版块失败，请稍后重试");
            }
        });
    }

    public void setData(JSONObject json) {
        switch (json.getIntValue("code")) {
            case 200:
                List<BoardBean> array = FjsonUtil.parseArray(json.getString("data"), BoardBean.class);
                // 按用户等级筛选可选的版块
                if (isgc) {
                    // Level "1" gets every type-1 board; any other level gets them without fids
                    // "21" and "22", so fids [20,21,23] become [20,23].
                    if ("1".equals(spu.getLevel())) {
                        adapter.appendData(array, mFlagRefresh);
                    } else {
                        List<BoardBean> boardBeen = new ArrayList<>();
                        List<String> strings = new ArrayList<>();
                        strings.add("21");
                        strings.add("22");
                        for (BoardBean bean : array) {
                            if (!strings.contains(bean.getFid())) {
                                boardBeen.add(bean);
                            }
                        }
                        adapter.appendData(boardBeen, mFlagRefresh);
                    }
                } else {
                    // For type 2 only level "1" gets boards, and only fids "23" and "24"; other
                    // levels get nothing appended, and the list stays as it was.
                    if ("1".equals(spu.getLevel())) {
                        List<BoardBean> boardBeen = new ArrayList<>();
                        List<String> strings = new ArrayList<>();
                        strings.add("23");
                        strings.add("24");
                        for (BoardBean bean : array) {
                            if (strings.contains(bean.getFid())) {
                                boardBeen.add(bean);
                            }
                        }
                        adapter.appendData(boardBeen, mFlagRefresh);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            // Code 201 is ignored silently, 202 and 209 show fixed toasts, and any other code
            // shows the server's msg.
            case 201:
                break;
            case 202://已经是最后一页了
                TUtils.toast("已到最后");
                break;
            case 209://暂无数据
                TUtils.toast("暂无数据");
                break;
            default:
                TUtils.toast(json.getString("msg"));
                break;
        }
    }

    /**
     * 点击事件
     */
    @Event(R.id.topic_list_bak)
    private void onclick(View v) {
        if (v.getId() == R.id.topic_list_bak) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

}
