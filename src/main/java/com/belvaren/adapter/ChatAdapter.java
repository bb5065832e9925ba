/*
 * Displays a chat conversation in a RecyclerView, picking one of two bubble layouts per row from
 * each ChatBean's type via getItemViewType and onCreateViewHolder. The list is shared state that
 * the append, insert and update methods change and then notify for the affected rows.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valnevo.R;
import com.belvaren.modle.ChatBean;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyHolder> {
    private Activity activity;
    private List<ChatBean> list;
    /**
     * 聊天对话
     */
    public enum Dialogue {
        /**
         * Only Ai's value 1 selects the AI layout in onCreateViewHolder; every other type, known
         * or not, gets the user layout.
         */
        User(0),
        Ai(1),
        ;
        private int type;

        private Dialogue(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
    /**
     * A non-null list is kept by reference, so changes made here also show in the caller's list.
     */
    public ChatAdapter(Activity activity, List<ChatBean> list) {
        this.activity = activity;
        if (list != null) {
            this.list = list;
        } else this.list = new ArrayList<>();
    }

    /**
     * The row layouts come from each message's type, so the layout id is not used.
     */
    public ChatAdapter(Activity activity, int layoutId, List<ChatBean> list) {
        this(activity, list);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  viewType== Dialogue.Ai.getType()?LayoutInflater.from(activity).inflate(R.layout.chatitem_ai, parent, false):
                LayoutInflater.from(activity).inflate(R.layout.chatitem_user, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
//        填充数据，数据来自于list位置为position
        holder.message.setText(list.get(position).getMessage());
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
//        这个方法里得到int，得到的数值传到onCreateViewHolder当做第二个属性
        return list.get(position).getType();
    }

    /**
     * 加载数据 或者更新数据
     *
     * @param list
     * @param isUpdata 是否刷新（清空原来并刷新）
     */
    public void appendData(List list, boolean isUpdata) {
        // A null list changes nothing and sends no notification; with isUpdata true the old rows
        // are cleared before the new ones are added.
        if (list == null) return;
        if (isUpdata) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    public void insertDataBottom(ChatBean chatBean) {
        list.add(chatBean);
        // The new row is last, so its index is the updated count minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Needs at least one row: on an empty list the index is -1 and get throws
     * IndexOutOfBoundsException.
     */
    public void updateLastData(String text) {
        list.get(list.size() - 1).setMessage(text);
        notifyItemChanged(getItemCount() - 1);
    }

    public void updateLastDataAdd(String text) {
        ChatBean bean = list.get(list.size() - 1);
        // Appends rather than replaces, e.g. "Hel" then "lo" gives "Hello"; like updateLastData it
        // needs at least one row.
        bean.setMessage(bean.getMessage()+text);
        notifyItemChanged(getItemCount() - 1);
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        private TextView message;

        public MyHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.chat_item_tv);
        }
    }


}
