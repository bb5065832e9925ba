/*
 * Drives a RecyclerView news feed: each NewsBean is mapped to one of eleven row layouts from its
 * type and rtype strings, and an optional header view takes adapter position 0, which shifts every
 * data index down by one. Binding fills text and Glide images, reads comment counts from a map
 * that getCommentsCounts fills from the server, and for the two horizontal rows fetches
 * recommendation lists. Play buttons call getReadContent, which fetches the article text and hands
 * it to readcontent to speak through the iFlytek synthesizer. A per-bind SynthesizerListener keeps
 * isplay, the SPUtil play nid/position/tid and EventBus play events in step. Every constructor
 * runs init first, which creates the list, the synthesizer and the comment map used by everything
 * else.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.custorm.HorizontalListView;
import com.belvaren.custorm.VideoPlayCompletedListener;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.CommentsCountBean;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.MTQBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.ReadItemBean;
import com.belvaren.modle.db.NewsBeanDB;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.activity.DingYueGuanLiActivity;
import com.belvaren.ui.activity.DingYueHaoDetailActivity;
import com.belvaren.ui.activity.PindaoDetailActivity;
import com.belvaren.utils.CalendarUtil;
import com.belvaren.utils.Constant;
import com.belvaren.utils.DBHelper;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.NiceVideoPlayer;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.NewsListDbTask;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bririnex.CustomControllerForNiceVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsItemRecycleViewAdapter extends
        RecyclerView.Adapter<NewsItemRecycleViewAdapter.MyViewHolder> {
    /**
     * Single event object that is mutated and reposted for every play-state change; its fields are
     * overwritten before each post, so a subscriber that keeps the reference sees whatever the
     * latest post set.
     */
    private UpdateVoicePlayEvent event;
    /**
     * Kept outside the 0..10 range used by Itemtype so the header view type can never collide with
     * a news row type in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 10000;
    private static final int TYPE_NORMAL = 10001;
    /**
     * Backing data, indexed by data position (adapter position minus one when a header is set).
     * When a list is passed to a constructor it is stored by reference, so appendData,
     * appendDataTop and clear also change the caller's list.
     */
    protected List<NewsBean> list = null;
    /**
     * Holds the most recent batch handed to appendData or appendDataTop, after any de-duplication
     * done there.
     */
    protected List<NewsBean> appendoldlist = null;
    protected Activity context;
    protected LayoutInflater inflater;
    protected DBHelper dbHelper;
    protected HttpUtils httpUtils;
    private SpeechSynthesizer mTts;// 语音合成对象
    private String mEngineType = "cloud";// 引擎类型
    /**
     * True while speech is playing. onSpeakBegin and a resume set it; a pause tap and onCompleted
     * clear it. getReadContent combines it with the stored play nid to choose pause, resume or a
     * fresh fetch.
     */
    private boolean isplay = false;
    private NewsListDbTask newsListDbTask;
    protected ImageLoader mImageLoader;
    private HashSet<String> readedNewsSet;
    private VideoPlayCompletedListener videoPlayCompletedListener;
    private String fragmentTag;
    private VHVIDEO lastPlayVideo = null;
    private boolean showpindao = false;
    private String cID = "136";
    private int playposition;

    private int bannerWidth = -1;
    private int bannerHeight = -1;

    public String PublishID = "23";
    private boolean adadded = false;
    private boolean isinited = false;
    /**
     * Channel id from the five-argument constructor; it stays null with the other constructors.
     * The values "303" and "316303" select the horizontal-row layout and adapter and the jump
     * target in jumptoPindaoActivity.
     */
    private String tid;
    private boolean adresumed = true;
    /**
     * Picks LEFTPIC or RIGHTPIC for items that fall through every other check in getItemViewType;
     * already bound rows keep their old type until they are rebound.
     */
    private boolean leftshow = true;

    /**
     * Recreated on every bind of a horizontal row while tid is "303", so this field always points
     * to the adapter of the most recently bound such row.
     */
    private HListViewAdapterForSubscribe adapterForSubscribe;
    private HListViewAdapterForStreet adapterForStreet;

    /**
     * Does nothing until a horizontal row has been bound with tid "303"; after that it refreshes
     * only the latest adapter created for such a row.
     */
    public void notifyDYHDataSetChanged() {
        if (adapterForSubscribe != null) {
            adapterForSubscribe.notifyDataSetChanged();
        }
    }

    /**
     * The listener is handed to each video controller inside onCreateViewHolder, so it has to be
     * set before video rows are created; holders made earlier keep whatever value the field had
     * then.
     */
    public void setOnVideoPlayCompletedListener(
            VideoPlayCompletedListener videoPlayCompletedListener) {
        this.videoPlayCompletedListener = videoPlayCompletedListener;

    }

    public boolean isLeftshow() {
        return leftshow;
    }

    public void setLeftshow(boolean leftshow) {
        this.leftshow = leftshow;
    }

    public void setAdadded(boolean adadded) {
        this.adadded = adadded;
    }

    int count = 0;

    /**
     * Starts with an empty list owned by the adapter; showpindao stays false and tid stays null.
     */
    public NewsItemRecycleViewAdapter(Activity context, String tag) {
        init(context, null, tag);
    }

    public NewsItemRecycleViewAdapter(Activity context, List<NewsBean> l, String tag) {
        init(context, l, tag);
    }

    /**
     * showpindao and tid are assigned after init, so init cannot use them. With showpindao true,
     * rows that have a tidname show it as a clickable channel label in place of the copyfrom
     * source.
     */
    public NewsItemRecycleViewAdapter(Activity context, List<NewsBean> l, boolean showpindao, String tid, String tag) {
        init(context, l, tag);
        this.showpindao = showpindao;
        this.tid = tid;
    }

    /**
     * Shared setup for all constructors. The speech utility is registered before the synthesizer
     * is created, and mTts is created before setParam so that setParam takes its clear-parameters
     * branch instead of creating a second synthesizer.
     */
    private void init(Activity context, List<NewsBean> l, String tag) {
        this.context = context;
        this.fragmentTag = tag;
        inflater = LayoutInflater.from(context);
        // A null list gives the adapter its own ArrayList; otherwise the caller's list is used
        // directly, not copied.
        if (l == null) {
            list = new ArrayList<NewsBean>();
        } else {
            list = l;
        }
        mImageLoader = ImageLoader.getInstance();
        dbHelper = DBHelper.getInstance(context);
        httpUtils = new HttpUtils();
        SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APPID");
        mTts = SpeechSynthesizer.createSynthesizer(context, null);
        setParam();

        event = new UpdateVoicePlayEvent();
        isplay = false;
        // One Toast is kept and reused by showTip, so repeated tips replace the text of the same
        // toast rather than queueing new ones.
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        spu = SPUtil.getInstance();
        commentsMap = new HashMap<String, Integer>();
        readedNewsSet = new HashSet<String>();
        newsListDbTask = new NewsListDbTask(context);
    }

    /**
     * Computes a banner height from the screen width at a fixed 375-unit reference width, using
     * integer division. On a 1080 px wide screen, adType "1" gives 1080*100/375 = 288 and adType
     * "2" gives 237600/375 = 633 (633.6 truncated). Any other value leaves the height at 0, and a
     * null adType throws on equals.
     */
    private void setAdPart(String adType, String adId, LinearLayout adLayout) {
        int screenWidth = 0;
        int height = 0;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        if (adType.equals("1")) {
            // 小广告条
            height = screenWidth * 100 / 375;
        } else if (adType.equals("2")) {
            // 轮播广告
            height = screenWidth * 220 / 375;
        }
    }

    /**
     * The item click handler attached in onBindViewHolder calls this listener without a null
     * check, so it must be set before any row can be tapped.
     */
    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    private onItemClick listener;

    /**
     * Both callbacks receive the data index, with the header offset already removed, not the raw
     * adapter position.
     */
    public interface onItemClick {
        void doitemclick(View view, int postion);

        void docloseclick(View view, int postion);
    }

    private View VIEW_HEADER;


    /**
     * Reports an insertion at position 0 so the RecyclerView shifts existing rows down by one to
     * make room for the header.
     */
    public void setHeaderView(View view) {
        VIEW_HEADER = view;
        notifyItemInserted(0);
    }

    /**
     * Sends no change notification, so the header row stays on screen until the caller triggers a
     * refresh.
     */
    public void removeHeaderView() {
        VIEW_HEADER = null;
    }

    private boolean haveHeaderView() {
        return VIEW_HEADER != null;
    }

    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    public List<NewsBean> getAdapterData() {
        return this.list;
    }

    /**
     * Takes a data index, not an adapter position. An index past the end returns null (size 3,
     * index 3 gives null); a negative index is passed to list.get and throws.
     */
    public Object getItem(int position) {
        if (list == null) {
            return null;
        } else if (position > list.size() - 1) {
            return null;
        } else {
            return list.get(position);
        }
    }

    /**
     * With isclear true the existing rows are dropped and l replaces them. Otherwise items already
     * in the adapter are removed from l itself (using NewsBean equality), so the caller's list is
     * changed. Example: list [A,B], l [B,C] leaves l as [C] and list as [A,B,C]. No notify is sent
     * here; the caller refreshes, and a later count response calls notifyDataSetChanged.
     */
    public void appendData(List<NewsBean> l, boolean isclear) {
        if (l == null) {
            return;
        }
        if (isclear) {
            list.clear();
        } else {
            l.removeAll(this.list);
        }
        appendoldlist = l;
        list.addAll(appendoldlist);
        // After de-duplication l may be empty, in which case no comment-count request is made;
        // only the new batch is queried, not the whole list.
        if (l != null && l.size() > 0) {
            LogUtil.i("list size-->" + l.size());
            getCommentsCounts(l);
        }

    }


    /**
     * Inserts the batch at the front without removing duplicates: list [A,B] with l [C] becomes
     * [C,A,B]. Counts are then requested for the whole list, not just the new items. No notify is
     * sent here.
     */
    public void appendDataTop(List<NewsBean> l, boolean isclear) {
        if (l == null) {
            return;
        }
        if (isclear) {
            list.clear();
        }
        appendoldlist = l;
        list.addAll(0, appendoldlist);
        if (l != null && l.size() > 0) {
            getCommentsCounts(list);
        }
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Also empties commentsMap so a refilled list cannot show counts left from earlier items;
     * sends no notify.
     */
    public void clear() {
        list.clear();
        commentsMap.clear();
    }

    /**
     * 将新闻标记为已读，并写入数据库
     */
    public void setReadedId(String nid) {
        // The nid goes into the in-memory set before the database work, so it is recorded even if
        // parsing or the update fails. A non-numeric nid makes Integer.parseInt throw; the catch
        // swallows it and the isreaded update is skipped.
        readedNewsSet.add(nid);
        try {
            NewsBeanDB d = new NewsBeanDB();
            d.setNid(Integer.parseInt(nid));
            d.setIsreaded(1);
            dbHelper.getNewsListDbManager().update(NewsBeanDB.class, WhereBuilder.b("nid", "=", nid), new KeyValue("isreaded", 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 11, one per Itemtype constant; the header type is not counted.
     */
    public int getViewTypeCount() {
        return Itemtype.values().length;
    }

    /**
     * Each constant's number is the view-type id returned by getItemViewType. onCreateViewHolder,
     * MyViewHolder and onBindViewHolder switch on the same numbers written as literals, so
     * changing a number here means changing those case labels too.
     */
    public enum Itemtype {

        THREEPIC(0), LEFTPIC(1), NOPIC(2), BIGPIC(3), HORLISTVIEW(4), VHVIDEO(5), VHAD(
                6), RIGHTPIC(7), LOGNPIC(8), HORLISTVIEWMTQ(9), HORLISTVIEWJQ(10);
        private int type = 0;

        private Itemtype(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Adds one slot for the header when one is set, so the last data item sits at adapter position
     * size.
     */
    @Override
    public int getItemCount() {

        if (VIEW_HEADER == null) {
            return getCount();
        }

        return getCount() + 1;
    }

    /**
     * Checks run in a fixed order and the first match wins. Types "99", "9" and "10" come first;
     * then any item with a non-empty medianews list becomes HORLISTVIEW whatever its type; then
     * type "2" with rtype "4" becomes a long picture. Example: type "5", rtype "6" gives 5
     * (VHVIDEO), while type "5" with any other rtype gives 3 (BIGPIC).
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEADER;
        }
        // Converts the adapter position to a data index; without this the item under the header
        // would be read from the wrong slot.
        if (haveHeaderView()) {
            position--;
        }
        NewsBean b = list.get(position);
        if ("99".equals(b.getType())) {//广告
            return Itemtype.VHAD.getType();
        }
        if ("9".equals(b.getType())) {
            return Itemtype.HORLISTVIEWMTQ.getType();
        }

        if ("10".equals(b.getType())) {
            return Itemtype.HORLISTVIEWJQ.getType();
        }


        if (b.getMedianews() != null && b.getMedianews().size() > 0) {
            return Itemtype.HORLISTVIEW.getType();
        }
        if ("2".equals(b.getType()) && "4".equals(b.getRtype())) {//长图
            return Itemtype.LOGNPIC.getType();
        }
        if ("4".equals(b.getType())) {
            return Itemtype.THREEPIC.getType();
        } else if ("1".equals(b.getType())) {

            return Itemtype.NOPIC.getType();
        } else if ("6".equals(b.getType())) {
            return Itemtype.LOGNPIC.getType();
        } else if ("5".equals(b.getType())) {
            // Here rtype is dereferenced directly, so a type "5" item must carry a non-null rtype.
            if (b.getRtype().equals("6")) {//视频
                return Itemtype.VHVIDEO.getType();
            } else {
                return Itemtype.BIGPIC.getType();
            }
        } else {
            // Everything not matched above, including a null type, falls back to the left- or
            // right-picture layout chosen by leftshow.
            if (isLeftshow()) {
                return Itemtype.LEFTPIC.getType();
            } else {
                return Itemtype.RIGHTPIC.getType();
            }
        }

    }

    /**
     * Only triggers a full rebind of every visible row.
     */
    public void setFontSize(float fontSize) {
        notifyDataSetChanged();
    }

    public void notifyDataSetChange() {
        super.notifyDataSetChanged();
        LogUtil.e("notify");
    }

    private HashMap<String, Integer> commentsMap;
    private SPUtil spu;

    /**
     * Wraps one row. The field view holds the per-layout helper object chosen by view type, which
     * onBindViewHolder reaches through instanceof checks; clickView is the row root that receives
     * the item click listener.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        Object view = null;
        View clickView;

        /**
         * Used for the header and the fallback layout; view stays null, so none of the instanceof
         * checks in onBindViewHolder match.
         */
        public MyViewHolder(View view) {
            super(view);
            clickView = view;
        }

        /**
         * Types 1 and 7 share VHLeftPic, so both layouts must use the same view ids. Only type 5
         * looks up the NiceVideoPlayer that setController needs. An unknown type leaves view null.
         */
        public MyViewHolder(View view, int type) {
            super(view);
            switch (type) {
                case 0:
                    this.view = new VHThree(view);
                    break;
                case 1:
                    this.view = new VHLeftPic(view);
                    break;

                case 2:
                    this.view = new VHNOPic(view);
                    break;

                case 3:
                    this.view = new VHBIGPic(view);
                    break;

                case 4:
                    this.view = new VHSCROLL(view);
                    break;
                case 5:
                    this.view = new VHVIDEO(view);
                    mVideoPlayer = (NiceVideoPlayer) view.findViewById(R.id.nicevideoplay);
                    break;
                case 6:
                    this.view = new VHAD(view);
                    break;
                case 7:
                    this.view = new VHLeftPic(view);
                    break;
                case 8:
                    this.view = new VHLongPic(view);
                    break;

                case 9:
                    this.view = new VHSCROLLMTQ(view);
                    break;
                case 10:
                    this.view = new VHSCROLLJQ(view);
                    break;
            }

            clickView = view;
        }

        public CustomControllerForNiceVideo mController;
        public NiceVideoPlayer mVideoPlayer;


        /**
         * Only valid for video holders, because mVideoPlayer is set only for type 5; any other
         * holder would throw here. The fragment tag is placed on the player so playback can be
         * tied to its screen.
         */
        public void setController(CustomControllerForNiceVideo controller, String tag) {
            mController = controller;
            mVideoPlayer.setController(mController);
            mVideoPlayer.setTag(tag);
            mVideoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        }

        public String toString() {
            return super.toString();
        }

    }

    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * The header case returns a holder around the single VIEW_HEADER instance. Every other type
     * inflates its own layout without attaching it, because the RecyclerView adds the row view
     * itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MyViewHolder holder = null;
        View view;
        if (viewType == TYPE_HEADER) {
            return new MyViewHolder(VIEW_HEADER);
        }

        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.news_3_item_layout,
                        viewGroup, false);
                holder = new MyViewHolder(view, viewType);
                break;
            case 1:
                view = inflater.inflate(R.layout.news_list_item_layout,
                        viewGroup, false);
                holder = new MyViewHolder(view, viewType);
                break;
            case 2:
                view = inflater.inflate(R.layout.news_list_item_nopic_layout,
                        viewGroup, false);
                holder = new MyViewHolder(view, viewType);
                break;
            case 3:
                view = inflater.inflate(R.layout.news_list_bigitem_layout,
                        viewGroup, false);
                holder = new MyViewHolder(view, viewType);
                break;
            case 4:

                // For HORLISTVIEW the layout depends on tid: "303" gets the subscribe layout and
                // every other tid gets the same layout as type 10.
                if ("303".equals(tid)) {
                    view = inflater.inflate(R.layout.news_subscribe_list_scroll_layout, viewGroup, false);
                } else {
                    view = inflater.inflate(R.layout.news_subscribe_list_scroll_jq_layout, viewGroup, false);
                }


                holder = new MyViewHolder(view, viewType);
                break;
            case 5:
                view = inflater.inflate(R.layout.recycle_videoitem, viewGroup,
                        false);
                holder = new MyViewHolder(view, viewType);
                // Each video holder gets its own controller, wired to the completion listener and
                // fragment tag set at creation time; later changes to those fields do not reach
                // holders that already exist.
                CustomControllerForNiceVideo controller = new CustomControllerForNiceVideo(
                        context);
                controller
                        .setVideoPlayCompletedListener(videoPlayCompletedListener);
                holder.setController(controller, fragmentTag);
                break;
            case 6:
                view = inflater.inflate(R.layout.activity_banner, viewGroup,
                        false);
                holder = new MyViewHolder(view, viewType);
                break;
            case 7:
                view = inflater.inflate(R.layout.news_list_item__right_layout,
                        viewGroup, false);
                holder = new MyViewHolder(view, viewType);
                break;
            case 8:
                view = inflater.inflate(R.layout.news_list_item_longpic_layout,
                        viewGroup, false);
                holder = new MyViewHolder(view, viewType);
                break;
            case 9:
                view = inflater.inflate(R.layout.news_subscribe_list_scroll_mtq_layout, viewGroup, false);
                holder = new MyViewHolder(view, viewType);
                break;
            case 10:
                view = inflater.inflate(R.layout.news_subscribe_list_scroll_jq_layout, viewGroup, false);
                holder = new MyViewHolder(view, viewType);
                break;


            default:
                view = inflater.inflate(R.layout.none_layout, viewGroup, false);
                holder = new MyViewHolder(view);
        }

        return holder;
    }

    /**
     * Helper for HORLISTVIEW rows; x.view().inject fills the annotated fields by looking up their
     * ids in the inflated row.
     */
    private static class VHSCROLL {


        public VHSCROLL(View view) {
            x.view().inject(this, view);
        }

        @ViewInject(R.id.news_hlistview)
        private HorizontalListView news_hlistview;

        @ViewInject(R.id.tv_subscribe_scroll_news)
        private CustormTextView tv_subscribe_scroll_news;

        @ViewInject(R.id.dyh_viewmore)
        private CustormTextView dyh_viewmore;
    }

    /**
     * Same view ids as VHSCROLL, kept as a separate class so onBindViewHolder's instanceof check
     * can tell type 9 rows from type 4 rows.
     */
    private static class VHSCROLLMTQ {


        public VHSCROLLMTQ(View view) {
            x.view().inject(this, view);
        }

        @ViewInject(R.id.news_hlistview)
        private HorizontalListView news_hlistview;

        @ViewInject(R.id.tv_subscribe_scroll_news)
        private CustormTextView tv_subscribe_scroll_news;

        @ViewInject(R.id.dyh_viewmore)
        private CustormTextView dyh_viewmore;
    }


    /**
     * Same view ids again, giving type 10 rows their own class for the instanceof dispatch.
     */
    private static class VHSCROLLJQ {


        public VHSCROLLJQ(View view) {
            x.view().inject(this, view);
        }

        @ViewInject(R.id.news_hlistview)
        private HorizontalListView news_hlistview;

        @ViewInject(R.id.tv_subscribe_scroll_news)
        private CustormTextView tv_subscribe_scroll_news;

        @ViewInject(R.id.dyh_viewmore)
        private CustormTextView dyh_viewmore;
    }

    /**
     * Holds the text and badge views of a video row; playback itself is driven through the
     * holder's mVideoPlayer and mController.
     */
    private static class VHVIDEO {
        public VHVIDEO(View view) {
            x.view().inject(this, view);
        }

        @ViewInject(R.id.newstype)
        private ImageView newstype;
        @ViewInject(R.id.title)
        private CustormTextView title;// 标题
        @ViewInject(R.id.video_info_rl)
        private RelativeLayout video_info_rl;// 上部文字信息
        @ViewInject(R.id.video_edit_tx)
        private CustormTextView video_edit_tx; // 编辑名字

        @ViewInject(R.id.time_tx)
        private CustormTextView time_tx;// 时间
        @ViewInject(R.id.viewtimes)
        private CustormTextView viewcount;// 点击量

        @ViewInject(R.id.video_from_tx)
        private CustormTextView video_from_tx;
        @ViewInject(R.id.nicevideoplay)
        private NiceVideoPlayer videoView;

        @ViewInject(R.id.pindaotv)
        private CustormTextView pindaotv;


        private CustomControllerForNiceVideo controller;
    }

    /**
     * Ad row helper; only the banner container is looked up.
     */
    private static class VHAD {

        @ViewInject(R.id.layout_banner)
        private LinearLayout layout;

        public VHAD(View view) {
            x.view().inject(this, view);
        }

    }

    /**
     * Big-picture row helper. playnews_root_ll is the tap target and play_big_news the start/stop
     * icon inside it; img_play_id is the overlay shown for rtype "6".
     */
    private static class VHBIGPic {

        public VHBIGPic(View view) {
            x.view().inject(this, view);
        }

        @ViewInject(R.id.newsitem_title)
        private CustormTextView newsitem_title;

        @ViewInject(R.id.news_big_tv_time)
        private CustormTextView newsitem_time;
        @ViewInject(R.id.newsitem_img)
        private RoundedImageView newsitem_img;
        @ViewInject(R.id.viewtimes)
        private CustormTextView viewtimes;
        @ViewInject(R.id.news_big_type)
        private ImageView news_big_type;


        @ViewInject(R.id.newsitem_copyfrom)
        private CustormTextView newsitem_copyfrom;


        @ViewInject(R.id.pindaotv)
        private CustormTextView pindaotv;

        @ViewInject(R.id.img_play_id)
        private ImageView img_play_id;

        @ViewInject(R.id.playnews)
        private ImageView play_big_news;//播放语音

        @ViewInject(R.id.playnews_root_ll)
        private LinearLayout playnews_root_ll;
    }

    private void initMTQList() {

    }

    private void setMTQDate(JSONObject jsonObject) {

    }

    /**
     * Long-picture row helper; its ids match VHLeftPic, so the same binding steps apply to both.
     */
    private static class VHLongPic {

        public VHLongPic(View view) {
            x.view().inject(this, view);
        }

        @ViewInject(R.id.newsitem_title)
        private CustormTextView newsitem_title;

        @ViewInject(R.id.newsitem_time)
        private CustormTextView newsitem_time;

        @ViewInject(R.id.newsitem_img)
        private RoundedImageView newsitem_img;

        @ViewInject(R.id.viewtimes)
        private CustormTextView viewtimes;

        @ViewInject(R.id.nli_foot)
        private ImageView nli_foot;
        @ViewInject(R.id.newstype)
        private ImageView newstype;
        @ViewInject(R.id.newstype2)
        private ImageView yuanchuang;

        @ViewInject(R.id.isvideoiv)
        private ImageView isvideoiv;

        @ViewInject(R.id.newsitem_copyfrom)
        private CustormTextView newsitem_copyfrom;

        @ViewInject(R.id.newsitem_commentcount)
        private CustormTextView newsitem_commentcount;


        @ViewInject(R.id.pindaotv)
        private CustormTextView pindaotv;

        @ViewInject(R.id.playnews)
        private ImageView playnews;//播放语音

        @ViewInject(R.id.play_root_ll)
        private LinearLayout play_root_ll;


    }

    /**
     * Shared by the left-picture (1) and right-picture (7) layouts, which therefore must define
     * the same ids.
     */
    private static class VHLeftPic {

        public VHLeftPic(View view) {
            x.view().inject(this, view);
        }

        @ViewInject(R.id.newsitem_title)
        private CustormTextView newsitem_title;

        @ViewInject(R.id.newsitem_time)
        private CustormTextView newsitem_time;

        @ViewInject(R.id.newsitem_img)
        private RoundedImageView newsitem_img;

        @ViewInject(R.id.viewtimes)
        private CustormTextView viewtimes;

        @ViewInject(R.id.nli_foot)
        private ImageView nli_foot;
        @ViewInject(R.id.newstype)
        private ImageView newstype;
        @ViewInject(R.id.newstype2)
        private ImageView yuanchuang;

        @ViewInject(R.id.isvideoiv)
        private ImageView isvideoiv;

        @ViewInject(R.id.newsitem_copyfrom)
        private CustormTextView newsitem_copyfrom;

        @ViewInject(R.id.newsitem_commentcount)
        private CustormTextView newsitem_commentcount;


        @ViewInject(R.id.pindaotv)
        private CustormTextView pindaotv;

        @ViewInject(R.id.playnews)
        private ImageView playnews;//播放语音

        @ViewInject(R.id.play_root_ll)
        private LinearLayout play_root_ll;


    }

    /**
     * Text-only row helper; the time and type-badge ids differ from the picture layouts.
     */
    private static class VHNOPic {

        public VHNOPic(View view) {
            x.view().inject(this, view);
        }

        @ViewInject(R.id.newsitem_title)
        private CustormTextView newsitem_title;

        @ViewInject(R.id.news_no_tv_time)
        private CustormTextView newsitem_time;

        @ViewInject(R.id.viewtimes)
        private CustormTextView viewtimes;
        @ViewInject(R.id.nli_foot)
        private ImageView nli_foot;
        @ViewInject(R.id.news_no_type)
        private ImageView news_no_type;
        @ViewInject(R.id.newsitem_copyfrom)
        private CustormTextView newsitem_copyfrom;
        @ViewInject(R.id.newsitem_commentcount)
        private CustormTextView newsitem_commentcount;


        @ViewInject(R.id.pindaotv)
        private CustormTextView pindaotv;

        @ViewInject(R.id.playnews)
        private ImageView play_no_news;//播放语音

        @ViewInject(R.id.play_root_ll)
        private LinearLayout play_root_ll;

    }

    /**
     * Three-image row helper; img0 to img2 receive the first three URLs from getImgs.
     */
    private static class VHThree {

        public VHThree(View view) {
            x.view().inject(this, view);
        }

        @ViewInject(R.id.newsitem_title)
        private CustormTextView newsitem_title;
        @ViewInject(R.id.news_3_type)
        private ImageView news_3_type;

        @ViewInject(R.id.news_3_tv_time)
        private CustormTextView tv3;

        @ViewInject(R.id.news_3_item1)
        private RoundedImageView img0;

        @ViewInject(R.id.news_3_item2)
        private RoundedImageView img1;

        @ViewInject(R.id.news_3_item3)
        private RoundedImageView img2;

        @ViewInject(R.id.newsitem_foot)
        private ImageView newsitem_foot;

        @ViewInject(R.id.viewtimes)
        private CustormTextView viewtimes;

        @ViewInject(R.id.newsitem_copyfrom)
        private CustormTextView newsitem_copyfrom;

        @ViewInject(R.id.pindaotv)
        private CustormTextView pindaotv;

        @ViewInject(R.id.newsitem_comments)
        private CustormTextView newsitem_comments;

        @ViewInject(R.id.playnews)
        private ImageView play_3_news;//播放语音

        @ViewInject(R.id.play_root_ll)
        private LinearLayout play_root_ll;

    }

    private static class READITEM {

        public READITEM(View view) {
            x.view().inject(this, view);
        }

        @ViewInject(R.id.read_root)
        private LinearLayout read_root;
        @ViewInject(R.id.read_read)
        private CustormTextView read_read;
        @ViewInject(R.id.read_search)
        private LinearLayout read_search;

    }

    private Toast mToast;

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int postion) {
        // The type is taken from the raw adapter position before the header offset is removed,
        // because getItemViewType applies that offset itself.
        int type = getItemViewType(postion);
        if (isHeaderView(postion)) {
            return;
        }
        // Data index used for every list access below; with a header, adapter position 3 reads
        // list index 2.
        final int position = haveHeaderView() ? postion - 1 : postion;
        LogUtil.e("position:::" + position + " " + list.get(0).getTitle());
        // A new listener is built on each bind and captures this row's data index. It only takes
        // effect if the user taps this row's play button, which passes it on to getReadContent and
        // then to startSpeaking.
        SynthesizerListener mTtsListener = new SynthesizerListener() {
            // 合成开始
            @Override
            public void onSpeakBegin() {

                // Before recording the new item, a stop event is posted for whatever spu still
                // holds as playing so that row can reset its icon. Example: index 2 starts while
                // spu holds position "5": first (play=false, position "5"), then (play=true,
                // position "2"). The tid always comes from the first list item.
                event.setPlay(false);
                event.setPosition(spu.getPlayPosition());
                event.setTid(spu.getPlayTid());
                event.setNid(spu.getPlayNid());

                EventBus.getDefault().post(event);
                isplay = true;
                spu.setPlayNid(list.get(position).getNid());
                spu.setPlayPosition(position + "");
                spu.setPlayTid(list.get(0).getTid());

                event.setTid(list.get(0).getTid());
                event.setPlay(true);
                event.setPosition(position + "");
                event.setNid(list.get(position).getNid());

                EventBus.getDefault().post(event);
                LogUtil.e("kdxfspeak" + position);
            }

            // 暂停
            @Override
            public void onSpeakPaused() {
                LogUtil.e("kdxfpause" + position);
            }

            // 合成完成
            @Override
            public void onCompleted(SpeechError error) {

                // 改变播放状态
                isplay = false;
                // Clearing the stored nid makes the next tap on this row start a fresh fetch
                // instead of a resume. The error argument is not inspected, so every completion
                // resets the state the same way.
                spu.setPlayNid("");

                event.setTid(list.get(0).getTid());
                event.setPlay(false);
                event.setNid(list.get(position).getNid());
                event.setPosition(position + "");
                EventBus.getDefault().post(event);

                LogUtil.e("kdxfcomplete" + position);

            }

            // 播放器播放进度
            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos,
                                         String info) {
            }

            // 会话事件
            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }

            // 恢复
            @Override
            public void onSpeakResumed() {

                LogUtil.e("kdxfresume" + position);
            }

            // 合成进度
            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
            }
        };

        // Final so the click listeners created below can capture the bean bound to this row.
        final NewsBean tempfinalnb = list.get(position);
        switch (type) {

            // Every case checks its helper class and ends with break so the item click listener is
            // attached at the bottom; if the holder carries a different helper, the case returns
            // and the row gets neither data nor a click listener.
            case 0:///THREEPIC
                if (holder.view instanceof VHThree) {
                    VHThree threeHolder = (VHThree) holder.view;
                    // Both branches set the visibility of both views because holders are recycled;
                    // a view set only on one path would keep the state left by the previous item.
                    if (showpindao && !TextUtils.isEmpty(tempfinalnb.getTidname())) {
                        threeHolder.newsitem_copyfrom.setVisibility(View.GONE);
                        threeHolder.pindaotv.setVisibility(View.VISIBLE);
                        threeHolder.pindaotv.setText(tempfinalnb.getTidname());
                        threeHolder.pindaotv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumptoPindaoActivity(tempfinalnb);
                            }
                        });
                    } else {
                        threeHolder.newsitem_copyfrom.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(tempfinalnb.getCopyfrom())) {
                            threeHolder.newsitem_copyfrom.setVisibility(View.GONE);
                            threeHolder.newsitem_copyfrom.setText("");
                        } else {
                            threeHolder.newsitem_copyfrom.setVisibility(View.VISIBLE);
                            threeHolder.newsitem_copyfrom.setText(tempfinalnb.getCopyfrom());
                        }
                        threeHolder.pindaotv.setVisibility(View.GONE);
                    }
                    threeHolder.newsitem_title.setText(tempfinalnb.getTitle());
                    if (TextUtils.isEmpty(tempfinalnb.getViewcount())) {
                        threeHolder.viewtimes.setText("0");
                    } else {
                        threeHolder.viewtimes.setText(tempfinalnb.getViewcount());
                    }

                    // 可朗读时显示语音播放按钮
                    if (!tempfinalnb.getRtype().equals("4") && !tempfinalnb.getRtype().equals("7") && !"0".equals(tempfinalnb.getIsread())) {
                        // The button shows unless rtype is "4" or "7" or isread is "0"; a null
                        // isread counts as readable, but a null rtype throws. The icon follows the
                        // bean's isReading flag, and a tap sends this row's data index and nid to
                        // getReadContent.
                        threeHolder.play_3_news.setVisibility(View.VISIBLE);
                        if (list.get(position).isReading()) {
                            threeHolder.play_3_news.setImageResource(R.drawable.stop);
                        } else {
                            threeHolder.play_3_news.setImageResource(R.drawable.start);
                        }
                        final String tempnid1 = tempfinalnb.getNid();
                        threeHolder.play_root_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getReadContent(position + "", tempnid1, mTtsListener);
                            }
                        });
                    } else {
                        threeHolder.play_3_news.setVisibility(View.GONE);
                    }


                    threeHolder.tv3.setText(CalendarUtil
                            .friendlyTime(tempfinalnb.getUpdate_time()));

                    // Counts come from commentsMap keyed by nid, and a missing entry counts as 0.
                    // A positive count is also written back to the bean: 12 shows as "评论  12" and
                    // sets comcount to "12".
                    Integer cc = commentsMap.get(tempfinalnb.getNid());
                    if (cc == null) {
                        cc = 0;
                    }
                    if (cc > 0) {
                        threeHolder.newsitem_comments.setVisibility(View.VISIBLE);
                        tempfinalnb.setComcount(cc + "");
                        threeHolder.newsitem_comments.setText("评论  " + cc);
                    } else {
                        threeHolder.newsitem_comments.setVisibility(View.GONE);
                    }


                    // Slots with no URL are loaded with an empty string so the placeholder
                    // replaces any picture left from a recycled row: with two URLs img2 shows the
                    // placeholder, and with three or more only the first three are used.
                    String[] iamgeArg = tempfinalnb.getImgs();

                    if (iamgeArg.length == 1) {
                        Glide.with(context).load(iamgeArg[0]).placeholder(R.drawable.default_lunbo_bg).into((threeHolder.img0));
                        Glide.with(context).load("").placeholder(R.drawable.default_lunbo_bg).into((threeHolder.img1));
                        Glide.with(context).load("").placeholder(R.drawable.default_lunbo_bg).into((threeHolder.img2));

                    } else if (iamgeArg.length == 2) {
                        Glide.with(context).load(iamgeArg[0]).placeholder(R.drawable.default_lunbo_bg).into((threeHolder.img0));
                        Glide.with(context).load(iamgeArg[1]).placeholder(R.drawable.default_lunbo_bg).into((threeHolder.img1));
                        Glide.with(context).load("").placeholder(R.drawable.default_lunbo_bg).into((threeHolder.img2));
                        threeHolder.img0.setTag(null);

                    } else if (iamgeArg.length > 2) {
                        Glide.with(context).load(iamgeArg[0]).placeholder(R.drawable.default_lunbo_bg).into((threeHolder.img0));
                        Glide.with(context).load(iamgeArg[1]).placeholder(R.drawable.default_lunbo_bg).into((threeHolder.img1));
                        Glide.with(context).load(iamgeArg[2]).placeholder(R.drawable.default_lunbo_bg).into((threeHolder.img2));

                    }
                    // newsflag holds a badge image URL; when it is empty the badge view is hidden.
                    if (StringUtils.isEmpty(tempfinalnb.getNewsflag())) {
                        threeHolder.news_3_type.setVisibility(View.GONE);
                    } else {
                        threeHolder.news_3_type.setVisibility(View.VISIBLE);
                        Glide.with(context).load(tempfinalnb.getNewsflag()).into(threeHolder.news_3_type);
                    }
                    break;
                }
                return;
            // Both layouts bind through VHLeftPic, so one block serves left- and right-picture
            // rows.
            case 1: // 左图右文
            case 7: // 右图左文
                if (holder.view instanceof VHLeftPic) {
                    VHLeftPic vhpic = (VHLeftPic) holder.view;
                    vhpic.newsitem_title.setText(tempfinalnb.getTitle());


                    if (showpindao && !TextUtils.isEmpty(tempfinalnb.getTidname())) {
                        vhpic.newsitem_copyfrom.setVisibility(View.GONE);
                        vhpic.pindaotv.setVisibility(View.VISIBLE);
                        vhpic.pindaotv.setText(tempfinalnb.getTidname());
                        vhpic.pindaotv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumptoPindaoActivity(tempfinalnb);
                            }
                        });
                    } else {
                        vhpic.newsitem_copyfrom.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(tempfinalnb.getCopyfrom())) {
                            vhpic.newsitem_copyfrom.setVisibility(View.GONE);
                            vhpic.newsitem_copyfrom.setText("");
                        } else {
                            vhpic.newsitem_copyfrom.setVisibility(View.VISIBLE);
                            vhpic.newsitem_copyfrom.setText(tempfinalnb.getCopyfrom());
                        }
                        vhpic.pindaotv.setVisibility(View.GONE);
                    }


                    // 可朗读时显示语音播放按钮
                    if (!tempfinalnb.getRtype().equals("4") && !tempfinalnb.getRtype().equals("7") && !"0".equals(tempfinalnb.getIsread())) {
                        // Same readable test as the three-image row: hidden for rtype "4" or "7"
                        // or isread "0".
                        vhpic.playnews.setVisibility(View.VISIBLE);
                        if (list.get(position).isReading()) {
                            vhpic.playnews.setImageResource(R.drawable.stop);
                        } else {
                            vhpic.playnews.setImageResource(R.drawable.start);
                        }
                        final String tempnid1 = tempfinalnb.getNid();
                        vhpic.play_root_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getReadContent(position + "", tempnid1, mTtsListener);
                            }
                        });
                    } else {
                        vhpic.playnews.setVisibility(View.GONE);
                    }


                    if (TextUtils.isEmpty(tempfinalnb.getViewcount())) {
                        vhpic.viewtimes.setText("0");
                    } else {
                        vhpic.viewtimes.setText(tempfinalnb.getViewcount());
                    }

                    // Same commentsMap lookup as the three-image row; a positive count also
                    // updates the bean's comcount.
                    Integer cc = commentsMap.get(tempfinalnb.getNid());
                    if (cc == null) {
                        cc = 0;
                    }
                    if (cc > 0) {
                        vhpic.newsitem_commentcount.setVisibility(View.VISIBLE);
                        tempfinalnb.setComcount(cc + "");
                        vhpic.newsitem_commentcount.setText("评论  " + cc);
                    } else {
                        vhpic.newsitem_commentcount.setVisibility(View.GONE);
                    }


                    vhpic.newsitem_time.setText(CalendarUtil
                            .friendlyTime(tempfinalnb.getUpdate_time()));
                    vhpic.newsitem_img.setVisibility(View.VISIBLE);

                    if (StringUtils.isEmpty(tempfinalnb.getNewsflag())) {
                        vhpic.newstype.setVisibility(View.GONE);
                    } else {
                        vhpic.newstype.setVisibility(View.VISIBLE);
                        Glide.with(context).load(tempfinalnb.getNewsflag()).into(vhpic.newstype);
                    }

                    // Reset first so a recycled row never keeps the video marker; it is shown
                    // again only for rtype "6", which the outer exclusion of "2", "3", "4" and "7"
                    // always lets through.
                    vhpic.isvideoiv.setVisibility(View.GONE);
                    if ("1".equals(tempfinalnb.getType())) {
                        vhpic.newsitem_img.setVisibility(View.GONE);
                    }

                    if (!"2".equals(tempfinalnb.getRtype())
                            && !"3".equals(tempfinalnb.getRtype())
                            && !"4".equals(tempfinalnb.getRtype())
                            && !"7".equals(tempfinalnb.getRtype())) {

                        if ("6".equals(tempfinalnb.getRtype())) {
                            vhpic.isvideoiv.setVisibility(View.VISIBLE);
                        }

                    }
                    // The first image is loaded only while the image view is visible and the array
                    // has an entry; otherwise the placeholder is loaded so the recycled view does
                    // not show the previous item's picture.
                    if (vhpic.newsitem_img.getVisibility() == View.VISIBLE
                            && tempfinalnb.getImgs() != null
                            && tempfinalnb.getImgs().length > 0) {
                        Glide.with(context).load( tempfinalnb.getImgs()[0]).placeholder(R.drawable.default_lunbo_bg).into((vhpic.newsitem_img));
                    } else {
                        Glide.with(context).load("").placeholder(R.drawable.default_lunbo_bg).into((vhpic.newsitem_img));
                    }
                    break;
                }
                return;

            case 2:// nopic
                if (holder.view instanceof VHNOPic) {
                    VHNOPic vhnopic = (VHNOPic) holder.view;
                    vhnopic.newsitem_title.setText(tempfinalnb.getTitle());

                    if (showpindao && !TextUtils.isEmpty(tempfinalnb.getTidname())) {
                        vhnopic.newsitem_copyfrom.setVisibility(View.GONE);
                        vhnopic.pindaotv.setVisibility(View.VISIBLE);
                        vhnopic.pindaotv.setText(tempfinalnb.getTidname());
                        vhnopic.pindaotv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumptoPindaoActivity(tempfinalnb);
                            }
                        });
                    } else {
                        vhnopic.newsitem_copyfrom.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(tempfinalnb.getCopyfrom())) {
                            vhnopic.newsitem_copyfrom.setVisibility(View.GONE);
                            vhnopic.newsitem_copyfrom.setText("");
                        } else {
                            vhnopic.newsitem_copyfrom.setVisibility(View.VISIBLE);
                            vhnopic.newsitem_copyfrom.setText(tempfinalnb.getCopyfrom());
                        }
                        vhnopic.pindaotv.setVisibility(View.GONE);
                    }


                    if (TextUtils.isEmpty(tempfinalnb.getViewcount())) {
                        vhnopic.viewtimes.setText("0");
                    } else {
                        vhnopic.viewtimes.setText(tempfinalnb.getViewcount());
                    }
                    // 可朗读时显示语音播放按钮
                    final String tempnid1 = tempfinalnb.getNid();
                    // A text-only row gets the same readable test and play wiring as the picture
                    // rows.
                    if (!tempfinalnb.getRtype().equals("4") && !tempfinalnb.getRtype().equals("7") && !"0".equals(tempfinalnb.getIsread())) {
                        vhnopic.play_no_news.setVisibility(View.VISIBLE);
                        if (list.get(position).isReading()) {
                            vhnopic.play_no_news.setImageResource(R.drawable.stop);
                        } else {
                            vhnopic.play_no_news.setImageResource(R.drawable.start);
                        }

                        vhnopic.play_root_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getReadContent(position + "", tempnid1, mTtsListener);
                            }
                        });
                    } else {
                        vhnopic.play_no_news.setVisibility(View.GONE);
                    }

                    // Missing counts read as 0 and hide the comment label.
                    Integer cc = commentsMap.get(tempfinalnb.getNid());
                    if (cc == null) {
                        cc = 0;
                    }
                    if (cc > 0) {
                        vhnopic.newsitem_commentcount.setVisibility(View.VISIBLE);
                        tempfinalnb.setComcount(cc + "");
                        vhnopic.newsitem_commentcount.setText("评论  " + cc);
                    } else {
                        vhnopic.newsitem_commentcount.setVisibility(View.GONE);
                    }

                    vhnopic.newsitem_time.setText(CalendarUtil
                            .friendlyTime(tempfinalnb.getUpdate_time()));


                    if (StringUtils.isEmpty(tempfinalnb.getNewsflag())) {
                        vhnopic.news_no_type.setVisibility(View.GONE);
                    } else {
                        vhnopic.news_no_type.setVisibility(View.VISIBLE);
                        Glide.with(context).load(tempfinalnb.getNewsflag()).into(vhnopic.news_no_type);
                    }
                    break;
                }
                return;

            case 3:// bigpic
                if (holder.view instanceof VHBIGPic) {
                    VHBIGPic vhbigpic = (VHBIGPic) holder.view;
                    vhbigpic.newsitem_title.setText(tempfinalnb.getTitle());

                    if (showpindao && !TextUtils.isEmpty(tempfinalnb.getTidname())) {
                        vhbigpic.newsitem_copyfrom.setVisibility(View.GONE);
                        vhbigpic.pindaotv.setVisibility(View.VISIBLE);
                        vhbigpic.pindaotv.setText(tempfinalnb.getTidname());
                        vhbigpic.pindaotv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumptoPindaoActivity(tempfinalnb);
                            }
                        });
                    } else {
                        vhbigpic.newsitem_copyfrom.setVisibility(View.VISIBLE);
                        // The check is reversed from the other rows, but the result is the same:
                        // copyfrom is shown when present and hidden and cleared otherwise.
                        if (!TextUtils.isEmpty(tempfinalnb.getCopyfrom())) {
                            vhbigpic.newsitem_copyfrom.setVisibility(View.VISIBLE);
                            vhbigpic.newsitem_copyfrom.setText(tempfinalnb.getCopyfrom());
                        } else {
                            vhbigpic.newsitem_copyfrom.setText("");
                            vhbigpic.newsitem_copyfrom.setVisibility(View.GONE);
                        }
                        vhbigpic.pindaotv.setVisibility(View.GONE);
                    }


                    // 可朗读时显示语音播放按钮
                    final String tempnid1 = tempfinalnb.getNid();
                    if (!tempfinalnb.getRtype().equals("4") && !tempfinalnb.getRtype().equals("7") && !"0".equals(tempfinalnb.getIsread())) {
                        vhbigpic.play_big_news.setVisibility(View.VISIBLE);
                        if (list.get(position).isReading()) {
                            vhbigpic.play_big_news.setImageResource(R.drawable.stop);
                        } else {
                            vhbigpic.play_big_news.setImageResource(R.drawable.start);
                        }
                        vhbigpic.playnews_root_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getReadContent(position + "", tempnid1, mTtsListener);
                            }
                        });
                    } else {
                        vhbigpic.play_big_news.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(tempfinalnb.getViewcount())) {
                        vhbigpic.viewtimes.setText("0");
                    } else {
                        vhbigpic.viewtimes.setText(tempfinalnb.getViewcount());
                    }
                    vhbigpic.newsitem_time.setText(CalendarUtil
                            .friendlyTime(tempfinalnb.getUpdate_time()));

                    // Hidden first and shown again below only for rtype "6", so recycled
                    // big-picture rows never keep the play overlay.
                    vhbigpic.img_play_id.setVisibility(View.GONE);

                    // newsitem_img is never hidden in this case, so in practice only the null and
                    // empty checks on getImgs decide between the first URL and the placeholder.
                    if (vhbigpic.newsitem_img.getVisibility() == View.VISIBLE
                            && tempfinalnb.getImgs() != null
                            && tempfinalnb.getImgs().length > 0) {
                        Glide.with(context).load( tempfinalnb.getImgs()[0]).placeholder(R.drawable.default_lunbo_bg).into(vhbigpic.newsitem_img);
                    } else {
                        Glide.with(context).load("").placeholder(R.drawable.default_lunbo_bg).into(vhbigpic.newsitem_img);
                    }


                    if (StringUtils.isEmpty(tempfinalnb.getNewsflag())) {
                        vhbigpic.news_big_type.setVisibility(View.GONE);
                    } else {
                        vhbigpic.news_big_type.setVisibility(View.VISIBLE);
                        Glide.with(context).load(tempfinalnb.getNewsflag()).placeholder(R.drawable.default_lunbo_bg).into((vhbigpic.news_big_type));
                    }
                    if ("6".equals(tempfinalnb.getRtype())) {
                        vhbigpic.img_play_id.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                return;

            case 4:///HORLISTVIEW
                if (holder.view instanceof VHSCROLL) {
                    VHSCROLL vhSubscrollonews = (VHSCROLL) holder.view;

                    // A new adapter is built from this bean's medianews on every bind. With tid
                    // "303" it is kept in adapterForSubscribe and "view more" opens
                    // DingYueGuanLiActivity; with "316303" a street adapter is used and "view
                    // more" opens DingYueGuanLiActivity too; with any other tid nothing is set on the
                    // row.
                    if ("303".equals(tid)) {
                        adapterForSubscribe = new HListViewAdapterForSubscribe(context, list.get(position).getMedianews(), tid);
                        vhSubscrollonews.news_hlistview.setAdapter(adapterForSubscribe);
                        vhSubscrollonews.dyh_viewmore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtil.e("view more dyhs!");
                                Intent i = new Intent();
                                i.setClass(context, DingYueGuanLiActivity.class);
                                context.startActivity(i);

                            }
                        });
                    } else if ("316303".equals(tid)) {
                        adapterForStreet = new HListViewAdapterForStreet(context, list.get(position).getMedianews(), tid);
                        vhSubscrollonews.news_hlistview.setAdapter(adapterForStreet);
                        vhSubscrollonews.dyh_viewmore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtil.e("view more dyhs!");
                                Intent i = new Intent();
                                i.setClass(context, DingYueGuanLiActivity.class);
                                context.startActivity(i);
                            }
                        });
                    }
                    break;
                }
                return;
            // Video rows read their fields from list.get(position), which is the same bean as
            // tempfinalnb.
            case 5:
                if (holder.view instanceof VHVIDEO) {
                    VHVIDEO vhvideo = (VHVIDEO) holder.view;
                    vhvideo.title.setText(list.get(position).getTitle());

                    if (showpindao && !TextUtils.isEmpty(list.get(position).getTidname())) {
                        vhvideo.video_from_tx.setVisibility(View.GONE);
                        vhvideo.pindaotv.setVisibility(View.VISIBLE);
                        vhvideo.pindaotv.setText(list.get(position).getTidname());
                        vhvideo.pindaotv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumptoPindaoActivity(tempfinalnb);
                            }
                        });
                    } else {
                        vhvideo.video_from_tx.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(tempfinalnb.getCopyfrom())) {
                            vhvideo.video_from_tx.setVisibility(View.VISIBLE);
                            vhvideo.video_from_tx.setText(tempfinalnb.getCopyfrom());
                        } else {
                            vhvideo.video_from_tx.setText("");
                            vhvideo.video_from_tx.setVisibility(View.GONE);
                        }
                        vhvideo.pindaotv.setVisibility(View.GONE);
                    }


                    // Unlike the other rows, the time is shown as the raw update_time string
                    // without friendlyTime.
                    vhvideo.time_tx.setText(list.get(position).getUpdate_time());

                    if (TextUtils.isEmpty(list.get(position).getViewcount())) {
                        vhvideo.viewcount.setText("0");
                    } else {
                        vhvideo.viewcount.setText(list.get(position).getViewcount());
                    }

                    if (TextUtils.isEmpty(list.get(position).getNewsflag())) {
                        vhvideo.newstype.setVisibility(View.GONE);
                    } else {
                        vhvideo.newstype.setVisibility(View.VISIBLE);
                        Glide.with(context).load(list.get(position).getNewsflag()).into(vhvideo.newstype);
                    }
                    // Reads the first image directly, so a video item must have at least one image
                    // URL; the same URL is loaded as the cover and stored on the controller.
                    Glide.with(context).load(list.get(position).getImgs()[0]).placeholder(R.drawable.default_big_bg).into(holder.mController.imageView());

                    holder.mController.setImageUrl(list.get(position).getImgs()[0]);
                    holder.mController.setTotalTime(list.get(position).getVideotime());
                    holder.mController.setvideourl(list.get(position).getVideourl());
                    // The controller receives the data index, nid, rtype and tid of this item so
                    // its own callbacks can identify what is playing.
                    holder.mController.setData(position, tempfinalnb.getNid(), tempfinalnb.getRtype(), tempfinalnb.getTid());
                    holder.mVideoPlayer.setUp(list.get(position).getVideourl(), null);
                    break;
                }
                return;
            case 6:
                if (holder.view instanceof VHAD) {
                    VHAD vad = (VHAD) holder.view;
                    // The ad row only passes its type, id and banner container to setAdPart for
                    // sizing.
                    setAdPart(tempfinalnb.getAdtype(), tempfinalnb.getAdid(), vad.layout);
                    break;
                }
                return;

            case 8:// longpic
                if (holder.view instanceof VHLongPic) {
                    VHLongPic vhlongpic = (VHLongPic) holder.view;

                    vhlongpic.newsitem_title.setText(tempfinalnb.getTitle());
                    // Hidden at the start, so only the rtype "6" check further down makes it
                    // visible.
                    vhlongpic.isvideoiv.setVisibility(View.GONE);
                    if (showpindao && !TextUtils.isEmpty(tempfinalnb.getTidname())) {
                        vhlongpic.newsitem_copyfrom.setVisibility(View.GONE);
                        vhlongpic.pindaotv.setVisibility(View.VISIBLE);
                        vhlongpic.pindaotv.setText(tempfinalnb.getTidname());
                        vhlongpic.pindaotv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumptoPindaoActivity(tempfinalnb);
                            }
                        });
                    } else {
                        vhlongpic.newsitem_copyfrom.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(tempfinalnb.getCopyfrom())) {
                            vhlongpic.newsitem_copyfrom.setVisibility(View.GONE);
                            vhlongpic.newsitem_copyfrom.setText("");
                        } else {
                            vhlongpic.newsitem_copyfrom.setVisibility(View.VISIBLE);
                            vhlongpic.newsitem_copyfrom.setText(tempfinalnb.getCopyfrom());
                        }
                        vhlongpic.pindaotv.setVisibility(View.GONE);
                    }


                    // 可朗读时显示语音播放按钮
                    if (!tempfinalnb.getRtype().equals("4") && !tempfinalnb.getRtype().equals("7") && !"0".equals(tempfinalnb.getIsread())) {
                        // Same readable test as the other rows: hidden for rtype "4" or "7" or
                        // isread "0".
                        vhlongpic.playnews.setVisibility(View.VISIBLE);
                        if (list.get(position).isReading()) {
                            vhlongpic.playnews.setImageResource(R.drawable.stop);
                        } else {
                            vhlongpic.playnews.setImageResource(R.drawable.start);
                        }
                        final String tempnid = tempfinalnb.getNid();
                        vhlongpic.play_root_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getReadContent(position + "", tempnid, mTtsListener);
                            }
                        });
                    } else {
                        vhlongpic.playnews.setVisibility(View.GONE);
                    }


                    if (TextUtils.isEmpty(tempfinalnb.getViewcount())) {
                        vhlongpic.viewtimes.setText("0");
                    } else {
                        vhlongpic.viewtimes.setText(tempfinalnb.getViewcount());
                    }

                    // Same commentsMap lookup and comcount write-back as the other rows.
                    Integer cc = commentsMap.get(tempfinalnb.getNid());
                    if (cc == null) {
                        cc = 0;
                    }
                    if (cc > 0) {
                        vhlongpic.newsitem_commentcount.setVisibility(View.VISIBLE);
                        tempfinalnb.setComcount(cc + "");
                        vhlongpic.newsitem_commentcount.setText("评论  " + cc);
                    } else {
                        vhlongpic.newsitem_commentcount.setVisibility(View.GONE);
                    }


                    vhlongpic.newsitem_time.setText(CalendarUtil
                            .friendlyTime(tempfinalnb.getUpdate_time()));
                    // The image is made visible first and hidden only for type "1", and the Glide
                    // load below depends on this visibility.
                    vhlongpic.newsitem_img.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(tempfinalnb.getNewsflag())) {
                        vhlongpic.newstype.setVisibility(View.GONE);
                    } else {
                        vhlongpic.newstype.setVisibility(View.VISIBLE);
                        Glide.with(context).load(tempfinalnb.getNewsflag()).into(vhlongpic.newstype);
                    }
                    if ("1".equals(tempfinalnb.getType())) {
                        vhlongpic.newsitem_img.setVisibility(View.GONE);
                    }

                    if (!"2".equals(tempfinalnb.getRtype())
                            && !"3".equals(tempfinalnb.getRtype())
                            && !"4".equals(tempfinalnb.getRtype())
                            && !"7".equals(tempfinalnb.getRtype())) {

                        if ("6".equals(tempfinalnb.getRtype())) {
                            vhlongpic.isvideoiv.setVisibility(View.VISIBLE);
                        }

                    }
                    if (vhlongpic.newsitem_img.getVisibility() == View.VISIBLE
                            && tempfinalnb.getImgs() != null
                            && tempfinalnb.getImgs().length > 0) {
                        Glide.with(context).load( tempfinalnb.getImgs()[0]).placeholder(R.drawable.default_lunbo_bg).into(vhlongpic.newsitem_img);
                    } else {
                        Glide.with(context).load("").placeholder(R.drawable.default_lunbo_bg).into(vhlongpic.newsitem_img);
                    }
                    break;
                }
                return;

            case 9:  ////订阅号热门推荐
                if (holder.view instanceof VHSCROLLMTQ) {
                    final VHSCROLLMTQ vhSubscrollonews = (VHSCROLLMTQ) holder.view;
                    // Every bind, including rebinds caused by scrolling or notifyDataSetChanged,
                    // sends a new POST with empty parameters. The response is applied to the
                    // holder captured here when it arrives. A null parse shows a server-error
                    // toast, and a failure is only logged.
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params1 = new RequestParams();
                    httpUtils.send(HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Media/getMediaGroup", params1,
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    LogUtil.e("getMTQBean-->" + result);
                                    com.alibaba.fastjson.JSONObject jsonObject = FjsonUtil.parseObject(result);
                                    if (jsonObject != null) {
                                        // The list under "data" is parsed into MTQBean and wrapped
                                        // in a fresh HListViewAdapterForMTQ for the horizontal
                                        // list.
                                        List<MTQBean> lb = FjsonUtil.parseArray(jsonObject.getString("data"), MTQBean.class);
                                        HListViewAdapterForMTQ adapterForMTQ = new HListViewAdapterForMTQ(context, lb);
                                        vhSubscrollonews.news_hlistview.setAdapter(adapterForMTQ);

                                    } else {
                                        TUtils.toast("服务器错误");
                                    }
                                }

                                @Override
                                public void onFailure(String s) {
                                    LogUtil.e("DYHBean get error");
                                }
                            });
                    break;
                }
                return;

            case 10:  //街区热门推荐
            if (holder.view instanceof VHSCROLLJQ) {
                final VHSCROLLJQ vhSubscrollonews = (VHSCROLLJQ) holder.view;
                vhSubscrollonews.dyh_viewmore.setVisibility(View.GONE);
                // Same pattern as type 9, but for the street group: a request on every bind, and
                // the MTQBean list is given to HListViewAdapterForJQ.
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params1 = new RequestParams();
                httpUtils.send(HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Street/getStreetGroup", params1,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtil.e("getJQBean-->" + result);
                                com.alibaba.fastjson.JSONObject jsonObject = FjsonUtil.parseObject(result);
                                if (jsonObject != null) {
                                    List<MTQBean> lb = FjsonUtil.parseArray(jsonObject.getString("data"), MTQBean.class);
                                    HListViewAdapterForJQ adapterForJQ = new HListViewAdapterForJQ(context, lb);
                                    vhSubscrollonews.news_hlistview.setAdapter(adapterForJQ);

                                } else {
                                    TUtils.toast("服务器错误");
                                }
                            }

                            @Override
                            public void onFailure(String s) {
                                LogUtil.e("DYHBean get error");
                            }
                        });
                break;
            }
            return;

            default:

                break;

        }
        // Rows whose case ended in break, plus default-type rows, get a click handler that passes
        // the data index; listener must already be set or the tap throws.
        holder.clickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.doitemclick(v, position);
            }
        });

    }

    /**
     * 获取订阅号详情
     */
    private void getDyhBean(String duid) {
        // Builds signed parameters: uid is the id passed in, nowuid is added only when a user is
        // logged in, and device is the app UUID; the signing step must come after all body
        // parameters are added. On success the "data" object becomes a DingYueHaoBean passed as
        // the "bean" extra to DingYueHaoDetailActivity. The response code is not checked; only a
        // null parse shows a toast.
        LogUtil.e("getDYHBean");
        RequestParams params;
        params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("uid", duid);
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("nowuid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Writer/writerInfo", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("getDYHBean-->" + result);
                        com.alibaba.fastjson.JSONObject jsonObject = FjsonUtil.parseObject(result);
                        if (jsonObject != null && jsonObject.getIntValue("code") == 200) {
                            DingYueHaoBean dingYueHao = FjsonUtil.parseObject(jsonObject.getString("data"), DingYueHaoBean.class);
                            Intent i = new Intent();
                            i.putExtra("bean", dingYueHao);
                            i.setClass(context, DingYueHaoDetailActivity.class);
                            context.startActivity(i);

                        } else {
                            TUtils.toast("服务器错误");
                        }
                    }

                    @Override
                    public void onFailure(String s) {
                        LogUtil.e("DYHBean get error");
                    }
                });
    }

    /**
     * Only reached from channel-label clicks, which are registered only when showpindao is true;
     * only the five-argument constructor sets that flag, and it assigns tid at the same time. With
     * tid "303" or "316303" the writer info for the bean's did is fetched first; any other tid
     * opens PindaoDetailActivity with the bean.
     */
    private void jumptoPindaoActivity(NewsBean bean) {
        LogUtil.e(bean.getTidname());
        if (tid.equals("303") || tid.equals("316303")) {
            // 订阅号 街区
            getDyhBean(bean.getDid());
        } else {
            Intent intent = new Intent(context, PindaoDetailActivity.class);
            intent.putExtra("bean", bean);
            context.startActivity(intent);
        }
    }

    /**
     * Configures the synthesizer used by readcontent. An existing synthesizer has its old
     * parameters cleared, and a null one is created here. mEngineType is only ever "cloud" in this
     * code, so the cloud voice, speed, pitch and volume settings are always applied.
     */
    private void setParam() {
        if (mTts != null) {
            // 清空参数
            LogUtil.i("清除");
            mTts.setParameter("params", null);
        } else {
            LogUtil.i("创建");
            mTts = SpeechSynthesizer.createSynthesizer(context, null);
        }
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            LogUtil.i("mtts-->" + mTts);
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", "xiaoyu");
            //设置合成语速
            mTts.setParameter("speed", "50");
            //设置合成音调
            mTts.setParameter("pitch", "50");
            //设置合成音量
            mTts.setParameter("volume", "50");
        }
        // Stream type, audio focus, format and output path are set whatever the engine type.
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        mTts.setParameter("audio_format", "wav");
        // Every synthesis is written to the same wav path on external storage.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    /**
     * 获取评论数量
     */
    private void getCommentsCounts(List<NewsBean> list) {
        // Nothing is sent for a null or empty list. The parameter shadows the adapter's list
        // field, and inside the callback the name list refers to the parsed count beans instead.
        if (list == null || list.size() < 1) {
            return;
        }
        StringBuilder nids = new StringBuilder();
        for (NewsBean n : list) {
            nids.append(n.getNid()).append(",");
        }
        RequestParams params;
        params = RequestParamsUtils.getParams();
        params.addBodyParameter("type", Constant.TYPE.NewsA.toString());
        // The trailing comma is cut off: nids 11, 12 and 13 give "11,12,13".
        params.addBodyParameter("nids", nids.substring(0, nids.length() - 1));
        new HttpUtils().send(HttpMethod.POST, "https://app.news.example/jhxtapi//api.php?s=/Stat/getStat", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("getCommentsCounts-->" + result);
                com.alibaba.fastjson.JSONObject jsonObject = FjsonUtil.parseObject(result);
                if (jsonObject == null) {
                    return;
                } else {
                    int code = jsonObject.getIntValue("code");
                    // Only code 200 updates anything; other codes and a null parse are ignored
                    // without a message.
                    if (200 == code) {
                        List<CommentsCountBean> list = JSONObject.parseArray(jsonObject.getString("data"), CommentsCountBean.class);
                        if (list == null) {
                            return;
                        }
                        for (CommentsCountBean c : list) {
                            Integer count = 0;
                            try {
                                // A c_num that does not parse is stored as 0, which hides the
                                // row's comment label. A repeated nid overwrites its earlier
                                // count.
                                count = Integer.parseInt(c.getC_num());
                            } catch (Exception e) {
                            }
                            commentsMap.put(c.getNid(), count);
                        }
                        // Rebinds every row so the new counts appear. Because binding only reads
                        // the map, rows bound before the response first show no comment label.
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                LogUtil.i("loginSubmit error-->" + s);
            }
        });
    }


    /**
     * 获取新闻朗读内容
     */
    private void getReadContent(String position, String nid, SynthesizerListener mTtsListener) {
        // Four cases by isplay and whether nid equals the stored play nid. Playing and same nid:
        // pause. Playing and another nid: stop and fetch the new text. Stopped and same nid:
        // resume. Stopped and another nid: fetch. Trace: tap A fetches and onSpeakBegin stores A;
        // tap A again pauses; a third tap resumes; tapping B while A plays stops A and fetches B.
        RequestParams params;

        if (isplay) {
            if (nid.equals(spu.getPlayNid())) {

                isplay = false;
                // The stored nid is kept on pause so the next tap on the same row takes the resume
                // branch.
                mTts.pauseSpeaking();
                event.setPlay(false);
                event.setNid(spu.getPlayNid());
                event.setPosition(position);
                event.setTid(list.get(0).getTid());
                EventBus.getDefault().post(event);
            } else {
                // The current speech is stopped before the request, so nothing plays while the new
                // text is being fetched.
                mTts.stopSpeaking();
                LogUtil.e("getReadContent");
                params = RequestParamsUtils.getParamsNew();
                params.addBodyParameter("nid", nid);
                httpUtils.send(
                        HttpMethod.POST,
                        "https://app.news.example/jhxtapi//api.php?s=/Song/getSingleSongNews",
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtil.e("getReadContent" + result);

                                com.alibaba.fastjson.JSONObject jsonObject = FjsonUtil
                                        .parseObject(result);

                                readcontent(jsonObject, mTtsListener);


                            }

                            @Override
                            public void onFailure(String msg) {
                                LogUtil.i("failed msg-->" + msg);
                            }

                        });
            }

        } else {
            if (nid.equals(spu.getPlayNid())) {
                // Resume changes no stored values; onSpeakBegin is not part of this path, so the
                // event is posted here directly.
                mTts.resumeSpeaking();
                isplay = true;
                event.setPlay(true);
                event.setNid(spu.getPlayNid());
                event.setTid(list.get(0).getTid());
                event.setPosition(position);
                EventBus.getDefault().post(event);

            } else {
                LogUtil.e("getReadContent");
                params = RequestParamsUtils.getParamsNew();
                params.addBodyParameter("nid", nid);
                httpUtils.send(
                        HttpMethod.POST,
                        "https://app.news.example/jhxtapi//api.php?s=/Song/getSingleSongNews",
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtil.e("getReadContent" + result);

                                com.alibaba.fastjson.JSONObject jsonObject = FjsonUtil
                                        .parseObject(result);

                                readcontent(jsonObject, mTtsListener);


                            }

                            @Override
                            public void onFailure(String msg) {
                                LogUtil.i("failed msg-->" + msg);
                            }

                        });
            }

        }

    }

    /**
     * Code 200 speaks the title and content joined with no separator and only logs the
     * synthesizer's return code. 209 shows a no-data toast, 210 logs the server message, and any
     * other code does nothing. The listener passed in is the one built for the tapped row, so its
     * callbacks report that row's index.
     */
    private void readcontent(com.alibaba.fastjson.JSONObject jsonObject, SynthesizerListener mTtsListener) {
        if (jsonObject == null) {
            return;
        }
        int code = jsonObject.getIntValue("code");
        switch (code) {
            case 200:
                ReadItemBean bean = FjsonUtil.parseObject(jsonObject.getString("data"),
                        ReadItemBean.class);
                if (bean == null) {
                    break;
                }

                int iCode = mTts.startSpeaking(
                        bean.getTitle() + bean.getContent(), mTtsListener);

                LogUtil.i("code-->" + iCode);
                break;
            case 209://无数据返回
                Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                break;
            case 210:
                String msg = jsonObject.getString("msg");
                LogUtil.e(msg);
                break;

        }
    }
}
