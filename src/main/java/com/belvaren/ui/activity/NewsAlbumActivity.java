/*
 * Shows a swipeable, zoomable image album for a news item, with an optional subscription bar, like
 * and favorite buttons, a comment box and saving of images to external storage. init reads the
 * launching Intent and picks a source by its "from" value: image URLs passed in directly, an
 * ImgListBean passed in, an album fetched by pid, or an article fetched by nid whose rvalue then
 * drives the album request. Most of these routes end in NewsAlbumAdapter.setList, which also
 * writes the counter texts. albumnewsnid and albumtype are copied from ndb or nb before the like,
 * favorite and count requests run, because those requests send them as parameters.
 */
package com.belvaren.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.valnevo.wxapi.SharedUtil;
import com.belvaren.custorm.CircleImageView;
import com.belvaren.custorm.DonutProgress;
import com.belvaren.custorm.ImageViewPager;
import com.belvaren.custorm.RecyclingPagerAdapter;
import com.belvaren.modle.CommentsCountBean;
import com.belvaren.modle.DingYueHaoBean;
import com.belvaren.modle.ImageListSubBean;
import com.belvaren.modle.ImgListBean;
import com.belvaren.modle.Jsonbean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.modle.ReplayBean;
import com.belvaren.modle.event.CommentRefreshEvent;
import com.belvaren.modle.event.DingYueEvent;
import com.belvaren.ui.App;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.EventUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Activity behind the album screen. It implements View.OnClickListener, so a single onClick switch
 * handles the back button, bottom bar, title icons, subscription button and the two buttons of the
 * save dialog built by popUpwindow2.
 */
public class NewsAlbumActivity extends MBaseActivity implements View.OnClickListener {

    /**
     * Registered in init. The onClick case for main_title_personal calls finish, which may also
     * start WelcomeActivity (see finish).
     */
    @ViewInject(R.id.main_title_personal)
    private LinearLayout       mLayoutBack;            // exit
    /**
     * Filled only on the "news" route, from the "imags" extra. Each URL is wrapped in an
     * ImageListSubBean before it reaches the adapter.
     */
    private ArrayList<String>  images;                // list of img
    /**
     * Kept equal to the selected page by onPageSelected and used as the index when the current
     * image is saved. Album loaders reset it to 0 whenever they replace the list.
     */
    private int                currentPosition = 0; // the index of the pic
    /**
     * Set only on the "news" route for columns other than UGC. Request builders read it when from
     * is "news" and use nb otherwise.
     */
    private NewsDetailBean     ndb;                    // newsbean
    /**
     * Comes from the "newbean" extra, or is replaced by the parsed reply in getNewsDetails.
     */
    private NewsBean           nb;                     // newsbean
    @ViewInject(R.id.img_album_share)
    private LinearLayout       img_album_share;
    @ViewInject(R.id.right_part_ll)
    private LinearLayout       right_part_ll;
    @ViewInject(R.id.imgdetails_title_num)
    private TextView           imgdetails_title_num;
    @ViewInject(R.id.imgdetails_title_pl)
    private LinearLayout       imgdetails_title_pl;
    @ViewInject(R.id.imgdetails_title_comment)
    private LinearLayout       imgdetails_title_comment;
    @ViewInject(R.id.rl_newdetail_collection)
    private RelativeLayout     rl_newdetail_collection;
    @ViewInject(R.id.rl_newdetail_zan)
    private RelativeLayout     rl_newdetail_zan;
    @ViewInject(R.id.xf_newshtmldetail_iv_collection)
    private ImageView          xf_newshtmldetail_iv_collection;
    @ViewInject(R.id.xf_newshtmldetail_iv_zan)
    private ImageView          xf_newshtmldetail_iv_zan;
    @ViewInject(R.id.zan_number_tx)
    private TextView           zan_number_tx;
    @ViewInject(R.id.comment_number_tx)
    private TextView           comment_number_tx;
    private String             did;
    /**
     * Chosen in init, and read again by sendComment, onClick, doshare, addPraise and
     * getCommentsCounts to decide whether ndb or nb supplies nid, tid and type. It is set to
     * "browser" when the activity is opened by a VIEW intent that carries data.
     */
    private String             from;                  // src act
    @ViewInject(R.id.album_donutProgress)
    private DonutProgress      donutProgress;
    /**
     * The album loaded by the "album", "collection" or fetched routes. Its title fills the header
     * and its subphoto list feeds the adapter. It stays null on the "news" route, which makes the
     * popup's share action fall back to doshare.
     */
    private ImgListBean        imgListBean;

    @ViewInject(R.id.img_detail_content_id)
    private TextView           mTextViewContent;       // des
    @ViewInject(R.id.img_detial_number_id)
    private TextView           mTextViewNumber;        // count
    @ViewInject(R.id.img_detail_test_pager)
    private ImageViewPager     mViewPager;             // picture
    private NewsAlbumAdapter   simpleAdapter;          // adapter
    private Dialog             dialog;
    @ViewInject(R.id.comment_fabu_tv)
    private TextView           comment_fabu_tv;
    @ViewInject(R.id.et_pinglun_id)
    private EditText           et_pinglun_id;
    @ViewInject(R.id.newdetail_comments)
    private RelativeLayout     newdetail_comments;
    /**
     * The getStat entry whose nid equals albumnewsnid. The comments button opens the list only
     * when this entry's c_num parses above 0, so the button has no effect on the list before the
     * count reply arrives.
     */
    private CommentsCountBean  ccBean;
    @ViewInject(R.id.album_rl_head)
    private RelativeLayout     album_rl_head;
    @ViewInject(R.id.album_rl_bottom)
    private RelativeLayout     album_rl_bottom;
    /**
     * True while the header and bottom bar are slid off screen. Each single tap on a photo flips
     * it and runs the matching slide animation.
     */
    private boolean            animationFlag   = false;
    /**
     * Nid of the article behind the album. isPraise, isCollection, addPraise and addCollection
     * send it, and getCommentsCounts matches stats entries against it.
     */
    private String             albumnewsnid;
    private String             albumtype;
    @ViewInject(R.id.album_dyh_pic)
    private CircleImageView    album_dyh_pic;
    @ViewInject(R.id.album_dyh_name)
    private TextView           album_dyh_name;
    @ViewInject(R.id.album_dyh_dybu)
    private TextView           album_dyh_dybu;                                // 关注或者取消关注
    /**
     * Subscription account shown in the top bar. init sets it to an empty bean, and the writerInfo
     * reply replaces it. dodingyue and onEventMainThread read its did and isfocus.
     */
    private DingYueHaoBean     bean;
    /**
     * One DingYueEvent instance, reused for every subscription change this activity posts.
     */
    private DingYueEvent       event;


