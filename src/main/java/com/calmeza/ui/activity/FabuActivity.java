/*
 * Lets the user pick up to nine images, shrink the larger ones, preview them in a grid of up to
 * three rows, and publish them with a title and body text to a chosen forum. Image compression
 * runs on a worker thread and reports back through the shared handler (message 222), which redraws
 * the grid through setImgs. Publishing uploads each image on its own request, gathers the returned
 * image names into imgpath, and counts replies in count. When count reaches picNum (message 111),
 * addImage sends the post. The reply to that post then dismisses the dialogs (message 0) and
 * closes the screen.
 */
package com.calmeza.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.custorm.CustomProgressNumDialog;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.utils.CipherUtils;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.ExtractVideoInfoUtil;
import com.belvaren.utils.FileUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MaxTextLengthFilter;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.TextHighLight;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import me.shouheng.compress.Compress;
import me.shouheng.compress.listener.CompressListener;
import me.shouheng.compress.strategy.Strategies;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Handles taps on the back icon, the add-image tile, the publish button and the forum row through
 * onClick; each thumbnail gets its own listener in setImgs.
 */
public class FabuActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.fourm_name_tx)
    private CustormTextView fourm_name_tx;
    private ImageView back_iv;
    private String fid;
    private CustormTextView fabu_step;
    private String cid;
    private EditText image_content;
    private EditText image_title;
    private RelativeLayout goto_edit_rl;
    private RelativeLayout goto_pic_selector_rl;
    private RelativeLayout goto_location_selector;
    protected HttpUtils httpUtils;
    private int totalprogress = 0;
    private RoundedImageView coverimg;
    private String files;
    private String content = "";
    private String selected_location = "";
    private CustormTextView selected_location_tv;
    private long selectedtime = 0;
    private long leftProgress;
    private long rightProgress;
    @ViewInject(R.id.goto_fourm_rl)
    private RelativeLayout goto_fourm_rl;
    private CustomProgressNumDialog progressdialog;
    private ImmersionBar mImmersionBar;
    private ExtractVideoInfoUtil mExtractVideoInfoUtil;
    private QMUIProgressBar fabu_progressbar;
    private CheckBox save_local_button;
    private CustomProgressDialog dialog;
    private final int numLimit = 500;
    /**
     * Mirrors the state of the save-locally checkbox; only the checkbox listener writes it.
     */
    private boolean savefile = false;
    /**
     * Set on the first publish tap that passes validation.
     */
    private boolean clickUpload = false;//防双击

    private String topicId = "";

    private String oldpath;
    private String typeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fabu);
        // Must run before initView, because fields such as upload_rl, the thumbnails and the
        // blocks are filled by this injection, and initView and setImgs use them directly.
        x.view().inject(this);
        // Intent extras: fid is the preselected forum and can be replaced later by
        // onActivityResult; the initial image paths are read in initView.
        oldpath = getIntent().getStringExtra("oldpath");
        fid = getIntent().getStringExtra("fid");
        leftProgress = 0;
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.barColor);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();
        httpUtils = new HttpUtils();
        cid = getIntent().getStringExtra("cid");
        initView();
    }

    private void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        fabu_step = (CustormTextView) findViewById(R.id.fabu_tv);
        image_content = (EditText) findViewById(R.id.image_content);
        image_title = (EditText) findViewById(R.id.image_title);
        goto_edit_rl = (RelativeLayout) findViewById(R.id.goto_edit_rl);
        goto_pic_selector_rl = (RelativeLayout) findViewById(R.id.goto_pic_selector_rl);
        goto_location_selector = (RelativeLayout) findViewById(R.id.goto_location_selector_rl);
        coverimg = (RoundedImageView) findViewById(R.id.cover_img);
        save_local_button = (CheckBox) findViewById(R.id.save_local_button);
        fabu_progressbar = (QMUIProgressBar) findViewById(R.id.fabu_progressbar);
        selected_location_tv = (CustormTextView) findViewById(R.id.selected_loaction);
        // This numbered dialog and the progress bar below are hidden again in disMissDialog.
        progressdialog = CustomProgressNumDialog.createDialog(this, false);
        // The bar runs from 0 to 300 and starts empty; onClick shows it when publishing starts.
        fabu_progressbar.setMaxValue(300);
        fabu_progressbar.setProgress(0);


        back_iv.setOnClickListener(this);
        fabu_step.setOnClickListener(this);
        goto_edit_rl.setOnClickListener(this);
        goto_pic_selector_rl.setOnClickListener(this);
        goto_location_selector.setOnClickListener(this);
        upload_rl.setOnClickListener(this);
        goto_fourm_rl.setOnClickListener(this);

        // Tracks the save-locally option: the text turns red when checked and grey when unchecked,
        // and savefile is updated to match.
        save_local_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                LogUtil.e("save file:" + b);
                if (b) {
                    save_local_button.setTextColor(Color.parseColor("#ff6160"));
                } else {
                    save_local_button.setTextColor(Color.parseColor("#B3B3B3"));
                }
                savefile = b;
            }
        });

        image_title.setMaxLines(1);
        image_title.setTypeface(CustormTextView.createTypeFace());
        // Caps the body at 500 characters, matching the hint text below.
        image_content.setFilters(new InputFilter[]{new MaxTextLengthFilter(numLimit)});
        // The hint highlights the "(必填)" (required) part in light blue.
        SpannableStringBuilder builder = TextHighLight.matcherSearchContentAndColor("请填写正文，500字以内。(必填)", new String[]{"(必填)"}, "#90CAFA");
        image_content.setHint(builder);
        image_content.setTypeface(CustormTextView.createTypeFace());
        // Expects the launching intent to carry the "path" string list of images chosen before
        // this screen opened; they go through the same compression path as later picks.
        compressImgList(getIntent().getStringArrayListExtra("path"));
    }

    /**
     * Number of images shown in the grid; setImgs sets it, and it sizes the add-image limit (9 -
     * picNum) and the upload completion check.
     */
    private int picNum = 0;

    /**
     * Finds each file's size, compresses files of 500 KB or more, and then adds the final path
     * list to lastImgs. Compression callbacks run asynchronously, so completion is detected by
     * counting finished indexes in compressIndex rather than by the end of the loop.
     */
    private void compressImgList(final ArrayList<String> list) {
        final ArrayList<String> resultPaths = new ArrayList<>();
        final ArrayList<Long> filesLength = new ArrayList<>();
        // Works on a shallow copy, so the loop does not read the caller's list directly.
        final ArrayList<String> pathList = (ArrayList<String>) list.clone();
        final ArrayList<Integer> compressIndex = new ArrayList<>();
        // With no image there is nothing to handle, so the grid is drawn without the dialog.
        if (pathList.isEmpty()) {
            setImgs(lastImgs);
            return;
        }
        // Shows the blocking dialog; message 222 closes it once every image is handled.
        showDialog();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // First pass: every path goes into resultPaths with its size. A file whose size
                // cannot be read is recorded as 0, so it still keeps its slot and the indexes of
                // the three lists stay aligned.
                for (String s : pathList) {
                    long length = 0;
                    try {
                        length = FileUtils.getFileSize(new File(s));
                    } catch (Exception e) {
                        LogUtil.e("222" + e);
                        TUtils.toast("文件格式不支持!");
                    }
                    resultPaths.add(s);
                    filesLength.add(length);
                }
                for (int i = 0; i < pathList.size(); i++) {
                    // The threshold is 500 * 1024 = 512000 bytes. A 300 KB photo is kept as it is
                    // and counted as done right away; a 2 MB photo goes to the compressor instead.
                    if (filesLength.get(i) < 500 * 1024) {
                        synchronized (compressIndex) {
                        compressIndex.add(i);
                        LogUtil.e("skipcompress:" + i + "\n");
                        // If every file was under the threshold, this is the only place completion
                        // is reported, because no compress callback will fire.
                        if (compressIndex.size() == pathList.size()) {
                            lastImgs.addAll(resultPaths);
                            Message msg = Message.obtain();
                            msg.what = 222;
                            msg.obj = lastImgs;
                            handler.sendMessage(msg);
                        }
                        }
                    } else {
                        final int index = i;
                        // Compresses at quality 80 with the library's luban strategy. The result
                        // arrives in onSuccess, which may happen after this loop has finished.
                        Compress.with(FabuActivity.this, new File(pathList.get(i)))
                                .setQuality(80)
                                .strategy(Strategies.luban())
                                .setCompressListener(new CompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        synchronized (compressIndex) {
                                        // Recording the index here counts this image as finished,
                                        // whether or not the compressed copy is used.
                                        compressIndex.add(index);
                                        LogUtil.e("compress:" + index + "\n");
                                        long l = 0;
                                        try {
                                            l = FileUtils.getFileSize(new File(file.getAbsolutePath()));
                                        } catch (Exception e) {
                                            LogUtil.e("222" + e);
                                            TUtils.toast("文件格式不支持!");
                                        }
                                        // The compressed copy replaces the original only if its
                                        // size could be read and it is smaller; for example, 2 MB
                                        // down to 400 KB is used, but a result of 0 or of 2.1 MB
                                        // keeps the original path.
                                        if (l != 0 && l < filesLength.get(index))
                                            resultPaths.set(index, file.getAbsolutePath());
                                        // Whichever callback finishes last appends the final paths
                                        // and hands the list to the handler, so the grid is drawn
                                        // on the handler's thread.
                                        if (compressIndex.size() == pathList.size()) {
                                            lastImgs.addAll(resultPaths);
                                            Message msg = Message.obtain();
                                            msg.what = 222;
                                            msg.obj = lastImgs;
                                            handler.sendMessage(msg);
                                        }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        TUtils.toast("文件格式不支持!");
                                        // Counts this image as finished with its original path.
                                        onSuccess(new File(pathList.get(index)));
                                    }
                                })
                                .launch();
                    }

                }
            }
        };
        // Size reads and compression setup run off the UI thread.
        new Thread(runnable).start();
    }

    @ViewInject(R.id.block1)
    private LinearLayout block1;
    @ViewInject(R.id.block2)
    private LinearLayout block2;
    @ViewInject(R.id.block3)
    private LinearLayout block3;


    /**
     * Draws up to nine thumbnails from list, sizes them to a third of the usable width, shows only
     * as many rows as needed, and moves the add-image tile to the next free cell.
     */
    private void setImgs(ArrayList<String> list) {
        RoundedImageView[] imgs = new RoundedImageView[]{img0, img1, img2, img3, img4, img5, img6, img7, img8};
        // The nine slots are fixed; slots from picNum to 8 are made INVISIBLE, so they still take
        // up layout space inside their row.
        picNum = list.size();
        for (int i = picNum; i < 9; i++) {
            imgs[i].setVisibility(View.INVISIBLE);
        }
        // Usable width is the screen width minus the x60 dimension; for a 1080 px screen and a 60
        // px offset, ww is 1020 and each thumbnail is 340 px high.
        int ww = MyCommonUtil.getScreenWidth(FabuActivity.this) - getResources().getDimensionPixelOffset(R.dimen.x60);
        for (int i = 0; i < picNum; i++) {
            imgs[i].setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(i)).into(imgs[i]);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgs[i].getLayoutParams();
            params.height = ww / 3;
            imgs[i].setLayoutParams(params);
            final int finalI = i;
            imgs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The gallery gets a copy, so lastImgs stays unchanged until the result is
                    // applied.
                    final ArrayList<String> checked = (ArrayList<String>) lastImgs.clone();
                    Album.gallery(FabuActivity.this)
                            .checkedList(checked)
                            .currentPosition(finalI)
                            .widget(
                                    getWidget("")
                            )
                            .checkable(true)
                            .onResult(new Action<ArrayList<String>>() {
                                @Override
                                public void onAction(@NonNull ArrayList<String> result) {
                                    // The result holds the images still checked. For example, with
                                    // lastImgs [a, b, c] and b unchecked, the result is [a, c],
                                    // checked becomes [b], and b is removed from lastImgs before
                                    // the grid is redrawn.
                                    checked.removeAll(result);
                                    lastImgs.removeAll(checked);
                                    setImgs(lastImgs);
                                }
                            })
                            .onCancel(new Action<String>() {
                                @Override
                                public void onAction(@NonNull String result) {
                                }
                            })
                            .start();
                }
            });
        }
        // The add-image tile is a square of the same thumbnail size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) upload_img.getLayoutParams();
        params.height = ww / 3;
        params.width = ww / 3;
        upload_img.setLayoutParams(params);
        // Rows are shown by count: 0 to 2 images show only block1, 3 to 5 add block2, and 6 or
        // more show all three, so there is always a row with a free cell for the tile until the
        // grid is full.
        if (picNum < 0) {
            block3.setVisibility(View.GONE);
            block2.setVisibility(View.GONE);
            block1.setVisibility(View.GONE);
        } else if (picNum < 3) {
            block3.setVisibility(View.GONE);
            block2.setVisibility(View.GONE);
            block1.setVisibility(View.VISIBLE);
        } else if (picNum < 6) {
            block3.setVisibility(View.GONE);
            block2.setVisibility(View.VISIBLE);
            block1.setVisibility(View.VISIBLE);
        } else {
            block3.setVisibility(View.VISIBLE);
            block2.setVisibility(View.VISIBLE);
            block1.setVisibility(View.VISIBLE);
        }
        // Clears the left and right alignment from an earlier call before new rules are added,
        // because setImgs runs again after every change to the selection.
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) upload_rl.getLayoutParams();
        rlParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        upload_rl.setVisibility(View.VISIBLE);
        // The tile sits in the cell just after the last image: counts 0, 1 and 2 put it left,
        // centre or right on the top row; 3 to 8 put it on the bottom row in the same order.
        switch (picNum) {
            case 0:
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 1:
                rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 2:
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 3:
            case 6:
                // On the first cell of a new row, the still-invisible slot gets the thumbnail
                // height, so that row takes up full height under the tile.
                LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) imgs[picNum].getLayoutParams();
                headParams.height = ww / 3;
                imgs[picNum].setLayoutParams(headParams);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 4:
            case 7:
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 5:
            case 8:
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            // With nine images there is no free cell, so the tile is hidden.
            case 9:
                upload_rl.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        upload_rl.setLayoutParams(rlParams);
    }

    /**
     * Decodes the file into a Bitmap; a missing file logs the error and yields null.
     */
    private Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                return BitmapFactory.decodeStream(fis); ///把流转化为Bitmap图片
            } finally {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Final image paths shown in the grid and uploaded on publish; compression appends to it and
     * the gallery removes from it.
     */
    private ArrayList<String> lastImgs = new ArrayList<>();
    /**
     * Built up during upload as "name1,name2," and read by addImage.
     */
    private String imgpath = "";
    @ViewInject(R.id.upload_img)
    private RoundedImageView upload_img;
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
    @ViewInject(R.id.upload_rl)
    private RelativeLayout upload_rl;


    /**
     * Opens the multi-select picker with the camera, limited to num more images, and sends the
     * picks through compressImgList so they are appended after the existing ones.
     */
    private void choosePicture(final int num) {
        final long now = new Date().getTime() / 1000;
        // Time is kept in whole seconds, so a second tap within the same second, for example at
        // 1000 after 1000, is ignored; a tap at 1001 gets through.
        if (now - oldtimeforclick < 1) {
            oldtimeforclick = now;
            LogUtil.e("click太频繁，返回了!!!!");
            return;
        }
        oldtimeforclick = now;
        Widget widget = getWidget("选择图片");
        Album.image(this) // Image selection.
                .multipleChoice()
                .camera(true)
                .columnCount(4)
                .selectCount(num)
                .widget(widget)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> list) {
                        // Both the result and the cancel callbacks restart the throttle window
                        // from the moment the picker closes.
                        oldtimeforclick = new Date().getTime() / 1000;
                        ArrayList<String> pathList = new ArrayList<String>();
                        for (AlbumFile file : list) {
                            pathList.add(file.getPath());
                        }
                        compressImgList(pathList);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        oldtimeforclick = new Date().getTime() / 1000;
                    }
                })
                .start();
    }

    /**
     * Time of the last picker tap or picker close, in seconds.
     */
    private long oldtimeforclick = 0;

    /**
     * Shared dark theme for the picker and the gallery; an empty title is passed for the gallery
     * preview.
     */
    private Widget getWidget(String title) {
        return Widget.newDarkBuilder(FabuActivity.this)
                .title(title)
                .statusBarColor(ContextCompat.getColor(FabuActivity.this, R.color.black))
                .toolBarColor(ContextCompat.getColor(FabuActivity.this, R.color.barColor))
                .navigationBarColor(ContextCompat.getColor(FabuActivity.this, R.color.barColor))
                .build();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Number of image upload replies so far, successes and failures alike; handler message 111
     * compares it with picNum.
     */
    private int count = 0;

    /**
     * Sends one POST per image with the image as base64 and the post type. Requests run in
     * parallel, so the order of names in imgpath follows the order of the replies, not the grid.
     */
    private void uploadimageToCMS(ArrayList<String> path) {
        LogUtil.e("upload image");
        for (int i = 0; i < path.size(); i++) {
            // Decodes the full image from disk before encoding, so large images are held in memory
            // one request at a time during the loop.
            Bitmap bitmapCache = getLoacalBitmap(path.get(i));
            RequestParams params = RequestParamsUtils.getParamsNew();
            params.addHeader("X-TOKEN", SPUtil.getInstance().getToken());
            params.addBodyParameter("pic", CipherUtils.base64Encode(bitmapCache));
            params.addBodyParameter("type", tiezitype);
            MD5.addSignDecrepted(params, 3);
            httpUtils.send1(HttpMethod.POST, "https://ugc.example/money/gmrmpoints/gmugc.php?s=/Attachment/upImage", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(String msg) {
                    // Counted before the response is checked, so the "count/picNum" text advances
                    // even for a reply that is not code 200.
                    count++;
                    LogUtil.e("uploadimage" + msg);
                    JSONObject jo = FjsonUtil.parseObject(msg);
                    SpannableStringBuilder builder = TextHighLight.matcherSearchContentAndColor(count + "/" + picNum, new String[]{"" + picNum}, "#77a317");
                    dialog.getLoadMsgView().setText(builder);
                    // Only a code 200 reply with a data object adds a name; every reply sends
                    // message 111.
                    if ("200".equals(jo.getString("code"))) {
                        JSONObject subobject = jo.getJSONObject("data");
                        if (subobject != null) {
                        // Each name is followed by a comma; addImage strips the last one.
                        imgpath += subobject.getString("pic") + ",";
                        }
                    }
                    Message msg1 = Message.obtain();
                    msg1.what = 111;
                    msg1.arg1 = count;
                    handler.sendMessage(msg1);
                }

                @Override
                public void onFailure(String msg) {
                    // A failed upload still counts and sends message 111, so the post can be sent
                    // with the images that did succeed.
                    count++;
                    Message msg1 = Message.obtain();
                    msg1.what = 111;
                    msg1.arg1 = count;
                    handler.sendMessage(msg1);
                    LogUtil.i("failed msg-->" + msg);
                }
            });

        }

    }

    /**
     * Sends the post itself: forum id, user, body text, title, device id, community id and the
     * comma-joined image names, with rtype fixed at "1".
     */
    private void addImage(String imgpath) {
        LogUtil.e("write image");
        // Called with an empty string when no image name came back, in which case no post is sent.
        if (TextUtils.isEmpty(imgpath)) {
            TUtils.toast("error!");
            clickUpload = false;
            disMissDialog();
            return;
        }
        RequestParams params = RequestParamsUtils.getParamsWithToken();
        params.addBodyParameter("fid", fid);
        params.addBodyParameter("username", SPUtil.getInstance().getUser().getUsername());
        params.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        params.addBodyParameter("message", content);
        params.addBodyParameter("rtype", "1");
        // Drops the trailing comma: "a.jpg,b.jpg," becomes "a.jpg,b.jpg".
        params.addBodyParameter("pics", imgpath.substring(0, imgpath.length() - 1));
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        params.addBodyParameter("title", image_title.getText().toString().trim());
        params.addBodyParameter("communityid", SPUtil.getInstance().getCommunityid() + "");
        MD5.addSignDecrepted(params, 3);
        httpUtils.send(HttpMethod.POST, "https://ugc.example/money/gmrmpoints/gmugc.php?s=/Post/sendFirstPost", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String msg) {
                // Dismisses the dialogs whatever the reply says.
                handler.sendEmptyMessage(0);
                LogUtil.e("uploadimage" + msg);
                JSONObject jo = FjsonUtil.parseObject(msg);
                if ("200".equals(jo.getString("code"))) {
                    // On code 200 the screen closes after delayMillis (500 ms), so the server
                    // message below is still shown.
                    CommonUtils.finishActivityDelay(FabuActivity.this, delayMillis);
                } else {
                    clickUpload = false;
                }
                TUtils.toast(jo.getString("msg"));
            }

            @Override
            public void onFailure(String msg) {
                // A network failure dismisses the dialogs, shows a retry message and closes the
                // screen at once.
                handler.sendEmptyMessage(0);
                TUtils.toast("上传失败，请重试");
                LogUtil.i("failed msg-->" + msg);
                finish();
            }
        });
    }

    /**
     * Sent as the "type" field with every image upload.
     */
    private int tiezitype = 1;


    /**
     * Created on the thread that builds the activity, so work from the compression thread and from
     * network callbacks reaches the views here: 0 closes the dialogs, 111 reports an upload reply,
     * and 222 delivers the compressed paths.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    disMissDialog();
                    break;
                case 111:
                    // arg1 carries count at the time of the reply; only the reply that makes it
                    // equal picNum sends the post. For example, with 3 images the third reply,
                    // success or failure, triggers addImage.
                    if (picNum == msg.arg1) {
                        addImage(imgpath);
                    }
                    break;
                case 222:
                    // obj is lastImgs itself, so the grid is drawn from the same list that is
                    // later uploaded.
                    setImgs((ArrayList<String>) msg.obj);
                    disMissDialog();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onDestroy() {
        // Releases the status bar helper and the video info helper if they were created.
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        if (mExtractVideoInfoUtil != null)
            mExtractVideoInfoUtil.release();
    }

    //显示Dialog的method
    public void showDialog() {
        // Creates the non-cancelable dialog once and reuses it; onClick also writes the upload
        // progress text into its message view.
        if (dialog == null) {
            dialog = CustomProgressDialog.createDialog(this, false);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void disMissDialog() {
        // Resets the publish button style and hides both dialogs and the progress bar; it can run
        // more than once.
        setButtonStatus(false);
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        fabu_progressbar.setVisibility(View.GONE);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.upload_rl:
                // Limits the picker to the free cells: with 4 images shown, at most 5 more can be
                // picked.
                choosePicture(9 - picNum);
                break;
            case R.id.fabu_tv:
                // Checks run in this order: logged-in user, then a chosen forum, then non-empty
                // body text after trimming; the title is not required here.
                if (SPUtil.getInstance().getUser() == null) {
                    startActivity(new Intent(FabuActivity.this, LoginActivity.class));
                    TUtils.toast("请登录!");
                    return;
                }
                if (TextUtils.isEmpty(fid)) {
                    TUtils.toast("请选择版块");
                    return;
                }
                content = image_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    TUtils.toast("请输入图片描述");
                    return;
                }
                // Shows the progress bar and the busy button style before the repeat-tap check
                // below.
                fabu_progressbar.setVisibility(View.VISIBLE);
                setButtonStatus(true);
                // A repeat tap returns here after the bar and the button style are set, so the
                // upload starts only once.
                if (clickUpload) return;
                clickUpload = true;
                showDialog();
                // Starts the counter text at "0/picNum", with the total in green.
                SpannableStringBuilder builder = TextHighLight.matcherSearchContentAndColor("0/" + picNum, new String[]{"" + picNum}, "#77a317");
                dialog.getLoadMsgView().setTextColor(getResources().getColor(R.color.red));
                dialog.getLoadMsgView().setTextSize(18);
                dialog.getLoadMsgView().setText(builder);
                count = 0;
                imgpath = "";
                uploadimageToCMS(lastImgs);
                // With no images no upload reply arrives, so addImage is reached here.
                if (picNum == 0) addImage(imgpath);
                break;
            case R.id.goto_fourm_rl:
                intent = new Intent(this, FourmListActivity.class);
                intent.putExtra("isgc", true);
                intent.putExtra("fid", fid);
                // The forum list gets the current fid, so it can show the current choice.
                startActivityForResult(intent, 3581);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply is treated as a forum choice, without checking requestCode; fid is
        // replaced by the returned one.
        if (resultCode == RESULT_OK) {
            String fourmname = data.getStringExtra("fourmname");
            fid = data.getStringExtra("fid");
            fourm_name_tx.setText(fourmname);
            // The placeholder text "选择版块" (choose forum) is shown in black, and a real forum name
            // in the bar colour.
            if ("选择版块".equals(fourmname)) {
                fourm_name_tx.setTextColor(ContextCompat.getColor(this, R.color.blackColor));
            } else {
                fourm_name_tx.setTextColor(ContextCompat.getColor(this, R.color.barColor));
            }
        }
    }

    private long delayMillis = 500;//发布成功后关闭界面的延迟

    private void setButtonStatus(boolean status) {
        // true shows the rounded busy background while publishing; false restores the plain
        // bar-colour background.
        if (status) {
            fabu_step.setBackground(getResources().getDrawable(R.drawable.bg_10_corner));
        } else {
            fabu_step.setBackground(getResources().getDrawable(R.color.barColor));
        }
    }
}
