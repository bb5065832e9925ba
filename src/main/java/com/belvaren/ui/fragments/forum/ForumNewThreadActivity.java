/*
 * Lets the user write a new thread in one forum section and post it, with an optional image and
 * thread type. onCreate binds views, then getintents reads the section fid and the thread-type
 * list passed under map. A non-empty list fills the spinner; otherwise the spinner row is hidden.
 * The image button offers camera or gallery, and onActivityResult stores the chosen picture in
 * mBitmap and shows it in forum_img2_id. Send checks the title and content, then postNewThread
 * posts them with the selected type id and the image as base64, and turns the reply code into a
 * toast.
 */
package com.belvaren.ui.fragments.forum;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.modle.forum.Bean;
import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.utils.BitMapUtil;
import com.belvaren.utils.CipherUtils;
import com.belvaren.utils.TUtils;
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
import java.util.ArrayList;
import java.util.HashMap;

public class ForumNewThreadActivity extends MBaseActivity {
    @ViewInject(R.id.ll_thread_cancel)
    LinearLayout ll_thread_cancel;

    @ViewInject(R.id.ll_thread_send)
    LinearLayout ll_thread_send;

    @ViewInject(R.id.ll_sprinner_id)
    LinearLayout ll_sprinner_id;

    @ViewInject(R.id.thread_title)
    EditText thread_title;

    @ViewInject(R.id.thread_content)
    EditText thread_content;
    @ViewInject(R.id.forum_img_id)
    ImageView forum_img_id;
    @ViewInject(R.id.forum_img2_id)
    ImageView forum_img2_id;
    @ViewInject(R.id.forum_spinner_id)
    Spinner forum_spinner_id;

