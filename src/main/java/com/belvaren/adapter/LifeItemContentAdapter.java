/*
 * Binds LifeItemContentEntity rows from the inherited list into life_item_content views, showing
 * image, author, subject, date line and message. The subject line is hidden when the subject is
 * empty.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.LifeItemContentEntity;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.ViewHolder;

public class LifeItemContentAdapter extends ListBaseAdapter<LifeItemContentEntity> {

    public LifeItemContentAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false applies the layout's own parameters
            // without adding the view to the list twice.
            convertView = inflater.inflate(R.layout.life_item_content, parent, false);
        }
        ImageView imageView = ViewHolder.get(convertView, R.id.lic_img);
        TextView name = ViewHolder.get(convertView, R.id.lic_name);
        TextView content = ViewHolder.get(convertView, R.id.lic_content);
        TextView time = ViewHolder.get(convertView, R.id.lic_time);
        TextView life_content_message = ViewHolder.get(convertView, R.id.life_content_message);
        LifeItemContentEntity bean = list.get(position);
        // Image loads asynchronously through the inherited loader with the Small display options.
        mImageLoader.displayImage(bean.getImg_url(), imageView, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Small));
        name.setText(bean.getAuthor());
        String  sub  = bean.getSubject();
        // Only an exact empty string hides the subject. The VISIBLE branch is needed because a
        // recycled row may still be hidden from an earlier item.
        if (!"".equals(sub)) {
            content.setVisibility(View.VISIBLE);
            content.setText(sub);
        } else {
            content.setVisibility(View.GONE);
        }
        time.setText(bean.getDbdateline());
        life_content_message.setText(bean.getMessage());
        return convertView;
    }
}
