/*
 * Connects a web page's fullscreen video, alert and file-upload requests to native handling.
 * Fullscreen enter and exit go to an optional VideoImpl, and alerts become toasts. Every
 * file-chooser entry point saves the page's upload callback in a field and picks an image, video
 * or general album picker by accept type. Each pick, cancel or rejected repeat tap ends in
 * receiveUri, which delivers the result once and clears the saved callback. A per-second timestamp
 * shared by all these paths rejects a second open within the same whole second.
 */
package com.belvaren.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.valnevo.R;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.Filter;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.provider.CameraFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.common.util.LogUtil;

public class MyWebChromeClient extends WebChromeClient {

    private Activity activity;
    /**
     * May stay null when the one-argument constructor is used; the fullscreen callbacks then do
     * nothing.
     */
    private VideoImpl videoImpl;
    /**
     * Single-file callback from the openFileChooser overloads; receiveUri uses it only when
     * mUploadMessageLollipop is null.
     */
    private ValueCallback<Uri> mUploadMessage = null;//上传文件
    /**
     * Multi-file callback from onShowFileChooser; receiveUri prefers it and nulls it after one
     * delivery.
     */
    private ValueCallback<Uri[]> mUploadMessageLollipop = null;
    private RelativeLayout hiddenView;

    /**
     * Whole seconds since the epoch of the last chooser open, result or cancel, used by chooseFile
     * to reject repeat taps.
     */
    private long oldtimeforclick = 0;
    /**
     * Read when a picker is built, so a change only affects pickers opened afterwards.
     */
    private int selectcount = 1; //默认可以选取一张图片

    public MyWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public MyWebChromeClient(Activity activity, VideoImpl videoImpl) {
        this.activity = activity;
        this.videoImpl = videoImpl;
    }

    /**
     * videoImpl is dereferenced here, so this constructor needs a non-null VideoImpl; the frame
     * goes to it rather than to a field.
     */
    public MyWebChromeClient(Activity activity, VideoImpl videoImpl, FrameLayout hiddenView) {
        this.activity = activity;
        this.videoImpl = videoImpl;
        videoImpl.setFrameLayout(hiddenView);
    }

    //设置选择文件的个数, 默认是只能选择一张图片
    public void setSelectcount(int selectcount) {
        // Passed to selectCount() of every picker; only the first Uri reaches a single-file
        // callback whatever this is.
        this.selectcount = selectcount;
    }

    public VideoImpl getVideoImpl() {
        return videoImpl;
    }

