/*
 * List-view adapter for news rows, the list counterpart of NewsItemRecycleViewAdapter, using
 * the same row layouts. A row's layout follows the item's type: "4" three pictures, "1" text
 * only, "5" one big picture, "6" (or "2" with rtype "4") a long picture, "99" an ad slot, and
 * anything else one picture on the left (or on the right after setLeftshow(false)). Rows read
 * via setReadedId show their title greyed out.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.db.NewsBeanDB;
import com.belvaren.utils.CalendarUtil;
import com.belvaren.utils.DBHelper;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.HashSet;
import java.util.List;

public class NewsItemListViewAdapter extends ListBaseAdapter<NewsBean> {

    /**
     * These values are indexes into LAYOUTS and are what getItemViewType returns. ListView
     * requires them to lie in 0 to getViewTypeCount() - 1, so LAYOUTS must keep the same order.
     */
    private static final int THREEPIC = 0, LEFTPIC = 1, NOPIC = 2, BIGPIC = 3, AD = 4, RIGHTPIC = 5, LONGPIC = 6;
    /**
     * Index AD maps to activity_banner. Because the index is also the view type, ListView hands a
     * recycled view only to a row of the same layout.
     */
    private static final int[] LAYOUTS = {R.layout.news_3_item_layout, R.layout.news_list_item_layout,
            R.layout.news_list_item_nopic_layout, R.layout.news_list_bigitem_layout, R.layout.activity_banner,
            R.layout.news_list_item__right_layout, R.layout.news_list_item_longpic_layout};

    /**
     * getItemViewType reads this flag on every call, so a change takes effect only when rows are
     * laid out again, for example after notifyDataSetChanged.
     */
    private boolean leftshow = true;
    private boolean adadded = false;
    /**
     * Holds nids marked read through setReadedId while this adapter lives. Only these rows are
     * greyed; the database flag is not read back here.
     */
    private final HashSet<String> readedNewsSet = new HashSet<String>();
    private final DBHelper dbHelper;

    public NewsItemListViewAdapter(Activity context) {
        this(context, null);
    }

    public NewsItemListViewAdapter(Activity context, List<NewsBean> list) {
        super(context, list);
        dbHelper = DBHelper.getInstance(context);
    }

    public void setLeftshow(boolean leftshow) {
        this.leftshow = leftshow;
    }

    /** Records whether the ad row of the current page has been placed. */
    public void setAdadded(boolean adadded) {
        this.adadded = adadded;
    }

    @Override
    public NewsBean getItem(int position) {
        return list.get(position);
    }

    /** Marks the news as read, here and in the news database. */
    public void setReadedId(String nid) {
        // The nid goes into the set before the database write. A failed update is printed and
        // swallowed, but the row still greys out in this adapter.
        readedNewsSet.add(nid);
        try {
            // Sets isreaded to 1 on the NewsBeanDB rows whose nid equals the given one.
            dbHelper.getNewsListDbManager().update(NewsBeanDB.class, WhereBuilder.b("nid", "=", nid), new KeyValue("isreaded", 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Redraws the list so the title colour changes at once.
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return LAYOUTS.length;
    }

    @Override
    public int getItemViewType(int position) {
        NewsBean b = list.get(position);
        // The checks run in order, so "99" wins first. Because && binds tighter than ||, the
        // long-picture test is (type "2" and rtype "4") or type "6". For example, type "2" with
        // rtype "4" gives LONGPIC, while type "2" with rtype "1" falls through to LEFTPIC or
        // RIGHTPIC. A null type matches none and also falls through.
        String type = b.getType();
        if ("99".equals(type)) {
            return AD;
        }
        if ("2".equals(type) && "4".equals(b.getRtype()) || "6".equals(type)) {
            return LONGPIC;
        }
        if ("4".equals(type)) {
            return THREEPIC;
        }
        if ("1".equals(type)) {
            return NOPIC;
        }
        if ("5".equals(type)) {
            return BIGPIC;
        }
        return leftshow ? LEFTPIC : RIGHTPIC;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Holder h;
        if (convertView == null) {
            // A new view gets a Holder stored as its tag. A recycled convertView already carries a
            // Holder for the same layout, because ListView recycles by view type.
            convertView = inflater.inflate(LAYOUTS[type], parent, false);
            h = new Holder(convertView);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        if (type == AD) {
            // Ad rows are returned as inflated with no data bound. Their Holder exists, and views
            // the banner layout lacks are null.
            return convertView;
        }
        NewsBean nb = list.get(position);
        // Every non-ad layout is expected to contain newsitem_title.
        h.title.setText(nb.getTitle());
        if (readedNewsSet.contains(nb.getNid())) {
            h.title.setTextColor(Color.GRAY);
        } else {
            // Restores the colours captured when this view was inflated. Without it, a recycled
            // view that was greyed for a read item would stay grey for an unread one.
            h.title.setTextColor(h.titleColors);
        }
        if (h.time != null) {
            h.time.setText(CalendarUtil.friendlyTime(nb.getUpdate_time()));
        }
        if (h.copyfrom != null) {
            h.copyfrom.setText(nb.getCopyfrom());
            // TextUtils.isEmpty treats null as empty, so a missing source hides the view.
            h.copyfrom.setVisibility(TextUtils.isEmpty(nb.getCopyfrom()) ? View.GONE : View.VISIBLE);
        }
        if (h.viewtimes != null) {
            h.viewtimes.setText(TextUtils.isEmpty(nb.getViewcount()) ? "0" : nb.getViewcount());
        }
        if (h.playnews != null) {
            // Shown only while this item is being read aloud.
            h.playnews.setVisibility(nb.isReading() ? View.VISIBLE : View.GONE);
            h.playnews.setImageResource(R.drawable.stop);
        }
        // An rtype of "6" marks a video row and shows the play mark in layouts that have one.
        boolean video = "6".equals(nb.getRtype());
        if (h.videoMark != null) {
            h.videoMark.setVisibility(video ? View.VISIBLE : View.GONE);
        }
        String[] imgs = nb.getImgs();
        for (int i = 0; i < h.imgs.length; i++) {
            // Each slot gets the matching URL, or "" when the item has fewer pictures. For
            // example, three slots and two URLs leave the third slot with "". Every slot still
            // gets a new Glide request, which replaces any picture left in a recycled view.
            String url = imgs != null && imgs.length > i ? imgs[i] : "";
            Glide.with(context).load(url).placeholder(R.drawable.default_lunbo_bg).into(h.imgs[i]);
        }
        return convertView;
    }

    /** Row views; a view the row's layout lacks stays null. */
    private static class Holder {
        final TextView title, time, copyfrom, viewtimes;
        final ColorStateList titleColors;
        final ImageView playnews, videoMark;
        final ImageView[] imgs;

        Holder(View v) {
            title = (TextView) v.findViewById(R.id.newsitem_title);
            // Captured once, before any bind changes it, so it keeps the layout's own colours.
            titleColors = title == null ? null : title.getTextColors();
            // The time view has a different id in each layout, and the first id found is used.
            time = (TextView) first(v, R.id.newsitem_time, R.id.news_3_tv_time, R.id.news_no_tv_time, R.id.news_big_tv_time);
            copyfrom = (TextView) v.findViewById(R.id.newsitem_copyfrom);
            viewtimes = (TextView) v.findViewById(R.id.viewtimes);
            playnews = (ImageView) v.findViewById(R.id.playnews);
            videoMark = (ImageView) first(v, R.id.isvideoiv, R.id.img_play_id);
            // The number of image slots depends on the layout: three for the three-picture layout,
            // one where newsitem_img exists, and none otherwise, so the image loop skips layouts
            // without pictures.
            if (v.findViewById(R.id.news_3_item1) != null) {
                imgs = new ImageView[]{(ImageView) v.findViewById(R.id.news_3_item1),
                        (ImageView) v.findViewById(R.id.news_3_item2), (ImageView) v.findViewById(R.id.news_3_item3)};
            } else if (v.findViewById(R.id.newsitem_img) != null) {
                imgs = new ImageView[]{(ImageView) v.findViewById(R.id.newsitem_img)};
            } else {
                imgs = new ImageView[0];
            }
        }

        /**
         * Tries the ids in the given order and returns the first view found, or null if the layout
         * has none of them.
         */
        private static View first(View v, int... ids) {
            for (int id : ids) {
                View found = v.findViewById(id);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }
}
