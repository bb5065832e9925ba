/*
 * Runs a chat screen with an AI assistant over two HTTP calls. Sending adds the user's text to the
 * list, disables the send button and shows a progress dialog. A GET carrying the message then
 * returns a token, and a second GET with that token opens a server-sent-events stream. The handler
 * restores sending and hides the dialog once the stream response succeeds, or when either request
 * fails or is rejected. Streamed chunks are appended on the UI thread to a blank AI message added
 * at stream start. A network-change receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.belvaren.ui.activity;

import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.adapter.ChatAdapter;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.modle.ChatBean;
import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.OkHttpClientUtil;
import com.belvaren.utils.TUtils;
import com.bririnex.NetWorkReceiver;

import java.io.EOFException;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChatActivity extends AppCompatActivity {
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    private ImmersionBar immersionBar;
    private NetWorkReceiver netReceiver;
    private CustomProgressDialog dialog;
    private ChatAdapter adapter;
    @ViewInject(R.id.chat_et)
    private EditText chat_et;
    @ViewInject(R.id.chat_rv)
    private RecyclerView chat_rv;
    @ViewInject(R.id.chat_send)
    private TextView chat_send;

    /**
     * Only message 0 is handled: it ends the waiting state by closing the dialog and restoring the
     * send button. It is posted from OkHttp callback threads because views may only be touched on
     * the main thread this Handler was created on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dismissDialog();
                chat_send.setEnabled(true);
                chat_send.setAlpha(1);
            }
        }
    };

    @Event(R.id.chat_send)
    private void click(View view) {
        // An empty field is rejected before anything changes. A field of only spaces passes this
        // check and is sent trimmed to an empty string.
        if (TextUtils.isEmpty(chat_et.getText())) {
            TUtils.toast("不能发送空消息哦!");
            return;
        }
        // Sending is disabled and dimmed to half opacity until the handler receives message 0,
        // which blocks a second send while a reply is pending.
        chat_send.setEnabled(false);
        chat_send.setAlpha(0.5f);
        String message = chat_et.getText().toString().trim();
        ChatBean chatBean = new ChatBean();
        chatBean.setMessage(message);
        chatBean.setType(ChatAdapter.Dialogue.User.getType());
        // The user's bubble is added at once, before the server is contacted.
        adapter.insertDataBottom(chatBean);
        chat_rv.smoothScrollToPosition(adapter.getItemCount() - 1);
        OkHttpClient okHttpClient = OkHttpClientUtil.getOkHttpClient();
        // Uri.encode escapes the message so it can sit in the data query parameter; for example, a
        // space becomes %20.
        Request request = new Request.Builder()
                .url("https://chat.portal.example/api/2024/flow/index.php/chat/chat?data=" + Uri.encode(message))
                .build();
        showDialog();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject jsonObject = FjsonUtil.parseObject(response.body().string());
                // The first reply must be JSON with integer code 0, and its data field is the
                // token for the stream request. Anything else just ends the waiting state.
                if (jsonObject == null || jsonObject.getIntValue("code") != 0) {
                    handler.sendEmptyMessage(0);
                    response.close();
                    return;
                }
                OkHttpClient sseClient = OkHttpClientUtil.getOkHttpClient();
                Request sseRequest = new Request.Builder()
                        .get()
                        .url("https://chat.portal.example/api/2024/flow/index.php//chat/fetchFastGptResponse?token=" + jsonObject.getString("data"))
                        .build();
                // The stream is requested from inside the first callback. That first response is
                // closed at the end of the callback, while the stream keeps its own response
                // object.
                sseClient.newCall(sseRequest).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("SSE", "Failed to connect to SSE endpoint", e);
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            handler.sendEmptyMessage(0);
                            Log.e("SSE", "Unexpected response code: " + response.code());
                            response.close();
                            return;
                        }
                        // Waiting ends as soon as a successful stream response arrives, before any
                        // content is read.
                        handler.sendEmptyMessage(0);

                        ResponseBody responseBody = response.body();
                        // Only a text/event-stream body is read; any other subtype is logged and
                        // closed.
                        if (responseBody != null && "event-stream".equals(responseBody.contentType().subtype())) {
                            // 使用okio读取SSE流
                            BufferedSource source = responseBody.source();
                            Buffer buffer = new Buffer();

                            //先创建一条占位用的AI消息，之后的数据追加到这条消息上
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (CommonUtils.isDestroy(ChatActivity.this)) {
                                        return;
                                    }
                                    ChatBean bean1 = new ChatBean();
                                    bean1.setType(ChatAdapter.Dialogue.Ai.getType());
                                    bean1.setMessage("");
                                    adapter.insertDataBottom(bean1);
                                }
                            });


                            try {
                            // Each pass reads up to 8192 bytes into the buffer, and -1 means the
                            // server closed the stream. The finally block closes the response on
                            // every exit from the loop.
                            while (!Thread.currentThread().isInterrupted()) {
                                // 流已结束
                                if (source.read(buffer, 8192) == -1) {
                                    break;
                                }
                                // 处理SSE事件
                                StringBuilder sb = new StringBuilder();
                                try {
                                    // Complete lines are drained and joined without separators. A
                                    // trailing line with no newline makes readUtf8LineStrict throw
                                    // EOFException, which is caught so the lines already collected
                                    // are still handled.
                                    while (buffer.size() > 0) {
                                        sb.append(buffer.readUtf8LineStrict());
                                    }
                                } catch (EOFException e) {
                                    e.printStackTrace();
                                }
                                parseAndHandleEvent(sb.toString());
                                // 控制读取速度
                                try {
                                    // Pauses 100 ms between reads on this OkHttp callback thread.
                                    // An interrupt restores the flag and leaves the loop.
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt(); // 重置中断状态
                                    break;
                                }
                            }
                            } finally {
                                response.close();
                            }
                        } else {
                            Log.e("SSE", "Invalid content type for SSE response");
                            response.close();
                        }
                    }
                });
                response.close();
            }
        });
    }

    /**
     * Splits the joined lines on "data:" and appends each piece after the first to the last
     * adapter item; text before the first marker is dropped. For example, "data:Hidata: there"
     * splits into "", "Hi" and " there", so "Hi" and then " there" are appended.
     */
    private void parseAndHandleEvent(String sb) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked because this may run after the screen has been closed.
                if (CommonUtils.isDestroy(ChatActivity.this)) {
                    return;
                }
                try {
                    String[] parts = sb.split("data:");
                    for (int i = 1; i < parts.length; i++) {
                        adapter.updateLastDataAdd(parts[i]);
                    }
                    chat_rv.smoothScrollToPosition(adapter.getItemCount() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        x.view().inject(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .statusBarDarkFont(true)
                .statusBarColor(R.color.immersion_bar_colorPrimaryDark)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .flymeOSStatusBarFontColor(R.color.immersion_bar_color_black)
                .init();
        adapter = new ChatAdapter(this, R.layout.item_chat, null);
        chat_rv.setLayoutManager(new LinearLayoutManager(this));
        chat_rv.setAdapter(adapter);
        initReceiver();

    }

    /**
     * Toasts the connection type whenever one of the filtered network or Wi-Fi broadcasts arrives.
     * onDestroy unregisters the same receiver.
     */
    private void initReceiver() {//注册接收网络变化的广播
        netReceiver = new NetWorkReceiver();
        netReceiver.addListener(new NetWorkReceiver.NetworkNotifyListener() {
            @Override
            public void wifiConnected() {
                TUtils.toast("当前为wifi环境");
            }

            @Override
            public void mobileConnected() {
                TUtils.toast("当前为非wifi环境，请注意流量消耗");
            }

            @Override
            public void nothingConnected() {
                TUtils.toast("无网络");
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(netReceiver, filter);

    }

    /**
     * A new dialog is created on each send and replaces the reference, so dismissDialog only
     * closes the most recent one.
     */
    private void showDialog() {
        dialog = CustomProgressDialog
                .createDialog(this, true);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * dialog is null until showDialog has run; message 0 is only sent after a send has called
     * showDialog.
     */
    private void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        unregisterReceiver(netReceiver);
    }

    private void dealSSEdata(Response response) {

    }

}