    @Override
    //播放网络视频时全屏会被调用的方法
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (videoImpl != null) {
            videoImpl.onShowCustomView(view, callback);
        }

    }

    @Override
    public void onHideCustomView() {
        if (videoImpl != null) {
            videoImpl.onHideCustomView();
        }
    }

    /**
     * Shows the alert text (s1) as a toast, then cancels the JS result and returns true so no
     * dialog is shown.
     */
    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        TUtils.toast(s1);
        jsResult.cancel();
        return true;
    }

    /**
     * Tell the client to open a file chooser. 打卡文件
     *
     * @param webView               The WebView instance that is initiating the request.
     *                              发起选择请求的webview实例
     * @param filePathCallback      Invoke this callback to supply the list of paths to files to upload,
     *                              or NULL to cancel. Must only be called if the
     *                              {@link WebChromeClient#onShowFileChooser(WebView, ValueCallback, FileChooserParams)}
     *                              implementation returns true. .
     *                              上传文件的回调，如果取消，则执行filePathCallback.onReceiveValue(null)
     * @param fileChooserParams this 参数
     * @return true if filePathCallback will be invoked, false to use default handling.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true below obliges a later onReceiveValue; receiveUri supplies it on pick,
        // cancel, missing file or rejected repeat tap.
        LogUtil.e("onShowFileChooser");
        mUploadMessageLollipop = filePathCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        for (String acceptType : acceptTypes) {
            LogUtil.e("acceptTypes=" + acceptType);
        }
        chooseFile(acceptTypes);
        return true;
    }

    /**
     * Single-accept-type overload; the type is wrapped in a one-element array so chooseFile can
     * treat both callback styles alike.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;

        chooseFile(new String[]{acceptType});
    }

    //三个参数的版本，第三个参数为capture
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The acceptType argument, not capture, is what chooseFile inspects in this overload.
        mUploadMessage = uploadMsg;
        chooseFile(new String[]{acceptType});
    }

    //没有type参数时直接在这里打开选择照片
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // No type information is given, so the image picker opens directly without the repeat-tap
        // check.
        mUploadMessage = uploadMsg;
        choosePicture();
    }

    /**
     * 根据acceptTypes判断异性文件类型
     *
     * @param acceptTypes
     */
    private void chooseFile(String[] acceptTypes) {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // An empty accept list skips the timing check and opens the general picker.
        if (acceptTypes.length > 0) {
            // Timing is in whole seconds, so "less than 1" means the same second: old 1000 and new
            // 1000 is rejected, while 1000 then 1001 passes even if only milliseconds apart. A
            // rejected tap also stores the new time.
            long newtimeforclick = new Date().getTime() / 1000;
            if (newtimeforclick - oldtimeforclick < 1) {
                oldtimeforclick = newtimeforclick;
                LogUtil.e("click太频繁，返回了!!!!");
                receiveUri(null);
                return;
            }
            oldtimeforclick = newtimeforclick;

            if (acceptTypes[0].contains("image")) {
                choosePicture();
            } else if (acceptTypes[0].contains("video")) {
                chooseVideo();
            } else {
                openAlbum();
            }

        } else {
            openAlbum();
        }
    }

    /**
     * 选择图片，视频等
     */
    private void openAlbum() {
        // General picker for images and videos with the camera enabled, sharing the size and MIME
        // filters with chooseVideo.
        Widget widget = getWidget("选择文件");
        Album.album(activity)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(selectcount)
                .widget(widget)
                .filterSize(new Filter<Long>() {
                    @Override
                    public boolean filter(Long aLong) {
                        // Flags zero-length files; with afterFilterVisibility(false) below,
                        // flagged items are kept out of view.
                        return 0 == aLong;
                    }
                })
                .filterMimeType(new Filter<String>() {
                    @Override
                    public boolean filter(String s) {
                        // Flags "video/mp2ts" items the same way, hiding them from the list.
                        if ("video/mp2ts".equals(s)) {
                            return true;
                        }
                        return false;
                    }
                })
                .afterFilterVisibility(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        // Stamping the close time means reopening in the same second counts as a
                        // repeat tap and is cancelled.
                        oldtimeforclick = new Date().getTime() / 1000;
                        dealwithRes(result);
                    }
                }).onCancel(new Action<String>() {
            @Override
            public void onAction(String result) {
                oldtimeforclick = new Date().getTime() / 1000;
                // Cancelling still answers the page with null so a pending upload callback does
                // not stay open.
                receiveUri(null);
            }
        })
                .start();
    }

    /**
     * 选择图片
     */
    private void choosePicture() {
        // Image-only picker; no MIME filter is set, only the zero-size filter.
        Widget widget = getWidget("选择图片");
        Album.image(activity)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(selectcount)
                .widget(widget)
                .filterSize(new Filter<Long>() {
                    @Override
                    public boolean filter(Long aLong) {
                        return 0 == aLong;
                    }
                })
                .afterFilterVisibility(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        oldtimeforclick = new Date().getTime() / 1000;
                        dealwithRes(result);
                    }
                }).onCancel(new Action<String>() {
            @Override
            public void onAction(String result) {
                oldtimeforclick = new Date().getTime() / 1000;
                receiveUri(null);
            }
        })
                .start();
    }


    //处理返回的文件选择结果
    private void dealwithRes(ArrayList<AlbumFile> mAlbumFiles) {
        // Turns the picked files into an array of Uris, one per file in the same order.
        if (mAlbumFiles != null && mAlbumFiles.size() > 0) {
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            Uri[] uris = new Uri[mAlbumFiles.size()];

            //获取多个文件的Uri,用FileProvider
            for (int i = 0; i < mAlbumFiles.size(); i++) {
                File file = new File(mAlbumFiles.get(i).getPath());
                //文件被删除了，提示用户吧
                if (!file.exists()) {
                    TUtils.toast("获取图片失败");
                    receiveUri(null);
                    return;
                }


                if (sdCardExist) {
                    uris[i] = Uri.fromFile(new File(mAlbumFiles.get(i).getPath()));
                } else {
                    try {
                        // The provider authority is the package name plus ".app.file.provider"; if
                        // it rejects the file, a toast is shown and the page gets null.
                        uris[i] = CameraFileProvider.getUriForFile(activity,
                                activity.getPackageName() + ".app.file.provider", new File(mAlbumFiles.get(i).getPath()));
                    } catch (IllegalArgumentException e) {
                        TUtils.toast("error");
                        e.printStackTrace();
                        receiveUri(null);
                        return;
                    }
                }
            }

            receiveUri(uris);
        }
    }


    /**
     * Shared dark theme for all three pickers; only the title differs.
     */
    private Widget getWidget(String activityTitle) {
        return Widget.newDarkBuilder(activity)
                .title(activityTitle)
                //状态栏颜色
                .statusBarColor(ContextCompat.getColor(activity, R.color.black))
                //标题栏颜色
                .toolBarColor(ContextCompat.getColor(activity, R.color.orange_bottom_color))
                //底部栏颜色
                .navigationBarColor(ContextCompat.getColor(activity, R.color.orange_bottom_color))
                .build();
    }

    /**
     * Video-only picker with the camera turned off, otherwise set up like openAlbum.
     */
    private void chooseVideo() {
        Widget widget = getWidget("选择视频");

        Album.video(activity)
                .multipleChoice()
                .camera(false)
                .columnCount(3)
                .selectCount(selectcount)
                .widget(widget)
                .filterSize(new Filter<Long>() {
                    @Override
                    public boolean filter(Long aLong) {
                        return 0 == aLong;
                    }
                })
                .filterMimeType(new Filter<String>() {
                    @Override
                    public boolean filter(String s) {
                        if ("video/mp2ts".equals(s)) {
                            return true;
                        }
                        return false;
                    }
                })
                .afterFilterVisibility(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        oldtimeforclick = new Date().getTime() / 1000;
                        dealwithRes(result);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(String result) {
                        oldtimeforclick = new Date().getTime() / 1000;
                        receiveUri(null);
                    }
                })
                .start();
    }


    /**
     * Delivers to whichever callback is pending; the array one wins when both are set. Each
     * callback is nulled after use so it is never answered twice.
     */
    private void receiveUri(Uri[] results) {
        if (mUploadMessageLollipop != null) {
            if (results != null) {
                mUploadMessageLollipop.onReceiveValue(results);
            } else {
                mUploadMessageLollipop.onReceiveValue(null);
            }
            mUploadMessageLollipop = null;
        } else {
            if (results != null && results.length > 0) {
                // A single-file callback gets only the first Uri; for three picks, results[0] is
                // sent and the other two are dropped.
                mUploadMessage.onReceiveValue(results[0]);
                mUploadMessage = null;
            } else {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Also stamps the time, so a new chooser in the same second is rejected; a null Intent is
        // reported to the page as a cancel.
        oldtimeforclick = new Date().getTime() / 1000;
        if (data == null) {
            receiveUri(null);
        }
    }
}
