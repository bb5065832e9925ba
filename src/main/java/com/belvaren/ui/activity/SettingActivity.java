/*
 * Settings screen for the logged-in user. It fills its rows from the user stored in spu: avatar,
 * nickname, description, masked phone, font-size label, push toggle and cache size. A new avatar
 * is picked or shot with Album, cropped by Durban under RESULT_REQUEST_CODE, and handled in
 * onActivityResult, which decodes the cropped file and hands it to uploadPhoto. uploadPhoto posts
 * the image to the server and, on code 200, saves the returned avatar path. Clearing the cache,
 * changing font size and logging out are started from click handlers, and EventBus events refresh
 * the name, description and cache size. onResume closes the screen whenever no user is stored.
 */
package com.belvaren.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.custorm.ChangeTextFontSizeDialog;
import com.belvaren.modle.ThirdLoginBean;
import com.belvaren.modle.UserBean;
import com.belvaren.modle.event.CacheClearedEvent;
import com.belvaren.modle.event.ChangeNameEvent;
import com.belvaren.modle.event.FontSizeEvent;
import com.belvaren.services.ClearCacheService;
import com.belvaren.ui.App;
import com.belvaren.ui.dialog.SetTouxiangDialog;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.CipherUtils;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.GetFileSizeUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SystemBarTintManager;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.durban.Controller;
import com.yanzhenjie.durban.Durban;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

public class SettingActivity extends MBaseActivity {
    /**
     * Request codes routed by onActivityResult. IMAGE and CAMERA lead into the Uri-based crop, and
     * RESULT is used by both the Durban cropper and the system crop intent, so its handler must
     * accept Durban output.
     */
    private final static int CAMERA_REQUEST_CODE = 451;
    private final static int IMAGE_REQUEST_CODE = 450;
    private static final int RESULT_REQUEST_CODE = 452;

    @ViewInject(R.id.title_root)
    private RelativeLayout stitle_rl;
    @ViewInject(R.id.stitle_tv_content)
    private TextView stitle_tv_content;
    //头像
    @ViewInject(R.id.setting_icon_iv)
    private ImageView setting_icon_iv;
    //昵称
    @ViewInject(R.id.setting_nickname_tv)
    private TextView setting_nickname_tv;
    //简介
    @ViewInject(R.id.setting_sign_tv)
    private TextView setting_sign_tv;
    //  手机
    @ViewInject(R.id.setting_phone_tv)
    private TextView setting_phone_tv;

    @ViewInject(R.id.fontsize_tv)
    private TextView fontsize_tv;

    @ViewInject(R.id.setting_push)
    private ToggleButton setting_push;
    @ViewInject(R.id.setting_cache_tv)
    private TextView setting_cache_tv;
    private SystemBarTintManager mTintManager;

    /**
     * Starts false. When true, the avatar row is refused with a toast before the login check runs.
     */
    private boolean isThirdpart = false;
    private AlertDialog.Builder mBindDialog;
    private AlertDialog.Builder mDeleteDialog;
    private SetTouxiangDialog setTouxiangDialog;
    /**
     * The same builder instance is reused by deleteCache for the clear-cache dialog, so each use
     * sets its own title and buttons before creating a dialog.
     */
    private SetTouxiangDialog.Builder setTouxiangDialogBuilder;//头像拍照等页面
    private SetTouxiangDialog ClearDataDialog;//清空缓存
    private int loginType = 0;
    private String[] items = new String[]{"选择本地图片", "拍照"};
    /**
     * imgFile is resolved once in init through getImgPath. uploadPhoto writes the bitmap into it,
     * and startPhotoZoom() crops it in place.
     */
    private final String IMAGE_FILE_NAME = "faceImage.jpg";
    private File imgFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        // Injection must run before init, because init writes straight into the injected views.
        ViewUtils.inject(this);
        setBRPriority(10);

