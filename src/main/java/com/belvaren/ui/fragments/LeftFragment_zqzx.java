/*
 * Left-hand menu with six entries. xUtils binds its views and clicks in onCreateView. A click
 * tells the host activity, which must implement I_ChangeFm, which page index to show and enlarges
 * that entry's label. opened() pulses the six icons one after another.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.ui.interfaces.I_ChangeFm;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class LeftFragment_zqzx extends Fragment {


    /**
     * All fields are filled by ViewUtils.inject in onCreateView, so they are null until the view
     * exists.
     */
    @ViewInject(R.id.zq_left_iv_news)
    private ImageView zq_left_iv_news;
    @ViewInject(R.id.zq_left_iv_album)
    private ImageView zq_left_iv_album;
    @ViewInject(R.id.zq_left_iv_video)
    private ImageView zq_left_iv_video;
    @ViewInject(R.id.zq_left_iv_special)
    private ImageView zq_left_iv_special;
    @ViewInject(R.id.zq_left_iv_search)
    private ImageView zq_left_iv_search;
    @ViewInject(R.id.zq_left_iv_html5)
    private ImageView zq_left_iv_html5;


    @ViewInject(R.id.zq_left_tv_news)
    private TextView zq_left_tv_news;
    @ViewInject(R.id.zq_left_tv_album)
    private TextView zq_left_tv_album;
    @ViewInject(R.id.zq_left_tv_video)
    private TextView zq_left_tv_video;
    @ViewInject(R.id.zq_left_tv_special)
    private TextView zq_left_tv_special;
    @ViewInject(R.id.zq_left_tv_search)
    private TextView zq_left_tv_search;
    @ViewInject(R.id.zq_left_tv_html5)
    private TextView zq_left_tv_html5;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.leftfrag_zqzx_layout, container, false);
        // Must run after inflation, because it looks the annotated ids up inside this view and
        // also wires the @OnClick handler.
        ViewUtils.inject(this, view);
        return view;
    }

    /**
     * xUtils calls this private method by reflection for the six container ids listed. Casting
     * getActivity() throws ClassCastException if the host does not implement I_ChangeFm.
     */
    @OnClick({R.id.zq_left_ll_news, R.id.zq_left_ll_album, R.id.zq_left_ll_video, R.id.zq_left_ll_special, R.id.zq_left_ll_search,R.id.zq_left_ll_html5})
    private void changeFrag(View v) {

        // Every label is reset to 22 before the chosen one is enlarged, so only the last clicked
        // entry stands out.
        zq_left_tv_news.setTextSize(22);
        zq_left_tv_album.setTextSize(22);
        zq_left_tv_special.setTextSize(22);
        zq_left_tv_video.setTextSize(22);
        zq_left_tv_search.setTextSize(22);
        zq_left_tv_html5.setTextSize(22);


        // The index order is news 0, album 1, video 2, special 3, html5 4, search 5. It differs
        // from the field order, so changing it means matching the host's changeFm mapping.
        switch (v.getId()) {
            case R.id.zq_left_ll_news:
                ((I_ChangeFm) getActivity()).changeFm(0);
                zq_left_tv_news.setTextSize(27);
                break;
            case R.id.zq_left_ll_album:
                ((I_ChangeFm) getActivity()).changeFm(1);
                zq_left_tv_album.setTextSize(27);
                break;
            case R.id.zq_left_ll_video:
                ((I_ChangeFm) getActivity()).changeFm(2);
                zq_left_tv_video.setTextSize(27);
                break;
            case R.id.zq_left_ll_special:
                ((I_ChangeFm) getActivity()).changeFm(3);
                zq_left_tv_special.setTextSize(27);
                break;
            case R.id.zq_left_ll_html5:
                ((I_ChangeFm) getActivity()).changeFm(4);
                zq_left_tv_html5.setTextSize(27);
                break;
            //搜索
            case R.id.zq_left_ll_search:
                ((I_ChangeFm) getActivity()).changeFm(5);
                // Search uses 28 instead of the 27 used by the other entries.
                zq_left_tv_search.setTextSize(28);
                break;
        }
    }

    /**
     * Each icon grows to 1.4 times its size and returns over 180 ms. The six play back to back in
     * the order news, album, video, special, html5, search, for 6 × 180 = 1080 ms in total.
     */
    public void opened() {
        // The same two holders are reused for all six animators; each ObjectAnimator applies them
        // to its own target view.
        PropertyValuesHolder pvhx = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.4f, 1f);
        PropertyValuesHolder pvhy = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.4f, 1f);

        ObjectAnimator objNews = ObjectAnimator.ofPropertyValuesHolder(zq_left_iv_news, pvhx,
                pvhy).setDuration(180);
        ObjectAnimator objAlbum = ObjectAnimator.ofPropertyValuesHolder(zq_left_iv_album, pvhx,
                pvhy).setDuration(180);
        ObjectAnimator objVideo = ObjectAnimator.ofPropertyValuesHolder(zq_left_iv_video, pvhx,
                pvhy).setDuration(180);
        ObjectAnimator objSepcail = ObjectAnimator.ofPropertyValuesHolder(zq_left_iv_special,
                pvhx, pvhy).setDuration(180);
        ObjectAnimator objhtml5 = ObjectAnimator.ofPropertyValuesHolder(zq_left_iv_html5,
                pvhx, pvhy).setDuration(180);
        ObjectAnimator objSearch = ObjectAnimator.ofPropertyValuesHolder(zq_left_iv_search
                , pvhx, pvhy).setDuration(180);

        AnimatorSet animtorSet = new AnimatorSet();
        // playSequentially starts each animator only after the previous one ends, which produces
        // the ripple down the menu; playTogether would pulse them all at once.
        animtorSet.playSequentially(objNews, objAlbum, objVideo, objSepcail, objhtml5, objSearch);
        animtorSet.start();
    }

}
