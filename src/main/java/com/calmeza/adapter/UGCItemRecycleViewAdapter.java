/*
 * Binds a list of UGCBean posts into a RecyclerView with an optional header row, and picks one of
 * three row layouts for each post: an image grid, a single large image, or a video cover over a
 * blurred backdrop. getItemViewType maps each post's rtype and image count to a view type.
 * onCreateViewHolder inflates the matching layout and wraps its views in a COMMONData subclass,
 * and onBindViewHolder fills them, handing the shared author, counter and action-bar work to
 * setCommonData. Follow and praise taps post to the server and write the result back into the
 * bound UGCBean, so a later rebind shows the same state. Whenever a header view is set, every
 * adapter position is one more than its list index.
 */
package com.calmeza.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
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
import com.bumptech.glide.request.target.ImageViewTarget;
import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.CommentsCountBean;
import com.belvaren.modle.IsPraiseBean;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.db.NewsBeanDB;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.utils.BitMapUtil;
import com.belvaren.utils.BlurringView;
import com.belvaren.utils.CalendarUtil;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.DBHelper;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.EventUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.INTEGRATION;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.NewsListDbTask;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmeza.ui.activity.CommunityActivity;
import com.calmeza.ui.dialog.CommentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Most data changes here do not notify: appendData, appendDataTop, clear and removeHeaderView all
 * leave the refresh to the caller. Only setHeaderView, setFontSize and the batch praise-status
 * request trigger notifications themselves.
 */