        init();
    }

    private void init() {
        // Resolved first so the crop and upload paths have a target file before any click can
        // reach them.
        imgFile = getImgPath();
        setTouxiangDialogBuilder = new SetTouxiangDialog.Builder(this);
        stitle_tv_content.setText("设置");
        setFontSizeText();
        // The view setup, the push listener and the cache-size read all run only when a user is
        // stored. Otherwise the views stay empty until onResume finishes the activity.
        if (spu.getUser() != null) {
            mImageLoader.displayImage(spu.getUser().getAvatar_path(), setting_icon_iv, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Circllogo));
            setting_nickname_tv.setText(spu.getUser().getNickname());
            setting_sign_tv.setText(spu.getUser().getDesc());
            String temp = spu.getUser().getMobile();
            // 只有完整的手机号才打码显示
            if (temp != null && temp.length() >= 11) {
                temp = temp.substring(0, 3) + "****" + temp.substring(7, 11);
            }
            setting_phone_tv.setText(temp);
            // The stored state is applied before the listener is attached, so restoring it does
            // not call pushSwitch or write the preference back.
            setting_push.setChecked(spu.getPushChecked());
            setting_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The SDK is switched first, then the new state is persisted for the next
                    // setChecked on start.
                    pushSwitch(isChecked);
                    spu.setPushChecked(isChecked);
                }
            });
            getCacheSize();
        }
    }

    /*
     *
     * 推送开关
     *
     */
    private void pushSwitch(boolean isChecked) {
        // If push is currently stopped it is resumed in both branches. This lets setAlias reach
        // the SDK when enabling, while the off branch simply stops push again.
        spu.setOffTuiSong(isChecked);
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.resumePush(getApplicationContext());
        }
        if (isChecked) {
            if (spu.getUser() != null) {
                // Binds the push alias to the user's uid. The callback only logs the result code,
                // the alias and any returned tags.
                JPushInterface.setAlias(SettingActivity.this, spu.getUser().getUid(), new TagAliasCallback() {

                    @Override
                    public void gotResult(int arg0, String arg1, Set<String> arg2) {
                        LogUtils.i("arg0-->" + arg0 + " arg1-->" + arg1);
                        if (arg2 != null) {
                            for (String s : arg2) {
                                LogUtils.i("arg2->" + s);
                            }
                        }
                    }
                });
            }
        } else {
            JPushInterface.stopPush(getApplicationContext());


        }

    }

    @OnClick({R.id.setting_icon, R.id.setting_font, R.id.setting_gavemark})
    private void showDialog(View v) {
        // Third-party accounts are refused before the login check, so they see the third-party
        // message even without a user.
        switch (v.getId()) {
            case R.id.setting_icon:
                if (isThirdpart) {
                    TUtils.toast("来自第三方登录，不能修改头像");
                    return;
                }
                if (spu.getUser() == null) {
                    TUtils.toast("请登录");
                    return;
                }
                // The dialog is kept in a field so the cancel button and onActivityResult can both
                // dismiss it.
                setTouxiangDialog = setTouxiangDialogBuilder.setTitle("设置头像")
                        .setFirstSelected("选择本地图片", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Widget widget = Widget.newDarkBuilder(SettingActivity.this)
                                        .title("选择图片")
                                        .statusBarColor(ContextCompat.getColor(activity, R.color.black)) // 状态栏颜色。
                                        .toolBarColor(ContextCompat.getColor(activity, R.color.orange_bottom_color)) // Toolbar颜色。
                                        .navigationBarColor(ContextCompat.getColor(activity, R.color.orange_bottom_color)) // 虚拟导航栏颜色。
                                        .build();
                                // multipleChoice is capped by selectCount(1), and result.get(0)
                                // takes the first chosen file. That path goes to the Durban
                                // cropper, whose result returns through onActivityResult.
                                Album.image(activity)
                                        .multipleChoice()
                                        .camera(true)
                                        .columnCount(3)
                                        .selectCount(1)
                                        .widget(widget)
                                        .onResult(new Action<ArrayList<AlbumFile>>() {
                                            @Override
                                            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                                startPhotoZoom(result.get(0).getPath());
                                            }
                                        })
                                        .onCancel(new Action<String>() {
                                            @Override
                                            public void onAction(@NonNull String result) {

                                            }
                                        })
                                        .start();
                            }
                        })
                        .setSecondSelected("拍照", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A camera capture hands its file path straight to the same
                                // cropper. Cancelling only shows a toast.
                                Album.camera(activity)
                                        .image()
                                        .onResult(new Action<String>() {
                                            @Override
                                            public void onAction(@NonNull String result) {
                                                LogUtils.e("string--" + result);
                                                startPhotoZoom(result);
                                            }
                                        })
                                        .onCancel(new Action<String>() {
                                            @Override
                                            public void onAction(@NonNull String result) {
                                                TUtils.toast("取消");
                                            }
                                        })
                                        .start();
                            }
                        })
                        .setcancelButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setTouxiangDialog.dismiss();
                            }
                        })
                        .createSingleButtonDialog();
                setTouxiangDialog.show();

                break;
            case R.id.setting_font:
                TUtils.toast("设置字体");
                // canceled() re-reads spu.getTextSize() to relabel the row and posts a
                // FontSizeEvent with that value. Unlike setFontSizeText, an unmatched size leaves
                // the label as it was.
                new ChangeTextFontSizeDialog(this) {
                    @Override
                    public void canceled() {
                        switch (spu.getTextSize()) {
                            case 16:
                                fontsize_tv.setText("小");
                                break;
                            case 19:
                                fontsize_tv.setText("标准");
                                break;
                            case 22:
                                fontsize_tv.setText("大");
                                break;
                            case 25:
                                fontsize_tv.setText("特大");
                                break;

                            default:
                                break;
                        }
                        postEvent(spu.getTextSize());
                    }
                }.show();
                break;

            case R.id.setting_gavemark:
                try{
                    // Opens the store page for this package. If no app handles the market scheme,
                    // startActivity throws and the catch shows a toast instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }catch (Exception e){
                    TUtils.toast("您的手机没有安装Android应用市场");
                    e.printStackTrace();
                }

                break;

        }
    }

    @OnClick({R.id.setting_nickname, R.id.setting_sign
            , R.id.phone_change, R.id.setting_changepwd})
    private void changeClick(View view) {
        // This login check covers all four rows handled here.
        if (spu.getUser() == null) {
            TUtils.toast("请登录");
            return;
        }
        switch (view.getId()) {
            case R.id.setting_nickname:
                TUtils.toast("昵称不可修改");
                break;
            case R.id.setting_sign:
                ChangeNameOrSignDialog changeSignDialog = new ChangeNameOrSignDialog(activity, R.style.ChangeNamedialog, 1);
                changeSignDialog.show();
                break;
            case R.id.phone_change:
                Intent intent = new Intent(this, ChangePhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_changepwd:

                // A login type of "2" is refused first. An account with no mobile number is then
                // refused as well, so only users with a mobile number reach LoginActivity with
                // toChangePwd set to 2.
                if (spu.getUser() != null && "2".equals(spu.getUser().getLogintype())) {
                    TUtils.toast("第三方登录不能修改密码");
                    return;
                }
                if(!TextUtils.isEmpty(spu.getUser().getMobile())){
                    intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("toChangePwd", 2);
                    startActivity(intent);
                    AAnim.ActivityStartAnimation(activity);
                }else {//第三方登录的无手机号不用修改密码
                    TUtils.toast("三方账号不可修改密码");
                    return;
                }

                break;
        }
    }


    /**
     * Builds the external-storage temp path on the first call and caches it in the static mFile,
     * so every later call in the process returns the same string.
     */
    public static String getPath() {
        if (mFile == null)
            mFile = Environment.getExternalStorageDirectory() + "/temp.jpg";
        return mFile;
    }

    private static String mFile;


    public void startPhotoZoom(String imagePathList) {
        // The crop is locked to a 1:1 ratio, capped at 200×200, and saved as JPEG at quality 90.
        // The gesture controller is disabled. The result returns under RESULT_REQUEST_CODE, where
        // onActivityResult reads it with Durban.parseResult.
        Durban.with(this)
                // 设置图片裁剪的标题。
                .title("图片裁剪")
                .statusBarColor(ContextCompat.getColor(this, R.color.black)) // 状态栏颜色。
                .toolBarColor(ContextCompat.getColor(this, R.color.orange_bottom_color)) // Toolbar颜色。
                .navigationBarColor(ContextCompat.getColor(this, R.color.orange_bottom_color)) // 虚拟导航栏颜色。
                .inputImagePaths(imagePathList)
                .maxWidthHeight(200, 200)
                .aspectRatio(1, 1)
                .compressFormat(Durban.COMPRESS_JPEG)
                .compressQuality(90)
                .gesture(Durban.GESTURE_ALL)
                .controller(
                        Controller.newBuilder()
                                .enable(false)
                                .rotation(true)
                                .rotationTitle(true)
                                .scale(true)
                                .scaleTitle(true)
                                .build())
                .requestCode(RESULT_REQUEST_CODE)
                .start();
    }

    public void startPhotoZoom(Uri uri) {
        // A null Uri is ignored. Otherwise this fires the system crop action for a 320×320 square,
        // written to imgFile with return-data set. On N and above, read permission on the Uri is
        // granted to the cropping app.
        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            }

            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
            intent.putExtra("return-data", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            activity.startActivityForResult(intent, RESULT_REQUEST_CODE);
            AAnim.ActivityStartAnimation(activity);
        }
    }

    public void startPhotoZoom() {
        // Crops whatever is currently in imgFile, which is the path CAMERA_REQUEST_CODE leads to.
        Uri uri = Uri.fromFile(imgFile);
        startPhotoZoom(uri);
    }

    public void uploadPhoto(Bitmap photo) {
        // Writes the bitmap into imgFile as PNG. The quality argument has no effect for PNG. A
        // write error is only logged, and the upload still goes ahead because the request body is
        // built from the bitmap, not the file.
        try (FileOutputStream out = new FileOutputStream(imgFile)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("username", spu.getUser().getUsername());
        // The image travels as a bitmap encoded by CipherUtils.base64Encode, sent alongside the
        // stored username.
        params.addBodyParameter("bpic", CipherUtils.base64Encode(photo));


        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=/Userv2/updateAvatar", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("success-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj != null) {
                    // On code 200, "data" holds the new avatar path. It is stored on the user,
                    // persisted through spu.setUser, shown in the circular view, and announced
                    // with a user broadcast. Any other code shows the server's msg, and an
                    // unparsable body is ignored.
                    if (200 == obj.getIntValue("code")) {
                        TUtils.toast("修改成功");
                        String userpic = obj.getString("data");
                        LogUtils.e("yong:" + userpic);
                        spu.getUser().setAvatar_path("");
                        spu.getUser().setAvatar_path(userpic);
                        spu.setUser(spu.getUser());
                        LogUtils.e(spu.getUser().getAvatar_path());
                        mImageLoader.displayImage(spu.getUser().getAvatar_path(), setting_icon_iv, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Circllogo));
                        Intent intent = new Intent();
                        intent.setAction("com.belvaren.cms.user");
                        activity.sendBroadcast(intent);
                    } else {
                        TUtils.toast(obj.getString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Every transport failure gets the same network toast. No retry is made.
                TUtils.toast("网络连接中断");
            }
        });
    }

    @OnClick({R.id.setting_cache})
    private void deleteCache(View v) {

        // Confirming dismisses the dialog and starts ClearCacheService. The size label is
        // refreshed later, when a CacheClearedEvent arrives.
        ClearDataDialog = setTouxiangDialogBuilder.setTitle("确定清理缓存信息")
                .setyesButton("确定", new View.OnClickListener() {
                    public void onClick(View v) {
                        ClearDataDialog.dismiss();
                        activity.startService(new Intent(activity, ClearCacheService.class));
                    }
                })
                .setnoButton("取消", new View.OnClickListener() {
                    public void onClick(View v) {
                        ClearDataDialog.dismiss();
                    }
                })
                .createTwoButtonDialog();
        ClearDataDialog.show();


    }

    private void deleteSuccess() {

        // A one-button confirmation dialog that only dismisses itself.
        AlertDialog.Builder dilaog = new AlertDialog.Builder(this);
        dilaog.setMessage("删除成功");
        dilaog.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        dilaog.show();
    }

    @OnClick(R.id.setting_version)
    private void checkVersion(View v) {
        // No lookup is made. The toast is shown every time.
        TUtils.toast("当前是最新版本");
    }

    @OnClick(R.id.setting_aboutus)
    private void aboutus(View v) {
        Intent mIntent = new Intent(this, AboutUsActivity.class);
        startActivity(mIntent);
        AAnim.ActivityStartAnimation(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. Logging out elsewhere closes it here. Otherwise the
        // phone is re-masked the same way as in init, and the view is updated only when the text
        // differs, which picks up a change made in ChangePhoneActivity.
        if (spu.getUser() == null) {
            finish();
        } else {

            String temp = spu.getUser().getMobile();
            if (temp != null && temp.length() >= 11) {
                temp = temp.substring(0, 3) + "****" + temp.substring(7, 11);
            }

            if (!TextUtils.equals(temp, setting_phone_tv.getText().toString()))
                setting_phone_tv.setText(temp);
        }
    }


    @OnClick(R.id.setting_exit)
    private void exit(View v) {

        // For each ShareSDK platform that reports a valid session, SSO is set and the stored
        // account is removed. Only then is the local user cleared.
        if (ShareSDK.getPlatformList() != null) {
            for (Platform pl : ShareSDK.getPlatformList()) {
                if (pl.isValid()) {
                    pl.SSOSetting(true);
                    pl.removeAccount(true);

                }

            }
        }

        // The user is cleared before the quit broadcast goes out and before the activity finishes.
        spu.setUser(null);
        Intent intent = new Intent();
        intent.setAction("com.belvaren.cms.quit");
        sendBroadcast(intent);
        finish();
    }


    public void getCacheSize() {
        // The label shows the image loader's disk cache plus the JSON cache root, summed and
        // formatted by GetFileSizeUtil. If anything throws, the label falls back to "0K".
        String cacheSize = "0K";
        GetFileSizeUtil fz = GetFileSizeUtil.getInstance();
        try {
            cacheSize = fz.FormetFileSize(fz.getFileDirSize(ImageLoader.getInstance().getDiskCache().getDirectory())
                    + fz.getFileDirSize(new File(App.getInstance().getJsonFileCacheRootDir())));
            cacheSize += "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        setting_cache_tv.setText(cacheSize);
    }

    public File getImgPath() {
        File cacheFileDir;

        // External storage is used when it is mounted or not removable. Otherwise the app's
        // internal cache directory is used. The directory is created if missing, and the image
        // lives at <dir>/cyol/faceImage.jpg through App.getFile.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheFileDir = Environment.getExternalStorageDirectory();//external storage directory  /mnt/sdcard
        } else {
            cacheFileDir = activity.getApplicationContext().getCacheDir();
        }
        if (cacheFileDir != null && !cacheFileDir.exists()) {
            cacheFileDir.mkdirs();
        }

        return App.getFile(cacheFileDir.getAbsolutePath() + File.separator + "cyol" + File.separator + IMAGE_FILE_NAME);
    }

    @OnClick(R.id.common_back)
    private void goback(View v) {
        try {
            // Back navigation is routed through onBackPressed, and any exception it raises is only
            // logged.
            activity.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("requestCode-->" + requestCode + "  resultCode-->" + resultCode);
        // resultCode is not checked. A cancelled pick or crop is filtered only by the null-data
        // and empty-result checks below.
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                if (data != null)
                    startPhotoZoom(data.getData());
                break;
            case CAMERA_REQUEST_CODE:
                startPhotoZoom();
                break;
            case RESULT_REQUEST_CODE:
                // The avatar dialog is dismissed first. Durban.parseResult is reached only when
                // the result Intent carries extras, and only the first returned path is decoded
                // and uploaded.
                setTouxiangDialog.dismiss();
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        ArrayList<String> mImageList = Durban.parseResult(data);
                        if (mImageList != null && mImageList.size() > 0) {
                            Bitmap bitmap = BitmapFactory.decodeFile(mImageList.get(0));
                            uploadPhoto(bitmap);
                        }
                    } else
                        LogUtils.i("extras null");
                }
                break;
        }
        // super runs after the local handling, so the base class still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void setFontSizeText() {
        // Example mapping: 16→小, 19→标准, 22→大, 25→特大. Any other stored size, such as 20, shows 标准.
        int textSize = spu.getTextSize();
        switch (textSize) {
            case 16:
                fontsize_tv.setText("小");
                break;
            case 19:
                fontsize_tv.setText("标准");
                break;
            case 22:
                fontsize_tv.setText("大");
                break;
            case 25:
                fontsize_tv.setText("特大");
                break;

            default:
                fontsize_tv.setText("标准");
                break;
        }
    }

    private void postEvent(int textSize) {
        FontSizeEvent event = new FontSizeEvent();
        event.setFontSize(textSize);
        // Posted on the default EventBus so other subscribers can apply the size chosen in the
        // dialog.
        EventBus.getDefault().post(event);
    }

    //更改用户信息之后刷新昵称和简介
    public void onEventMainThread(ChangeNameEvent event) {
        // EventBus calls onEventMainThread handlers on the UI thread, so the TextViews can be set
        // directly. Both fields are re-read from spu rather than taken from the event.
        LogUtils.i("登录成功");
        event.isNameChange();
        setting_nickname_tv.setText(spu.getUser().getNickname());
        setting_sign_tv.setText(spu.getUser().getDesc());
    }


    public void onEventMainThread(CacheClearedEvent event) {
        // Recomputes the size from disk, so the label reflects whatever the clear actually
        // removed.
        getCacheSize();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only FLAG_TRANSLUCENT_STATUS with bit arithmetic, so every other
            // window flag stays as it was before setAttributes.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void thirdLogin(ThirdLoginBean tlb) {
        // Posts the third-party profile fields. A failed request does nothing.
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("userid",      tlb.getUserid());
        params.addBodyParameter("gender",      tlb.getGender());
        params.addBodyParameter("nickname",      tlb.getNickname());
        params.addBodyParameter("photo",      tlb.getPhoto());
        params.addBodyParameter("third",   tlb.getThird());

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/jhxtapi//api.php?s=/Users/thirdLogintest", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtils.i("result-->" + arg0.result);
                JSONObject obj = FjsonUtil.parseObject(arg0.result);
                if (obj != null) {
                    // On code 200, "data" is parsed as the new UserBean, stored, used to refresh
                    // the bind flags, and announced with a user broadcast. A status of "0" means
                    // unbound, and any other status means bound.
                    if (200 == obj.getIntValue("code")) {		//登录成功
                        UserBean user = FjsonUtil.parseObject(obj.getString("data"), UserBean.class);
                        spu.setUser(user);
                        InItSlidSwitch();
                        Intent intent = new Intent();
                        intent.setAction("com.belvaren.cms.user");
                        activity.sendBroadcast(intent);
                        LogUtils.i("status-->" + user.getStatus());
                        if ("0".equals(user.getStatus())) {
                            TUtils.toast("解绑成功");
                        } else {
                            TUtils.toast("绑定成功");
                        }
                    } else {
                        TUtils.toast(obj.getString("msg"));
                    }
                }
            }
        });

    }

    private void InItSlidSwitch() {
        UserBean user = spu.getUser();
        // For QQ, Weibo and WeChat, each flag is true only when isbind equals "1". Any other
        // value, including null, stores false.
        if ("1".equals(user.getQqinfo().getIsbind())) {
            spu.setQQData(true);
        } else {
            spu.setQQData(false);
        }
        if ("1".equals(user.getWbinfo().getIsbind())) {
            spu.setSinaData(true);
        } else {
            spu.setSinaData(false);
        }
        if ("1".equals(user.getWxinfo().getIsbind())) {
            spu.setWechatData(true);
        } else {
            spu.setWechatData(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistBR();
    }

}
