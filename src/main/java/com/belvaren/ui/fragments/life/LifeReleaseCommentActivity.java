/*
 * Lets the user write a reply to the post whose id arrives as the "tid" extra, optionally attach
 * one image, and post both to the forum reply endpoint. The confirm click checks the text, turns
 * the attached bitmap into Base64 through sendGetBase64 and hands both to postReply. postReply
 * sends an asynchronous POST and passes the response body to processData, which closes the screen
 * only when the server reports success. The image comes from the camera or the gallery, chosen in
 * the dialog built by showFhotoAndImage. onActivityResult decodes the result into mBitmap, the one
 * piece of state shared between picking and posting, and shows it in the preview view.
 */
package com.belvaren.ui.fragments.life;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.utils.BitMapUtil;
import com.belvaren.utils.CipherUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.FileInputStream;
import java.io.IOException;

public class LifeReleaseCommentActivity extends MBaseActivity {
    @ViewInject(R.id.release_comment_root_id)
    private LinearLayout mAllRoot;
    @ViewInject(R.id.release_comment_title_root_id)
    private RelativeLayout mTitleRoot;
    @ViewInject(R.id.release_comment_back_img)
    private ImageView mImageViewBack;
    @ViewInject(R.id.release_comment_title)
    private TextView mTextViewTitle;
    @ViewInject(R.id.release_comment_bq)
    private ImageView mImageViewBq;
    @ViewInject(R.id.release_comment_cam)
    private ImageView mImageViewCam;
    @ViewInject(R.id.release_comment_edittext)
    private EditText mEditTextComment;
    @ViewInject(R.id.release_comment_img)
    private ImageView mImageViewImg;
    @ViewInject(R.id.release_comment_comfirm)
    private Button mButtonComfirm;
    private Dialog builder;

