/*
 * Binds news items to square cells sized from the screen width, each showing the item's title and
 * its first image. The image is drawn through the shared image loader with the Circllogo display
 * option. The cell size is worked out once in the constructor and applied to each recycled cell in
 * getMyView.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.NewsBean;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.ViewHolder;
import com.lidroid.xutils.util.LogUtils;

public class ZY_Bianmin_Adapter extends ListBaseAdapter<NewsBean> {
    private int height;

    public ZY_Bianmin_Adapter(Activity context) {
        super(context);
        DisplayMetrics dm = MyCommonUtil.getDisplayMetric(context.getResources());
        // A quarter of the screen width: a screen 1080 px wide gives 270 px, so four cells side by
        // side span the width.
        height = dm.widthPixels / 4;
    }


    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zy_bianming_item, parent, false);
        }
        NewsBean nb = list.get(position);

        RelativeLayout zy_bianmin_item_rl = ViewHolder.get(convertView, R.id.zy_bianmin_item_rl);
        // The cell is height by height pixels, and the icon below is half that each way, 135 px in
        // the 1080 px example. The sizes are written into the view's layout params on every bind.
        zy_bianmin_item_rl.getLayoutParams().width = height;
        zy_bianmin_item_rl.getLayoutParams().height = height;
        final ImageView zy_bianmin_item_iv = ViewHolder.get(convertView, R.id.zy_bianmin_item_iv);
        TextView zy_bianmin_item_tv = ViewHolder.get(convertView, R.id.zy_bianmin_item_tv);
        zy_bianmin_item_iv.getLayoutParams().width = height / 2;
        zy_bianmin_item_iv.getLayoutParams().height = height / 2;
        zy_bianmin_item_tv.setText(nb.getTitle());
        // Only the first image is used. A null or empty array passes the empty string to the
        // loader instead.
        String[] imgs = nb.getImgs();
        String img = "";
        if (imgs != null && imgs.length > 0)
            img = imgs[0];

        mImageLoader.displayImage(img, zy_bianmin_item_iv, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Circllogo));

        LogUtils.i("");
        return convertView;
    }
}
