/*
 * The base of the news and community list fragments, which talk to the server through the
 * xUtils 3 client (com.belvaren.httputils.HttpUtils). onCreate gives subclasses the hosting
 * activity, its child fragment manager, preferences and that client before onCreateView runs.
 */
package com.belvaren.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belvaren.httputils.HttpUtils;
import com.belvaren.utils.SPUtil;

public class NewsBaseFragment extends Fragment {
    protected Activity activity;
    protected FragmentManager fm;
    protected SPUtil spu;
    protected HttpUtils httpUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        fm = getChildFragmentManager();
        spu = SPUtil.getInstance();
        httpUtils = new HttpUtils();
    }

    private String title;
    private String cid;

    /** 页面标题，用作 tab 的文字 */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 页面对应的栏目 id */
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    private View topView;

    /** 列表的头部视图，由宿主或页面自己设置 */
    public View getTopView() {
        return topView;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    /** 页面被选中时由宿主调用，子类按需加载 */
    public void init() {
    }
}
