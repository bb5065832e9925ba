/*
 * Lets a logged-in user write a new forum thread with a title, a body and an optional picked
 * image, and submits it off the main thread. Clicking confirm checks login and input, then starts
 * Myasync. Myasync uploads each path in mSelectPath one by one, joins the returned image URLs with
 * commas, and posts them with fid, subject and message to the forum endpoint. An Integer bus event
 * opens the multi-image selector with request code 2, and onActivityResult stores the result in
 * mSelectPath and shows it through the adapter. The confirm button stays unclickable while the
 * task runs.
 */
package com.belvaren.ui.fragments.forum2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.belvaren.adapter.ZY_Tsbl_blAdapter;
import com.belvaren.custorm.GridViewInScrollView;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ReleaseCardActivity extends MBaseActivity {

  @ViewInject(R.id.release_comment_hlv) private GridViewInScrollView release_comment_hlv;
  @ViewInject(R.id.release_card_edittext_title_id) private EditText mEditTextTitle;
  @ViewInject(R.id.release_card_edittext_comment_id) private EditText mEditTextComment;
  @ViewInject(R.id.release_comment_comfirm) private Button release_comment_comfirm;
  @ViewInject(R.id.release_comment_title) private TextView mTextViewTitle;

  /**
   * Forum id read from the launching intent's "fid" extra and sent as the thread's fid parameter;
   * it is null if the extra is absent.
   */
  private String fid;
  /**
   * Local file paths returned by the image selector. The background task uploads them, and the
   * selector gets them back as its preselected list.
   */
  private ArrayList<String> mSelectPath;
  private ZY_Tsbl_blAdapter adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.releasecard_layout);
    ViewUtils.inject(this);
    Intent intent = getIntent();
    if (intent != null) {
      fid = intent.getStringExtra("fid");
      adapter = new ZY_Tsbl_blAdapter(activity);
      // onEventMainThread reads the selector's pick count back through adapter.getMaxSize().
      adapter.setMaxSize(1);
      release_comment_hlv.setAdapter(adapter);
    }
  }

  @OnClick({ R.id.release_comment_comfirm, R.id.release_comment_back }) public void onClick(
    View v) {
    switch (v.getId()) {
      //发布
      case R.id.release_comment_comfirm:
        // With no stored user, the click only opens the login screen: nothing is submitted and the
        // typed text stays in place.
        if (spu.getUser() == null) {
          Intent in = new Intent();
          in.setClass(this, LoginActivity.class);
          startActivity(in);
          AAnim.ActivityStartAnimation(activity);
        } else{
          String comment = mEditTextComment.getText().toString();
          String title = mEditTextTitle.getText().toString();
          if (TextUtils.isEmpty(comment)) {
            TUtils.toast("输入的内容不能为空");
          } else if(TextUtils.isEmpty(title)){
            TUtils.toast("输入的内容不能为空");
          }else if (comment.getBytes().length < 10) {
            TUtils.toast("内容 不能小于10个字节");
          } else {
            // A new task is built for each submission because an AsyncTask can execute only once;
            // doInBackground ignores the string argument.
            myAsync = new Myasync(comment,title);
            myAsync.execute("");
          }
        }
        break;
      case R.id.release_comment_back:
        onBackPressed();
        break;
      default:
        break;
    }
  }

  /**
   * Handles Integer events that carry a clicked view id. Only the image item's id opens the
   * selector, with the camera shown and multi-select mode, and any earlier picks are passed in as
   * preselected.
   */
  public void onEventMainThread(Integer id) {
    if (R.id.zy_tsbl_bl_item_iv == id.intValue()) {
      Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
      intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
      intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, adapter.getMaxSize());
      intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
        MultiImageSelectorActivity.MODE_MULTI);
      if (mSelectPath != null && mSelectPath.size() > 0) {
        intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
      }
      // Request code 2 must match the check in onActivityResult, or the picked paths are never
      // stored.
      activity.startActivityForResult(intent, 2);
      AAnim.ActivityStartAnimation(activity);
    }
  }

  /**
   * Launches any Intent posted on the bus, with the transition animation turned off.
   */
  public void onEventMainThread(Intent intent) {
    startActivity(intent);
    activity.overridePendingTransition(0, 0);
  }


  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 2) {
      if (resultCode == Activity.RESULT_OK) {
        // The returned list replaces mSelectPath instead of adding to it, so only the latest
        // selection is uploaded.
        mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
        adapter.appendData(mSelectPath, true);
        adapter.notifyDataSetChanged();
      }
    }
  }

  private Myasync myAsync;

  private class Myasync extends AsyncTask<String, String, String> {
    private String message;
    private String subject;

    public Myasync(String message, String subject) {
      this.message = message;
      this.subject = subject;
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
      // Disabling the button blocks a second submission while this one is in flight; onPostExecute
      // and onCancelled enable it again.
      release_comment_comfirm.setClickable(false);
    }

    @Override protected void onCancelled() {
      super.onCancelled();
      release_comment_comfirm.setClickable(true);
    }
    @Override
    protected String doInBackground(String... params) {
      // An empty result is the failure signal, which onPostExecute reports as a network error.
      String result = "";
      StringBuilder sb = new StringBuilder();
      if (mSelectPath != null) {
        for (String uri : mSelectPath) {
          RequestParams p = new RequestParams();
          p.addBodyParameter("upfile", new File(uri));
          /**
           * 执行上传操作
           */
          try {
            // Each file is uploaded in its own synchronous request, in field upfile, one after
            // another on the background thread.
            ResponseStream rs =
              httpUtils.sendSync(HttpRequest.HttpMethod.POST,
                "https://bbs.example/forum/uploadimg.php", p);
            JSONObject obj = FjsonUtil.parseObject(rs.readString());
            LogUtils.i("imgresult-->" + (obj != null ? obj.toJSONString() : null));
            // Only a code of 200 counts as an uploaded image. Any other reply drops that image
            // silently, and the thread is still posted without it.
            if (obj != null && 200 == obj.getIntValue("code")) {
              String imgUrl = obj.getJSONObject("data").getString("img");
              sb.append(imgUrl);
              sb.append(",");
            }
          } catch (HttpException e) {
            e.printStackTrace();
            // A transport failure on any image aborts the whole submission by returning the empty
            // result, so the thread request is never sent.
            return result;
          } catch (IOException e) {
            e.printStackTrace();
            return result;
          }
        }
      }
      String pic = "";
      if (sb.length() > 0) {
        // Drops the trailing comma: uploads returning a and b build "a,b," and send "a,b". With no
        // images, imgs is sent as an empty string.
        pic = sb.substring(0, sb.length() - 1);
      }

      // 请求数据
      RequestParams par = RequestParamsUtils.getParams();
      // Starts from the shared base parameters; m, c and a select the new-thread action.
      par.addBodyParameter("m", "forum");
      par.addBodyParameter("c", "forumNewThread");
      par.addBodyParameter("a", "newThread");
      par.addBodyParameter("fid", fid);
      par.addBodyParameter("subject", subject);
      par.addBodyParameter("message", message);
      par.addBodyParameter("imgs", pic);

      LogUtils.i("fid-->" + fid);
      LogUtils.i("subject-->" + subject);
      LogUtils.i("message-->" + message);
      LogUtils.i("imgs-->" + pic);
      try {
        ResponseStream rs =
          httpUtils.sendSync(HttpRequest.HttpMethod.POST, "https://bbs.example/forum/index.php", par);
        result = rs.readString();
        LogUtils.i("-->" + result);
      } catch (HttpException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      return result;
    }

    @Override protected void onPostExecute(String result) {
      super.onPostExecute(result);
      if (!TextUtils.isEmpty(result)) {
        JSONObject obj = FjsonUtil.parseObject(result);
        // The thread endpoint signals success with 20000, unlike the 200 the upload endpoint uses.
        // Success clears the title, body and picked images so the same post is not sent twice.
        // Another code shows the server's msg, and an unparsable reply shows nothing.
        if (obj != null && 20000 == obj.getIntValue("code")) {
          TUtils.toast("发贴成功");
          mEditTextComment.setText("");
          mEditTextTitle.setText("");
          if (mSelectPath != null) {
            mSelectPath.clear();
          }
          adapter.clear();
          adapter.notifyDataSetChanged();
        }else if (obj != null) {
          TUtils.toast(obj.getString("msg"));
        }
      } else {
        TUtils.toast("发贴失败，请检查网络");
      }
      // Runs on every completed path so the user can submit again.
      release_comment_comfirm.setClickable(true);
    }
  }
}
