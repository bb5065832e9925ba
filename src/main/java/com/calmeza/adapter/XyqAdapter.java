/*
 * Binds UGCBean posts into item_xyq cells that show a message, a publish time and a praise icon,
 * with side margins that alternate by position. Each cell wires two actions. The comment icon
 * opens a CommentDialog stretched to the display width. The praise icon signs the post's tid,
 * posts it to the FirstPostPraise endpoint and switches to the praised image when the server
 * answers 200. The adapter's context must be an Activity because the comment action casts it.
 */
package com.calmeza.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valnevo.R;
import com.belvaren.httputils.HttpUtils;
import com.belvaren.httputils.RequestCallBack;
import com.belvaren.modle.UGCBean;
import com.belvaren.utils.INTEGRATION;
import com.belvaren.utils.MD5;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.calmeza.ui.dialog.CommentDialog;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class XyqAdapter extends BaseQuickAdapter<UGCBean, BaseViewHolder> {
    public XyqAdapter(List<UGCBean> data) {
        super(R.layout.item_xyq, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UGCBean bean) {
        holder.setText(R.id.news_title,bean.getMessage());
        holder.setText(R.id.news_time,bean.getPublish_time());
        // Only the string "1" counts as praised; null or any other value shows the unpraised
        // image.
        if ("1".equals(bean.getIsPraise())) {
            holder.setImageResource(R.id.praise_img,R.drawable.xyq_praise);
        }else {
            holder.setImageResource(R.id.praise_img,R.drawable.xyq_unpraise);
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.getView(R.id.xyq_layer_tv).getLayoutParams();
        // Odd adapter positions put the wider x20 margin on the left and even positions put it on
        // the right, so position 0 has left x10 and right x20, and position 1 has left x20 and
        // right x10.
        if (holder.getAbsoluteAdapterPosition() % 2 == 1) {
            layoutParams.rightMargin=getContext().getResources().getDimensionPixelOffset(R.dimen.x10);
            layoutParams.leftMargin=getContext().getResources().getDimensionPixelOffset(R.dimen.x20);
        }else {
            layoutParams.rightMargin=getContext().getResources().getDimensionPixelOffset(R.dimen.x20);
            layoutParams.leftMargin=getContext().getResources().getDimensionPixelOffset(R.dimen.x10);
        }
        // Assigning the params back applies the changed margins; editing the object alone does not
        // request a new layout.
        holder.getView(R.id.xyq_layer_tv).setLayoutParams(layoutParams);

        //评论
        holder.getView(R.id.comment_img).setOnClickListener(view -> {

            CommentDialog dialog = new CommentDialog();
            Activity act=(Activity) getContext();
            Dialog show = dialog.getdialog(act,bean);
            show.show();
            Display d = act.getWindowManager().getDefaultDisplay();
            // The width is changed after show(), on the displayed dialog's window, and overrides
            // it with the display's full width.
            WindowManager.LayoutParams lp = show.getWindow().getAttributes();
            lp.width = d.getWidth();
            show.getWindow().setAttributes(lp);
        });

        //赞
        holder.getView(R.id.praise_img).setOnClickListener(view -> {
            final RequestParams params = RequestParamsUtils.getParamsWithToken();
            params.addBodyParameter("tid",bean.getTid());
            MD5.addSignDecrepted(params,3);
            // INTEGRATION.praise2 runs on every tap, before the request and whatever the server
            // answers.
            INTEGRATION.getInstance().praise2("mingxinqiaolist", bean.getTid());
            LogUtil.i("params-->"+params.toString());
            new HttpUtils().send(HttpMethod.POST, "https://app.example/money/gmrmpoints/gmugc.php?s=/Praise/FirstPostPraise", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i("result-->"+result);
                    JSONObject json = JSONObject.parseObject(result);
                    if (json != null) {
                        // Only code 200 changes the icon, other codes just toast the msg, and a
                        // body that cannot be parsed does nothing.
                        switch (json.getIntValue("code")) {
                            case 200:
                                JSONObject object=json.getJSONObject("data");
                                holder.setImageResource(R.id.praise_img,R.drawable.xyq_praise);
                                bean.setIsPraise("1");
                                TUtils.toast(json.getString("msg"));
                                break;
                            default:
                                TUtils.toast(json.getString("msg"));
                        }
                    }
                }
                @Override
                public void onFailure(String ex) {
                    TUtils.toast("无法连接到服务器");
                }
            });
        });

    }
}
