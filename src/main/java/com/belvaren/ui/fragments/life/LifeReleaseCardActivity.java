/*
 * Shows a form for posting a classified-info thread with an optional picture and submits it to the
 * server. onCreate injects the views, reads the user id and the passed LifeBean and fid, then
 * fills three spinners whose listeners turn each chosen label into the code the server expects:
 * seconds of validity, an area number and a type id. The confirm click checks the detail text and
 * title, Base64-encodes mBitmap if a picture was picked, and posts everything as form fields;
 * processData reads the JSON code to decide whether to close the screen. The camera icon opens a
 * camera-or-album dialog, and onActivityResult stores the returned image in mBitmap and shows it,
 * so a picture must be picked before confirming to be sent.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @describe  发布信息
 *
 */
public class LifeReleaseCardActivity extends MBaseActivity {
    @ViewInject(R.id.form_title_personal_root)
    private RelativeLayout mTitleRoot;
    @ViewInject(R.id.release_comment_back)
    private LinearLayout mBack;
    @ViewInject(R.id.release_comment_back_img)
    private ImageView mImageViewBack;
    @ViewInject(R.id.release_comment_title)
    private TextView mTextViewTitle;
    @ViewInject(R.id.release_comment_comfirm)
    private Button mButtonComfirm;
    @ViewInject(R.id.release_card_edittext_comment_id)
    private EditText mEditTextComment;
    @ViewInject(R.id.release_card_edittext_title_id)
    private EditText mEditTextTitle;
    @ViewInject(R.id.release_comment_bq)
    private ImageView mImageViewBq;
    @ViewInject(R.id.release_comment_cam)
    private ImageView mImageViewCam;
    @ViewInject(R.id.release_comment_img)
    private ImageView mImageViewImg;
    
    /**
     * Contact and detail inputs; on submit only life_et_comment must be non-empty, while email,
     * phone and QQ may go out as empty strings.
     */
    @ViewInject(R.id.life_et_email)
    EditText life_et_email;
    @ViewInject(R.id.life_et_phone)
    EditText life_et_phone;
    @ViewInject(R.id.life_et_qq)
    EditText life_et_qq;
    @ViewInject(R.id.life_et_comment)
    EditText life_et_comment;
    
    /**
     * Looked up by id in initSpinner rather than injected, so they are null until that method
     * runs.
     */
    private Spinner spinnerDuration;
    private Spinner spinnerArea;
    private Spinner spinnerType;

    /**
     * Label-to-server-value tables: durationValues maps a duration label to seconds, areaValues
     * maps an area label to its numeric code, and typeIds maps a type name back to its id.
     */
    private HashMap<String, String> durationValues;
    private HashMap<String, String> areaValues;
    private Map<String, String> typeIds;
    
    /**
     * Server values of the current spinner selections; only the item-selected listeners write
     * them, and they stay null until a listener fires.
     */
    private String lifeTime;
    private String lifeArea;
    private String sortId;

    private String uid;

    private LifeBean lifeBean;
    private String fid;

