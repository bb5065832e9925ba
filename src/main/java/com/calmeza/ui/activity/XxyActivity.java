/*
 * Collects a wish text, a contact phone number and one picture, then creates a first post on the
 * board passed in as "bean". Picking goes through the album picker, then a background thread that
 * compresses files of 500 KB or more, then handler message 222, which shows the image and stores
 * its path in lastImgs. Submitting validates the input and uploads every stored image as base64 in
 * parallel. Each upload callback bumps count and sends message 111; when count equals picNum,
 * addImage sends the joined picture names with the text and phone. The handler brings thread and
 * network results back to the main thread, and one progress dialog covers each stage.
 */
package com.calmeza.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.BoardBean;
import com.belvaren.ui.activity.BaseActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.utils.AndroidBug5497Workaround;
import com.belvaren.utils.CipherUtils;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.FileUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.PhoneUtils;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.TextHighLight;
import com.makeramen.roundedimageview.RoundedImageView;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XxyActivity extends BaseActivity {
    private com.belvaren.httputils.HttpUtils httpUtils = new com.belvaren.httputils.HttpUtils();

    private ImmersionBar mImmersionBar;
    @ViewInject(R.id.content_edittext)
    private EditText content_edittext;
    @ViewInject(R.id.phone_edittext)
    private EditText phone_edittext;
    @ViewInject(R.id.image_display_iv)
    private RoundedImageView img0;
    @ViewInject(R.id.addimage_tv)
    private CustormTextView addimage_tv;
    @ViewInject(R.id.sqtext)
    private CustormTextView sqtext;
    /**
     * Board taken from the intent extra "bean"; addImage reads its fid, so the intent is expected
     * to carry it.
     */
    private BoardBean bean;
    /**
     * Captured when submit is pressed and read later by addImage, so the post uses the values that
     * passed validation.
     */
    private String content, phone;
    /**
     * Number of chosen images as set by setImgs; it is both the denominator of the progress text
     * and the tally that uploads must reach before the post is sent.
     */
    private int picNum = 0;
    /**
     * Paths of the chosen images, using the compressed file where compression made it smaller;
     * compressImgList replaces it wholesale and the preview gallery removes entries from it.
     */
    private ArrayList<String> lastImgs = new ArrayList<>();
    /**
     * Returned picture names, each followed by a comma, e.g. "a,b,"; addImage drops the final
     * comma.
     */
    private String imgpath = "";
    private CustomProgressDialog dialog;
    /**
     * Time of the last picker open, result or cancel, in whole seconds, used to drop repeated
     * taps.
     */
    private long oldtimeforclick = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxy);
        x.view().inject(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();
        bean = (BoardBean) getIntent().getSerializableExtra("bean");
        // Header shows the community name kept in preferences.
        sqtext.setText(spu.getCommunity());
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Event({R.id.xxy_submit_tv, R.id.addimage_tv})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.xxy_submit_tv:
                // Without a logged-in user the login screen opens and nothing is validated or
                // sent.
                if (SPUtil.getInstance().getUser() == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    TUtils.toast("请登录!");
                    return;
                }

                content = content_edittext.getText().toString().trim();
                phone = phone_edittext.getText().toString().trim();

                // Checks run in order: text, then a phone that PhoneUtils accepts, then at least
                // one image; the first failure shows a toast and stops.
                if (TextUtils.isEmpty(content)) {
                    TUtils.toast("请填写心愿");
                    return;
                }
                if (TextUtils.isEmpty(phone) || !PhoneUtils.IsIponeNumber(phone)) {
                    TUtils.toast("请填写正确的联系方式");
                    return;
                }
                if (!CommonUtils.havaValue(lastImgs)) {
                    TUtils.toast("请上传图片");
                    return;
                }

                showDialog();
                // Progress starts at "0/N" with the N part coloured green, e.g. "0/1" for one
                // image.
                SpannableStringBuilder builder = TextHighLight.matcherSearchContentAndColor("0/" + picNum, new String[]{picNum + ""}, "#77a317");
                dialog.getLoadMsgView().setTextColor(getResources().getColor(R.color.red));
                dialog.getLoadMsgView().setTextSize(18);
                dialog.getLoadMsgView().setText(builder);
                // Only the image uploads start here; the post itself waits until every upload has
                // reported.
                uploadimageToCMS(lastImgs);
                break;
            case R.id.addimage_tv:
                // Limited to one image, matching the single preview view.
                choosePicture(1);
                break;
        }
    }

    /**
     * Number of upload callbacks received, success or failure; message 111 compares it with
     * picNum. Only addImage's failure path sets it back to 0.
     */
    private int count = 0;

    /**
     * Starts all uploads at once; callbacks may come back in any order, so completion is detected
     * by the counter, not by loop position.
     */
    private void uploadimageToCMS(ArrayList<String> lastImgs) {
        LogUtil.e("upload image");
        for (int i = 0; i < lastImgs.size(); i++) {
            // Reads the whole file into a Bitmap, which is base64-encoded into the "pic" field.
            Bitmap bitmap = getLoacalBitmap(lastImgs.get(i));
            String url = "https://ugc.example/money/gmrmpoints/gmugc.php?s=/Attachment/upImage";
            RequestParams entityRequest = RequestParamsUtils.getParamsNew();
            entityRequest.addHeader("X-TOKEN", SPUtil.getInstance().getToken());
            entityRequest.addBodyParameter("pic", CipherUtils.base64Encode(bitmap));
            entityRequest.addBodyParameter("type", 1);
            MD5.addSignDecrepted(entityRequest, 3);
            httpUtils.send1(HttpMethod.POST, url, entityRequest, new RequestCallBack<String>() {
                @Override
                public void onSuccess(String str) {
                    // Counted on every success so the progress text advances; message 111 is sent
                    // for every reply, and only code "200" with a data object adds a picture name.
                    count++;
                    LogUtil.e("uploadimage" + str);
                    JSONObject obj = FjsonUtil.parseObject(str);
                    SpannableStringBuilder builder = TextHighLight.matcherSearchContentAndColor(count + "/" + picNum, new String[]{picNum + ""}, "#77a317");
                    dialog.getLoadMsgView().setText(builder);
                    if ("200".equals(obj.getString("code"))) {
                        JSONObject data = obj.getJSONObject("data");
                        if (data != null) {
                            // Appends the server's picture name plus a comma separator.
                            imgpath += data.getString("pic") + ",";
                        }
                    }
                    Message msg = Message.obtain();
                    msg.what = 111;
                    // arg1 carries the tally at this moment, so the handler can tell which
                    // callback was the last.
                    msg.arg1 = count;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(String msg) {
                    // Failures also count and report, so the tally can still reach picNum; the
                    // failed image adds nothing to imgpath.
                    count++;
                    Message message = Message.obtain();
                    message.what = 111;
                    message.arg1 = count;
                    handler.sendMessage(message);
                    LogUtil.i("failed msg-->" + msg);
                }
            });
        }
    }

    /**
     * Builds the post from the saved text, phone, user and board. An empty pics string shows an
     * error toast and sends nothing.
     */
    private void addImage(String pics) {
        LogUtil.e("write image");
        if (TextUtils.isEmpty(pics)) {
            TUtils.toast("error!");
            disMissDialog();
            count = 0;
            return;
        }
        RequestParams entityRequest = RequestParamsUtils.getParamsWithToken();
        entityRequest.addBodyParameter("fid", bean.getFid());
        entityRequest.addBodyParameter("username", SPUtil.getInstance().getUser().getUsername());
        entityRequest.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        entityRequest.addBodyParameter("message", content);
        entityRequest.addBodyParameter("rtype", "1");
        // Drops the trailing separator, e.g. "a,b," becomes "a,b".
        entityRequest.addBodyParameter("pics", pics.substring(0, pics.length() - 1));
        entityRequest.addBodyParameter("device", MyCommonUtil.getMyUUID(this));
        entityRequest.addBodyParameter("mobile", phone);
        entityRequest.addBodyParameter("communityid", SPUtil.getInstance().getCommunityid());

        MD5.addSignDecrepted(entityRequest, 3);

        String editUrl = "https://ugc.example/money/gmrmpoints/gmugc.php?s=/Post/sendFirstPost";
        httpUtils.send(HttpMethod.POST, editUrl, entityRequest, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String str) {
                // Message 0 closes the progress dialog before the reply is handled.
                handler.sendEmptyMessage(0);
                LogUtil.e("uploadimage" + str);
                JSONObject obj = FjsonUtil.parseObject(str);
                // Both branches show the server's msg and close the screen.
                if ("200".equals(obj.getString("code"))) {
                    TUtils.toast(obj.getString("msg"));
                    finish();
                } else {
                    TUtils.toast(obj.getString("msg"));
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                handler.sendEmptyMessage(0);
                TUtils.toast("上传失败，请重试");
                // Tally back to 0 so the next submit starts counting from zero.
                count = 0;
                imgpath = "";
                LogUtil.i("failed msg-->" + msg);
            }

        });
    }

    /**
     * The dialog is created once and reused for both compression and upload.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = CustomProgressDialog.createDialog(this, true);
        }
        dialog.show();
    }

    public void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A Handler created without a Looper uses the thread that builds the activity, so these cases
     * run on the main thread. Case 0 closes the dialog, 222 shows the picked images, and 111
     * checks upload progress.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    disMissDialog();
                    break;
                case 222:
                    // obj is lastImgs itself, as posted by compressImgList.
                    setImgs((ArrayList<String>) msg.obj);
                    disMissDialog();
                    break;
                case 111:
                    // Fires addImage only on the callback whose tally equals picNum; with picNum
                    // 1, the first callback (count 1) sends the post.
                    if (picNum == msg.arg1) {
                        addImage(imgpath);
                    }
                    break;
            }
        }
    };

    /**
     * Times are in whole seconds, so a tap within a second of the last open, result or cancel is
     * ignored. For example, old 100 and new 100 give 0 < 1, so the tap is dropped and the time
     * refreshed.
     */
    private void choosePicture(int selectorCount) {
        long newtime = new Date().getTime() / 1000;
        if (newtime - oldtimeforclick < 1) {
            oldtimeforclick = newtime;
            LogUtil.e("click太频繁，返回了!!!!");
            return;
        }
        oldtimeforclick = newtime;

        // Multiple-choice mode, but capped at selectorCount, with a camera entry and a four-column
        // grid.
        Widget widget = getWidget("选择图片");
        Album.image(this)
                .multipleChoice()
                .camera(true)
                .columnCount(4)
                .selectCount(selectorCount)
                .widget(widget)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // Resets the time on return so a tap right after the picker closes is
                        // dropped.
                        oldtimeforclick = new Date().getTime() / 1000;
                        ArrayList<String> resultList = new ArrayList<>();
                        for (AlbumFile u : result) {
                            String path = u.getPath();
                            resultList.add(path);
                        }
                        compressImgList(resultList);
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
     * Dark theme shared by the picker and the preview gallery.
     */
    @NonNull
    private Widget getWidget(String title) {
        return Widget.newDarkBuilder(this)
                .title(title)
                .statusBarColor(ContextCompat.getColor(this, R.color.black))
                .toolBarColor(ContextCompat.getColor(this, R.color.barColor))
                .navigationBarColor(ContextCompat.getColor(this, R.color.barColor))
                .build();
    }

    /**
     * A new thread measures each file. Files under 500 KB are kept as they are; larger ones go to
     * Luban compression at quality 80. When compressIndex holds as many entries as there are
     * inputs, img is copied into lastImgs and message 222 is posted.
     */
    private void compressImgList(ArrayList<String> result) {

        ArrayList<String> img = new ArrayList<>();
        ArrayList<Long> filesLength = new ArrayList<>();
        // The thread works from its own copy of the list.
        ArrayList<String> resultCopy = (ArrayList<String>) result.clone();
        ArrayList<Integer> compressIndex = new ArrayList<>();
        showDialog();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                for (String s : resultCopy) {
                    // Stays 0 if measuring throws, and 0 is under the threshold, so such a file is
                    // kept uncompressed.
                    long size = 0;
                    try {
                        size = FileUtils.getFileSize(new File(s));
                    } catch (Exception e) {
                        LogUtil.e("222" + e);
                        TUtils.toast("文件格式不支持!");
                    }
                    // img starts with the original paths at matching indexes; compressed results
                    // replace entries by index.
                    img.add(s);
                    filesLength.add(size);
                }
                for (int i = 0; i < resultCopy.size(); i++) {
                    // 500 * 1024 = 512000 bytes.
                    if (filesLength.get(i) < 500 * 1024) {
                        compressIndex.add(i);
                        LogUtil.e("skipcompress:" + i + "\n");
                        // Completion is also checked here because an all-small selection gets no
                        // compression callback. For example, two 100 KB files reach size 2 at i =
                        // 1 and post at once.
                        if (compressIndex.size() == resultCopy.size()) {
                            // Empties the list before refilling it with img.
                            lastImgs.removeAll(lastImgs);
                            lastImgs.addAll(img);
                            Message msg = Message.obtain();
                            msg.what = 222;
                            msg.obj = lastImgs;
                            handler.sendMessage(msg);
                        }
                        continue;
                    }

                    //开时压缩
                    int index = i;
                    Compress.with(XxyActivity.this, new File(resultCopy.get(i)))
                            .setQuality(80)
                            .strategy(Strategies.luban())
                            .setCompressListener(new CompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File f) {
                                    compressIndex.add(index);
                                    LogUtil.e("compress:" + index + "\n");
                                    long size = 0;
                                    try {
                                        size = FileUtils.getFileSize(new File(f.getAbsolutePath()));
                                    } catch (Exception e) {
                                        LogUtil.e("222" + e);
                                        TUtils.toast("文件格式不支持!");
                                    }
                                    // Keeps the compressed file only if it is non-empty and
                                    // smaller. For example, an 800 KB original compressed to 300
                                    // KB is replaced, but one compressed to 900 KB keeps the
                                    // original.
                                    if (size != 0 && size < filesLength.get(index)) {
                                        img.set(index, f.getAbsolutePath());
                                    }
                                    // Whichever callback records the last index publishes the
                                    // list.
                                    if (compressIndex.size() == resultCopy.size()) {
                                        lastImgs.removeAll(lastImgs);
                                        lastImgs.addAll(img);
                                        Message msg = Message.obtain();
                                        msg.what = 222;
                                        msg.obj = lastImgs;
                                        handler.sendMessage(msg);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    TUtils.toast("文件格式不支持!");
                                    // Counts this image as finished with its original path.
                                    onSuccess(new File(resultCopy.get(index)));
                                }
                            })
                            .launch();
                }
            }
        };
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Sets picNum from the path count and shows each path in the preview array, which holds one
     * view. Tapping a preview opens the gallery so images can be unchecked.
     */
    private void setImgs(ArrayList<String> paths) {
        RoundedImageView[] imgs = new RoundedImageView[]{img0};
        picNum = paths.size();

        for (int i = 0; i < picNum; i++) {
            imgs[i].setVisibility(View.VISIBLE);
            Glide.with(this).load(paths.get(i)).into(imgs[i]);
            int position = i;
            imgs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A copy, so the gallery's check state does not touch lastImgs directly.
                    ArrayList<String> checked = (ArrayList<String>) lastImgs.clone();
                    Album.gallery(XxyActivity.this)
                            .checkedList(checked)
                            .currentPosition(position)
                            .widget(getWidget(""))
                            .checkable(true)
                            .onResult(new Action<ArrayList<String>>() {
                                @Override
                                public void onAction(@NonNull ArrayList<String> result) {
                                    // What stays in checked is what the user unchecked. For
                                    // example, checked [a] and result [] leave [a], so a is
                                    // removed from lastImgs and picNum becomes 0.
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

        // With one image the button reads "replace"; otherwise it reads "add" and the preview is
        // hidden.
        if (picNum == 1) {
            addimage_tv.setText("替换图片");
        } else {
            addimage_tv.setText("添加图片");
            img0.setVisibility(View.GONE);
        }
    }

    /**
     * 加载本地图片
     */
    private Bitmap getLoacalBitmap(String url) {
        // Returns null when the file cannot be opened.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis); ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
