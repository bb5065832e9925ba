/*
 * Builds the header view for a news channel list. It has an image carousel fed by the caller, a
 * grid of child channels loaded from the local LitePal database by channel id, and two headline
 * text views filled from a remote JSON feed. For channel "441" it also shows a horizontal list of
 * subject items from a second feed. Construction inflates the layout and starts both the database
 * lookup and the network requests, so tid must be known before initView runs, and the carousel
 * appears only once reFreshFlashData supplies items. Carousel and subject clicks first post an
 * event that stops the voice item now playing and clear its saved ids in SPUtil, then hand a
 * NewsBean to ItemClickUtils.
 */
package com.belvaren.custorm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valnevo.R;
import com.belvaren.adapter.ChildListAdapter;
import com.belvaren.adapter.HListViewAdapterForSubject;
import com.belvaren.adapter.HListZhuantiAdapter;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.CityChannelBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsPageListBean;
import com.belvaren.modle.event.GoFUNEvent;
import com.belvaren.modle.event.GoMXQEvent;
import com.belvaren.modle.event.GoMainEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.activity.PindaoDetailActivity;
import com.belvaren.ui.activity.ShengHuoChaXunActivity;
import com.belvaren.ui.activity.WebViewActivity;
import com.belvaren.ui.activity.ZhuanTiActivityNew;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.ItemClickUtils;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;

/**
 * One instance owns one inflated header view; the activity passed in is used both to inflate it
 * and as the context for every click navigation.
 */
public class NewsBannerTheme {
    private Banner banner,banner2;
    private RecyclerView childlist;
    private HListViewAdapterForSubject adapterForSubject;
    private CustormTextView top_tag_zhuanti,top_tag_newest;
/**
 * Last list given to reFreshFlashData; doItemclick indexes into it by carousel position, so it
 * must stay the list that is being shown.
 */
private List<NewsPageListBean> datalist;
    private Activity mActivity;
    protected HttpUtils httpUtils;
    /**
     * Items of the horizontal subject list, replaced on each successful load of the subject feed.
     */
    private List<NewsBean> subject_list;
    /**
     * Child-channel adapter built in initChildsList but attached to childlist only later, in
     * reFreshFlashData; it stays null when tid is "176" or no child rows exist.
     */
    private ChildListAdapter adapter;
    private TextView news1_tv,news2_tv;
    /**
     * Headline items from the marquee feed; news1_tv and news2_tv open items 0 and 1, read at tap
     * time.
     */
    private List<NewsBean> marquee_list;
    /**
     * Channel id that selects the child rows, decides whether the subject list is loaded, and is
     * sent with view counts.
     */
    private String tid;
    /**
     * Only stored and read back through isNeedSubject and setNeedSubject; nothing in this class
     * branches on it.
     */
    private boolean isNeedSubject =false;
    private SPUtil spu;
    private View rootView;
    private View childbottom;
    /**
     * Both factories just call the matching constructor, so each call inflates a new view and
     * sends new network requests.
     */
    public static NewsBannerTheme Instance(Activity activity) {
        return new NewsBannerTheme(activity);
    }

    public static NewsBannerTheme Instance(Activity activity, String tid) {
        return new NewsBannerTheme(activity, tid);
    }

    /**
     * Without a tid, initView runs with tid null, so the subject list is not loaded and the
     * child-row query receives null as the father id.
     */
    public NewsBannerTheme(Activity activity) {
        mActivity = activity;
        spu=SPUtil.getInstance();
        httpUtils = new HttpUtils();
        initView(activity);
    }

