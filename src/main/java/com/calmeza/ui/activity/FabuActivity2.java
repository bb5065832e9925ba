/*
 * Collects a caption, title, forum, location and cover image for a locally recorded video, then
 * publishes it in a chain of asynchronous steps. Tapping publish compresses the video with
 * FFmpegKit unless a finished compressed copy already exists. The chosen file is then signed and
 * uploaded to a video service, its transcoding status is polled, and finally a post that carries
 * the resulting video URL is sent to a community API. One 0–300 progress bar spans the three
 * stages: compression 0–100, upload 100–200 and transcoding 200–300; the number dialog shows the
 * same value divided by three. Any failure after compression stores a draft, dismisses the
 * progress UI and shows a retry toast.
 */
package com.calmeza.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.valnevo.R;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.custorm.CustomProgressNumDialog;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.CheckUpdateStatusBean;
import com.belvaren.modle.ItemStatusBean;
import com.belvaren.modle.ParamsBean;
import com.belvaren.modle.TokenBean;
import com.belvaren.modle.UploadResultBean;
import com.belvaren.modle.VideoDraftBean;
import com.belvaren.ui.activity.LocationSelectorActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.VideoEditActivity;
import com.belvaren.utils.CipherUtils;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.ExtractVideoInfoUtil;
import com.belvaren.utils.FileUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MD5;
import com.belvaren.utils.MaxTextLengthFilter;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.OkHttpClientUtil;
import com.belvaren.utils.ProgressRequestBody;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.TextHighLight;
import com.belvaren.utils.db.VideoDraftDbTask;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.calmeza.utils.FfmpegUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own click listener; the shared fields oldpath, files, fid, content and coverbitmap
 * carry state from the setup screens through the upload chain.
 */
public class FabuActivity2 extends AppCompatActivity implements View.OnClickListener {
    protected HttpUtils httpUtils;
    @ViewInject(R.id.goto_fourm_rl)
    private RelativeLayout goto_fourm_rl;
    @ViewInject(R.id.fourm_name_tx)
    private CustormTextView fourm_name_tx;
    private ImageView back_iv;
    private EditText video_content;

    private EditText video_titie;
    private TextView fabu_step;
    private RoundedImageView coverimg;
    private CheckBox save_local_button;
    private QMUIProgressBar fabu_progressbar;
    private RelativeLayout goto_edit_rl;
    private RelativeLayout goto_pic_selector_rl;
    private RelativeLayout goto_location_selector;

    private Bitmap coverbitmap;
    private ExtractVideoInfoUtil mExtractVideoInfoUtil;
    private CustomProgressDialog dialog;


    private int totalprogress = 0;

    /**
     * Runs on the main thread and is the usual way background callbacks reach the UI: what 0 tears
     * down the progress UI, and what 1 carries a compression percentage in the "progress" bundle
     * key. That value already sits on the 0–100 bar scale, so 45 sets the bar to 45 of 300 and the
     * dialog to 45 / 3 = 15.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    disMissDialog();
                    break;
                case 1:
                    Bundle data = msg.getData();
                    int progress = data.getInt("progress");
                    progressdialog.setprogress(progress / 3);
                    fabu_progressbar.setProgress(progress);

                    break;
                default:
                    break;
            }
        }
    };

    private String oldpath;

    private String cid;
    private String fid;
    private CustomProgressNumDialog progressdialog;

    //发表内容
    private String content = "";
    /**
     * Trim range taken from the video editor: leftProgress starts at 0 and rightProgress at the
     * duration in seconds; both are saved into drafts.
     */
    private long leftProgress;
    private long rightProgress;
    private String selected_location = "";
    private long selectedtime = 0;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Maximum caption length, enforced by MaxTextLengthFilter on the content field.
     */
    private final int numLimit = 500;
    private TextView selected_location_tv;


    /**
     * Mirrors the "save local" checkbox; when false, the compressed copy is deleted after a
     * successful publish.
     */
    private boolean savefile = true;
    private ImmersionBar mImmersionBar;
    private String topicId = "";

