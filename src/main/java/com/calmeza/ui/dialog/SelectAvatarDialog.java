/*
 * A dialog that shows a three-column grid of avatar choices with a close icon and a confirm
 * button, built through the nested Builder. The Builder creates the dialog and inflates its layout
 * in its constructor. Its setters only store values, which createSingleButtonDialog reads, so they
 * must be called before it. That method fills the grid when the list has values and applies either
 * the caller's item listener or a default that moves the "1" selection flag. It then attaches the
 * close and confirm handlers and applies the cancel setting, and show(int) places the window at
 * the given gravity at full width.
 */
package com.calmeza.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valnevo.R;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.modle.AvatarBean;
import com.belvaren.utils.CommonUtils;
import com.calmeza.adapter.AvatarlistAdapter;

import java.util.List;

/**
 * 自定义对话框 带有确定按钮
 */
public class SelectAvatarDialog extends Dialog {

    public SelectAvatarDialog(Context context) {
        super(context);
    }

    public SelectAvatarDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 按指定位置展示
     *
     * @param gravity
     */
    public void show(int gravity) {
        // Window changes are made before super.show so the dialog first appears already placed and
        // sized.
        Window window = this.getWindow();
        // 将底部和窗口的宽充满，即全屏
        window.setGravity(gravity);
        // Clearing the decor padding lets the MATCH_PARENT width reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        super.show();
    }

    /**
     * Holds the settings and the single dialog it creates. Each setter returns this so calls can
     * be chained.
     */
    public static class Builder {

        private Context context;
        private List<AvatarBean> list;
        private String confirmbustr;
        private OnItemClickListener onItemClickListener;

        /**
         * Defaults to true and controls both the Back key and an outside touch through create.
         */
        private boolean isCancel = true;
        private View layout;
        private SelectAvatarDialog dialog;
        private View.OnClickListener confirmButtonClickListener;

        /**
         * 构造方法
         *
         * @param context
         */
        public Builder(Context context) {
            // The dialog is created at once with the takepicDialog style, so getDialog returns it
            // even before createSingleButtonDialog.
            dialog = new SelectAvatarDialog(context, R.style.takepicDialog);
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_setavatar, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public SelectAvatarDialog getDialog()
        {
            return dialog;
        }


        /**
         * Null text keeps the layout's own label. The listener is attached as given and does not
         * dismiss the dialog by itself.
         */
        public Builder setConfirmButton(String confirmbustr,
                                        android.view.View.OnClickListener listener) {
            this.confirmbustr = confirmbustr;
            this.confirmButtonClickListener = listener;
            return this;
        }


        /**
         * 设置头像列表
         *
         * @param list
         * @return
         */
        public Builder setData(List list) {
            // Stored unchecked; the default item handler calls setIsSelect, so elements are
            // expected to be AvatarBean.
            this.list = list;
            return this;
        }


        // 创建默认一个按钮的dialog
        public SelectAvatarDialog createSingleButtonDialog() {
            // With a null or empty list the grid gets no adapter or layout manager and shows
            // nothing.
            if (CommonUtils.havaValue(list)) {
                AvatarlistAdapter adapter = new AvatarlistAdapter(list);
                RecyclerView avatarlist = layout.findViewById(R.id.avatarlist);
                GridLayoutManager mlayoutmanager = new GridLayoutManager(
                        context, 3);
                mlayoutmanager.setOrientation(GridLayoutManager.VERTICAL);
                avatarlist.setLayoutManager(mlayoutmanager);
                // A caller's listener fully replaces the default selection handling below.
                if (onItemClickListener != null) {
                    adapter.setOnItemClickListener(onItemClickListener);
                } else {
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(
                                BaseQuickAdapter<?, ?> baseQuickAdapter,
                                View view, int i) {
                            // For example, with item 2 selected, tapping item 5 sets item 2 to "0"
                            // and item 5 to "1". Tapping the selected item clears and then resets
                            // it, so it stays selected.
                            int selectpostion = adapter.getSelectedpostion();
                            list.get(selectpostion).setIsSelect("0");
                            list.get(i).setIsSelect("1");
                            adapter.notifyDataSetChanged();

                        }
                    });
                }
                avatarlist.setAdapter(adapter);
            }

            CustormTextView tv_confirm_button = layout.findViewById(R.id.tv_confirm_button);
            if (confirmbustr != null) {
                tv_confirm_button.setText(confirmbustr);
            }
            ImageView close_icon = layout.findViewById(R.id.close_icon);
            close_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            tv_confirm_button
                    .setOnClickListener(confirmButtonClickListener);
            // Applies the content view and the cancel flags, so setCancel must be called before
            // this.
            create();
            return dialog;
        }

        private void create() {
            dialog.setContentView(layout);
            dialog.setCancelable(isCancel);
            dialog.setCanceledOnTouchOutside(isCancel);
        }

        public boolean isCancel() {
            return isCancel;
        }

        public Builder setCancel(boolean isCancel) {
            this.isCancel = isCancel;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }
    }
}