public class UGCItemRecycleViewAdapter extends
        RecyclerView.Adapter<UGCItemRecycleViewAdapter.MyViewHolder> {

    /**
     * 错误ITEM的类型
     */
    private final static int TYPE_EXCEPTION = 100;
    /**
     * 头部ITEM的类型
     */
    private final static int TYPE_HEADER = 10000;
    /**
     * 头部的VIEW
     */
    private View VIEW_HEADER;
    protected LayoutInflater inflater;
    protected DBHelper dbHelper;
    protected ImageLoader mImageLoader;
    /**
     * list is the live backing list that every position indexes into. appendoldlist points at the
     * most recent batch passed to appendData or appendDataTop.
     */
    protected List<UGCBean> list = null, appendoldlist = null;
    protected HttpUtils httpUtils;
    /**
     * When false, setCommonData hides the follow button and applies the pending-review layout.
     * When true, neither of those steps runs.
     */
    private boolean isShowFollow = false;

    /**
     * The numbers must stay 0, 1 and 2 because onCreateViewHolder and onBindViewHolder switch on
     * these literal values. They must also stay clear of TYPE_EXCEPTION (100) and TYPE_HEADER
     * (10000).
     */
    public enum Itemtype {
        MULTIPIC(0), BIGPIC(1), VHVIDEO(2);

        private int type = -1;

        private Itemtype(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }

    /**
     * 科大讯飞
     */
    // 语音合成对象
    private SpeechSynthesizer mTts;
    private Toast mToast;
    // 引擎类型
    private String mEngineType = "cloud";
    private UpdateVoicePlayEvent event;
    private boolean isplay = false;
    private VHVIDEO lastPlayVideo = null;
    private SPUtil spu;
    /**
     * Keyed by tid. onBindViewHolder reads it, treating a missing key as 0, and clear empties it.
     */
    private HashMap<String,Integer> commentsMap;
    /**
     * Ids passed to setReadedId are kept here in memory as well as being written to the database.
     */
    private HashSet<String> readedNewsSet;
    /**
     * Static, so the blurred drawable built by getZhezhao is shared by every adapter instance.
     */
    private static Drawable zhezhao;
    private NewsListDbTask newsListDbTask;
    private Activity context;
    private onItemClick listener;
    //文章话题栏是否可见 , 默认可见
    private int topicvisibility;
    /**
     * Assigned only by the three-argument constructor; otherwise it stays false.
     */
    private boolean showpindao = false;
    private boolean leftshow = true;
    private String tid;

    /**
     * Every constructor runs init first, which stores the Activity and list, and then commonSet,
     * which needs that Activity for its speech, toast and database helpers.
     */
    public UGCItemRecycleViewAdapter(Activity context) {
        super();
        init(context, null);
        commonSet();
    }

    public UGCItemRecycleViewAdapter(Activity context, List<UGCBean> list) {
        super();
        init(context, list);
        commonSet();
    }

    public UGCItemRecycleViewAdapter(Activity context, List<UGCBean> list, boolean showpindao) {
        super();
        init(context, list);
        this.showpindao = showpindao;
        commonSet();
    }

    /**
     * The blur is computed only on the first call. Later calls return the cached drawable whatever
     * view they pass, so the first caller's view decides the image for all instances.
     */
    public static Drawable getZhezhao(Activity context, ImageView view) {
        if (zhezhao == null) {

            int sw = MyCommonUtil.getScreenWidth(context);
            int x80 = context.getResources().getDimensionPixelOffset(R.dimen.x80);
            int x377 = context.getResources().getDimensionPixelOffset(R.dimen.x377);
            // The view is rendered to a bitmap by convertViewToBitmap and run through
            // BitMapUtil.BoxBlurFilter to produce the cached drawable.
            zhezhao = BitMapUtil.BoxBlurFilter(convertViewToBitmap(view));
        }
        return zhezhao;
    }

    /**
     * Measures with UNSPECIFIED in both directions so the view takes its natural size, then lays
     * it out at the origin with that size and builds its drawing cache. The bitmap returned is the
     * cache the view itself holds.
     */
    public static Bitmap convertViewToBitmap(View view) {
        int specSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(specSize, specSize);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Only View.GONE has an effect. setCommonData hides the topic row when it sees that value, and
     * any other value leaves the row to the forum-name check.
     */
    public void setTopicRlVisibility(int topicvisibility) {
        this.topicvisibility = topicvisibility;
    }

    public void setIsShowFollow(boolean isShowFollow) {
        this.isShowFollow = isShowFollow;
    }

    public boolean isLeftshow() {
        return leftshow;
    }

    public void setLeftshow(boolean leftshow) {
        this.leftshow = leftshow;
    }

    /**
     * 设置头部View
     *
     * @param headerView
     */
    public void setHeaderView(View headerView) {
        // The first header is an insertion at 0, as every data row moves down one position; a
        // later one replaces the header row in place.
        boolean replaced = haveHeaderView();
        this.VIEW_HEADER = headerView;
        if (replaced) {
            this.notifyItemChanged(0);
        } else {
            this.notifyItemInserted(0);
        }
    }

    public void removeHeaderView() {
        // Unlike setHeaderView this does not notify, so the caller must refresh or the
        // RecyclerView keeps counting the old header row.
        this.VIEW_HEADER = null;
    }

    /**
     * 判断是否有头部VIEW
     *
     * @return
     */
    private boolean haveHeaderView() {
        return VIEW_HEADER != null;
    }

    private boolean isHeaderView(int position) {
        // Position 0 is the header only while a header view is set; otherwise it is the first
        // post.
        return (haveHeaderView() && position == 0);
    }

    /**
     * Creates the HTTP client used by the follow and praise taps, and initialises the speech
     * utility before creating the synthesizer that setParam configures. It also allocates the
     * comment-count map, the read-id set and the list database task. It depends on init having set
     * context first.
     */
    private void commonSet() {
        //获取HttpUtils
        httpUtils = new HttpUtils();
        // 语音配置对象初始化
        SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APPID");
        // 使用SpeechSynthesizer 进行语音合成
        mTts = SpeechSynthesizer.createSynthesizer(context, null);
        setParam();
        event = new UpdateVoicePlayEvent();
        isplay = false;
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        spu = SPUtil.getInstance();

        commentsMap = new HashMap<String,Integer>();
        readedNewsSet = new HashSet<String>();
        newsListDbTask = new NewsListDbTask(context);
    }

    public void setonItemClickListener(onItemClick listener) {
        this.listener = listener;
    }

    private void init(Activity context, List<UGCBean> list) {
        // This Activity is used for inflating, image loading, dialogs and starting activities. A
        // list passed in is kept by reference, so appendData and clear also change the caller's
        // list.
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
        mImageLoader = ImageLoader.getInstance();
        dbHelper = DBHelper.getInstance(this.context);
    }

    private void setParam() {
        // An existing synthesizer first has its parameters cleared by setting "params" to null,
        // then receives the new values. A missing one is created here.
        if (mTts != null) {
            LogUtil.i("清除");
            mTts.setParameter("params", null);
        } else {
            LogUtil.i("创建");
            mTts = SpeechSynthesizer.createSynthesizer(context, null);
        }
        // 设置合成
        if (mEngineType.equals("cloud")) {
            // With mEngineType at its initial "cloud", the engine, voice, speed, pitch and volume
            // are all set. Any other engine type skips these five settings and keeps only the
            // stream, focus and file settings below.
            LogUtil.i("mtts-->" + mTts);
            // 设置使用云端引擎
            mTts.setParameter("engine_type",
                    "cloud");
            // 设置发音人
            mTts.setParameter("voice_name", "xiaoyu");
            // 设置语速
            mTts.setParameter("speed", "50");
            // 设置音调
            mTts.setParameter("pitch", "50");
            // 设置音量
            mTts.setParameter("volume", "50");
        }

        // 设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
        // 设置音频合成保存路径，格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mTts.setParameter("audio_format", "wav");
        mTts.setParameter("tts_audio_path", Environment
                .getExternalStorageDirectory() + "/msc/tts.wav");
    }

    /**
     * 更新附加数据os
     *
     * @param tempdata
     * @param appendAll true 或者 false
     */
    public void appendData(List<UGCBean> tempdata, boolean appendAll) {
        // A null batch changes nothing.
        if (tempdata == null) {
            return;
        }
        // With appendAll the old rows are dropped and the batch becomes the whole list. Otherwise,
        // posts already present (judged by UGCBean.equals) are removed from the caller's batch
        // itself before appending. Example: with list [A,B] and tempdata [B,C], tempdata becomes
        // [C] and list becomes [A,B,C].
        if (appendAll) {
            list.clear();
        } else {
            tempdata.removeAll(list);
        }
        appendoldlist = tempdata;
        list.addAll(appendoldlist);
    }

    public void appendDataTop(List<UGCBean> tempdata, boolean appendAll) {
        // Inserts the batch ahead of the existing rows without removing duplicates. Example: with
        // list [A,B] and batch [C,A] without appendAll, the result is [C,A,A,B].
        if (tempdata == null) {
            return;
        }
        if (appendAll) {
            list.clear();
        }
        appendoldlist = tempdata;
        list.addAll(0, appendoldlist);
    }

    public int getCount() {
        // Counts posts only; unlike getItemCount it never adds the header row.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    /**
     * 清除数据
     */
    public void clear() {
        // Does not notify, and leaves readedNewsSet and the header untouched.
        list.clear();
        commentsMap.clear();// 清空map里的图文数据
    }

    public void setReadedId(String id) {
        // The id is recorded in memory first, so it stays marked as read even if the database step
        // below fails.
        readedNewsSet.add(id);
        try {
            NewsBeanDB ndb = new NewsBeanDB();
            // Integer.parseInt throws on a non-numeric id. The catch below swallows that and any
            // database error, and in that case the update is skipped.
            ndb.setNid(Integer.parseInt(id));
            ndb.setIsreaded(1);
            // Sets the isreaded column to 1 on every row whose nid equals the id.
            dbHelper.getNewsListDbManager().update(NewsBeanDB.class, WhereBuilder.b("nid", "=", id), new KeyValue("isreaded", 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getViewTypeCount() {
        // Returns 3, the number of post layouts; the header and exception types are not counted.
        return Itemtype.values().length;
    }

    @Override
    public int getItemCount() {
        // Example: five posts plus a header give 6; five posts without a header give 5.
        int count = list == null ? 0 : list.size();
        // 有头部View时数量加1
        if (VIEW_HEADER != null) {
            count = count + 1;
        }
        return count;
    }

    /**
     * Example with a header set: position 0 returns TYPE_HEADER. Position 1 reads list index 0. If
     * that post has rtype "1" and three images it returns 0 (MULTIPIC); with rtype "1" and one
     * image or a null list it returns 1 (BIGPIC). Rtype "2" returns 2 (VHVIDEO), and any other
     * rtype, including null, returns TYPE_EXCEPTION.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEADER;
        }
        if (haveHeaderView()) {
            // 有头部View时所有的索引减1
            position -= 1;
        }
        UGCBean tnb = list.get(position);

        if ("1".equals(tnb.getRtype())) {
            if (tnb.getImageList() != null && tnb.getImageList().size() > 1) {
                return Itemtype.MULTIPIC.getType();
            } else {
                return Itemtype.BIGPIC.getType();
            }
        } else if ("2".equals(tnb.getRtype())) {
            return Itemtype.VHVIDEO.getType();
        } else {
            //错误的ITEM类型
            return TYPE_EXCEPTION;
        }
    }

    public void setFontSize(float size) {
        // Triggers a full rebind of every row through notifyDataSetChange.
        notifyDataSetChange();
    }

    public void notifyDataSetChange() {
        notifyDataSetChanged();
        LogUtil.e("notify");
    }

    /**
     * Nine image slots arranged as three rows of three. onBindViewHolder fills one slot per URL
     * and shows as many of block1 to block3 as the image count needs.
     */
    private static class VHMULTIPic extends COMMONData {
        @ViewInject(R.id.news_3_item1)
        private RoundedImageView img0;
        @ViewInject(R.id.news_3_item2)
        private RoundedImageView img1;
        @ViewInject(R.id.news_3_item3)
        private RoundedImageView img2;
        @ViewInject(R.id.news_3_item4)
        private RoundedImageView img3;
        @ViewInject(R.id.news_3_item5)
        private RoundedImageView img4;
        @ViewInject(R.id.news_3_item6)
        private RoundedImageView img5;
        @ViewInject(R.id.news_3_item7)
        private RoundedImageView img6;
        @ViewInject(R.id.news_3_item8)
        private RoundedImageView img7;
        @ViewInject(R.id.news_3_item9)
        private RoundedImageView img8;

        @ViewInject(R.id.muiti_image_ll)
        private RelativeLayout muiti_image_ll;
        @ViewInject(R.id.block1)
        private LinearLayout block1;
        @ViewInject(R.id.block2)
        private LinearLayout block2;
        @ViewInject(R.id.block3)
        private LinearLayout block3;

        public VHMULTIPic(View convertView) {
            super(convertView);
        }
    }

    /**
     * newsitem_img shows the post's first image. news_big_rl wraps it and is hidden when the post
     * has no images.
     */
    private static class VHBIGPic extends COMMONData {
        @ViewInject(R.id.newsitem_img)
        private RoundedImageView newsitem_img;
        @ViewInject(R.id.news_big_rl)
        private RelativeLayout news_big_rl;


        public VHBIGPic(View convertView) {
            super(convertView);
        }
    }

    /**
     * videocoverLayerup shows the cover itself. videocoverLayerdown receives the same cover, and
     * cover_mohu blurs it to form the backdrop.
     */
    private static class VHVIDEO extends COMMONData {


        @ViewInject(R.id.video_play_rl)
        private RelativeLayout video_play_rl;
        @ViewInject(R.id.video_cover_layerup)
        private RoundedImageView videocoverLayerup;
        @ViewInject(R.id.video_cover_layerdown)
        private BlurringView videocoverLayerdown;
        @ViewInject(R.id.cover_mohu)
        private BlurringView cover_mohu;
        @ViewInject(R.id.cover_mohu2)
        private BlurringView blurringView;

        public VHVIDEO(View convertView) {
            super(convertView);
        }

    }

    /**
     * Holds the views that every post layout shares. The plain fields are looked up here by id,
     * and a missing id leaves its field null.
     */
    static class COMMONData {
        protected CircleImageView user_pic;
        protected RelativeLayout rl_zan;
        protected RelativeLayout rl_topic;
        protected RelativeLayout user_rl;
        protected ImageView zan;
        protected RelativeLayout rl_comments;
        protected RelativeLayout rl_share;
        protected ImageView iv_topic;
        protected CustormTextView title;
        protected CustormTextView content;
        protected CustormTextView username;
        protected CustormTextView community_tv;
        protected CustormTextView time_tx;
        protected CustormTextView viewtimes;


        protected ImageView levelv;

        protected CustormTextView tv_comment_number;
        protected CustormTextView tv_zan_number;
        protected ImageView isReview;
        protected ImageView follow_iv;
        protected RelativeLayout huati_rl;
        protected LinearLayout ll_bottom;
        protected CustormTextView topic_name;

        protected COMMONData(final View convertView) {
            user_pic = (CircleImageView) convertView.findViewById(R.id.user_pic);
            rl_zan = (RelativeLayout) convertView.findViewById(R.id.rl_zan);
            rl_topic = (RelativeLayout) convertView.findViewById(R.id.topic_rl);
            user_rl = (RelativeLayout) convertView.findViewById(R.id.user_rl);
            zan = (ImageView) convertView.findViewById(R.id.iv_zan);
            rl_comments = (RelativeLayout) convertView.findViewById(R.id.rl_comments);
            rl_share = (RelativeLayout) convertView.findViewById(R.id.rl_share);
            iv_topic = (ImageView) convertView.findViewById(R.id.iv_topic);

            title = (CustormTextView) convertView.findViewById(R.id.title);
            content = (CustormTextView) convertView.findViewById(R.id.content);

            username = (CustormTextView) convertView.findViewById(R.id.username);
            community_tv = (CustormTextView) convertView.findViewById(R.id.community_tv);
            time_tx = (CustormTextView) convertView.findViewById(R.id.time_tx);
            viewtimes = (CustormTextView) convertView.findViewById(R.id.viewtimes);


            levelv = (ImageView) convertView.findViewById(R.id.levelv);

            tv_comment_number = (CustormTextView) convertView.findViewById(R.id.tv_comment_number);
            tv_zan_number = (CustormTextView) convertView.findViewById(R.id.tv_zan_number);
            isReview = (ImageView) convertView.findViewById(R.id.isreview);
            follow_iv = (ImageView) convertView.findViewById(R.id.follow_iv);
            huati_rl = (RelativeLayout) convertView.findViewById(R.id.huati_rl);
            ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            topic_name = (CustormTextView) convertView.findViewById(R.id.topic_name);
            // Injection runs inside this superclass constructor, before the subclass constructor
            // body. The subclasses' annotated fields have no initializers, so the values written
            // here are kept.
            x.view().inject(this, convertView);// 加载注解
        }
    }

    /**
     * clickView is the item's news_ll view, which receives the row click listener. The
     * one-argument constructor, used for header and exception rows, leaves clickView and
     * commonData null, which is why binding returns early for those two types.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View clickView;
        COMMONData commonData;

        public MyViewHolder(View itemView) {
            super(itemView);
        }

        public MyViewHolder(View itemView, COMMONData convertView) {
            super(itemView);
            this.clickView = itemView.findViewById(R.id.news_ll);
            this.commonData = convertView;
        }
    }

    /**
     * doitemclick receives the index into the post list, already adjusted for the header. doclick
     * receives the post whose avatar, topic row or video area was tapped. The listener must be set
     * before any of these taps, because the handlers call it without a null check.
     */
    public interface onItemClick {
        //子条目点击
        void doitemclick(View view, int position);

        //里面的子Item的内容被点击,回调代码
        void doclick(View view, UGCBean tnb);
    }

    /**
     * Fills the parts every layout shares, and toggles container, the layout-specific content
     * area, for posts awaiting review. Each listener is replaced on every bind, so it always
     * captures the post currently bound to the recycled views.
     */
    private void setCommonData(final COMMONData commonData, final UGCBean tempfinalnb,
                               DisplayImageOptions mOptions, ViewGroup container) {

        setText(tempfinalnb.getTitle(), commonData.title);//标题

        // setText fills the title and may make it visible, but it is then always hidden, so titles
        // never show in these rows.
        commonData.title.setVisibility(View.GONE);
        // A level of "1" shows the badge; any other value, including null, hides it.
        if ("1".equals(tempfinalnb.getLevel())) {//达人认证
            commonData.levelv.setVisibility(View.VISIBLE);
        } else {
            commonData.levelv.setVisibility(View.GONE);
        }

        commonData.time_tx.setText(CalendarUtil.friendlyTime(tempfinalnb.getPublish_time()));
        // A post with no avatar URL falls back to the default head drawable, which also replaces
        // an avatar left over from a recycled row.
        if (!TextUtils.isEmpty(tempfinalnb.getHeadImageUrl())) {
            Glide.with(context).load(tempfinalnb.getHeadImageUrl()).into(commonData.user_pic);
        } else {
            commonData.user_pic.setImageResource(R.drawable.mxq_icon_head);
        }
        //头像点击事件
        commonData.user_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UGCItemRecycleViewAdapter.this.listener.doclick(v, tempfinalnb);
            }
        });
        commonData.username.setText(tempfinalnb.getUsername());
        commonData.community_tv.setText(tempfinalnb.getCommunity());
        commonData.topic_name.setText(tempfinalnb.getForumName());
        // The topic row shows only for a non-empty forum name, and the community label likewise
        // shows only for a non-empty community.
        if (TextUtils.isEmpty(tempfinalnb.getForumName())) {
            commonData.huati_rl.setVisibility(View.GONE);
        } else {
            commonData.huati_rl.setVisibility(View.VISIBLE);

        }
        if (TextUtils.isEmpty(tempfinalnb.getCommunity())) {
            commonData.community_tv.setVisibility(View.GONE);
        } else {
            commonData.community_tv.setVisibility(View.VISIBLE);

        }
        // The post itself is passed to CommunityActivity under "bean". Intent.putExtra compiles
        // for it only if UGCBean is Serializable or Parcelable.
        commonData.community_tv.setOnClickListener(view -> {
            Intent intent = new Intent(context, CommunityActivity.class);
            intent.putExtra("bean", tempfinalnb);
            context.startActivity(intent);
        });

        setText(tempfinalnb.getMessage(), commonData.content);//内容
        String praises = tempfinalnb.getPraises();

        // A praise count of exactly "0" is replaced by the praise label. An empty or null count is
        // shown as it is.
        if ("0".equals(praises)) {
            praises = "点赞";
        }
        commonData.tv_zan_number.setText(praises);

        String Commentnum = tempfinalnb.getComments();

        // The comment count falls back to the label when it is empty, null or "0".
        if (TextUtils.isEmpty(Commentnum)||"0".equals(Commentnum)) {
            Commentnum = "评论";
        }
        commonData.tv_comment_number.setText(Commentnum);


        // Only "0" means not followed; any other value, including null, shows the button as
        // selected.
        if("0".equals(tempfinalnb.getIsFollow())){
            commonData.follow_iv.setSelected(false);
        }else {
            commonData.follow_iv.setSelected(true);
        }
        // The button changes only after the response arrives, and the bean is updated to match so
        // the state holds on later rebinds. Any other code only shows the server message, and a
        // failed request does nothing.
        commonData.follow_iv.setOnClickListener(view->{
                    //适配签名加密
                    RequestParams params = RequestParamsUtils.getParamsWithToken();
                    params.addBodyParameter("uid", tempfinalnb.getUid());
                    MD5.addSignDecrepted(params, 3);
                    INTEGRATION.getInstance().praise2("mingxinqiaolist", tempfinalnb.getTid());
                    LogUtil.i("params-->" + params.toString());
                    httpUtils.send(HttpMethod.POST, "https://app.example/money/gmrmpoints/gmugc.php?s=/Follower/followUser",
                            params,
                            new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(String s) {

                                    // 200 关注成功  202 取消关注
                                    com.alibaba.fastjson.JSONObject json = FjsonUtil.parseObject(s);
                                    if (json != null) {
                                        if("200".equals(json.getString("code"))) {
                                            commonData.follow_iv.setSelected(true);
                                            tempfinalnb.setIsFollow("1");
                                        }else if("202".equals(json.getString("code"))) {
                                            commonData.follow_iv.setSelected(false);
                                            tempfinalnb.setIsFollow("0");
                                        }
                                        TUtils.toast(json.getString("msg"));
                                    }
                                }

                                @Override
                                public void onFailure(String s) {

                                }
                            });

        });

        // A praise state of "0" shows the grey icon and grey count; anything else, including null,
        // shows the red pair.
        if ("0".equals(tempfinalnb.getIsPraise())) {
            commonData.zan.setImageResource(R.drawable.mxq_btn_tags);
            commonData.tv_zan_number.setTextColor(Color.parseColor("#7B8289"));
        } else {
            commonData.zan.setImageResource(R.drawable.mxq_btn_tags_yes);
            commonData.tv_zan_number.setTextColor(Color.parseColor("#fa3f4c"));
        }

        commonData.rl_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UGCItemRecycleViewAdapter.this.listener.doclick(v, tempfinalnb);
            }
        });
        // Posts a praise for this tid. Only a 200 response changes the icon and count; any other
        // code just shows the message.
        commonData.rl_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞
                //适配签名加密
                RequestParams params = RequestParamsUtils.getParamsWithToken();
                params.addBodyParameter("tid", tempfinalnb.getTid());
                MD5.addSignDecrepted(params, 3);
                INTEGRATION.getInstance().praise2("mingxinqiaolist", tempfinalnb.getTid());
                LogUtil.i("params-->" + params.toString());
                httpUtils.send(HttpMethod.POST, "https://app.example/money/gmrmpoints/gmugc.php?s=/Praise/FirstPostPraise",
                        params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(String s) {

                                LogUtil.i("result-->" + s);
                                com.alibaba.fastjson.JSONObject json = JSONObject.parseObject(s);
                                if (json != null) {

                                    if (200 == (json.getIntValue("code"))) {
                                        json.getJSONObject("data");

                                        //点赞数+1
                                        commonData.zan.setImageResource(R.drawable.mxq_btn_tags_yes);
                                        String num = tempfinalnb.getPraises();

                                        // Example: a stored count of "12" becomes "13", and a
                                        // stored "0", shown as the label, becomes "1". A value
                                        // that fails to parse keeps its original string, because
                                        // num was set to it before the try.
                                        try {
                                            num = String.valueOf(Integer.parseInt(tempfinalnb.getPraises()) + 1);
                                        } catch (NumberFormatException e) {
                                            LogUtil.e("NumberFormatException:" + e);
                                        }
                                        tempfinalnb.setPraises(num);
                                        tempfinalnb.setIsPraise("1");
                                        commonData.tv_zan_number.setText(num);
                                        TUtils.toast(json.getString("msg"));
                                    } else {
                                        TUtils.toast(json.getString("msg"));

                                    }
                                }
                            }

                            @Override
                            public void onFailure(String s) {
                                TUtils.toast( "无法连接到服务器");
                            }
                        });
            }
        });
        commonData.rl_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentList(tempfinalnb);
            }
        });


        commonData.rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share image is the post's first image, else the video cover, else null.
                // Appending an empty string means the title argument is never null.
                String imgurl = null;
                if (CommonUtils.havaValue(tempfinalnb.getImageList())) {
                    imgurl = tempfinalnb.getImageList().get(0);
                } else {
                    if (tempfinalnb.getVideoInfo() != null) {
                        imgurl = tempfinalnb.getVideoInfo().getImageUrl();
                    }
                }
                SharedUtil.showShares(true, null,
                        tempfinalnb.getTitle() + "", tempfinalnb.getMessage(), tempfinalnb.getNewsurl(),
                        imgurl, context, tempfinalnb.getTid(), "UGC");
            }
        });
        // Runs after the forum-name check, so a GONE setting hides the topic row even for posts
        // that do have a forum name.
        if (topicvisibility == View.GONE) {
            commonData.huati_rl.setVisibility(View.GONE);
        }
        // Both branches set all three views explicitly because holders are recycled. A row bound
        // for a status "2" post would otherwise leave its content and action bar hidden for the
        // next post.
        if (!isShowFollow) {
            commonData.follow_iv.setVisibility(View.GONE);
            //待审核状态时隐藏内容和底部栏
            if("2".equals(tempfinalnb.getStatus())){
                commonData.isReview.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                commonData.ll_bottom.setVisibility(View.GONE);
            }else {
                commonData.isReview.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                commonData.ll_bottom.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 请求评论数和点赞数
     */
    private void getCommentsCounts(UGCBean tempfinalnb, CustormTextView CommentNumber, CustormTextView CommentNumber2) {
        // Sends a read event, then requests this post's stats by rtype and tid. A matching entry
        // with a digit-only count above zero makes the view visible and sets its text; the praise
        // count is also turned red. Counts of zero leave the views as they were.
        EventUtils.sendReadAtical(context);

        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("type", tempfinalnb.getRtype());
        params.addBodyParameter("nids", tempfinalnb.getTid());
        httpUtils.send(HttpMethod.POST, "https://app.example/money/gmrmpoints/gmugc.php?s=/Stat/getStat",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String s) {

                        LogUtil.i("loginSubmit-->" + s);
                        com.alibaba.fastjson.JSONObject json = FjsonUtil.parseObject(s);
                        if (json == null) {
                            return;
                        }
                        if (200 == json.getIntValue("code")) {
                            List<CommentsCountBean> list = JSONObject.parseArray(json.getString("data"), CommentsCountBean.class);
                            if (list == null) {
                                return;
                            }
                            for (CommentsCountBean bean : list) {
                                // Entries are matched on nid equal to the post's tid, so stats for
                                // any other id in the response are ignored.
                                if (tempfinalnb.getTid().equals(bean.getNid())) {
                                    String c_num = bean.getC_num();
                                    if (TextUtils.isDigitsOnly(c_num)) {
                                        int num = Integer.parseInt(c_num);
                                        if (num > 0) {
                                            CommentNumber.setVisibility(View.VISIBLE);
                                            CommentNumber.setText(num + "");
                                        }
                                    }

                                    String p_num = bean.getP_num();
                                    if (TextUtils.isDigitsOnly(p_num)) {
                                        int zannum = Integer.parseInt(p_num);
                                        if (zannum > 0) {
                                            CommentNumber2.setVisibility(View.VISIBLE);
                                            CommentNumber2.setText(p_num + "");
                                            CommentNumber2.setTextColor(Color.parseColor("#fa3f4c"));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String s) {

                    }
                });
    }

    private void showCommentList(UGCBean nb) {
        CommentDialog dialog = new CommentDialog();
        // The dialog is shown first, and its window width is then set to the full display width.
        // Example: on a display 1080 px wide, p2.width becomes 1080.
        Dialog d = dialog.getdialog(context, nb);
        d.show();

        WindowManager m = context.getWindowManager();
        Display d2 = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p2 = d.getWindow().getAttributes();  //获取对话框当前的参数值
        p2.width = (int) (d2.getWidth() * 1.0);    //宽度设置为屏幕
        d.getWindow().setAttributes(p2);     //设置生效
    }

    private void setText(String str, CustormTextView tx) {
        // Non-empty text is shown. Empty or null text hides the view and leaves its earlier text
        // in place.
        if (!TextUtils.isEmpty(str)) {
            tx.setText(str);
            tx.setVisibility(View.VISIBLE);
        } else {
            tx.setVisibility(View.GONE);
        }
    }

    private void getCommentsCounts(final List<UGCBean> list) {
        // Joins every tid and rtype into comma-separated lists and then cuts the trailing comma.
        // Example: posts with tids 5 and 9 and rtypes 1 and 2 give nids "5,9" and types "1,2". The
        // list must hold at least one post so that the substring end is not negative.
        StringBuilder nids = new StringBuilder();
        StringBuilder types = new StringBuilder();
        for (UGCBean nb : list) {
            nids.append(nb.getTid());
            nids.append(",");
            types.append(nb.getRtype());
            types.append(",");
        }
        RequestParams params = RequestParamsUtils.getParams();
        // uid is sent only when a user is stored; the device id is always sent.
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(context));
        params.addBodyParameter("types", types.substring(0, types.length() - 1));
        params.addBodyParameter("nids", nids.substring(0, nids.length() - 1));
        MD5.addSignDecrepted(params, RequestParamsUtils.getParamsSize());

        // A new local client is used for this request rather than the httpUtils field.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST, "https://app.example/money/gmrmpoints/gmugc.php?s=/Praise/isPraiseList",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.i("getCommentsCounts-->" + s);
                        com.alibaba.fastjson.JSONObject json = FjsonUtil.parseObject(s);
                        if (json == null) {
                            return;
                        }
                        if (200 == json.getIntValue("code")) {
                            List<IsPraiseBean> isPraiseList = JSONObject.parseArray(json.getString("data"), IsPraiseBean.class);
                            if (isPraiseList == null) {
                                return;
                            }
                            // Response entries are matched to posts by index, so they must come
                            // back in the same order as nids. Status "1" marks that post as
                            // praised, and nothing here resets a post to "0". A single full rebind
                            // afterwards refreshes every row.
                            for (int i = 0; i < isPraiseList.size(); i++) {
                                if ("1".equals(isPraiseList.get(i).getStatus())) {
                                    list.get(i).setIsPraise("1");
                                }
                            }
                            notifyDataSetChange();
                        }
                    }

                    @Override
                    public void onFailure(String s) {
                        LogUtil.i("loginSubmit error-->" + s);
                    }
                });

    }


    /**
     * 重写onCreateViewHolder，返回view与ViewHolder，MyViewHolder中就构造函数中findview
     * 在onBindViewHolder中不需要findview
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows reuse VIEW_HEADER itself, so there is one header view instance. Types 0 to 2
        // inflate their layout without attaching it to parent and build the matching COMMONData
        // subclass. Any other type falls through to return null.
        LogUtil.e("onCreateViewHolder->viewType:" + viewType + "\n");

        View view = null;
        //判断是否是错误类型的ITEM
        if (TYPE_EXCEPTION == viewType) {
            //设置创建的内部布局
            view = inflater.inflate(R.layout.none_layout, parent, false);
            // The exception layout gets the one-argument holder, so nothing is ever bound to it.
            return new MyViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            //如果是头部的ITEM类型，则对他初始化
            return new MyViewHolder(VIEW_HEADER);
        } else {
            //否则为正常的ITEM类型，设置不同布局
            switch (viewType) {
                // These case values must match Itemtype: 0 is MULTIPIC, 1 is BIGPIC, 2 is VHVIDEO.
                case 0:
                    view = inflater.inflate(R.layout.news_multi_item_layout, parent, false);
                    COMMONData commonDatamulti = new VHMULTIPic(view);
                    return new MyViewHolder(view, commonDatamulti);
                case 1:
                    view = inflater.inflate(R.layout.news_list_bigitem_layout_new, parent, false);
                    COMMONData commonDatabig = new VHBIGPic(view);
                    return new MyViewHolder(view, commonDatabig);

                case 2:
                    view = inflater.inflate(R.layout.recycle_videoitem_new, parent, false);
                    COMMONData commonDatavidep = new VHVIDEO(view);
                    return new MyViewHolder(view, commonDatavidep);
            }

        }
        return null;
    }

    /**
     * 如果单一ITEM类型的话，这里只需要知道position绑定数据，模块化开发 类似这种的话除了绑定的数据结构不一样
     * ，其余绑定与初始化都是一样的
     *
     */

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int pposition) {

        final UGCBean tempfinalnb;
        // The view type is recomputed from the position rather than read from the holder; it must
        // agree with the type the holder was created for, or the casts below fail.
        int viewType = getItemViewType(pposition);

        //错误类型的ITEM直接返回，不设置ITEM的相关数据
        if (viewType == TYPE_EXCEPTION) {
            return;
        }
        if (viewType == TYPE_HEADER) {
            //头部ITEM不设置数据
            return;
        }

        //绑定的时候,判断RecyclerView是否设置了头部View
        final int position;
        // Example: with a header, adapter position 3 binds list index 2; without one it binds
        // index 3.
        position = haveHeaderView() ? pposition - 1 : pposition;
        //得到当前需要绑定的条目的position
        tempfinalnb = list.get(position);

        LogUtil.e("onBindViewHolder->positon:" + position + "\n");

        switch (viewType) {
            case 0:
                VHMULTIPic commonData = (VHMULTIPic) holder.commonData;
                // muiti_image_ll is passed as the container, so the whole grid is hidden for posts
                // awaiting review.
                setCommonData(commonData, tempfinalnb, null, commonData.muiti_image_ll);
                Integer commentsnum = commentsMap.get(tempfinalnb.getTid());
                if (commentsnum == null) {
                    commentsnum = 0;
                }

                // The slots are in grid order, so slot i shows image i.
                RoundedImageView[] images = {commonData.img0, commonData.img1, commonData.img2, commonData.img3, commonData.img4, commonData.img5, commonData.img6, commonData.img7, commonData.img8};

                List<String> imgurl = tempfinalnb.getImageList();
                // The cast requires getImageList to return an ArrayList. The same list object is
                // handed to the album screen.
                final ArrayList<String> myimagsThumbs = (ArrayList<String>) tempfinalnb.getImageList();
                // Requires a non-null image list of at most nine URLs, since each index addresses
                // one slot in images.
                int imgsNum = imgurl.size();
                // Unused slots are set INVISIBLE rather than GONE, so they keep their space and
                // the row's columns stay aligned.
                for (int i = imgsNum; i < 9; i++) {
                    images[i].setVisibility(View.INVISIBLE);
                }

                // Each slot's height is a third of the screen width minus the x92 dimension, using
                // integer division. Example: a usable width of 990 px makes every image 330 px
                // tall.
                int screenWidth = MyCommonUtil.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.x92);

                for (int i = 0; i < imgsNum; i++) {

                    images[i].setVisibility(View.VISIBLE);

                    Glide.with(context).load(imgurl.get(i)).placeholder(R.drawable.default_lunbo_bg).into(images[i]);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) images[i].getLayoutParams();
                    layoutParams.height = screenWidth / 3;
                    images[i].setLayoutParams(layoutParams);
                    final int pos = i;
                    // pos captures the tapped index, so the album opens at that image.
                    images[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("from", "news");
                            intent.putExtra("position", pos);
                            intent.putStringArrayListExtra("imags", myimagsThumbs);
                            //用作标记区分
                            intent.putExtra("column", "UGC");
                            intent.setClass(context, NewsAlbumActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }

                // Rows are shown by image count: 0 hides all blocks, 1 to 3 show block1, 4 to 6
                // add block2, and 7 or more show all three. Example: five images show block1 and
                // block2.
                if (imgurl.size() < 1) {
                    commonData.block3.setVisibility(View.GONE);
                    commonData.block2.setVisibility(View.GONE);
                    commonData.block1.setVisibility(View.GONE);
                } else if (imgurl.size() < 4) {
                    commonData.block3.setVisibility(View.GONE);
                    commonData.block2.setVisibility(View.GONE);
                    commonData.block1.setVisibility(View.VISIBLE);
                } else if (imgurl.size() < 7) {
                    commonData.block3.setVisibility(View.GONE);
                    commonData.block2.setVisibility(View.VISIBLE);
                    commonData.block1.setVisibility(View.VISIBLE);
                } else {
                    commonData.block3.setVisibility(View.VISIBLE);
                    commonData.block2.setVisibility(View.VISIBLE);
                    commonData.block1.setVisibility(View.VISIBLE);
                }
                if (("2".equals(tempfinalnb.getRtype())) || ("3".equals(tempfinalnb.getRtype())) || ("4".equals(tempfinalnb.getRtype())) ||
                        ("5".equals(tempfinalnb.getRtype()))) {
                } else if ("6".equals(tempfinalnb.getRtype()) || "7".equals(tempfinalnb.getRtype())) {
                }
                break;
            case 1:
                VHBIGPic commonData1 = (VHBIGPic) holder.commonData;
                setCommonData(commonData1, tempfinalnb, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Big), commonData1.news_big_rl);
                final ArrayList<String> imageUrls = new ArrayList<>();
                // With images, the first URL is loaded and becomes the album's only entry. Without
                // images, the image area is hidden and the album receives the shared_img string
                // resource instead.
                if (CommonUtils.havaValue(tempfinalnb.getImageList())) {
                    Glide
                            .with(context)
                            .load(tempfinalnb.getImageList().get(0))
                            .placeholder(R.drawable.default_lunbo_bg)
                            .into(commonData1.newsitem_img);
                    commonData1.news_big_rl.setVisibility(View.VISIBLE);
                    imageUrls.add(tempfinalnb.getImageList().get(0));
                } else { //如果没有图片，就显示无图占位图
                    Glide
                            .with(context)
                            .load("")
                            .placeholder(R.drawable.default_lunbo_bg)
                            .into(commonData1.newsitem_img);
                    commonData1.news_big_rl.setVisibility(View.GONE);
                    imageUrls.add(context.getString(R.string.shared_img));
                }
                // Opens the album at index 0, the only entry in imageUrls.
                commonData1.newsitem_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("from", "news");
                        intent.putExtra("position", 0);
                        intent.putStringArrayListExtra("imags", imageUrls);
                        //用作标记区分
                        intent.putExtra("column", "UGC");
                        intent.setClass(context, NewsAlbumActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case 2:

                VHVIDEO commonData2 = (VHVIDEO) holder.commonData;
                setCommonData(commonData2, tempfinalnb, null, commonData2.video_play_rl);

                // FIT_CENTER keeps the whole cover visible inside the upper layer.
                ImageView.ScaleType mode = ImageView.ScaleType.FIT_CENTER;
                commonData2.videocoverLayerup.setScaleType(mode);
                // A post without videoInfo throws NullPointerException at getImageUrl. Each load
                // is wrapped so that case only skips that image.
                try {
                    Glide
                            .with(context)
                            .load(list.get(position).getVideoInfo().getImageUrl())
                            .placeholder(R.drawable.default_big_bg)
                            .into(commonData2.videocoverLayerup);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                try {
                    // The second load targets the lower layer through a custom ImageViewTarget.
                    // Once the drawable arrives, cover_mohu is pointed at that layer and redrawn,
                    // so the blur always reflects the loaded cover; dontAnimate puts the drawable
                    // in without a transition.
                    Glide.with(context)
                            .load(list.get(position).getVideoInfo().getImageUrl())
                            .dontAnimate()
                            .placeholder(R.drawable.default_big_bg)
                            .into(new ImageViewTarget<Drawable>(commonData2.videocoverLayerdown) {

                                @Override
                                protected void setResource(Drawable resource) {

                                    commonData2.videocoverLayerdown.setImageDrawable(resource);
                                    commonData2.cover_mohu.setBlurredView(commonData2.videocoverLayerdown);
                                    commonData2.cover_mohu.invalidate();

                                }
                            });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // Taps on the video area go to the listener with the post, not the list index.
                commonData2.video_play_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UGCItemRecycleViewAdapter.this.listener.doclick(v, tempfinalnb);
                    }
                });
                break;
        }
        // Registered after the switch for every post type. The position captured here is the list
        // index, not the adapter position.
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //使用接口回调 外面的被点击事件只用position就能判定是哪一项
                listener.doitemclick(v, position);
            }
        });

    }

    /**
     * Scales by independent factors on each axis. Example: a 200x100 bitmap zoomed to 100x100 gets
     * factors 0.5 and 1.0 and comes out 100x100; unequal factors stretch the image.
     * Bitmap.createBitmap applies the matrix with filtering enabled.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
    }

    /**
     * Indexes the post list directly, without the header shift. A position past the end returns
     * null, while a negative position throws from list.get.
     */
    public Object getItem(int position) {

        if (list == null) {
            return null;
        }
        if (position > list.size() - 1) {
            return null;
        }
        return list.get(position);

    }


    @Override
    public String toString() {
        // Delegates to Object.toString.
        return super.toString();
    }


}
