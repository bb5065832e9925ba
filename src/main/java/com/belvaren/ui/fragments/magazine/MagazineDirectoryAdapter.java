/*
 * Flattens a list of magazine sections, each with an optional article list, into one ListView.
 * Each section contributes a title row followed by one row per article. getCount, getItemViewType
 * and getItem all walk the sections with the same running offset, so they must stay in step.
 * getMyView uses the row type to choose the layout and the item to fill it.
 */
package com.belvaren.ui.fragments.magazine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.adapter.ListBaseAdapter;
import com.belvaren.ui.fragments.magazine.modle.ZJMA_MagazineArticleBean;
import com.belvaren.ui.fragments.magazine.modle.ZJMA_MagazineItemBean;
import com.belvaren.utils.ViewHolder;

public class MagazineDirectoryAdapter extends ListBaseAdapter<ZJMA_MagazineItemBean> {
    public MagazineDirectoryAdapter(final Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        int size = 0;
        // Example: sections with 2, 0 and 3 articles give 1+2 + 1+0 + 1+3 = 8 rows. A null article
        // list counts as no articles.
        for (ZJMA_MagazineItemBean b : list) {
            size++;
            if (b.getArticle() != null)
                size += b.getArticle().size();
        }
        return size;
    }

    @Override
    public int getItemViewType(final int position) {
        int size = 0;
        for (ZJMA_MagazineItemBean b : list) {
            // In that example, row 0 is a title and rows 1-2 are articles. Row 3 is the second
            // title, row 4 the third title, and rows 5-7 are articles.
            if (position == size) {
                return 0;
            }
            size++;
            if (b.getArticle() != null)
                size += b.getArticle().size();
            if (position < size) {
                return 1;
            }
        }
        // Positions past the last row fall back to the base class's type.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(final int position) {
        int size = 0;
        for (ZJMA_MagazineItemBean b : list) {
            if (position == size) {
                return b;
            }
            // p is the row of the section's first article, so position - p indexes its article
            // list. For example, row 6 in the third section gives p = 5, which is article 1.
            int p = ++size;
            if (b.getArticle() != null)
                size += b.getArticle().size();
            if (position < size) {
                // With a null article list, size stays at p and every smaller position was the
                // title already returned above, so this line never runs for such a section.
                return b.getArticle().get(position - p);
            }
        }
        return null;
    }

    @Override
    public View getMyView(final int position, View convertView, final ViewGroup parent) {
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case 0: {
                // With two view types, a recycled convertView always comes from the same type, so
                // a non-null one already has the matching layout.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.magazine_directory_item_title, parent, false);
                }
                TextView tv_magazine_title = ViewHolder.get(convertView, R.id.tv_magazine_title);
                ZJMA_MagazineItemBean b = (ZJMA_MagazineItemBean) getItem(position);
                tv_magazine_title.setText(b.getName());
            }
            break;
            case 1: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.magazine_directory_item_body, parent, false);
                }
                TextView textview_row_directory_name = ViewHolder.get(convertView, R.id.tv_row_directory_name);
                ZJMA_MagazineArticleBean b = (ZJMA_MagazineArticleBean) getItem(position);
                textview_row_directory_name.setText(b.getTitle());
            }
            break;
        }
        return convertView;
    }
}