    /**
     * Id of the chosen thread type, set by the spinner listener; it stays 0 when the spinner is
     * hidden and is sent as typeid.
     */
    private int typesId;
    /**
     * Name-to-id lookup for the spinner entries, because the spinner adapter holds only names.
     * Types that share a name collapse to the last id put.
     */
    private HashMap<String, Integer> map;
    private String fid;
    private ArrayList<Bean.Sec.ThreadType.Type> types; //分类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_forum_newthread);
        // Views must be injected before getintents, which may hide ll_sprinner_id or fill
        // forum_spinner_id.
        ViewUtils.inject(this);
        getintents();

    }

    private void initSprinner() {
        ArrayList<String> arr = new ArrayList<>();
        map = new HashMap<>();
        // arr and map are filled in the same loop, so spinner position p shows the name of
        // types.get(p).
        for (Bean.Sec.ThreadType.Type typ : types) {
            arr.add(typ.getName());
            map.put(typ.getName(), typ.getId());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arr);
        forum_spinner_id.setAdapter(arrayAdapter);

        forum_spinner_id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                // Looks up by the displayed name; with two types named the same, either entry
                // yields the later type's id.
                typesId = map.get(spinner.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                TUtils.toast("没有改变的处理");
            }
        });


    }

    private void getintents() {
        fid = this.getIntent().getStringExtra("fid");
        // Replaced on the next line. A missing extra makes types null, and the null check below
        // then hides the spinner.
        types = new ArrayList<>();
        try {
            types = (ArrayList<Bean.Sec.ThreadType.Type>) this.getIntent().getSerializableExtra("map");
            LogUtils.i("fid----------->" + fid);
        } catch (Exception e) {
            // An extra that is not an ArrayList fails the cast and lands here. types keeps the
            // empty list, so the check below also hides the row.
            ll_sprinner_id.setVisibility(View.GONE);
            LogUtils.i("Exception----------->forum_spinner_id" + fid);
        }
        // The spinner is shown only with at least one type; an empty list is treated like a
        // missing one.
        if (null != types && types.size() >= 1) {
            initSprinner();

        } else {
            ll_sprinner_id.setVisibility(View.GONE);
            LogUtils.i("==null----------->forum_spinner_id" + fid);

        }
    }

    @OnClick({R.id.ll_thread_cancel, R.id.ll_thread_send, R.id.forum_img_id})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_thread_cancel:
                this.finish();
                break;
            case R.id.ll_thread_send:
                sendMessage();
                break;

            case R.id.forum_img_id:
                showFhotoAndImage();
                break;

            default:
                break;
        }
    }


    private void showFhotoAndImage() {
        // Item index 0 opens the camera and index 1 the gallery; onActivityResult tells the
        // replies apart by CAPTURE_CODE and IMAGE_CODE.
        String[] options = new String[]{"相机", "相册"};
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("操作")
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 相机
                                Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(takephoto, CAPTURE_CODE);// 采用ForResult打开
                                break;
                            case 1:
                                // 相册
                                Intent album = new Intent(Intent.ACTION_GET_CONTENT);
                                album.setType("image/*");
                                startActivityForResult(album,
                                        IMAGE_CODE);// 采用ForResult打开
                                break;
                            default:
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
     * Request codes matched in onActivityResult; they only need to differ from each other.
     */
    private final int CAPTURE_CODE = 0;
    private final int IMAGE_CODE = 1;
    /**
     * Latest chosen picture. Each successful pick replaces it, so at most one image is posted, and
     * it stays null until a pick succeeds.
     */
    private Bitmap mBitmap = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick changes nothing and keeps any earlier image.
        if (resultCode == RESULT_OK) {

            if (requestCode == IMAGE_CODE) {
                try {
                    Uri originalUri = data.getData();
                    if (originalUri != null) {

                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Asks the media provider for the file path behind the gallery Uri.
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        String path = BitMapUtil.imagePath(cursor);
                        // Decodes from that file when a path was found. When there is no path or
                        // the file does not decode, the image is read through the Uri instead.
                        mBitmap = path != null ? getLoacalBitmap(path) : null;
                        if (mBitmap == null) {
                            mBitmap = BitMapUtil.decodeUri(this, originalUri);
                        }
                        forum_img2_id.setImageBitmap(mBitmap);
                        forum_img2_id.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(this, "选择图片格式错误,图片只能jpg格式", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == CAPTURE_CODE) {
                if (resultCode == RESULT_OK) {
                    try {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // Without an output Uri, the camera returns its picture as a bitmap
                            // under the data extra, and this bitmap is what gets posted.
                            mBitmap = (Bitmap) bundle.getParcelable("data");
                            forum_img2_id.setImageBitmap(mBitmap);
                            forum_img2_id.setVisibility(View.VISIBLE);

                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        Toast.makeText(this, "选择图片格式错误,图片只能jpg格式", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 发布帖子
     */
    private void sendMessage() {
        String subject = thread_title.getText().toString();
        String content = thread_content.getText().toString();
        // Checked in order, each failure showing a toast and stopping: empty title, empty content,
        // then content under 12 bytes.
        if (TextUtils.isEmpty(subject)) {
            TUtils.toast("标题不能为空");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            TUtils.toast("内容不能为空");
            return;
        }
        // Counts bytes in the platform charset, UTF-8 on Android, not characters. "abc" is 3 bytes
        // and is rejected, while four CJK characters take 12 bytes and pass.
        if (content.getBytes().length < 12) {
            TUtils.toast("内容太短");
            return;

        }
        postNewThread(subject, content);
    }

    private void postNewThread(String subject, String content) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("fid", fid);
        // typeid is 0 when no type was chosen; pic is an empty string when no image was picked.
        params.addBodyParameter("typeid", "" + typesId);
        // The uid comes from the user stored in spu.
        params.addBodyParameter("uid", spu.getUser().getUcenterid());
        params.addBodyParameter("subject", subject);
        params.addBodyParameter("message", content);
        params.addBodyParameter("pic", sendGetBase64());
        LogUtils.i("typeid-->" + typesId);
        LogUtils.i("fid---->" + fid + "subject---->" + subject + "message----->" + content + "ucid" + spu.getUser().getUcenterid());
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://bbs.example/appapi/t_forum_newthread.php?action=newthread", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                LogUtils.i("failed!");
                Toast.makeText(getApplicationContext(), "发帖失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogUtils.i("发帖结果-->" + responseInfo.result);
                try {
                    JSONObject obj = JSONObject.parseObject(responseInfo.result);
                    // Code 20000 closes the screen and 40000 reports that the account is not
                    // activated. 41015 and 41016 report no permission for this board, and any
                    // other code shows the server's msg text.
                    if (20000 == obj.getIntValue("code")) {
                        Toast.makeText(getApplicationContext(), "发帖成功", Toast.LENGTH_SHORT).show();
                        finish();

                    } else if (40000 == obj.getIntValue("code")) {
                        Toast.makeText(getApplicationContext(), "用户没有激活,请去官网激活", Toast.LENGTH_SHORT).show();
                    } else if (41016 == obj.getIntValue("code") || 41015 == obj.getIntValue("code")) {
                        Toast.makeText(getApplicationContext(), "没有此板块权限", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "发帖失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 加载本地图片
     */
    private Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        // The stream is closed by try-with-resources. The result is null on an IO error or when
        // the file is not a decodable image.
        try (FileInputStream fis = new FileInputStream(url)) {
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取base64
     */

    private String sendGetBase64() {
        // With no image, an empty pic field is sent rather than leaving the field out.
        if (mBitmap == null) {
            return "";
        } else {
            return CipherUtils.base64Encode(mBitmap);

        }

    }
}
