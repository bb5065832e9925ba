/*
 * Backs a draggable grid of news channels, using the green item layout and showing each channel's
 * cnname with no selection highlight. The list passed in is kept and changed in place. Insert and
 * delete by position redraw at once, while reorderItems moves an item without redrawing until
 * reset. While the anim flag is set, the last cell is hidden.
 */
package com.belvaren.adapter.editcolumn;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.adapter.ListBaseAdapter;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.utils.db.ChannelListDbTask;

import java.util.Collections;
import java.util.List;

public class DragAdapterGreen extends ListBaseAdapter<NewsChannelBean> {

    private List<NewsChannelBean> resetList1;
    private List<NewsChannelBean> resetList2;
    private Activity activity;
    private int type;
    private ChannelListDbTask channelListDbTask;

    /**
     * The list is kept by reference, so later edits are visible to whoever passed it in.
     */
    public DragAdapterGreen(Activity context, List<NewsChannelBean> list, int type) {
        super(context);
        activity = context;
        this.list = list;
        this.type = type;
        channelListDbTask = new ChannelListDbTask(context);

    }

    /**
     * Replaces the backing list and redraws.
     */
    public void setList(List<NewsChannelBean> titleData) {
        list = titleData;
        notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void appendData(List<NewsChannelBean> data, boolean isClearOld) {
        super.appendData(data, isClearOld);
    }

    boolean animFlag = false;

    /**
     * The flag only affects the next redraw; this setter does not notify.
     */
    public void setAnim(boolean flag) {
        animFlag = flag;
    }

    public void deleteDataAtPosition(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * -1 appends. Any other index inserts at that spot, pushing the items from there one place
     * right.
     */
    public void addDataAtPosition(NewsChannelBean ncb, int position) {
        if (position == -1) {
            list.add(ncb);
        } else {
            list.add(position, ncb);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
//        getView每次滑动都会重新加载几个item
        int p = position;
        NewsChannelBean ncb = list.get(position);

//        可重复利用的view
        if (convertView == null) {
            // A new view is inflated only when there is none to recycle; reused views get their
            // text and visibility reset below.
            convertView = LayoutInflater.from(context).inflate(R.layout.news_channel_item_green,
                    parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.news_cancel_griditem_tv);

        // Visibility is set in both branches so a recycled, hidden view becomes visible again at
        // other positions.
        if (p == list.size() - 1 && animFlag) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        tv.setText(ncb.getCnname());

//        在View里面通过setTag()要传入的值，根据position
        tv.setTag(position);

        return convertView;
    }

    /**
     * 拖动变更频道排序
     */
    public void reorderItems(int oldPosition, int newPosition) {
        NewsChannelBean temp = list.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        list.set(newPosition, temp);
    }

    private int mHidePosition = -1;

    /**
     * Records the position and redraws.
     */
    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    /**
     * A plain redraw for callers that changed the list through reorderItems.
     */
    public void reset() {
        notifyDataSetChanged();
    }
}