    private String tid;//帖子id
    private String threadid;//评论id
    /**
     * Last picked or captured image. It stays null until a pick succeeds, and each later pick
     * replaces it, so at most one image is sent.
     */
    private Bitmap mBitmap = null;
    /**
     * The two request codes let onActivityResult tell a gallery pick (101) from a camera capture
     * (100), so they must stay distinct.
     */
    private final int IMAGE_CODE = 101;
    private final int CAPTURE_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.life_release_comment_main_layout);
        // Injection must follow setContentView, because the annotated views and click bindings are
        // looked up in the layout inflated just above.
        ViewUtils.inject(this);
        Bundle b = getIntent().getExtras();
        // Without extras tid stays null and is passed to postReply as null.
        if (b != null) {
            tid = b.getString("tid");
        }
    }

    /**
     * One handler serves the back, camera and confirm views. A view left out of this id list is
     * never routed here.
     */
    @OnClick({R.id.release_comment_back, R.id.release_comment_cam, R.id.release_comment_comfirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.release_comment_back:
                finish();
                break;
            case R.id.release_comment_cam:
                showFhotoAndImage();
                break;
            case R.id.release_comment_comfirm: {
                String comment = mEditTextComment.getText().toString();
                if (TextUtils.isEmpty(comment)) {
                    TUtils.toast("输入的内容不能为空");
                } else {
                    // The limit counts bytes in the platform charset, which is UTF-8 on Android,
                    // not characters. Four Chinese characters (3 bytes each, 12 bytes) pass, while
                    // nine ASCII letters (9 bytes) are rejected.
                    if (comment.getBytes().length < 10) {
                        TUtils.toast("内容 不能小于10个字节");
                        return;
                    }
                    //请求进行评论操作
                    postReply(sendGetBase64(), tid, comment);
                }
            }
            break;
        }
    }

    /**
     * 请求回帖
     */
    private void postReply(String base64imgs, final String tid, String message) {
        // With no user the method returns before building any parameter, so no request is made.
        if (spu.getUser() == null) {
            TUtils.toast("请登录");
            return;
        }
        // 1、创建请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("uid", spu.getUser().getUid());
        // pic is either the Base64 image or an empty string, so the parameter is present even when
        // nothing was attached.
        params.addBodyParameter("pic", base64imgs);
        params.addBodyParameter("message", message);
        LogUtils.i("//tid:" + tid + "//uid: " + spu.getUser().getUid() + "//message: " + message);
        // 2、创建HttpUtils，获取数据
        HttpUtils http = new HttpUtils();
        // send is asynchronous: this method returns at once, and one of the callbacks below runs
        // later.
        http.send(HttpRequest.HttpMethod.POST//1、请求方式
                , "http://forum.example/appapi/t_forum_replythread.php?action=reply"//2、url
                , params//3、请求参数
                , new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i(responseInfo.result);
                        // Success here only means an HTTP response arrived; processData decides
                        // whether the server accepted the reply.
                        processData(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Nothing is cleared on failure, so the typed text and the attached image
                        // stay in place for another try.
                        TUtils.toast("评论失败,请检查网络");
                    }
                }
        );
    }

    protected void processData(String json) {
        try {
            // A missing code reads as 0 and takes the else branch. A body that cannot be parsed
            // throws and is handled by the catch below.
            int code = JSONObject.parseObject(json).getIntValue("code");
            // Only 20000 counts as success and finishes the activity. Every other code shows the
            // same not-activated message.
            if (20000 == code) {
                TUtils.toast("评论成功");
                finish();
            } else {
                TUtils.toast("用户未激活,请到官网激活");
            }
        } catch (Exception e) {
            e.printStackTrace();
            TUtils.toast("评论失败");
        }
    }


    private void showFhotoAndImage() {
        // Each option's index arrives as which in the listener below (0 opens the camera, 1 the
        // gallery), so this order and the switch cases must match.
        String options[] = new String[]{"相机", "相册"};
        Dialog dialog = new AlertDialog.Builder(LifeReleaseCommentActivity.this)
                .setTitle("操作").setIcon(R.drawable.ic_launcher)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                Intent camraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // Without an output Uri extra, the camera app returns only a small
                                // thumbnail bitmap in the "data" extra, and that is what the
                                // capture branch reads.
                                startActivityForResult(camraIntent, CAPTURE_CODE);
                            }
                            break;
                            case 1: {
                                Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                                getAlbum.setType("image/*");
                                startActivityForResult(getAlbum, IMAGE_CODE);
                            }
                            break;

                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * 返回结果的接收
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick skips everything, including the super call, and leaves any earlier
        // mBitmap in place.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == IMAGE_CODE) {
                    //获得图片的uri
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // The DATA column yields a file path only when the provider exposes one;
                        // otherwise the path comes back null.
                        Cursor cursor = managedQuery(originalUri, proj, null, null,
                                null);
                        String path = BitMapUtil.imagePath(cursor);
                        // If no path resolves, or the file cannot be decoded, the code falls back
                        // to BitMapUtil.decodeUri with the Uri itself.
                        mBitmap = path != null ? getLoacalBitmap(path) : null;
                        if (mBitmap == null) {
                            mBitmap = BitMapUtil.decodeUri(this, originalUri);
                        }
                        // If both attempts give null, the preview is cleared but still made
                        // visible.
                        mImageViewImg.setImageBitmap(mBitmap);
                        mImageViewImg.setVisibility(View.VISIBLE);
                    }
                } else if (requestCode == CAPTURE_CODE) {
                    if (resultCode == RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // The camera thumbnail is read from the "data" key. A null data intent
                            // or a wrong type throws into the catch below.
                            mBitmap = (Bitmap) bundle.get("data");
                            mImageViewImg.setImageBitmap(mBitmap);
                            mImageViewImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from either branch ends here and shows this single format message.
                Toast.makeText(this, "选择图片格式错误,图片只能为jpg格式", Toast.LENGTH_SHORT)
                        .show();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 把url转化成bitmap
     */
    private Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream on every path. decodeStream returns null for data
        // it cannot decode, so the method returns null both then and on an IOException.
        try (FileInputStream fis = new FileInputStream(url)) {
            bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private String sendGetBase64() {
        if (mBitmap == null) {
            return "";
        }
        // Encoding happens at send time, so the image sent is whichever one was picked last.
        return CipherUtils.base64Encode(mBitmap);
    }
}