    /**
     * getIntentData must run before initSpinner, because initSpinner reads the type table from
     * lifeBean.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_release_card_main_layout);
        ViewUtils.inject(this);
        getIntentData();
        initSpinner();
    }

    
    private void initSpinner() {
        spinnerDuration = (Spinner) findViewById(R.id.spinner1);
        spinnerArea = (Spinner) findViewById(R.id.spinner2);
        spinnerType = (Spinner) findViewById(R.id.spinner3);

        String[] spinner_item_duration = new String[] { "3天", "5天", "七天", "一个月", "三个月", "半年", "一年" };
        durationValues = new HashMap<String, String>();
        // Each value is days × 86400 seconds, e.g. 3天 gives 3 × 86400 = 259200; the longer entries
        // count 30-day months, so 三个月 is 90 × 86400 = 7776000 and 一年 is 360 × 86400 = 31104000.
        durationValues.put("3天", "259200");
        durationValues.put("5天", "432000");
        durationValues.put("七天", "604800");
        durationValues.put("一个月", "2592000");
        durationValues.put("三个月", "7776000");
        durationValues.put("半年", "15552000");
        durationValues.put("一年", "31104000");

        String[] spinner_item_area = new String[] { "椒江区", "黄岩区", "路桥区", "经济开发区",  "温岭市", "天台县", "临海市", "仙居", "三门县", "玉环","其他" };
        areaValues = new HashMap<String, String>();
        // Codes run 1 to 11 in the same order as spinner_item_area and are sent as the diqu field.
        areaValues.put("椒江区", "1");
        areaValues.put("黄岩区", "2");
        areaValues.put("路桥区", "3");
        areaValues.put("经济开发区", "4");
        areaValues.put("温岭市", "5");
        areaValues.put("天台县", "6");
        areaValues.put("临海市", "7");
        areaValues.put("仙居", "8");
        areaValues.put("三门县", "9");
        areaValues.put("玉环", "10");
        areaValues.put("其他", "11");

        List<String> typeItems = new ArrayList<>();
        typeIds = new HashMap<>();

        // 类型名称 -> 类型id
        for (String id : lifeBean.data.get(0).types.keySet()) {
            typeIds.put(lifeBean.data.get(0).types.get(id), id);
            typeItems.add(lifeBean.data.get(0).types.get(id));
        }

        ArrayAdapter<String> adapter_type = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, typeItems);

        ArrayAdapter<String> adapter_duration = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, spinner_item_duration);

        ArrayAdapter<String> adapter_area = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, spinner_item_area);

        spinnerDuration.setAdapter(adapter_duration);
        spinnerArea.setAdapter(adapter_area);
        spinnerType.setAdapter(adapter_type);

        // Spinner normally reports its initial selection through this listener too, so lifeTime
        // takes the first entry's seconds without user action.
        spinnerDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                // The lookup uses the displayed label as key; a label missing from durationValues
                // would leave lifeTime null.
                lifeTime = durationValues.get(spinner.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), "没有改变的处理", Toast.LENGTH_LONG).show();
            }
        });

        spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                lifeArea = areaValues.get(spinner.getItemAtPosition(position));


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), "没有改变的处理", Toast.LENGTH_LONG).show();
            }
        });

        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                // Same label-to-id lookup as above, giving the sortid sent with the post.
                sortId = typeIds.get(spinner.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), "没有改变的处理", Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * uid comes from the signed-in user held in spu. The extras keys are "lifeBean" and "fid";
     * with no extras both stay null.
     */
    private void getIntentData() {
        uid = spu.getUser().getUid();

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            lifeBean = (LifeBean) bundle.getSerializable("lifeBean");
            fid = bundle.getString("fid");
        }
    }

    /**
     * release_comment_bq is registered here but has no case, so its clicks reach default and do
     * nothing.
     */
    @OnClick({R.id.release_comment_back, R.id.release_comment_comfirm,R.id.release_comment_bq ,R.id.release_comment_cam})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.release_comment_back:
                finish();
                break;
            case R.id.release_comment_comfirm:
                String comment = mEditTextComment.getText().toString();
                String title = mEditTextTitle.getText().toString();
                
                String lifeComment = life_et_comment.getText().toString();
                String lifeEmail = life_et_email.getText().toString();
                String lifePhone = life_et_phone.getText().toString();
                String lifeQQ = life_et_qq.getText().toString();

                // The detail text is checked before the title, so when both are empty only the
                // detail toast appears.
                if (TextUtils.isEmpty(lifeComment)) {
                    TUtils.toast("详细信息不能为空");
                    return;
                }

                if (TextUtils.isEmpty(title)) {
                    TUtils.toast("标题内容不能为空");
                    return;
                }
                // The picture is encoded at click time from whatever mBitmap holds now, and the
                // spinner-derived values are passed as they currently stand, possibly null.
                postNewThread(sendGetBase64(),sortId,lifeTime, lifeArea, lifeEmail, lifePhone, lifeQQ, lifeComment, fid, uid, comment, title);
                break;
            case R.id.release_comment_cam:
                showFhotoAndImage();
                break;
            default:
                break;
        }
    }

    /**
     * 方法描述：提交发帖请求
     */
    private void postNewThread(String pic,String sortId, String lifeTime, String lifeArea,
                            String lifeEmail, String lifePhone, String lifeQQ, String lifeComment,
                            String fid, String uid, String message, String subject) {

//        参数名称	描述
//        pic	    base64编码的发贴图片
//        xiangxi   详细信息
//        email	    邮箱地址
//        qq	    QQ号码
//        tel	    电话
//        diqu	    地区代码
//        fid	    分类信息版块fid
//        uid	    用户id
//        subject	标题
//        typeexpiration	过期时间（秒）
//        sortid    类型id

        RequestParams params = new RequestParams();

        // Body field names follow the server's table above; each argument is sent as a multipart
        // or form body value, not in the query string.
        params.addBodyParameter("pic", pic);
        params.addBodyParameter("fid", fid);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("subject", subject);
        params.addBodyParameter("xiangxi", lifeComment);
        params.addBodyParameter("email", lifeEmail);
        params.addBodyParameter("tel", lifePhone);
        params.addBodyParameter("qq", lifeQQ);

        // lifeTime is the seconds string chosen in initSpinner, e.g. "604800" for 七天.
        params.addBodyParameter("typeexpiration", lifeTime);
        params.addBodyParameter("sortid", sortId);
        params.addBodyParameter("diqu", lifeArea);

        // message, taken from mEditTextComment, appears only in this log line and is not added to
        // the request body.
        LogUtils.i("fid--->"+fid+"     uid--->"+uid+"   message-->"+message+"   subject--->"+subject+"   lifeComment-->"+lifeComment
                +"    lifeEmail-->"+lifeEmail+"  lifePhone---> "+lifePhone+"   lifeQQ--->"+lifeQQ+"   lifeTime-->"+lifeTime
                +"  sortId-->"+sortId+"  lifeArea--->"+lifeArea);

        // A new HttpUtils is built per post; the result arrives later in one of the two callbacks,
        // and the form stays open until processData decides.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "http://sort.news.example/appapi/t_forum_newthread.php?action=newthread",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i(responseInfo.result);
                        System.out.println(responseInfo.result);
                        processData(responseInfo.result);
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e(msg);
                        // On a network failure the form keeps its contents, so the user can press
                        // confirm again.
                        TUtils.toast("发贴失败,请检查网络后重试");
                    }
                });
    }

    /**
     * Parses the reply as JSON and treats code 20000 as success. Any other code, including a
     * missing one that fastjson's getIntValue reads as 0, shows the same not-activated toast and
     * keeps the form open.
     */
    protected void processData(String result) {
        try {
            JSONObject json = JSONObject.parseObject(result);
            if (20000 == json.getIntValue("code")) {
                TUtils.toast("发贴成功");
                finish();
            } else {
                TUtils.toast("用户未激活,请到官网激活");
            }
        } catch (Exception e) {
            // A reply that is not valid JSON lands here and shows a generic failure toast.
            e.printStackTrace();
            TUtils.toast("发贴失败");
        }
    }

    /**
     * 用于获取手机相机、图库照片
     */

    private void showFhotoAndImage() {
        // The indices 0 and 1 passed to the click listener match this array's order: camera, then
        // album.
        String[] options = new String[] {"相机", "相册" };
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("操作")
                .setIcon(R.drawable.ic_launcher)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // No EXTRA_OUTPUT is given, so the camera app returns only a small
                                // thumbnail Bitmap in the result extras under "data".
                                Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(takephoto, CAPTURE_CODE);
                                break;
                            case 1:
                                Intent album = new Intent(Intent.ACTION_GET_CONTENT);
                                album.setType("image/*");
                                startActivityForResult(album, IMAGE_CODE);
                               
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                        public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        }
                     }).create();
        dialog.show();
    }

    
    /**
     * Request codes that tell onActivityResult which of the two pickers the result came from.
     */
    private final int IMAGE_CODE = 101;
    private final int CAPTURE_CODE = 100;
    /**
     * The latest picked image; each new pick replaces it, and sendGetBase64 reads it at submit
     * time.
     */
    private Bitmap mBitmap=null;
    /**
     * Results other than RESULT_OK, such as a cancelled picker, skip all handling, so any earlier
     * mBitmap and preview stay as they were.
     */
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        if (resultCode == RESULT_OK) {  
            try {  
                if (requestCode == IMAGE_CODE) {  
                    Uri originalUri = data.getData(); // 获得图片的uri  
                    // A null Uri from the album picker leaves mBitmap and the preview unchanged.
                    if (originalUri != null) {  
                        String[] proj = { MediaStore.Images.Media.DATA };  
                        // 查询图片在媒体库中的文件路径  
                        @SuppressWarnings("deprecation")  
                        Cursor cursor = managedQuery(originalUri, proj, null, null,  
                                null);  
                        // 获得用户选择的图片的路径  
                        String path = BitMapUtil.imagePath(cursor);  
                        //给ImageView控件显示一个本地的路径图片  
                        mBitmap = path != null ? getLoacalBitmap(path) : null;  
                        // Falls back to decoding straight from the Uri when the media query gave
                        // no file path or the file could not be decoded, e.g. for providers
                        // without a DATA column.
                        if (mBitmap == null) {  
                            mBitmap = BitMapUtil.decodeUri(this, originalUri);  
                        }  
                        mImageViewImg.setImageBitmap(mBitmap);  
                        mImageViewImg.setVisibility(View.VISIBLE);  
                    }  
                } else if (requestCode == CAPTURE_CODE && resultCode == RESULT_OK) { // 捕获  
                    Bundle bundle = data.getExtras();  
                    if (bundle != null) {  
                        // The thumbnail returned by the camera, the only image data this branch
                        // receives.
                        mBitmap = (Bitmap) bundle.get("data");  
                        mImageViewImg.setImageBitmap(mBitmap);  
                        mImageViewImg.setVisibility(View.VISIBLE);  
                    }  
                }  
            } catch (Exception e) {  
                e.printStackTrace();  
                TUtils.toast("选择文件格式错误,图片只能jpg格式");
            }  
            super.onActivityResult(requestCode, resultCode, data);  
        }  
    }  
  
    /** 这个函数是把本地路径的图片解码成Bitmap  
     * @param path 图片的本地路径  
     * @return 解码得到的图片，文件不存在时为null  
     */  
    private Bitmap getLoacalBitmap(String path) {  
         // try-with-resources closes the stream on every path. decodeStream returns null for data
         // it cannot decode, and an IOException, including a missing file, also leads to null.
         Bitmap bitmap = null;  
         try (FileInputStream fis = new FileInputStream(path)) {
             bitmap = BitmapFactory.decodeStream(fis);
         } catch (IOException e) {
            e.printStackTrace();  
         }  
         return bitmap;  
     }  
    
    /**
     * With no picture picked, the pic field is sent as an empty string.
     */
    private String sendGetBase64(){
        if(mBitmap==null) return "";
        return  CipherUtils.base64Encode(this.mBitmap); 
    }
    /**
     * Encodes as PNG, which Android compresses losslessly, so the quality value 50 has no effect
     * on the output.
     */
    private byte[] Bitmap2Bytes(Bitmap bm) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        bm.compress(Bitmap.CompressFormat.PNG, 50, baos);  
        return baos.toByteArray();  
    }
}