    /**
     * The order matters. setContentView and ViewUtils.inject must run before init and
     * initcommentpart, because both use the injected views at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        event = new DingYueEvent();
        setContentView(R.layout.news_detail_img_main_layout);
        ViewUtils.inject(this);
        setBRPriority(11);
        init();
        initcommentpart();
    }


    /**
     * Fetches the article for nid. The uid is sent only for a logged-in user, while device is
     * always sent. On code 200 the reply replaces nb, and its nid and rtype go into albumnewsnid
     * and albumtype. Then it chains the album request (using rvalue as pid), the like and favorite
     * state checks, the count request and a view hit. The fields must be set before those calls
     * because they send them.
     */
    private void getNewsDetails(final String nid) {
        RequestParams params = new RequestParams();
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        params.addBodyParameter("nid", nid);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/News/newsinfo",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("result-->" + responseInfo.result);
                        JSONObject obj;
                        // A body that is not JSON is only logged, and the screen stays empty.
                        try {
                            obj = JSONObject.parseObject(responseInfo.result);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            return;
                        }
                        // Any other code shows the server's msg text as a toast.
                        if (200 == obj.getIntValue("code")) {
                            JSONObject object = obj.getJSONObject("data");
                            nb = JSONObject.parseObject(object.toJSONString(), NewsBean.class);
                            albumnewsnid = nb.getNid();
                            albumtype = nb.getRtype();
                            getAlbum_ni(nb.getRvalue());
                            isPraise();
                            isCollection();
                            getCommentsCounts();
                            addBrowse(nb.getNid());
                        } else {
                            TUtils.toast(obj.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        TUtils.toast("服务器未响应");
                    }
                });
    }

    /**
     * Reads the launching Intent in a fixed order: subscription bar, then the source route, then
     * the pager (built before any branch touches simpleAdapter), and finally the click listeners.
     * A VIEW intent takes its nid from the URI path and marks from as "browser". Any other intent
     * takes from from the extra of the same name.
     */
    private void init() {
        bean = new DingYueHaoBean();
        Intent intent = getIntent();
        // TextUtils.isEmpty treats both null and "" as empty. In either case the bar is hidden and
        // no writer request is made.
        if (!TextUtils.isEmpty(intent.getStringExtra("did"))) {
            showDYHInfo(intent.getStringExtra("did"));
        } else { // 不显示订阅栏
            hideDYHInfo();
        }
        String action = intent.getAction();
        if (action != null && "android.intent.action.VIEW".equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String pid = uri.getPath();
                // Strips every separator, so a path of /1234 becomes the nid 1234 that is passed
                // to getNewsDetails.
                pid = pid.replace(File.separator, "");
                from = "browser";
                getNewsDetails(pid);
            }
        } else {
            from = intent.getStringExtra("from");
        }
        // This has to come before the branches below, because they call simpleAdapter.setList and
        // mViewPager.setCurrentItem.
        initViewPage();
        if ("news".equals(from)) {
            images = intent.getStringArrayListExtra("imags");
            currentPosition = intent.getIntExtra("position",
                    0);
            List<ImageListSubBean> mlist = new ArrayList<ImageListSubBean>();
            // Each URL is wrapped in an ImageListSubBean whose first constructor argument is the
            // empty string, so the adapter gets the same item type that the album routes supply.
            for (String im : images) {
                ImageListSubBean ilsb = new ImageListSubBean("", im);
                mlist.add(ilsb);
            }
            if (!"UGC".equals(intent.getStringExtra("column"))) { // a community post's pictures come without an article (ndb)
                ndb = (NewsDetailBean) intent.getSerializableExtra("ndb");
                albumnewsnid = ndb.getNid();
                albumtype = ndb.getRtype();
                isPraise();
                isCollection();
                getCommentsCounts();
            } else { // so the article's buttons, which act on ndb, are hidden
                imgdetails_title_pl.setVisibility(View.GONE);
                imgdetails_title_comment.setVisibility(View.GONE);
                img_album_share.setVisibility(View.GONE);
                ((View) et_pinglun_id.getParent()).setVisibility(View.GONE);
            }
            simpleAdapter.setList(mlist);
            // Guards the jump. With 3 images and position 5 the pager stays on the first page,
            // while position 2 jumps to the third.
            if (simpleAdapter.getCount() > currentPosition) {
                mViewPager.setCurrentItem(currentPosition);
            }
        } else if ("album".equals(from)) {
            // Takes the list and the title straight from the "imgbean" extra. A null extra leaves
            // the pager empty and the header untitled.
            currentPosition = 0;
            imgListBean = (ImgListBean) intent
                    .getSerializableExtra("imgbean");
            if (imgListBean != null) {
                simpleAdapter.setList(imgListBean.getSubphoto());
                setVisible();
            }
        } else if ("collection".equals(from)) {
            // The album is fetched by the "pid" extra. No article is loaded on this route, so
            // albumnewsnid stays unset.
            getAlbum_ni(intent.getStringExtra("pid"));
        } else if ("newsitem".equals(from) || "push".equals(from)) {
            LogUtils.i("newbean");
            // The passed bean only supplies the nid. getNewsDetails then replaces nb with the
            // server's copy and fills in the rest.
            nb = (NewsBean) intent.getSerializableExtra("newbean");
            getNewsDetails(nb.getNid());
        } else if ("browser".equals(from)) {
            // Nothing more is needed here, since the VIEW branch above has already started
            // getNewsDetails.
            LogUtils.i("browser");
        }
        img_album_share.setOnClickListener(this);
        rl_newdetail_zan.setOnClickListener(this);
        rl_newdetail_collection.setOnClickListener(this);
        mLayoutBack.setOnClickListener(this);
        newdetail_comments.setOnClickListener(this);
        imgdetails_title_pl.setOnClickListener(this);
        imgdetails_title_comment.setOnClickListener(this);
    }

    /**
     * Reports one view (type 1, num 1, siteid 1) for nid. Users who are not logged in are sent as
     * uid "1". The reply is parsed and otherwise ignored, and a failure is only logged.
     */
    private void addBrowse(String nid) {
        LogUtils.e("addcount");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("nid",
                nid);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num",
                "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        } else {
            params.addBodyParameter("uid", "1");
        }
        params.addBodyParameter("device",
                MyCommonUtil.getMyUUID(NewsAlbumActivity.this));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/Stat/setView",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("addCount" + responseInfo.result);
                        FjsonUtil.parseObject(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String msg) {
                        LogUtils.i("failed msg-->" + msg);
                    }

                });
    }

    /**
     * Hides the avatar, name and button of the subscription bar when no "did" extra was given.
     */
    private void hideDYHInfo() {
        album_dyh_pic.setVisibility(View.GONE);
        album_dyh_name.setVisibility(View.GONE);
        album_dyh_dybu.setVisibility(View.GONE);
    }

    /**
     * Shows the bar right away. getDyhBean fills it in asynchronously when the writer reply
     * arrives.
     */
    private void showDYHInfo(String did) {
        album_dyh_pic.setVisibility(View.VISIBLE);
        album_dyh_name.setVisibility(View.VISIBLE);
        album_dyh_dybu.setVisibility(View.VISIBLE);
        getDyhBean(did); // 去设置数据
    }

    /**
     * Requests writer info with did as uid. When a user is logged in, their uid goes as nowuid, so
     * the reply's isfocus can reflect that viewer. A reply that parses replaces bean and is
     * rendered, and setDYHData returns early for a null bean.
     */
    private void getDyhBean(String did) {
        LogUtils.e("getDYHBean");
        RequestParams params = RequestParamsUtils.getParamsNew();
        params.addBodyParameter("uid", did);
        if (spu.getUser() != null) {
            params.addBodyParameter("nowuid", spu.getUser().getUid());
        }
        params.addBodyParameter("device",
                MyCommonUtil.getMyUUID(NewsAlbumActivity.this));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/Writer/writerInfo",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtils.e("getDYHBean-->" + arg0.result);
                        JSONObject obj = FjsonUtil.parseObject(arg0.result);
                        if (obj != null) {
                            bean = FjsonUtil.parseObject(
                                    obj.getString("data"), DingYueHaoBean.class);
                            setDYHData(bean);
                        } else {
                            TUtils.toast("服务器错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtils.e("DYHBean get error");
                    }
                });
    }

    /**
     * Renders the avatar, the nickname and the button style from isfocus: "1" gives the subscribed
     * text and style, any other value gives "+subscribe" on the unselected background. The click
     * listener is attached only here, so the button does nothing until account data has arrived.
     */
    private void setDYHData(DingYueHaoBean bean) {
        if (bean == null) return;
        mImageLoader.displayImage(
                bean.getAvatar_path(),
                album_dyh_pic);
        album_dyh_name.setText(bean.getNickname());
        if (bean.getIsfocus().equals("1")) {// 已关注
            album_dyh_dybu
                    .setText("已订阅");
            album_dyh_dybu
                    .setBackground(activity
                            .getResources()
                            .getDrawable(
                                    R.drawable.pop_grid_textview_shape));
            album_dyh_dybu
                    .setTextColor(activity
                            .getResources()
                            .getColor(
                                    R.color.normal_channel));

        } else { // 未关注
            album_dyh_dybu.setText("+订阅");
            album_dyh_dybu
                    .setBackground(activity
                            .getResources()
                            .getDrawable(
                                    R.drawable.album_detail_dyh_unselected));
            album_dyh_dybu
                    .setTextColor(activity
                            .getResources()
                            .getColor(R.color.white));
        }
        album_dyh_dybu.setOnClickListener(this);

    }

    /**
     * Puts the album title into the header text view. imgListBean must already be set, so it is
     * called only after a load succeeds.
     */
    private void setVisible() {
        imgdetails_title_num.setText(imgListBean.getTitle());
    }

    /**
     * Builds the adapter and wires page changes. Each selection writes "position/total
     * description" into the content view, for example page index 2 of 5 gives "3/5 " followed by
     * that item's description. It also stores the index in currentPosition for the save actions.
     */
    private void initViewPage() {
        simpleAdapter = new NewsAlbumAdapter();
        mViewPager.setPageMargin(10);
        mViewPager.setAdapter(simpleAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                mTextViewContent.setText((arg0 + 1) + "/"
                        + simpleAdapter.getCount() + " " + simpleAdapter.getDes(arg0));
                currentPosition = arg0;
            }
        });
        // currentPosition still holds 0 here on every route, because init assigns it only after
        // this method returns.
        mViewPager.setCurrentItem(currentPosition);

    }

    /**
     * Opens a dialog anchored to the bottom and lifted 20 pixels by the y attribute, with save and
     * cancel routed to onClick through the savepic and cancelsave ids. The dialog is kept in the
     * field so those onClick cases can dismiss it. Each long press builds a new one.
     */
    private void popUpwindow2() {
        dialog = new Dialog(this, R.style.dialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.saveimgpoplayout, null);
        TextView saveimg = (TextView) inflate.findViewById(R.id.savepic);
        TextView cancelsave = (TextView) inflate.findViewById(R.id.cancelsave);
        saveimg.setOnClickListener(this);
        cancelsave.setOnClickListener(this);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 软键盘弹出时显示发布按钮，收起时显示右侧操作栏
     */
    private void addSoftInputListener() {
        // Registered on the decor view's tree observer, so it runs on every global layout pass and
        // the swap follows the keyboard without explicit show or hide calls.
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int displayHight = rect.bottom - rect.top;
                        int hight = decorView.getHeight();
                        // The keyboard counts as closed while the visible frame is taller than two
                        // thirds of the decor height, using integer math. With a 1800 px decor the
                        // threshold is 1800/3*2 = 1200, so a 1000 px visible frame shows the send
                        // button and hides the right-hand bar.
                        if (displayHight > (hight / 3 * 2)) {
                            comment_fabu_tv.setVisibility(View.GONE);
                            right_part_ll.setVisibility(View.VISIBLE);
                        } else {
                            comment_fabu_tv.setVisibility(View.VISIBLE);
                            right_part_ll.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Sets up the comment box. The send text view posts only for a logged-in user with non-empty
     * text. A watcher recolors it and toggles whether it can be clicked as text appears and
     * disappears. The editor action lets the IME send action or Enter post the same way.
     */
    private void initcommentpart() {
        addSoftInputListener();
        comment_fabu_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in gets a toast and is sent to LoginActivity instead of
                // posting.
                if (spu.getUser() != null) {
                    // 发评论
                    String content = et_pinglun_id.getText().toString();
                    if (StringUtils.isEmpty(content)) {
                        TUtils.toast("评论内容");
                    } else {
                        sendComment(content);
                    }
                } else {
                    TUtils.toast("请登录");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    AAnim.ActivityStartAnimation(activity);
                }
            }

        });
        et_pinglun_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Orange and clickable while there is text. Empty text makes it gray and
                // unclickable, so a tap on an empty box does nothing.
                if (!TextUtils.isEmpty(et_pinglun_id.getText().toString())) {
                    comment_fabu_tv.setTextColor(getResources().getColor(R.color.loginbu_orange));
                    comment_fabu_tv.setClickable(true);
                } else {
                    comment_fabu_tv.setTextColor(getResources().getColor(R.color.loginbu_gray));
                    comment_fabu_tv.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_pinglun_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter delivers both a down and an up event. Only ACTION_DOWN goes
                    // on, so one key press posts once, and returning true consumes the up event as
                    // well.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (spu.getUser() != null) {
                        // 发评论
                        String content = et_pinglun_id.getText().toString();
                        if (StringUtils.isEmpty(content)) {
                            TUtils.toast("评论内容");
                        } else {
                            sendComment(content);
                        }
                    } else {
                        // Unlike the send button, this path only shows a toast and does not open
                        // the login screen.
                        TUtils.toast("请登录");
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Posts the comment with nid, tid and type taken from ndb when from is "news", otherwise from
     * nb if it is set. The uid is read directly, so callers check login first. The progress dialog
     * opened here is closed in both callbacks. On code 200 the box is cleared, a toast says the
     * comment awaits review, and a CommentRefreshEvent with refresh set to true is posted on the
     * default EventBus.
     */
    private void sendComment(String content) {
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        if (from.equals("news")) {
            params.addBodyParameter("nid", ndb.getNid());
            params.addBodyParameter("tid", ndb.getTid());
            params.addBodyParameter("type", ndb.getRtype());
        } else if (nb != null) {
            params.addBodyParameter("nid", nb.getNid());
            params.addBodyParameter("tid", nb.getTid());
            params.addBodyParameter("type", nb.getRtype());
        }
        params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("content", content);
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/Comment/setComment",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        disMissDialog();
                        TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        disMissDialog();
                        LogUtils.e("news-comment--onSuccess-->" + arg0.result);
                        JSONObject object;
                        try {
                            // A reply that is not JSON ends quietly, with the dialog already
                            // dismissed above.
                            object = JSONObject.parseObject(arg0.result);
                        } catch (Exception e) {
                            return;
                        }
                        if (200 == object.getIntValue("code")) {
                            et_pinglun_id.setText("");
                            TUtils.toast("评论成功，待审核通过");
                            CommentRefreshEvent event = new CommentRefreshEvent();
                            event.setRefresh(true);
                            EventBus.getDefault().post(event);
                        } else {
                            TUtils.toast("评论失败！");
                        }
                    }

                });
    }

    /**
     * Dispatches clicks by view id for every view registered with this listener, including the two
     * buttons of the save dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newdetail_comments:// 查看评论
                // Opens the comment list only when the network is up and a count is known. The
                // article goes along as ndb or nb depending on from, together with albumnewsnid,
                // albumtype and from.
                if (MyCommonUtil.isNetworkConnected(this)) {
                    Intent intent = new Intent(this,
                            CheckCommenthotActivity.class);
                    intent.putExtra("id", albumnewsnid);
                    intent.putExtra("mNewtype", albumtype);
                    intent.putExtra("from", from);
                    if (from.equals("news")) {
                        intent.putExtra("ndb", ndb);
                    } else if (from.equals("newsitem") || from.equals("browser")) {
                        intent.putExtra("nb", nb);
                    }
                    // ccBean stays null until getCommentsCounts finds a matching entry, so taps
                    // before that reply show the no-comments toast.
                    if (ccBean != null && Integer.parseInt(ccBean.getC_num()) > 0) {
                        startActivity(intent);
                        AAnim.ActivityStartAnimation(this);
                    } else {
                        TUtils.toast("暂无评论！");
                    }
                } else {
                    TUtils.toast("请检查网络");
                }
                break;
            case R.id.rl_newdetail_zan:// 点赞
                addPraise();

                break;
            case R.id.rl_newdetail_collection:// 收藏
                addCollection();
                break;
            case R.id.main_title_personal: // exit main_title_personal
                NewsAlbumActivity.this.finish();
                break;
            case R.id.imgdetails_title_pl: // show pop
                popUpwindow();
                break;
            case R.id.img_album_share: // show share
                doshare();
                break;
            case R.id.album_dyh_dybu: // dingyue --->
                dodingyue();
                break;
            case R.id.savepic: // save pic
                // External storage must be in the mounted state. Otherwise getSDPath returns null
                // and a toast reports that there is no card.
                String sdPath = getSDPath();
                if (sdPath == null) {
                    TUtils.toast("sd卡不存在");
                    break;
                }
                String geshi = "";
                String imgUrl = simpleAdapter.getCurrentBean(currentPosition).getSubphoto();
                // Only URLs ending in jpg, png, gif or jpeg, in lower or upper case, are saved.
                // The matched suffix becomes the lowercase extension, so a URL ending ".PNG" is
                // saved under cyol as the current milliseconds plus ".png".
                if (imgUrl != null && !"".equals(imgUrl) && (imgUrl.endsWith(".jpg")
                        || imgUrl.endsWith(".JPG")
                        || imgUrl.endsWith(".png")
                        || imgUrl.endsWith(".PNG")
                        || imgUrl.endsWith(".gif")
                        || imgUrl.endsWith(".GIF")
                        || imgUrl.endsWith(".jpeg")
                        || imgUrl.endsWith(".JPEG"))) {
                    // 取出文件格式
                    if (imgUrl.endsWith(".jpg") || imgUrl.endsWith(".JPG")) {
                        geshi = ".jpg";
                    } else if (imgUrl.endsWith(".png") || imgUrl.endsWith(".PNG")) {
                        geshi = ".png";
                    } else if (imgUrl.endsWith(".gif") || imgUrl.endsWith(".GIF")) {
                        geshi = ".gif";
                    } else if (imgUrl.endsWith(".jpeg") || imgUrl.endsWith(".JPEG")) {
                        geshi = ".jpeg";
                    }

                    // The file name is the current time in milliseconds, so successive saves get
                    // distinct names.
                    File img = App.getFile(sdPath + File.separator + "cyol"
                            + File.separator + System.currentTimeMillis() + geshi);

                    httpUtils.download(imgUrl, img.getAbsolutePath(), true, true,
                        new RequestCallBack<File>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                                super.onLoading(total, current, isUploading);
                                LogUtils.i("current:" + current + " total:"
                                        + total + "   " + (100 * current / total));
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                TUtils.toast("已下载到"
                                        + responseInfo.result.getAbsoluteFile(), 2500);
                                // Broadcasts a media-scanner request for the new file, so the
                                // system media index picks it up.
                                Intent intent = new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(responseInfo.result.getAbsoluteFile());
                                intent.setData(uri);
                                activity.sendBroadcast(intent);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                TUtils.toast("下载失败");
                            }
                        });
                    // The dialog is closed as soon as the download is started, not when it
                    // finishes. An unsupported format leaves it open with a toast.
                    dialog.dismiss();
                } else {
                    TUtils.toast("图片格式不正确");
                }
                break;
            case R.id.cancelsave:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the subscription based on bean's current isfocus: "0" calls the focus endpoint, and
     * anything else calls the remove endpoint. The uid is added only for a logged-in user. The
     * button is not restyled here; onEventMainThread does that when it receives the posted event.
     */
    private void dodingyue() {
        LogUtils.e("focus " + bean.getDid());
        RequestParams params = RequestParamsUtils.getParamsNew();
        if (SPUtil.getInstance().getUser() != null) {
            params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        }
        params.addBodyParameter("focusid",
                bean.getDid());
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        String url = "";
        if (bean.getIsfocus().equals("0")) { // 未关注
            url = "https://api.example/jhxtapi//api.php?s=/User/focusOnUser";
        } else { // 取消关注
            url = "https://api.example/jhxtapi//api.php?s=/User/removeFocus";
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtils.e("focus or cancel -->" + arg0.result);

                        JSONObject obj = FjsonUtil.parseObject(arg0.result);
                        if (obj != null) {
                            // Code 200 flips isfocus and posts the shared event with did and the
                            // new state. 210 means bad parameters, 203 means the action failed,
                            // and 204 means the account is the user's own. Any other code shows
                            // the server's msg.
                            switch (obj.getIntValue("code")) {
                                case 200:
                                    if (bean.getIsfocus().equals("0")) { // 已关注
                                        bean.setIsfocus("1"); // 操作成功更新
                                        event.setDid(bean.getDid()); // 传递这个bean的id
                                        event.setDingyue(true); // 设置是否关注
                                        EventBus.getDefault().post(event); // post event
                                        TUtils.toast("订阅成功");
                                    } else { // 已取消关注
                                        bean.setIsfocus("0");
                                        event.setDid(bean.getDid());
                                        event.setDingyue(false);
                                        TUtils.toast("取消成功");
                                        EventBus.getDefault().post(event);
                                    }
                                    break;
                                case 210:
                                    TUtils.toast("参数有误");
                                    break;
                                case 203:
                                    // isfocus is unchanged on this path, so it still shows whether
                                    // a subscribe or an unsubscribe failed.
                                    if (bean.getIsfocus().equals("0")) {
                                        TUtils.toast("订阅失败");
                                    } else { // 已取消关注
                                        TUtils.toast("取消失败");
                                    }
                                    break;
                                case 204:
                                    TUtils.toast("不能关注本人");
                                    break;
                                default:
                                    TUtils.toast(obj.getString("msg"));
                                    break;
                            }
                        } else {
                            TUtils.toast("服务器错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtils.e("focus or cancel onfailure");

                    }
                });
    }

    /**
     * Builds a query suffix such as "&share=1&uid=42&device=..." and appends it to the article's
     * newsurl. The share panel then opens for ndb when from is "news", otherwise for nb. When from
     * is not "news" and nb is null, nothing happens.
     */
    private void doshare() {
        LogUtils.i("click share");
        StringBuffer sb = new StringBuffer();
        sb.append("&share=1");
        if (spu.getUser() != null) {
            sb.append("&uid=" + spu.getUser().getUid());
        }
        sb.append("&device=" + MyCommonUtil.getMyUUID(activity));
        if (from.equals("news")) {
            SharedUtil.showShares(true, null,
                    ndb.getTitle(), null,
                    ndb.getNewsurl() + sb.toString(),
                    null,
                    activity, ndb.getNid());
        } else if (nb != null) {
            SharedUtil.showShares(true, null,
                    nb.getTitle(),
                    null,
                    nb.getNewsurl() + sb.toString(),
                    null,
                    activity, nb.getNid());
        }
    }

    /**
     * Sets the icon to the not-favorited drawable before the request. Then the reply's data.status
     * decides the state: "1" shows the favorited icon and a success toast, and any other status
     * shows the plain icon and a cancelled toast. A parse error or another code only shows the
     * failure toast.
     */
    private void addCollection() {
        // 收藏
        xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("type",
                albumtype);
        params.addBodyParameter("typeid",
                albumnewsnid);
        params.addBodyParameter("siteid",
                "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        LogUtils.i("params-->" + params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/Favorite/setFavoritev3",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("result-->" + responseInfo.result);
                        // Dismissed before the try block, so the dialog closes even when the reply
                        // cannot be parsed.
                        disMissDialog();
                        try {
                            JSONObject obj = JSONObject.parseObject(responseInfo.result);
                            if (200 == obj.getIntValue("code")) {
                                JSONObject object = obj.getJSONObject("data");
                                if ("1".equals(object.getString("status"))) {

                                    xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                                    TUtils.toast("收藏成功");
                                } else {
                                    xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
                                    TUtils.toast("收藏取消");
                                }
                            } else {
                                TUtils.toast("收藏失败");
                            }
                        } catch (Exception e) {
                            TUtils.toast("收藏失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        disMissDialog();
                        TUtils.toast("无法连接到服务器");
                    }
                });
    }

    /**
     * Sends a like for albumnewsnid of type albumtype. As in the other builders, tid comes from
     * ndb when from is "news", otherwise from nb. On code 200 the liked icon is shown and the
     * button becomes unclickable, then getCommentsCounts reloads the counts so the like badge
     * shows the new total.
     */
    private void addPraise() {
        // 点赞
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("type",
                albumtype);
        if (from.equals("news")) {
            params.addBodyParameter("tid",
                    ndb.getTid());
        } else if (nb != null) {
            params.addBodyParameter("tid", nb.getTid());
        }
        params.addBodyParameter("siteid",
                "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        params.addBodyParameter("nid",
                albumnewsnid);
        LogUtils.i("params-->" + params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/Praise/praiseOnContent",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("result-->" + responseInfo.result);
                        try {
                            JSONObject obj = JSONObject.parseObject(responseInfo.result);
                            if (200 == obj.getIntValue("code")) {
                                obj.getJSONObject("data");
                                // 点赞成功
                                xf_newshtmldetail_iv_zan.setImageResource(R.drawable.zan_selected);
                                rl_newdetail_zan.setClickable(false);
                                TUtils.toast("点赞成功");
                                getCommentsCounts();
                            } else {
                                TUtils.toast("点赞失败");
                            }
                        } catch (Exception e) {
                            TUtils.toast("点赞失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        disMissDialog();
                        TUtils.toast("无法连接到服务器");
                    }
                });
    }

    /**
     * Shows a popup with a transparent background under the title icon, shifted 60 px left and 15
     * px up. It offers share, favorite, comment and download actions, and each one dismisses the
     * popup first. Because outside touch is enabled and a background is set, a tap outside also
     * closes it.
     */
    private void popUpwindow() {

        PopupWindow pinlunpop = new PopupWindow(this);
        View popRoot = LayoutInflater.from(this).inflate(R.layout.newsdetail_popupwindow_layout,
                null);
        pinlunpop.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pinlunpop.setContentView(popRoot);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        pinlunpop.setBackgroundDrawable(dw); // 0x00000000透明颜色背景图
        // 设置点击窗体外边窗口消失
        pinlunpop.setOutsideTouchable(true);

        /* 弹出分享图集等相关*/
        ImageView pop_fenxiang_img = (ImageView) popRoot.findViewById(R.id.pop_fenxiang_img);
        ImageView pop_shoucang_img = (ImageView) popRoot.findViewById(R.id.pop_shoucang_img);
        ImageView pop_ziti_img = (ImageView) popRoot.findViewById(R.id.pop_ziti_img);
        ImageView pop_xiazai_iv = (ImageView) popRoot.findViewById(R.id.pop_xiazai_iv);
        pop_ziti_img.setImageResource(R.drawable.bt_comment_unselected);
        if (ccBean != null && !"0".equals(ccBean.getComflag())) {
        }
        pop_xiazai_iv.setVisibility(View.VISIBLE);
        pop_fenxiang_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinlunpop.dismiss();
                // With no album loaded (the "news" route), the article share is used instead.
                // Otherwise the album's first photo becomes the preview image and its pid the
                // shared id.
                if (imgListBean == null) {
                    doshare();
                    return;
                }
                String[] array = new String[imgListBean.getSubphoto().size()];
                for (int i = 0; i < imgListBean.getSubphoto().size(); i++) {
                    ImageListSubBean b = imgListBean.getSubphoto().get(i);
                    array[i] = b.getSubphoto();
                }
                String imgPath = null;
                // An empty photo list shares with a null image path rather than failing.
                if (imgListBean.getSubphoto().size() > 0) {
                    imgPath = imgListBean.getSubphoto().get(0).getSubphoto();
                }
                SharedUtil.showImgShares(true, null,
                        imgListBean.getTitle(),
                        imgPath,
                        imgListBean.getPid(),
                        NewsAlbumActivity.this);
            }

        });
        pop_shoucang_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinlunpop.dismiss();
                addCollection();
            }

        });
        pop_ziti_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinlunpop.dismiss();
                // Opens ReplyActivity only when both an album and an article are present. For nid,
                // tid and type, ndb takes precedence over nb, and the reply bean carries the
                // logged-in uid.
                if (spu.getUser() == null) {
                    TUtils.toast("请登录");
                } else if (imgListBean != null && (ndb != null || nb != null)) {
                    imgListBean.getSubphoto().get(0).getSubphoto();
                    ReplayBean bean = new ReplayBean(spu.getUser().getUid(),
                            ndb != null ? ndb.getNid() : nb.getNid(),
                            ndb != null ? ndb.getTid() : nb.getTid(),
                            ndb != null ? ndb.getRtype() : nb.getRtype(), "");
                    Intent intent = new Intent(NewsAlbumActivity.this, ReplyActivity.class);
                    intent.putExtra("replay", bean);
                    startActivity(intent);
                    AAnim.bottom2top(NewsAlbumActivity.this);
                }
            }

        });
        pop_xiazai_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinlunpop.dismiss();
                // Saves the page at currentPosition. Unlike the dialog's save, the file always
                // gets ".jpg", only jpg, png and gif endings are accepted, and no media scan is
                // requested.
                ImageListSubBean bean = simpleAdapter.getCurrentBean(currentPosition);
                String sdPath = getSDPath();
                if (sdPath == null) {
                    TUtils.toast("sd卡不存在");
                } else {
                    File img = App.getFile(sdPath + File.separator + "cyol"
                            + File.separator + System.currentTimeMillis() + ".jpg");
                    String imgUrl = bean.getSubphoto();
                    if (imgUrl != null && !"".equals(imgUrl) && (imgUrl.endsWith(".jpg")
                            || imgUrl.endsWith(".JPG")
                            || imgUrl.endsWith(".png")
                            || imgUrl.endsWith(".PNG")
                            || imgUrl.endsWith(".gif")
                            || imgUrl.endsWith(".GIF"))) {
                        httpUtils.download(imgUrl, img.getAbsolutePath(), true, true,
                            new RequestCallBack<File>() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                }

                                @Override
                                public void onLoading(long total, long current,
                                                      boolean isUploading) {
                                    super.onLoading(total, current, isUploading);
                                    LogUtils.i("current:" + current + " total:"
                                             + total + "   " + (100 * current / total));
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    TUtils.toast("已下载到"
                                             + responseInfo.result.getAbsoluteFile(), 2500);
                                }

                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    TUtils.toast("下载失败");
                                }
                            });
                    } else {
                        TUtils.toast("图片格式不正确");
                    }
                }
            }

        });

        // Anchored below the comment icon in the title bar. The negative offsets move it left and
        // up from that anchor.
        pinlunpop.showAsDropDown(imgdetails_title_pl,
                -60,
                -15);

    }

    /**
     * Loads an album by albumitemid. A row in the collection database whose fid matches is used
     * first. Otherwise json_url is downloaded into a temp file under the JSON cache directory, and
     * its data field is parsed. An empty json_url hides the two comment buttons.
     */
    private void getCollectionPhotoList(String json_url, final String albumitemid) {
        LogUtils.i("json_url-->" + json_url
                + "  albumitemid-->" + albumitemid);
        if (TextUtils.isEmpty(json_url)) {
            imgdetails_title_pl.setVisibility(View.GONE);
            imgdetails_title_comment.setVisibility(View.GONE);
        }
        File file = App.getFile(App.getInstance().getJsonFileCacheRootDir() + File.separator
                 + "temp" + File.separator + "collection" + File.separator + albumitemid);
        Jsonbean tcl = null;
        try {
            tcl = dbHelper.getCollectionDBUitls().findFirst(
                        Selector.from(Jsonbean.class).where("fid", "=", albumitemid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tcl != null) { // 先取出data-->
            LogUtils.i("data-->" + tcl.getData());
            imgListBean = FjsonUtil.parseObject(tcl.getData(), ImgListBean.class);
            // A cached row that does not parse changes nothing on screen.
            if (imgListBean == null) {
                LogUtils.i("imgListBeann not null");
            } else {
                currentPosition = 0;
                simpleAdapter.setList(imgListBean.getSubphoto());
                setVisible();
            }
        } else {
            httpUtils.download(json_url,
                    file.getAbsolutePath(),
                    new RequestCallBack<File>() {

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            String data = App.getFileContent(responseInfo.result);
                            LogUtils.i("read data-->" + data);
                            JSONObject obj = FjsonUtil.parseObject(data);
                            // A downloaded file that does not parse, or whose data field does not
                            // parse, is deleted, so no unreadable copy stays in the cache path.
                            if (obj == null) {
                                responseInfo.result.delete();
                            } else {
                                imgListBean = FjsonUtil.parseObject(obj.getString("data"),
                                                              ImgListBean.class);
                                if (imgListBean == null) {
                                    responseInfo.result.delete();
                                } else {
                                    currentPosition = 0;
                                    simpleAdapter.setList(imgListBean.getSubphoto());
                                    setVisible();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            TUtils.toast("服务器未响应");
                        }
                    });
        }
    }

    /**
     * Fetches the album by pid. On code 200 it fills the pager from the first page with its photos
     * and shows its title. Other codes are ignored, and a network failure shows a toast and closes
     * the activity.
     */
    private void getAlbum_ni(String pid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("pid", pid);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/Album/getAlbumInfo",
                params,

                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("result-->" + responseInfo.result);
                        JSONObject obj = JSONObject.parseObject(responseInfo.result);
                        if (200 == obj.getIntValue("code")) {
                            JSONObject object = obj.getJSONObject("data");
                            imgListBean = JSONObject.parseObject(object.toJSONString(),
                                                                 ImgListBean.class); // 这里是object
                            currentPosition = 0;
                            simpleAdapter.setList(imgListBean.getSubphoto());
                            setVisible();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        TUtils.toast("获取图集失败");
                        NewsAlbumActivity.this.finish();
                    }
                });
    }

    /**
     * Cache-first album loader. A row in the album database whose fid equals pid is parsed
     * directly. Otherwise the photo info is requested, and on code 200 the raw data string is
     * saved under pid before display, so the next call is served from the database. Database
     * errors are only logged.
     */
    private void getAlbum_browser(String pid) {
        Jsonbean tcb = null;
        try {
            tcb = dbHelper.getAlbumDBUitls().findFirst(
                    Selector.from(Jsonbean.class).where("fid", "=", pid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (tcb != null) {
            imgListBean = JSONObject.parseObject(tcb.getData(), ImgListBean.class);
            simpleAdapter.setList(imgListBean.getSubphoto());
            setVisible();
        } else {
            RequestParams params = RequestParamsUtils.getParams();
            params.addBodyParameter("siteid", "1");
            params.addBodyParameter("id", pid);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://app2.example/site/api.php?s=/Photo/getPhotoInfoByPID",
                    params,

                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.i("result-->" + responseInfo.result);
                            JSONObject obj;
                            try {
                                obj = JSONObject.parseObject(responseInfo.result);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            if (200 == obj.getIntValue("code")) {
                                imgListBean = JSONObject.parseObject(obj.getString("data"),
                                                                     ImgListBean.class);
                                Jsonbean tcb = new Jsonbean(pid, obj.getString("data"));
                                try {
                                    dbHelper.getAlbumDBUitls().save(tcb);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                simpleAdapter.setList(imgListBean.getSubphoto());
                                setVisible();
                            } else {
                                TUtils.toast(obj.getString("msg"));
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            TUtils.toast("服务器未响应");
                        }
                    });
        }
    }

    /**
     * Pager adapter over ImageListSubBean items. Every page is a new PhotoView loaded through
     * Glide, with a long-press save dialog, a single tap that toggles the header and bottom bar,
     * and a three-step double-tap zoom.
     */
    class NewsAlbumAdapter extends RecyclingPagerAdapter {
        private LayoutInflater inflater;
        private List<ImageListSubBean> list;

        public NewsAlbumAdapter() {
            list = new ArrayList<ImageListSubBean>();
            inflater = LayoutInflater.from(NewsAlbumActivity.this);
        }

        /**
         * The index wraps modulo the list size, so asking for index 7 of a 5-item list returns
         * item 2.
         */
        public ImageListSubBean getCurrentBean(int position) {
            return list.get(position % list.size());
        }

        /**
         * An empty list is ignored and the current pages stay. Any other list replaces the
         * contents rather than appending.
         */
        public void setList(List<ImageListSubBean> mList) {
            if (mList.size() > 0) {
                clearList();
                addList(mList);
            }
        }

        public int getListSize() {
            return list.size();
        }

        /**
         * Appends the items and resets both counters to page 1, for example "1/5" in the number
         * view and "1/5 " plus the first description in the content view. Then it refreshes the
         * pager.
         */
        public void addList(List<ImageListSubBean> mList) {
            list.addAll(mList);
            mTextViewNumber.setText("1" + "/" + list.size());
            if (list.size() > 0) {
                mTextViewContent.setText("1" + "/" + list.size() + " " + list.get(0).getSubdesc());
            }
            notifyDataSetChanged();
        }

        public void clearList() {
            list.clear();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Unlike getCurrentBean, the index is used as given, which matches the in-range positions
         * that onPageSelected passes.
         */
        public String getDes(int positon) {
            return list.get(positon).getSubdesc();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            // convertView is not reused. A fresh PhotoView filling its container is built for
            // every page.
            PhotoView photoView;
            photoView = new PhotoView(NewsAlbumActivity.this.activity);
            android.view.ViewGroup.LayoutParams params;
            params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setLayoutParams(params);
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                // 长按弹出保存窗口
                @Override
                public boolean onLongClick(View v) {
                    popUpwindow2();
                    LogUtils.e("clicked:" + list.get(position).getSubphoto());
                    return true;
                }
            });
            // Uses the default_big_bg drawable both while loading and when the load fails.
            Glide.with(NewsAlbumActivity.this.activity)
                                          .load(list.get(position).getSubphoto())
                                          .placeholder(R.drawable.default_big_bg)
                                          .error(R.drawable.default_big_bg)
                                          .into(photoView);
            photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    LogUtils.i("photoView click");
                    // When the bars are hidden, they slide back from their own heights to 0.
                    // Otherwise the header slides up by its height and the bottom bar down by its
                    // height. Each slide takes 350 ms.
                    if (animationFlag) {
                        // 显示animation
                        ObjectAnimator.ofFloat(album_rl_head,
                                               "translationY",
                                               -album_rl_head.getHeight(),
                                               0).setDuration(350).start();
                        ObjectAnimator.ofFloat(album_rl_bottom,
                                               "translationY",
                                               album_rl_bottom.getHeight(),
                                               0).setDuration(350).start();
                        animationFlag = false;
                    } else {
                        // 隐藏animation
                        ObjectAnimator.ofFloat(album_rl_head,
                                               "translationY",
                                               0,
                                               -album_rl_head.getHeight()).setDuration(350).start();
                        ObjectAnimator.ofFloat(album_rl_bottom,
                                               "translationY",
                                               0,
                                               album_rl_bottom.getHeight()).setDuration(350).start();
                        animationFlag = true;
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // The scale is rounded to two decimals, so a value such as 1.7499 counts as
                    // 1.75. The steps cycle 1 → 1.75 → 3 → 1. A scale of 1.2 jumps to 3, and a
                    // pinch zoom above 3 is left unchanged and the event consumed.
                    float scale = photoView.getScale();
                    scale = (float) (Math.round(scale * 100)) / 100;
                    LogUtils.i("photoView double " + scale);
                    if (scale <= 1) {
                        photoView.setScale(1.75f, true);
                    } else if (scale <= 1.75f) {
                        photoView.setScale(3.0f, true);
                    } else if (scale <= 3.0f) {
                        photoView.setScale(1.0f, true);
                    } else {
                        return true;
                    }
                    return false;
                }
            });
            return photoView;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * When the activity was opened from a link and App.isStartApp is false, closing first starts
     * WelcomeActivity, so leaving the album leads into the app's start screen.
     */
    @Override
    public void finish() {
        if (!App.isStartApp && "browser".equals(from)) {
            Intent in = new Intent();
            in.setClass(this, WelcomeActivity.class);
            startActivity(in);
        }
        super.finish();
    }

    /**
     * Returns the external storage root as an absolute path only when its state equals
     * MEDIA_MOUNTED. Otherwise it returns null, which both save paths check.
     */
    public String getSDPath() {
        String path = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdDir = null;
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
            path = sdDir.getAbsolutePath();
        }
        return path;
    }


    /**
     * Fades the progress donut from full to zero opacity over 150 ms. It is set to GONE when the
     * fade ends, because the view would otherwise show again at full opacity once the animation
     * finished.
     */
    private void alpha() {
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(150);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                donutProgress.setVisibility(View.GONE);
            }
        });
        donutProgress.startAnimation(alpha);
    }

    /**
     * Asks whether this viewer liked albumnewsnid. The uid is sent only when logged in, and device
     * always. Status "1" shows the liked icon and makes the button unclickable, and anything else
     * restores the normal icon and clickability. A parse error, another code or a failure leaves
     * the button as it was.
     */
    private void isPraise() { // 是否点赞过
        RequestParams params = RequestParamsUtils.getParams();
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        params.addBodyParameter("nid", albumnewsnid);
        params.addBodyParameter("type", albumtype);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/Praise/isPraise",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("isPraise result-->" + responseInfo.result);
                        JSONObject obj;
                        try {
                            obj = JSONObject.parseObject(responseInfo.result);
                        } catch (Exception e) {
                            return;
                        }
                        if (200 == obj.getIntValue("code")) {
                            JSONObject object = obj.getJSONObject("data");
                            if ("1".equals(object.getString("status"))) {
                                // 点赞过
                                xf_newshtmldetail_iv_zan.setImageResource(R.drawable.zan_selected);
                                rl_newdetail_zan.setClickable(false);
                            } else {
                                xf_newshtmldetail_iv_zan.setImageResource(R.drawable.zan_normal);
                                rl_newdetail_zan.setClickable(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtils.i("isCollection failed");
                    }
                });

    }

    /**
     * Asks whether albumnewsnid of type albumtype is a favorite for this viewer or device. Status
     * "1" shows the favorited icon and anything else the plain one. Parse errors and failures
     * leave the icon unchanged.
     */
    private void isCollection() {
        RequestParams params = RequestParamsUtils.getParams();
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        params.addBodyParameter("typeid", albumnewsnid);
        params.addBodyParameter("type", albumtype);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/Favorite/isMyFavoritev3",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("isCollection result-->" + responseInfo.result);
                        JSONObject obj;
                        try {
                            obj = JSONObject.parseObject(responseInfo.result);
                        } catch (Exception e) {
                            return;
                        }
                        if (200 == obj.getIntValue("code")) {
                            JSONObject object = obj.getJSONObject("data");
                            if ("1".equals(object.getString("status"))) {
                                xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                            } else {
                                xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);

                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtils.i("isCollection failed");
                    }
                });

    }

    /**
     * First sends a read event through EventUtils. Then it requests stats for one nid, taken from
     * ndb or nb by from, and scans the returned list for the entry whose nid equals albumnewsnid,
     * keeping it in ccBean. A count is shown only when its string is all digits and above zero:
     * c_num "12" shows 12, while "0" leaves the badge as it was.
     */
    private void getCommentsCounts() { // 获取评论数量
        EventUtils.sendReadAtical(activity);
        final RequestParams params = RequestParamsUtils.getParams();
        if (from.equals("news")) {
            params.addBodyParameter("type", ndb.getRtype());
            params.addBodyParameter("nids", ndb.getNid());
        } else if (from.equals("newsitem") || from.equals("browser")) {
            params.addBodyParameter("type", nb.getRtype());
            params.addBodyParameter("nids", nb.getNid());
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/jhxtapi//api.php?s=/Stat/getStat",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("loginSubmit-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj == null) return;
                        if (200 == obj.getIntValue("code")) {
                            List<CommentsCountBean> li = JSONObject.parseArray(
                                    obj.getString("data"),
                                    CommentsCountBean.class);
                            if (li != null) {
                                for (CommentsCountBean cc : li) {
                                    // The match is exact string equality, so the entry's nid must
                                    // be the same text as albumnewsnid.
                                    if (albumnewsnid.equals(cc.getNid())) {
                                        ccBean = cc;
                                        String snum = cc.getC_num();
                                        if (TextUtils.isDigitsOnly(snum)) {
                                            int count = Integer.parseInt(snum);
                                            if (count > 0) {
                                                comment_number_tx.setVisibility(View.VISIBLE);
                                                comment_number_tx.setText(count + "");
                                            }
                                        }
                                        String pnum = cc.getP_num();
                                        if (TextUtils.isDigitsOnly(pnum)) {
                                            int count = Integer.parseInt(pnum);
                                            if (count > 0) {
                                                zan_number_tx.setVisibility(View.VISIBLE);
                                                zan_number_tx.setText(pnum);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    // 订阅 eventbus
    public void onEventMainThread(DingYueEvent event) {
        // Acts only when the event's did matches the account shown here, and ignores events for
        // other accounts. It restyles the button to match isDingyue, and leaves bean's isfocus as
        // it is.
        if (event.getDid().equals(bean.getDid())) { // 同一个bean
            if (!event.isDingyue()) { // 取消订阅了 -> 订阅
                album_dyh_dybu.setText("+订阅");
                album_dyh_dybu.setBackground(activity.getResources().getDrawable(R.drawable.album_detail_dyh_unselected));
                album_dyh_dybu.setTextColor(activity.getResources().getColor(R.color.white));
            } else { // 已订阅
                album_dyh_dybu.setText("已订阅");
                album_dyh_dybu.setBackground(activity.getResources().getDrawable(R.drawable.pop_grid_textview_shape));
                album_dyh_dybu.setTextColor(activity.getResources().getColor(R.color.normal_channel));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistBR();
    }
}
