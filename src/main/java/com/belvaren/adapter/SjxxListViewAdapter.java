/*
 * Binds letter items to one of two row layouts, chosen from each item's type string: a text-only
 * row or a row with a rounded image. getItemViewType picks the layout, and getMyView inflates it
 * and fills a small holder through xUtils view injection. getMyView then sets the font, title and
 * submit time, and for the image row it passes the image URL to the inherited image loader. The
 * constructor also sets up the iFlytek speech utility, a toast, the shared-preferences helper and
 * a letter-list database helper.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevo.R;
import com.belvaren.modle.LetterBean;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.db.LetterListDbTask;
import com.iflytek.cloud.SpeechUtility;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class SjxxListViewAdapter extends ListBaseAdapter<LetterBean> {

    protected HttpUtils httpUtils = new HttpUtils();

    private Toast mToast;

    private LetterListDbTask letterListDbTask;

    private SPUtil spu;

    private String itemid;

    /**
     * Row layout codes; getItemViewType returns only NOPIC (1) or LEFTPIC (2), which match the two
     * cases in getMyView.
     */
    public static enum Itemtype {
        LEFTPIC(2), NOPIC(1), RIGHTPIC(0);
        private int type;

        private Itemtype(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Only a type exactly equal to "1" gets the text-only layout; any other value, including null,
     * gets the image layout. Example: type "2" returns 2.
     */
    @Override
    public int getItemViewType(int position) {
        return "1".equals(list.get(position).getType()) ? Itemtype.NOPIC.getType()
                : Itemtype.LEFTPIC.getType();

    }

    public SjxxListViewAdapter(Activity c, List<LetterBean> list) {
        super(c, list);

        // Initialises the iFlytek speech service for this context with an appid parameter string.
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");// 讯飞

        mToast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);

        spu = SPUtil.getInstance();
        letterListDbTask = new LetterListDbTask(context);
    }

    /**
     * Same as the base refresh, plus an error-level log entry each time the list is redrawn.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        LogUtils.e("notify");

    }



    /**
     * Holder for the text-only row; the constructor fills the annotated fields by view id from the
     * given row.
     */
    private static class VHNOPic {

        @ViewInject(R.id.letteritem_title)
        private TextView letteritem_title;

        @ViewInject(R.id.letteritem_time)
        private TextView letteritem_time;


        public VHNOPic(View v) {
            ViewUtils.inject(this, v);
        }

    }

    /**
     * Holder for the image row, with the same title and time ids plus the rounded image view.
     */
    private static class VHLeftPic {

        @ViewInject(R.id.letteritem_title)
        private TextView letteritem_title;

        @ViewInject(R.id.letteritem_img)
        private RoundedImageView letteritem_img;

        @ViewInject(R.id.letteritem_time)
        private TextView letteritem_time;

        public VHLeftPic(View v) {
            ViewUtils.inject(this, v);
        }

    }

    /**
     * Both branches inflate a fresh layout and create and tag a new holder, so the holder for the
     * current type is set before binding whether or not a recycled view was passed in.
     */
    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        VHNOPic vhnoPic = null;
        VHLeftPic vhLeftPic = null;
        int type = getItemViewType(position);
        LetterBean lb = list.get(position);

        if (convertView == null) {
            switch (type) {

                case 1:// 此种情况为 1
                    convertView = inflater.inflate(R.layout.letter_nopic_item, parent, false);
                    vhnoPic = new VHNOPic(convertView);
                    convertView.setTag(vhnoPic);
                    break;

                case 2:

                    convertView = inflater.inflate(R.layout.letter_leftpic_item, parent, false);
                    vhLeftPic = new VHLeftPic(convertView);
                    convertView.setTag(vhLeftPic);
                    break;

            }
        }

        else {

            switch (type) {
                case 1:

                    convertView = inflater.inflate(R.layout.letter_nopic_item, parent, false);
                    vhnoPic = new VHNOPic(convertView);
                    convertView.setTag(vhnoPic);
                    break;

                case 2:

                    convertView = inflater.inflate(R.layout.letter_leftpic_item, parent, false);
                    vhLeftPic = new VHLeftPic(convertView);
                    convertView.setTag(vhLeftPic);
                    break;


            }

        }

        // Both row kinds load the same font asset for title and time on every bind, then show the
        // title and the first submit-time field.
        switch (type) {
            case 1:
                vhnoPic.letteritem_title
                        .setTypeface(Typeface.createFromAsset(convertView.getResources()
                                .getAssets(), "fonts/FZBYSK.TTF"));
                vhnoPic.letteritem_time.setTypeface(Typeface.createFromAsset(convertView
                        .getResources().getAssets(), "fonts/FZBYSK.TTF"));

                vhnoPic.letteritem_title.setText(lb.getTitle());
                vhnoPic.letteritem_time.setText(lb.getSubmittime1());
                break;

            case 2:
                vhLeftPic.letteritem_title
                        .setTypeface(Typeface.createFromAsset(convertView.getResources()
                                .getAssets(), "fonts/FZBYSK.TTF"));
                vhLeftPic.letteritem_time.setTypeface(Typeface.createFromAsset(convertView
                        .getResources().getAssets(), "fonts/FZBYSK.TTF"));
                vhLeftPic.letteritem_title.setText(lb.getTitle());
                vhLeftPic.letteritem_time.setText(lb.getSubmittime1());
                // Only the image row shows a picture, taken from the item's image URL and put into
                // the rounded view.
                mImageLoader.displayImage(lb.getImgurl(), vhLeftPic.letteritem_img);

                break;
        }


        return convertView;
    }



}