    public NewsBannerTheme(Activity activity, String tid) {
        mActivity = activity;
        spu=SPUtil.getInstance();
        httpUtils = new HttpUtils();
        // tid is set before initView because initView and the methods it calls read it
        // immediately.
        this.tid = tid;
        initView(activity);
    }
    /**
     * Changes tid only for later reads, such as the carousel visibility branch and view counts;
     * the child grid and subject list built in the constructor are not rebuilt.
     */
    public void settid(String tid){
        this.tid=tid;
    }
    public View getView(){
        return rootView;
    }
    /**
     * Does nothing when activity is null, leaving rootView null, so getView then returns null.
     */
    private void initView(Activity activity) {
        if(activity!=null) {
            rootView= LayoutInflater.from(activity).inflate(R.layout.news_banner_theme_layout, null);
            banner = rootView.findViewById(R.id.banner);
            // Only channel "441" gets the horizontal subject list; the request starts before the
            // other views are looked up, but its callback only uses rootView, which is already
            // inflated.
            if("441".equals(tid)) {
           getSubjectList();
       }
            top_tag_zhuanti=rootView.findViewById(R.id.top_tag_zhuanti);
            top_tag_newest=rootView.findViewById(R.id.top_tag_newest);
       // The headline block starts hidden; nothing in this class makes it visible again, the
       // marquee callbacks only hide it.
       rootView.findViewById(R.id.news_layer).setVisibility(View.GONE);
            news1_tv=rootView.findViewById(R.id.news1_tv);
            news1_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                ItemClickUtils.itemClick(marquee_list.get(0),mActivity);
                }
            });
            news2_tv=rootView.findViewById(R.id.news2_tv);
            news2_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemClickUtils.itemClick(marquee_list.get(1),mActivity);
                }
            });
            // initChildsList runs synchronously and sets adapter before the marquee request is
            // sent, so the marquee callback sees the adapter if one was built.
            initChildsList(activity);
            initMarquee(activity);
        }
    }

    private void initMarquee(Activity activity) {
getMarqueeList();
    }

    /**
     * Builds the child-channel grid from up to ten local CityChannelBean rows whose fatherid
     * equals tid; it sets the layout manager and the adapter field but leaves attaching the
     * adapter to reFreshFlashData.
     */
    private void initChildsList(final Context context) {
        childlist =(RecyclerView)rootView. findViewById(R.id.childlist);
        childbottom = rootView.findViewById(R.id.childbottom);
        // Channel "176" gets no child grid, so adapter stays null for it.
        if("176".equals(tid))
        {
            return;
        }
        List<CityChannelBean> list_childs=null;
        // Both branches run the same query, since in the first one tid already equals "441".
        if("441".equals(tid)) {
            list_childs = LitePal.where("fatherid =?", "441").find(CityChannelBean.class);
        }else{
            list_childs = LitePal.where("fatherid =?", tid).find(CityChannelBean.class);
        }
        if(list_childs!=null&&list_childs.size()>0) {
            int show_size=list_childs.size();
            // Caps the grid at ten items: 12 rows become the first 10, while exactly 10 pass
            // through unchanged.
            if(list_childs.size()>9) {
                list_childs=list_childs.subList(0,10);
                show_size=10;
            }
            childlist.setVisibility(View.VISIBLE);
            // Five or fewer items fit in a single row with one column per item.
            if(show_size>5)
            {
                // more than five entries are spread over two rows
                int cols=0;
                // Rounds half the count up to get the column count: 7 gives 7/2.0+0.5 = 4.0, so 4
                // columns hold rows of 4 and 3; 10 gives 5.5, truncated to 5, so two full rows of
                // 5.
                cols=(int)(show_size/2.0+0.5);
                GridLayoutManager manager = new GridLayoutManager(context,cols);
                manager.setOrientation(GridLayoutManager.VERTICAL);
                childlist.setLayoutManager(manager);
                adapter=new ChildListAdapter(list_childs);
            }else {
                GridLayoutManager manager = new GridLayoutManager(context,show_size);
                manager.setOrientation(GridLayoutManager.VERTICAL);
                childlist.setLayoutManager(manager);
                adapter=new ChildListAdapter(list_childs);
            }
            // A tap checks the special tids in order, then type "2" rows, and otherwise opens the
            // channel detail page; each special case returns before the fallback.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                    CityChannelBean bean = (CityChannelBean) adapter.getData().get(position);
                    if (bean == null) {

                        return;
                    }
                    // Tid "505" carries its target as JSON in subject; an empty subject shows a
                    // no-data toast instead of opening the page.
                    if ("505".equals(bean.getTid())) {
                        String subject=bean.getSubject();
                        if(StringUtils.isEmpty(subject))
                        {
                            Toast.makeText(context,"暂无数据",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The parsed bean's own tid, not the child row's, is passed on to
                        // ZhuanTiActivityNew.
                        NewsBean newbean= FjsonUtil.parseObject(subject,NewsBean.class);
                        Intent intent=new Intent(mActivity,ZhuanTiActivityNew.class);
                        intent.putExtra("newbean",newbean);
                        intent.putExtra("from","newsitem");
                        intent.putExtra("tid",newbean.getTid());
                        mActivity.startActivity(intent);
                        return;
                    }
                    // These tids start no activity here; they post an event for a subscriber
                    // elsewhere, with "506" asking for page position 1.
                    if ("506".equals(bean.getTid())) {
                        GoMainEvent mainevent=new GoMainEvent();
                        mainevent.setPagePosition(1);
                        EventBus.getDefault().post(mainevent);
                        return;
                    }
                    if ("509".equals(bean.getTid())) {
                        GoFUNEvent mainevent=new GoFUNEvent();
                        EventBus.getDefault().post(mainevent);
                        return;
                    }if ("513".equals(bean.getTid())) {
                        GoMXQEvent mainevent=new GoMXQEvent();
                        EventBus.getDefault().post(mainevent);
                        return;
                    }
                    if ("514".equals(bean.getTid())) {
                        Intent intent=new Intent(mActivity,ShengHuoChaXunActivity.class);
                        mActivity.startActivity(intent);
                        return;
                    }
                    // Type "2" rows open their path_url in WebViewActivity with the channel name
                    // as title; a missing URL shows the no-data toast.
                    if("2".equals(bean.getType())){
                        if(StringUtils.isEmpty(bean.getPath_url())){
                            Toast.makeText(context,"暂无数据",Toast.LENGTH_SHORT).show();
                            return ;
                        }
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url",bean.getPath_url());
                        intent.putExtra("title",bean.getCnname());
                        mActivity.startActivity(intent);
                        return;
                    }
                    // Any other row opens PindaoDetailActivity with a NewsBean holding only its
                    // tid and name.
                    NewsBean newbean = new NewsBean();
                    newbean.setTid(bean.getTid());
                    newbean.setTidname(bean.getCnname());
                    Intent intent = new Intent(mActivity, PindaoDetailActivity.class);
                    intent.putExtra("bean", newbean);
                    mActivity.startActivity(intent);

                }
            });
        }
    }
    /**
     * Shows a short toast naming the tapped headline; the click listeners set in initView also
     * handle these two views.
     */
    @Event({R.id.news1_tv,R.id.news2_tv})
    private void onClick(View view){
        switch (view.getId())
        {
            case R.id.news1_tv:
                Toast.makeText(mActivity,"稿件一",Toast.LENGTH_SHORT).show();
                break;
            case R.id.news2_tv:
                Toast.makeText(mActivity,"稿件二",Toast.LENGTH_SHORT).show();
                break;
        }
    }
    /**
     * Banner image loader: loads each carousel URL with Glide, showing default_big_bg until the
     * image arrives, and skips loading when the context is null.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
         if(context!=null)
            Glide.with(context).load(path)
                    .placeholder(R.drawable.default_big_bg).into(imageView);
        }
    }
    /**
     * Fetches the subject feed and on success fills news_hlistview with its "data" array; a body
     * that does not parse to an object shows a server-error toast, and a network failure is only
     * logged.
     */
    public void getSubjectList() {
        LogUtil.e("getServerList");
        HttpMethod method = HttpMethod.GET;

        // A random number from 0 to 9999999 is appended so successive request URLs differ.
        String urlstring="https://files.newsapp.example/files/Public/news/json/472/472_1.json?"+(int) (Math.random() * 10000000);
        RequestParams params = new RequestParams(urlstring);

        httpUtils.send(method, urlstring, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("getSubjectList Banner-->"+result);
                JSONObject object = FjsonUtil.parseObject(result);
                if (object != null) {
                   // A new adapter is built on every successful load, replacing the previous one.
                   subject_list=FjsonUtil.parseArray(object.getString("data"), NewsBean.class);
                    RecyclerView theme_lv = rootView.findViewById(R.id.news_hlistview);
                    LinearLayoutManager manager=new LinearLayoutManager(mActivity);
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    theme_lv.setLayoutManager(manager);
                    HListZhuantiAdapter adapter=new HListZhuantiAdapter(subject_list);
                    theme_lv.setAdapter(adapter);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                            LogUtil.i("position-->"+position+"  id-->");
                            NewsBean newsBean=(NewsBean)adapter.getData().get(position);
                            if(newsBean==null)
                            {
                                return;
                            }
                            // Type "99" items and items that carry medianews entries do nothing on
                            // tap.
                            if(newsBean.getType().equals("99"))
                            {
                                return;
                            }
                            if(newsBean.getMedianews()!=null&&newsBean.getMedianews().size()>0) {
                                return;
                            }else {
                                Intent target_intent = new Intent();
                                target_intent.putExtra("newbean", newsBean);
                                target_intent.putExtra("from", "newsitem");
                                target_intent.putExtra("tid", tid);
                                LogUtil.e("type-->"+newsBean.getType());
                                LogUtil.i("rtype-->"+newsBean.getRtype());
                                // stop the voice item that is currently playing
                                UpdateVoicePlayEvent event=new UpdateVoicePlayEvent();
                                event.setTid(spu.getPlayTid());
                                event.setPosition(spu.getPlayPosition());
                                event.setPlay(false);
                                event.setNid(spu.getPlayNid());
                                EventBus.getDefault().post(event);
                                // The saved play ids are cleared after posting, so the event still
                                // carries the old values and afterwards no item counts as playing.
                                spu.setPlayTid("");
                                spu.setPlayPosition("");
                                spu.setPlayNid("");
                                ItemClickUtils.itemClick(newsBean, mActivity);
                            }
                        }
                    });
                } else {
                    TUtils.toast("服务器错误");
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e("error msg:" + msg);
            }
        });
    }
    /**
     * Fetches the headline feed into marquee_list and sets the two text views to the first two
     * titles; a parse failure or network failure hides the headline block.
     */
    public void getMarqueeList() {

        LogUtil.e("getServerList");
        HttpMethod method = HttpMethod.GET;
        String urlstring="https://files.newsapp.example/files/Public/news/json/518/518_1.json?"+(int) (Math.random() * 10000000);
        RequestParams params = new RequestParams();
        httpUtils.send(method, urlstring, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("getNewsList-->" + result);
                JSONObject object = FjsonUtil.parseObject(result);
                if (object != null) {
                   // Each title is set only when the feed supplies an item for its fixed index.
                   marquee_list=FjsonUtil.parseArray(object.getString("data"), NewsBean.class);
                   if(marquee_list!=null&&marquee_list.size()>0) {
                       news1_tv.setText(marquee_list.get(0).getTitle());
                   }
                   if(marquee_list!=null&&marquee_list.size()>1) {
                       news2_tv.setText(marquee_list.get(1).getTitle());
                   }

                } else {
                    // Refreshes the child grid only if initChildsList created an adapter.
                    if(adapter!=null) {
                        adapter.notifyDataSetChanged();
                    }
                    rootView.findViewById(R.id.news_layer).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String msg) {
                rootView.findViewById(R.id.news_layer).setVisibility(View.GONE);
            }
        });
    }
    /**
     * Shows the carousel when datalist has at least one item and hides it otherwise; in both cases
     * it attaches the child-grid adapter the first time none is set, showing childbottom only when
     * an adapter exists.
     */
    public void reFreshFlashData(List<NewsPageListBean> datalist) {
        this.datalist=datalist;
        if (datalist!=null&&datalist.size()>=1) {
            banner.setVisibility(View.VISIBLE);
            banner.setImageLoader(new GlideImageLoader());
            // Attaching only when no adapter is set keeps repeated refreshes from resetting the
            // grid.
            if(childlist.getAdapter()==null) {
                childlist.setAdapter(adapter);
                if(adapter!=null){
                    childbottom.setVisibility(View.VISIBLE);
                }
            }
            List<String> banner_images = new ArrayList<>();
            List<String> banner_titles = new ArrayList<>();
            // Images and titles are collected in the same order, so carousel page i shows datalist
            // item i, which doItemclick relies on.
            for (int i=0;i<datalist.size();i++) {
                banner_images.add(datalist.get(i).getImgurl());
                banner_titles.add(datalist.get(i).getTitle());
            }
            // Pages auto-rotate every 3000 ms and can also be swiped by hand.
            banner.setBannerTitles(banner_titles)
                    .setDelayTime(3000)
                    .setImages(banner_images)
                    //设置banner样式
                    .setBannerStyle(5)
                    //设置自动轮播，默认为true
                    .isAutoPlay(true)
                    .setViewPagerIsScroll(true)
                    //设置指示器位置（当banner模式中有指示器时）
                    .setIndicatorGravity(7)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            doItemclick( position);
                        }
                    })
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                        }
                        @Override
                        public void onPageSelected(int arg0) {
                        }
                        @Override
                        public void onPageScrollStateChanged(int arg0) {

                        }
                    })
                    .start();
            // Only channel "441" shows the newest tag; other channels also hide ns and the subject
            // tag.
            if("441".equals(tid))
            {
                Log.e("bannertid yes",tid);
                top_tag_newest.setVisibility(View.VISIBLE);
            }else{
                Log.e("bannertid",String.valueOf(tid));
                top_tag_newest.setVisibility(View.GONE);
                rootView.findViewById(R.id.ns).setVisibility(View.GONE);
                top_tag_zhuanti.setVisibility(View.GONE);
            }
        } else {
            // With no carousel items, the grid adapter is attached only if the grid is visible,
            // which initChildsList makes it only when child rows exist.
            banner.setVisibility(View.GONE);
            if(childlist.getVisibility()==View.VISIBLE&& childlist.getAdapter()==null) {
                childlist.setAdapter(adapter);
                if(adapter!=null){
                    childbottom.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void reFreshZhuantiData(List<NewsPageListBean> datalist) {
    }
/**
 * Posts a view count of one for bean's nid and rtype under the given tid; the position argument is
 * not sent, and the response is only logged.
 */
public void addCount(NewsBean bean,String tid,int position){
    LogUtil.e("addcount");
    String url="https://api.newsapp.example/jhxtapi//api.php?s=/Stat/setView";
    RequestParams params=RequestParamsUtils.getParamsNew();
    params.addBodyParameter("nid",bean.getNid());
    params.addBodyParameter("tid",tid);
    params.addBodyParameter("type",bean.getRtype());
    params.addBodyParameter("siteid","1");
    params.addBodyParameter("num","1");
        // Logged-out users are reported with uid "1".
        if(spu.getUser()!=null){
            params.addBodyParameter("uid",spu.getUser().getUid());
        }else{
            params.addBodyParameter("uid","1");
        }
    // Each count also carries the device id from MyCommonUtil.getMyUUID.
    params.addBodyParameter("device", MyCommonUtil.getMyUUID(mActivity));
    httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

        @Override
        public void onSuccess(String result) {
            LogUtil.e("addCount" + result);
            FjsonUtil.parseObject(result);
        }

        @Override
        public void onFailure(String msg) {
            LogUtil.i("failed msg-->"+msg);
        }
    });
}
    /**
     * Copies the datalist entry at the carousel position into a new NewsBean, records a view,
     * stops any playing voice item and opens the item; position indexes datalist directly, so it
     * must be zero-based and within the list.
     */
    private void doItemclick( int position) {
        final NewsBean bean=new NewsBean();
        bean.setNid(datalist.get(position).getNid());
        bean.setRtype(datalist.get(position).getRtype());
        bean.setH5type(datalist.get(position).getH5type());
        bean.setTitle(datalist.get(position).getTitle());
        bean.setTid(datalist.get(position).getTid());
        bean.setNewsurl(datalist.get(position).getNewsurl());
        bean.setOutline(datalist.get(position).getOutline());
        // The single carousel image becomes a one-element imgs array.
        bean.setImgs(new String[]{datalist.get(position).getImgurl()});
        // addCount gets position minus one, so page 0 passes -1, though addCount does not send
        // that value.
        addCount(bean,tid,position-1);
        Intent intent=new Intent();
        intent.putExtra("newbean",bean);
        intent.putExtra("from","newsitem");
        intent.putExtra("tid",tid);
        LogUtil.i("rtype-->"+bean.getRtype());
        // stop the voice item that is currently playing
            UpdateVoicePlayEvent event=new UpdateVoicePlayEvent();
            event.setTid(spu.getPlayTid());
            event.setPosition(spu.getPlayPosition());
            event.setPlay(false);
            event.setNid(spu.getPlayNid());
            EventBus.getDefault().post(event);
            spu.setPlayTid("");
            spu.setPlayPosition("");
            spu.setPlayNid("");
        ItemClickUtils.itemClick(bean,mActivity);
    }
    /**
     * Getter and setter for the flag only; this class takes no action from it.
     */
    public boolean isNeedSubject() {
        return isNeedSubject;
    }

    public void setNeedSubject(boolean needSubject) {
        isNeedSubject = needSubject;
    }
}
