/*
 * Builds an auto-playing image carousel from a list of `NewsPageListBean` items. When an item is
 * tapped, it reports a view to the server and opens the screen for that item's type. A caller
 * constructs it, which inflates the layout, and calls `settid` before any tap. It then passes the
 * items to `reFreshFlashData` and adds `getView()` to its layout. `datalist` keeps the list so
 * that a tapped banner position maps back to its item. `tid` goes into both the count request and
 * the launch intent. A tap also stops voice playback by posting an `UpdateVoicePlayEvent` and
 * clearing the stored play state.
 */
package com.belvaren.custorm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsPageListBean;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.WebViewActivity;
import com.belvaren.ui.activity.WebViewActivityForZhibo;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity2;
import com.belvaren.ui.activity.ZhuanTiActivityNew;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewsBanner {
    private View rootView;
    private Banner banner;
    private Activity mActivity;
    private SPUtil spu;
    protected HttpUtils httpUtils;
    private List<NewsPageListBean> datalist;
    private String tid;

    /**
     * Each call builds a new instance with its own inflated view; nothing is cached.
     */
    public static NewsBanner Instance(Activity activity) {
        return new NewsBanner(activity);
    }

    /**
     * `tid` is read only when an item is tapped, so it must be set before then or null is sent
     * with the request and the intent.
     */
    public void settid(String tid) {
        this.tid = tid;
    }

    public NewsBanner(Activity mActivity) {
        this.mActivity = mActivity;
        spu = SPUtil.getInstance();
        httpUtils = new HttpUtils();
        initView(mActivity);
    }

    public View getView() {
        return this.rootView;
    }

    private void initView(Activity mActivity) {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.news_banner_layout, null);
        banner = (Banner) rootView.findViewById(R.id.banner);
    }

    public void reFreshFlashData(final List<NewsPageListBean> mViewPagelist) {
        // Taps index into this same list by banner position, so it must keep its size and order
        // while the banner shows it.
        datalist = mViewPagelist;
        banner.setImageLoader(new GlideImageLoader());
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Images and titles are built in parallel, so index i in each matches datalist item i.
        for (int i = 0; i < mViewPagelist.size(); i++) {
            images.add(mViewPagelist.get(i).getImgurl());
            titles.add(mViewPagelist.get(i).getTitle());
        }
        // Pages advance every 3000 ms, and both taps and page changes are routed back to this
        // object.
        banner.setBannerTitles(titles)
                .setDelayTime(3000)
                .setImages(images)
                .setBannerStyle(3)
                .isAutoPlay(true)
                .setViewPagerIsScroll(true)
                .setIndicatorGravity(7)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        doItemclick(position);
                    }
                })
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        TextView thelast = (TextView) banner.findViewById(R.id.numIndicatorInside2);
                        TextView title = (TextView) banner.findViewById(R.id.bannerTitle);
                        // The typeface is loaded from assets again on every page change and
                        // applied to both the title and the counter.
                        Typeface typeFace = Typeface.createFromAsset(mActivity.getAssets(),"fonts/FZCYSK.TTF");
                        title.setTypeface(typeFace);
                        thelast.setTypeface(typeFace);
                        // Position is zero-based and shown one-based, padded to two digits.
                        // Position 4 shows "—05——", and position 9 shows "—10——".
                        if (position >= 9) {
                            thelast.setText("—" + (position + 1) + "——");
                        } else {
                            thelast.setText("—0" + (position + 1) + "——");
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
        banner.start();
    }

    /**
     * A Glide-backed loader, used for every banner image, that shows a placeholder until the image
     * arrives.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).placeholder(R.drawable.default_big_bg).into(imageView);
        }
    }

    /**
     * Posts one asynchronous view-count request for the news item. It sends the nid, tid, rtype as
     * type, fixed site and count values, the user id and the device UUID. The reply is only logged
     * and parsed, a failure is only logged, and nothing is retried.
     */
    public void addCount(NewsBean nb, String tid, final int position) {
        LogUtils.e("addcount");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("type", nb.getRtype());
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        // The logged-in user's uid is sent when one exists; otherwise the request carries "1".
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        } else {
            params.addBodyParameter("uid", "1");
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(mActivity));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://app.example/jhxtapi//api.php?s=/Stat/setView",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("addCount" + responseInfo.result);
                        FjsonUtil.parseObject(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtils.i("failed msg-->" + s);
                    }
                });
    }

    private void doItemclick(int position) {

        // Copies the tapped item's fields into a `NewsBean`, the form that the detail screens
        // receive under "newbean".
        NewsBean nb = new NewsBean();
        nb.setNid(datalist.get(position).getNid());
        nb.setRtype(datalist.get(position).getRtype());
        nb.setTitle(datalist.get(position).getTitle());
        nb.setTid(datalist.get(position).getTid());
        nb.setNewsurl(datalist.get(position).getNewsurl());
        nb.setH5type(datalist.get(position).getH5type());
        // The count request runs in the background; navigation below does not wait for it.
        addCount(nb, tid, position - 1);
        Intent mIntent = new Intent();
        mIntent.putExtra("newbean", nb);
        mIntent.putExtra("from", "newsitem");
        mIntent.putExtra("tid", tid);
        LogUtils.i("rtype-->" + nb.getRtype());
        UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
        event.setTid(spu.getPlayTid());
        event.setPosition(spu.getPlayPosition());
        event.setPlay(false);
        event.setNid(spu.getPlayNid());
        EventBus.getDefault().post(event);
        spu.setPlayTid("");
        spu.setPlayPosition("");
        spu.setPlayNid("");
        // Routes by rtype. Types 1, 5 and 6 open the news detail screen, 2 the album with did, 3
        // `HtmlActivity` and 4 the topic screen. Type 7 opens the live web view with the url when
        // h5type is "1", and `HtmlActivity` otherwise. Any other value, including null, opens
        // `WebViewActivity` with the url.
        if ("1".equals(nb.getRtype())) {
            mIntent.setClass(mActivity, XF_NewsHtmlDetailActivity2.class);
        } else if ("2".equals(nb.getRtype())) {
            mIntent.putExtra("did", nb.getDid());
            mIntent.setClass(mActivity, NewsAlbumActivity.class);
        } else if ("3".equals(nb.getRtype())) {
            mIntent.setClass(mActivity, HtmlActivity.class);
        } else if ("4".equals(nb.getRtype())) {
            mIntent.setClass(mActivity, ZhuanTiActivityNew.class);
        } else if ("5".equals(nb.getRtype())) {
            mIntent.setClass(mActivity, XF_NewsHtmlDetailActivity2.class);
        } else if ("6".equals(nb.getRtype())) {
            mIntent.setClass(mActivity, XF_NewsHtmlDetailActivity2.class);
        } else if ("7".equals(nb.getRtype())) {
            if ("1".equals(nb.getH5type())) {
                mIntent.putExtra("url", nb.getNewsurl());
                mIntent.setClass(mActivity, WebViewActivityForZhibo.class);
            } else {
                mIntent.setClass(mActivity, HtmlActivity.class);
            }
        } else {
            mIntent.putExtra("url", nb.getNewsurl());
            mIntent.setClass(mActivity, WebViewActivity.class);
        }
        mActivity.startActivity(mIntent);
        // The transition animation is applied after the activity launch has been requested.
        AAnim.ActivityStartAnimation(mActivity);
    }
}