    /**
     * Reads the source path and forum id from the intent and rejects files that the frame
     * extractor or the duration probe cannot handle. FileUtils.getVideoDuration returns
     * milliseconds here, so 15500 becomes 15 seconds after the integer division. The "-encoders"
     * session only prints the available FFmpeg encoders to the console and does not affect the
     * upload.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_fabu2);
        x.view().inject(this);
        oldpath = getIntent().getStringExtra("oldpath");
        fid = getIntent().getStringExtra("fid");
        mExtractVideoInfoUtil = new ExtractVideoInfoUtil(oldpath);
        if (mExtractVideoInfoUtil.isBad()) {
            TUtils.toast("文件格式不支持!");
            finish();
        }
        /**
         * 获取支持的编码器
         */
        FFmpegKit.executeAsync("-encoders", session -> {
            if (ReturnCode.isSuccess(session.getReturnCode())) {
                System.out.println("Encoders list:\n" + session.getOutput());
            } else {
                System.err.println("Failed to get encoders list");
            }
        });
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.barColor);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.init();


        leftProgress = 0;
        rightProgress = FileUtils.getVideoDuration(oldpath);
        if (rightProgress == -1) {
            TUtils.toast("文件格式不支持!");
            finish();
        }
        rightProgress = rightProgress / 1000;
        httpUtils = new HttpUtils();
        cid = getIntent().getStringExtra("cid");
        initView();

    }

    /**
     * Binds views, sets the progress bar to a 300-step scale (100 per stage), and loads the
     * default cover thumbnail on a worker thread. setImg is posted back to the UI thread because
     * it touches the ImageView.
     */
    @SuppressLint("SetTextI18n")
    private void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        fabu_step = (TextView) findViewById(R.id.fabu_tv);

        video_content = (EditText) findViewById(R.id.video_content);
        video_titie = (EditText) findViewById(R.id.video_titie);
        goto_edit_rl = (RelativeLayout) findViewById(R.id.goto_edit_rl);
        goto_pic_selector_rl = (RelativeLayout) findViewById(R.id.goto_pic_selector_rl);
        goto_location_selector = (RelativeLayout) findViewById(R.id.goto_location_selector_rl);
        coverimg = findViewById(R.id.cover_img);
        save_local_button = findViewById(R.id.save_local_button);
        fabu_progressbar = findViewById(R.id.fabu_progressbar);
        selected_location_tv = findViewById(R.id.selected_loaction);
        progressdialog = CustomProgressNumDialog.createDialog(this, false);
        fabu_progressbar.setMaxValue(300);
        fabu_progressbar.setProgress(0);

        back_iv.setOnClickListener(this);
        fabu_step.setOnClickListener(this);
        goto_edit_rl.setOnClickListener(this);
        goto_fourm_rl.setOnClickListener(this);
        goto_pic_selector_rl.setOnClickListener(this);
        goto_location_selector.setOnClickListener(this);
        save_local_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Recolours the label to match the state, and keeps savefile in sync so that
                // setButtonStatus restores the right look after an upload.
                LogUtil.e("save file:" + isChecked);
                if (isChecked) {
                    save_local_button.setTextColor(Color.parseColor("#ff6160"));
                } else {
                    save_local_button.setTextColor(Color.parseColor("#B3B3B3"));
                }
                savefile = isChecked;
            }
        });


        //视频封面
        new Thread(new Runnable() {
            @Override
            public void run() {
                coverbitmap = FileUtils.getVideoThumb(oldpath);
                // No thumbnail could be read, so the cover view keeps its layout default and
                // coverbitmap stays null.
                if (coverbitmap == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setImg();
                    }
                });
            }
        }).start();


        video_titie.setMaxLines(1);
        video_titie.setTypeface(CustormTextView.createTypeFace());
        // The hint highlights only the "(必填)" suffix in colour; the input filter below caps the
        // text at numLimit characters.
        SpannableStringBuilder msglength = TextHighLight.matcherSearchContentAndColor("请填写正文，500字以内。(必填)", new String[]{"(必填)"}, "#90CAFA");
        video_content.setHint(msglength);
        video_content.setTypeface(CustormTextView.createTypeFace());
        InputFilter[] filters = {new MaxTextLengthFilter(numLimit)};
        video_content.setFilters(filters);
    }

    /**
     * Sizes the cover preview from the screen width: on a 1080-px-wide screen the bitmap is scaled
     * to 720 × 405, which is 2/3 and 3/8 of the width.
     */
    private void setImg() {
        int screenWidth = MyCommonUtil.getScreenWidth(FabuActivity2.this);
        Bitmap bitmap = zoomImage(coverbitmap, screenWidth * 2 / 3, screenWidth * 3 / 8);
        coverimg.setImageBitmap(bitmap);
    }

    /**
     * 将图片缩放到指定宽高
     */
    public Bitmap zoomImage(Bitmap bgimage, double newWidth,
                            double newHeight) {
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
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or ""
     * for null or empty input. Each byte is masked with 0xff so negative bytes map to 00–ff, and
     * single digits are zero-padded, so 0x0a becomes "0a" and the result is always 32 characters.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    //获取token
    final String getToken_url = "http://video-upload.example/vt_upload/api/uploadVideoFile/tk.action";
    //上传文件
    final String upLoad_url = "http://video-upload.example/vt_upload/api/uploadVideoFile.action";

    /**
     * First network step of the upload: it requests an upload token for the file in files, then
     * hands over to uploadfile. The modified time is formatted twice: the query copy writes the
     * plus sign as %2B so it survives URL encoding, and the signature copy uses a literal "+". The
     * sign is the uppercase MD5 of business key, modified time, name, nonce, size, timestamp and
     * type, concatenated in exactly that order. nonce is a random number from 0 to 99, and the
     * timestamp is Unix seconds cast to int.
     */
    private void getToken() throws Exception {
        File file = new File(files);
        long lastModified = file.lastModified();
        SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss 'GMT%2B0800 (中国标准时间)'", Locale.ENGLISH);
        String lastModifysign = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss 'GMT+0800 (中国标准时间)'", Locale.ENGLISH).format(lastModified);

        String lastModify = sdf.format(lastModified);
        StringBuffer sb = new StringBuffer();
        String nonce = "" + new Random().nextInt(100);
        int fileSize = (int) FileUtils.getFileSize(file);
        int timeStamp = (int) (new Date().getTime() / 1000);
        sb.append(getToken_url)
                .append("?name=" + file.getName())
                .append("&businessKey=GMAppCallBackUrl")//业务标识
                .append("&type=" + "video/mp4")
                .append("&size=" + fileSize)
                .append("&modified=" + lastModify)
                .append("&sign=" + md5("GMAppCallBackUrl" + lastModifysign + file.getName() + nonce + fileSize + timeStamp + "video/mp4").toUpperCase())
                .append("&nonce=" + nonce)
                .append("&timestamp=" + timeStamp);
        OkHttpClient client = OkHttpClientUtil.getOkHttpClient();
        final Request request = new Request.Builder()
                .url(sb.toString())
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a background thread, so the failure handling is moved to
                // the UI thread before it touches views or shows a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                        saveDraft();
                        TUtils.toast("上传失败，请重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully before it is closed, and only the string is handed to the
                // UI thread.
                final String result = response.body().string();
                response.body().close();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        TokenBean token = new Gson().fromJson(result, TokenBean.class);
                        // A successful token response continues the chain; any other result saves
                        // the work as a draft so the user can retry later.
                        if (token.isSuccess()) {
                            //已拿到token,上传文件即可
                            uploadfile(token);
                        } else {
                            handler.sendEmptyMessage(0);
                            saveDraft();
                            TUtils.toast("上传失败，请重试");
                        }
                    }
                });

            }
        });

    }

    /**
     * Persists the current publish state as a draft and dismisses the progress UI. The cover is
     * written as a quality-100 JPEG named with the current epoch milliseconds at the root of
     * external storage, and that path is stored in the draft. It relies on coverbitmap having been
     * loaded by the thumbnail thread or a cover selection.
     */
    private void saveDraft() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        });

        VideoDraftDbTask videoDraftDbTask = new VideoDraftDbTask(this);
        VideoDraftBean draftBean = new VideoDraftBean();
        draftBean.setCid(cid);
        draftBean.setLeftProgress(leftProgress);
        draftBean.setRightProgress(rightProgress);
        draftBean.setLocation(selected_location);
        draftBean.setOldpath(oldpath);
        draftBean.setVideodesc(content);
        File beansavepic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + new Date().getTime() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(beansavepic);
            coverbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        draftBean.setVideopic(beansavepic.getAbsolutePath());
        videoDraftDbTask.saveBean(draftBean, null);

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
     * Set once the transcoding poll reaches a final status (4, 6 or 7); later poll responses then
     * stop rescheduling themselves.
     */
    private boolean checkend = false;

    /**
     * Second upload step: sends the file in files with the token, then starts polling transcoding
     * status when the service returns result "0". Unlike the token stage, a failure here also
     * finishes the activity after saving the draft.
     */
    private void uploadfile(TokenBean tokenbean) {
        fileupload(tokenbean, new File(files),
                "multipart/form-data", upLoad_url, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0);
                                saveDraft();
                                TUtils.toast("上传失败，请重试");
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String result = response.body().string();
                        response.body().close();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                UploadResultBean uploadResultbean = new Gson().fromJson(result, UploadResultBean.class);
                                if (uploadResultbean != null && "0".equals(uploadResultbean.getResult())) {
                                    checkVideoStatus(uploadResultbean);
                                    LogUtil.e("id:" + uploadResultbean.getFileId() + ",url:" + uploadResultbean.getVideoUrl());
                                } else {
                                    handler.sendEmptyMessage(0);
                                    saveDraft();
                                    TUtils.toast("上传失败，请重试");
                                    finish();
                                }
                            }
                        });
                    }
                });

    }

    /**
     * Asks the video service for the transcoding status of the uploaded file in a JSON POST signed
     * with uppercase MD5(fileId + "33" + seconds). The method reschedules itself through the
     * handler, every 500 ms while the status is 0, 1, 2, 3 or 5, and every 1000 ms when the
     * response result is not "0". Status 4 hands over to the community post; statuses 6 and 7 save
     * a draft and close.
     */
    private void checkVideoStatus(UploadResultBean uploadResultbean) {
        int currentTimeSeconds = (int) (new Date().getTime() / 1000);
        String nonce = "33";
        String sign = md5(uploadResultbean.getFileId() + nonce + currentTimeSeconds).toUpperCase();
        ParamsBean paramsBean = new ParamsBean();
        paramsBean.setFileId((int) uploadResultbean.getFileId());
        paramsBean.setNonce(nonce);
        paramsBean.setTimestamp(currentTimeSeconds);
        paramsBean.setSign(sign);
        String json = new Gson().toJson(paramsBean);

        RequestBody body = RequestBody.create(JSON, json);
        OkHttpClient okHttpClient = OkHttpClientUtil.getOkHttpClient();
        final Request request = new Request.Builder()
                .url("http://video-upload.example/vt_upload/api/getTranscodeStatus.action")
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
                saveDraft();
                TUtils.toast("上传失败，请重试");
                finish();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final String result = response.body().string();
                response.body().close();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CheckUpdateStatusBean status = new Gson().fromJson(result, CheckUpdateStatusBean.class);

                        if (status != null) {
                            if ("0".equals(status.getResult())) {
                                // Only the first entry of the status data list is inspected, so
                                // the response must contain at least one item whenever result is
                                // "0".
                                switch (status.getData().get(0).getStatus()) {
                                    case 4:
                                        checkend = true;
                                        // Holds the bar one step short of full (299 of 300, dialog
                                        // 99) until the community post succeeds and sets 300.
                                        progressdialog.setprogress(99);
                                        fabu_progressbar.setProgress(299);
                                        //上传视频到cms
                                        uploadvideoToCMS(status.getData().get(0), uploadResultbean.getFileId());
                                        break;
                                    case 2:
                                    case 5:
                                    case 1:
                                    case 3:
                                    case 0:
                                        if (!checkend) {
                                            LogUtil.e("远端转码progress：" + status.getData().get(0).getProgress());
                                            // Maps service progress into the 200–300 band: 50
                                            // gives 249 on the bar and 83 in the dialog. Values of
                                            // 0 or 1 are offset by 200 instead of 199, so both 0
                                            // and 1 show as 200 rather than 199.
                                            if (status.getData().get(0).getProgress() > 1) {
                                                progressdialog.setprogress((status.getData().get(0).getProgress() + 200 - 1) / 3);
                                                fabu_progressbar.setProgress(status.getData().get(0).getProgress() + 200 - 1);
                                            } else {
                                                progressdialog.setprogress((status.getData().get(0).getProgress() + 200) / 3);
                                                fabu_progressbar.setProgress(status.getData().get(0).getProgress() + 200);
                                            }
                                            // Polls again after half a second; the checkend guard
                                            // above stops this loop once a final status has been
                                            // seen.
                                            handler.postDelayed(() -> checkVideoStatus(uploadResultbean), 500);
                                        }

                                        break;
                                    case 6:
                                        handler.sendEmptyMessage(0);
                                        saveDraft();
                                        TUtils.toast("上传出错");
                                        checkend = true;
                                        finish();
                                        break;
                                    case 7:
                                        handler.sendEmptyMessage(0);
                                        saveDraft();
                                        TUtils.toast("上传失败，请重试");
                                        checkend = true;
                                        finish();
                                    default:
                                        break;
                                }
                            } else {
                                // A non-"0" result is treated as not ready yet and retried after
                                // one second, without a limit on the number of attempts.
                                handler.postDelayed(() -> checkVideoStatus(uploadResultbean), 1000);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Final step: sends the community post with the forum id, user, caption, device id, Base64
     * cover, transcoded video URL, title, file id and community id, signed by
     * MD5.addSignDecrepted. A response code of "200" completes the progress bar and finishes with
     * result 777 after delayMillis. Any other code saves a draft and shows the server's msg text.
     */
    private void uploadvideoToCMS(ItemStatusBean upload, long fileId) {
        LogUtil.e("upload video");

        RequestParams videoinfo = RequestParamsUtils.getParamsWithToken();
        videoinfo.addBodyParameter("fid", fid);
        videoinfo.addBodyParameter("uid", SPUtil.getInstance().getUser().getUid());
        videoinfo.addBodyParameter("username", SPUtil.getInstance().getUser().getUsername());
        videoinfo.addBodyParameter("message", content);
        videoinfo.addBodyParameter("device", MyCommonUtil.getMyUUID(FabuActivity2.this));
        videoinfo.addBodyParameter("rtype", "2");
        videoinfo.addBodyParameter("pics", CipherUtils.base64Encode(coverbitmap));
        videoinfo.addBodyParameter("videoUrl", upload.getVideoUrl());
        videoinfo.addBodyParameter("title", video_titie.getText().toString().trim());
        videoinfo.addBodyParameter("fileId", fileId + "");
        videoinfo.addBodyParameter("communityid", SPUtil.getInstance().getCommunityid()+"");
        MD5.addSignDecrepted(videoinfo, 3);
        httpUtils.send1(HttpMethod.POST,
                "https://points-api.example/money/gmrmpoints/gmugc.php?s=/Post/sendFirstPost",
                videoinfo, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        progressdialog.setprogress(100);
                        fabu_progressbar.setProgress(300);
                        handler.sendEmptyMessage(0);
                        org.xutils.common.util.LogUtil.e("uploadvideo" + t);
                        JSONObject jsonObject = FjsonUtil.parseObject(t);

                        if ("200".equals(jsonObject.getString("code"))) {
                            TUtils.toast(jsonObject.getString("msg"));
                            // The compressed copy is deleted on a background thread only when the
                            // user unchecked "save local" and the uploaded file is not the
                            // original, which happens when compression failed and oldpath was
                            // uploaded.
                            if (!savefile && !oldpath.equals(files)) {
                                //删除缓存文件
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileUtils.deleteFile(files);
                                    }
                                }).start();

                            }
                            setResult(777);
                            // Delay in milliseconds before the activity closes after a successful
                            // publish, so the success toast and the full bar are shown first.
                            CommonUtils.finishActivityDelay(FabuActivity2.this, delayMillis);
                        } else {
                            saveDraft();
                            TUtils.toast(jsonObject.getString("msg"));
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        handler.sendEmptyMessage(0);
                        saveDraft();
                        TUtils.toast("上传失败，请重试");
                        LogUtil.i("failed msg-->" + msg);
                        finish();
                    }

                });
    }

    /**
     * Delay in milliseconds before the activity closes after a successful publish.
     */
    private long delayMillis = 500;


    /**
     * 上传文件
     *
     * @param token     上传凭证
     * @param file      文件
     * @param mediaType 文件格式
     * @param url       上传地址
     * @param callback  结果回调接口
     */
    public void fileupload(TokenBean token, File file, String mediaType, String url, okhttp3.Callback callback) {
        // Uploads in two requests to the same signed URL. A GET first checks that the token and
        // signature are accepted, and only on result "0" is the file POSTed with the caller's
        // callback. The sign is the uppercase MD5 of business key, "html5", file name, fixed nonce
        // "33", size, timestamp and token, concatenated in that order. Exceptions thrown while the
        // request is being built are only printed.
        try {
            StringBuffer sb = new StringBuffer();
            long fileSize = FileUtils.getFileSize(file);
            int timeStamp = (int) (new Date().getTime() / 1000);
            sb.append(url)
                    .append("?token=" + token.getToken())
                    .append("&client=html5")
                    .append("&businessKey=GMAppCallBackUrl")//业务标识
                    .append("&sign=" + md5("GMAppCallBackUrl" + "html5" + file.getName() + "33"
                            + fileSize + timeStamp + token.getToken())
                            .toUpperCase())
                    .append("&nonce=33")
                    .append("&timestamp=" + timeStamp)
                    .append("&name=" + file.getName())
                    .append("&size=" + fileSize);
            OkHttpClient client = OkHttpClientUtil.getOkHttpClient();
            final Request r = new Request.Builder()
                    .url(sb.toString())
                    .build();

            client.newCall(r).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);
                            saveDraft();
                            TUtils.toast("上传失败，请重试");
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String result = response.body().string();
                    response.body().close();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            UploadResultBean r = new Gson().fromJson(result, UploadResultBean.class);
                            if ("0".equals(r.getResult())) {
                                OkHttpClient okHttpClient = OkHttpClientUtil.getOkHttpClient();
                                RequestBody fileBody = RequestBody.create(MediaType.parse(mediaType), file);
                                // Upload bytes are mapped into the 100–200 band: 5 MB written of
                                // 20 MB gives 25 + 100 = 125 on the bar and 125 / 3 = 41 in the
                                // dialog. The listener can run off the main thread, so the updates
                                // are posted through the progress bar view.
                                ProgressRequestBody requestBody = new ProgressRequestBody(fileBody, new ProgressRequestBody.ProgressRequestListener() {
                                    @Override
                                    public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                                        fabu_progressbar.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!done) {
                                                    progressdialog.setprogress((int) (bytesWritten * 100 / contentLength + 100) / 3);
                                                    fabu_progressbar.setProgress((int) (bytesWritten * 100 / contentLength) + 100);
                                                } else {
                                                    progressdialog.setprogress(66);
                                                    fabu_progressbar.setProgress(200);
                                                }

                                            }
                                        });

                                    }
                                });

                                // The whole file goes up as one range, so a 1000-byte file sends
                                // "bytes 0-1000/1000". A separate client with a 50-second write
                                // timeout is derived for this large body.
                                Request request = new Request.Builder()
                                        .url(sb.toString())
                                        .addHeader("Content-Length", String.valueOf(fileSize))
                                        .addHeader("Content-Range", "bytes 0-" + fileSize + "/" + fileSize)
                                        .post(requestBody)
                                        .build();
                                okHttpClient = okHttpClient.newBuilder()
                                        .writeTimeout(50, TimeUnit.SECONDS)
                                        .build();
                                Call call = okHttpClient.newCall(request);
                                call.enqueue(callback);

                            } else {
                                handler.sendEmptyMessage(0);
                                saveDraft();
                                TUtils.toast("上传失败，请重试");
                            }

                        }
                    });

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Releases the status bar helper and the frame extractor that onCreate created; the extractor
     * is still used by cover selection until this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        if (mExtractVideoInfoUtil != null) {
            mExtractVideoInfoUtil.release();
        }
    }

    /**
     * Shows a non-cancelable spinner dialog, created on first use and reused afterwards.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = CustomProgressDialog.createDialog(this, false);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * Ends any upload attempt on the UI side. It re-enables the publish button, closes the number
     * dialog and hides the inline progress bar; message 0 on the handler routes here.
     */
    public void disMissDialog() {
        setButtonStatus(false);
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        fabu_progressbar.setVisibility(View.GONE);

    }

    /**
     * The publish button checks, in order, that a user is logged in, that a forum has been chosen
     * and that the caption is non-empty, and stops at the first failure. Only then does it lock
     * the button and start doEdit. The other targets open the editor (4444), the location picker
     * (6666) and the forum list (3581) for results.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.fabu_tv:
                if (SPUtil.getInstance().getUser() == null) {
                    startActivity(new Intent(FabuActivity2.this, LoginActivity.class));
                    TUtils.toast("请登录!");
                    return;
                }
                if (TextUtils.isEmpty(fid)) {
                    TUtils.toast("请选择版块");
                    return;
                }
                content = video_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    TUtils.toast("请输入视频描述");
                    return;
                }

                try {
                    fabu_progressbar.setVisibility(View.VISIBLE);
                    setButtonStatus(true);
                    doEdit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.goto_edit_rl:

                Intent gotoedititent = new Intent(FabuActivity2.this, VideoEditActivity.class);
                gotoedititent.putExtra("fileurl", oldpath);
                gotoedititent.putExtra("cid", cid);
                startActivityForResult(gotoedititent, 4444);
                break;
            case R.id.goto_location_selector_rl:
                startActivityForResult(new Intent(FabuActivity2.this, LocationSelectorActivity.class), 6666);

                break;
            case R.id.goto_fourm_rl:
                Intent gotofourmintent = new Intent(FabuActivity2.this, FourmListActivity.class);
                // Category "475" opens the forum list with isgc set to true; any other cid opens
                // it with false.
                if ("475".equals(cid)) {
                    gotofourmintent.putExtra("isgc", true);
                } else {
                    gotofourmintent.putExtra("isgc", false);
                }
                gotofourmintent.putExtra("fid", fid);
                startActivityForResult(gotofourmintent, 3581);
                break;
            default:
                break;
        }
    }

    /**
     * true greys out and disables the publish button and shows the uploading checkbox icon. false
     * restores both, with the checkbox look following savefile.
     */
    private void setButtonStatus(boolean uploading) {
        if (uploading) {
            fabu_step.setBackground(getResources().getDrawable(R.drawable.bg_10_corner));
            save_local_button.setTextColor(Color.parseColor("#B3B3B3"));
            save_local_button.setButtonDrawable(getResources().getDrawable(R.drawable.save_local_uploading));
            fabu_step.setEnabled(false);
        } else {
            fabu_step.setBackground(getResources().getDrawable(R.color.barColor));
            fabu_step.setEnabled(true);
            if (savefile) {
                save_local_button.setButtonDrawable(getResources().getDrawable(R.drawable.save_local_selected));
                save_local_button.setTextColor(Color.parseColor("#ff6160"));
            } else {
                save_local_button.setButtonDrawable(getResources().getDrawable(R.drawable.save_local_selected_gray));
                save_local_button.setTextColor(Color.parseColor("#B3B3B3"));
            }


        }
    }

    /**
     * Path of the file actually uploaded: the compressed output, or oldpath when compression
     * fails. It is set before getToken, which reads it.
     */
    private String files;

    /**
     * Starts the publish pipeline. It ensures the FFmpeg cache directory exists one level at a
     * time, because mkdir creates only the last segment. The output is named by
     * FfmpegUtils.generateSign(oldpath), so a source that was already compressed completely skips
     * straight to getToken. FfmpegUtils.buildCommand returns the command string in slot 0 and a
     * duration string in slot 1.
     */
    private void doEdit() {
        String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        if (progressdialog != null) {
            progressdialog.show();
        }
        String storage = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + this.getPackageName();
        mkdir(storage);
        mkdir(storage + "/cache");
        mkdir(storage + "/cache/Ffmpeg");
        String videoKey = FfmpegUtils.generateSign(oldpath);
        String outputPath = storage + "/cache/Ffmpeg/" + videoKey + ".mp4";
        //如果已经有文件了则直接返回不需要压缩了

        if (FfmpegUtils.checkIsFileExistAndCompleted(outputPath, videoKey)) {

            try {
                files = outputPath;
                getToken();
            } catch (Exception e) {
                handler.sendEmptyMessage(0);
                e.printStackTrace();
            }
            return;
        }
        String[] command = FfmpegUtils.buildCommand(oldpath, outputPath);
        // If the duration is not a number, the divisor becomes huge and reported compression
        // progress stays near 0 instead of failing.
        double totalDuration = Integer.MAX_VALUE;
        try {
            totalDuration = Double.parseDouble(command[1]);
        } catch (NumberFormatException e) {
        }
        // Statistics time from FFmpegKit is in milliseconds, so dividing by ten times the duration
        // gives a percentage: with a duration of 60 the divisor is 600, and 30000 ms of output
        // reports 50.
        final double finalTotalDuration = totalDuration * 10;
        FFmpegKit.executeAsync(command[0], new FFmpegSessionCompleteCallback() {
            @Override
            public void apply(FFmpegSession session) {
                if (ReturnCode.isSuccess(session.getReturnCode())) {
                    // SUCCESS
                    Log.e("压缩进度", "全完成了%");

                    try {
                    //这里拿到转码完的文件
                        SPUtil.getInstance().setCompressVideoHashCode(videoKey,
                                FfmpegUtils.getFileChecksum(MessageDigest.getInstance("MD5"), new File(outputPath)));
                        files = outputPath;
                        getToken();
                    } catch (Exception e) {
                        handler.sendEmptyMessage(0);
                        e.printStackTrace();
                    }
                } else if (ReturnCode.isCancel(session.getReturnCode())) {
                    // CANCEL
                    handler.sendEmptyMessage(0);
                } else {
                    // FAILURE
                    LogUtil.i(String.format("Command failed with state %s and rc %s.%s", session.getState(), session.getReturnCode(), session.getFailStackTrace()));

                    try {
                        //压缩失败时直接上传原文件
                        files = oldpath;
                        getToken();
                    } catch (Exception e) {
                        handler.sendEmptyMessage(0);
                        e.printStackTrace();
                    }
                }
            }
        }, new LogCallback() {
            @Override
            public void apply(com.arthenica.ffmpegkit.Log log) {
            }
        }, new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                // This callback can run off the main thread, so the percentage goes through the
                // handler as message 1 instead of updating views directly.
                double time = statistics.getTime();
                double v = time / finalTotalDuration;
                Message msg = Message.obtain();
                msg.what = 1;
                Bundle data = new Bundle();
                data.putInt("progress", (int) v);
                msg.setData(data);
                handler.sendMessage(msg);
                Log.e("压缩进度", v + "%");
            }
        });

    }

    /**
     * Any request that returns RESULT_OK is read as a forum choice, updating fid and the label
     * colour; "选择版块" keeps the default black colour. The other branches need both a specific
     * request code and 777 or 778: the trim range from the editor (right bound defaults to 15), a
     * cover frame at selectedtime or an image file for 5555, and the location for 6666.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            String fourmname = data.getStringExtra("fourmname");
            fid = data.getStringExtra("fid");
            fourm_name_tx.setText(fourmname);
            if ("选择版块".equals(fourmname)) {
                fourm_name_tx.setTextColor(ContextCompat.getColor(this, R.color.blackColor));
            } else {
                fourm_name_tx.setTextColor(ContextCompat.getColor(this, R.color.barColor));
            }

        } else if (requestCode == 4444 && resultCode == 777) {
            leftProgress = data.getLongExtra("leftprogress", 0);
            rightProgress = data.getLongExtra("rightprogress", 15);
        } else if (requestCode == 5555 && resultCode == 777) {
            selectedtime = data.getLongExtra("selectedtime", 0);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The frame is extracted on a worker thread, and setImg runs back on the UI
                    // thread once coverbitmap has been replaced.
                    if (mExtractVideoInfoUtil.isBad()) {
                        TUtils.toast("文件格式不支持!");
                        finish();
                    }
                    coverbitmap = mExtractVideoInfoUtil.extractFrame(selectedtime);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setImg();
                        }
                    });
                }
            }).start();
        } else if (requestCode == 5555 && resultCode == 778) {
            String imgurl = data.getStringExtra("selectedpic");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The selected picture file is decoded at full size; setImg then scales it for
                    // the preview.
                    coverbitmap = BitmapFactory.decodeFile(imgurl);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setImg();
                        }
                    });
                }
            }).start();

        } else if (requestCode == 6666 && resultCode == 777) {
            selected_location = data.getStringExtra("selected_location");
            // An empty selection and the "不显示位置" option are both stored as an empty location, so
            // the label is cleared.
            if (TextUtils.isEmpty(selected_location) || "不显示位置".equals(selected_location)) {
                selected_location = "";
            }

            selected_location_tv.setText(selected_location);
        }
    }

    /**
     * Creates only the final path segment and does nothing if the path already exists, so parents
     * must be created first, as doEdit does.
     */
    public void mkdir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }
}
