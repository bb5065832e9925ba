/*
 * Lays out items in rows that step across three column slots, with one or two items per row, and
 * opens an item's detail page when it is tapped. getCount turns the item count into a row count.
 * getMyView maps each row back to item indexes using position / 5 and position % 5, and goToInfo
 * starts the detail activity. Both methods depend on the same six-items-per-five-rows pattern, so
 * a change to one needs the matching change in the other.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.activity.XF_MatrixInfoActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.ViewHolder;

public class XF_MatrixAdapter extends ListBaseAdapter<NewsBean> {

    public XF_MatrixAdapter(Activity c) {
        super(c);
    }

    /**
     * Each full group of six items saves one row, and a partial group of five items saves one more
     * because its fourth row holds two. Example: 11 items gives t1 = 1 and remainder 5, so t2 = 1
     * and there are 9 rows, the last showing items 9 and 10; 10 items also gives 9 rows, the last
     * showing only item 9.
     */
    @Override
    public int getCount() {
        int t1 = list.size() / 6;
        int t2 = list.size() % 6 > 4 ? 1 : 0;
        return list.size() - t1 - t2;
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xf_matrix_item, parent, false);
        }
        LinearLayout xf_matrixitem_ll1 = ViewHolder.get(convertView, R.id.xf_matrixitem_ll1);
        TextView xf_matrixitem_tv1 = ViewHolder.get(convertView, R.id.xf_matrixitem_tv1);
        ImageView xf_matrixitem_iv1 = ViewHolder.get(convertView, R.id.xf_matrixitem_iv1);
        LinearLayout xf_matrixitem_ll2 = ViewHolder.get(convertView, R.id.xf_matrixitem_ll2);
        TextView xf_matrixitem_tv2 = ViewHolder.get(convertView, R.id.xf_matrixitem_tv2);
        ImageView xf_matrixitem_iv2 = ViewHolder.get(convertView, R.id.xf_matrixitem_iv2);
        LinearLayout xf_matrixitem_ll3 = ViewHolder.get(convertView, R.id.xf_matrixitem_ll3);
        TextView xf_matrixitem_tv3 = ViewHolder.get(convertView, R.id.xf_matrixitem_tv3);
        ImageView xf_matrixitem_iv3 = ViewHolder.get(convertView, R.id.xf_matrixitem_iv3);

        // p is the row's place within its five-row group, and matrixP is the number of full groups
        // before it. Each earlier group used one extra item, so position + matrixP is this row's
        // first item. Example: position 7 gives p 2, matrixP 1, item 8.
        int p = position % 5;
        int matrixP = position / 5;

        // A recycled row keeps the listeners from its last bind, so all three slots are cleared
        // before the case below attaches a listener to the slot it shows.
        xf_matrixitem_ll1.setOnClickListener(null);
        xf_matrixitem_ll2.setOnClickListener(null);
        xf_matrixitem_ll3.setOnClickListener(null);

        // each group of five rows holds six items; row 3 of a group shows two of them
        switch (p) {
            // Reached only when p is 0, since a non-negative position gives p from 0 to 4; the
            // item goes in the first slot.
            default:
                xf_matrixitem_ll1.setVisibility(View.VISIBLE);
                xf_matrixitem_ll2.setVisibility(View.INVISIBLE);
                xf_matrixitem_ll3.setVisibility(View.INVISIBLE);

                final NewsBean bean = list.get(position + matrixP);
                xf_matrixitem_ll1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToInfo(bean.getJson_url(), bean.getTitle());
                    }
                });
                // Rows at positions 0 to 2 get red text and the red location icon; later rows are
                // grey.
                if (position < 3) {
                    xf_matrixitem_tv1.setTextColor(context.getResources().getColor(R.color.red));
                    xf_matrixitem_iv1.setImageResource(R.drawable.xf_icon_location_red);
                } else {
                    xf_matrixitem_tv1.setTextColor(context.getResources().getColor(R.color.grey_font));
                    xf_matrixitem_iv1.setImageResource(R.drawable.xf_icon_location);
                }
                xf_matrixitem_tv1.setText(bean.getTitle());
                break;
            // p 1 uses the third slot and p 2 the second, so successive rows move across the three
            // slots.
            case 1:
                xf_matrixitem_ll1.setVisibility(View.INVISIBLE);
                xf_matrixitem_ll2.setVisibility(View.INVISIBLE);
                xf_matrixitem_ll3.setVisibility(View.VISIBLE);

                final NewsBean bean00 = list.get(position + matrixP);
                xf_matrixitem_ll3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToInfo(bean00.getJson_url(),bean00.getTitle());
                    }
                });
                if (position < 3) {
                    xf_matrixitem_tv3.setTextColor(context.getResources().getColor(R.color.red));
                    xf_matrixitem_iv3.setImageResource(R.drawable.xf_icon_location_red);
                } else {
                    xf_matrixitem_tv3.setTextColor(context.getResources().getColor(R.color.grey_font));
                    xf_matrixitem_iv3.setImageResource(R.drawable.xf_icon_location);
                }
                xf_matrixitem_tv3.setText(bean00.getTitle());
                break;
            case 2:
                xf_matrixitem_ll1.setVisibility(View.INVISIBLE);
                xf_matrixitem_ll2.setVisibility(View.VISIBLE);
                xf_matrixitem_ll3.setVisibility(View.INVISIBLE);

                final NewsBean bean01 = list.get(position + matrixP);
                xf_matrixitem_ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToInfo(bean01.getJson_url(),bean01.getTitle());
                    }
                });
                if (position < 3) {
                    xf_matrixitem_tv2.setTextColor(context.getResources().getColor(R.color.red));
                    xf_matrixitem_iv2.setImageResource(R.drawable.xf_icon_location_red);
                } else {
                    xf_matrixitem_tv2.setTextColor(context.getResources().getColor(R.color.grey_font));
                    xf_matrixitem_iv2.setImageResource(R.drawable.xf_icon_location);
                }
                xf_matrixitem_tv2.setText(bean01.getTitle());
                break;
            // The double row always puts item position + matrixP in the first slot, in grey.
            case 3:
                xf_matrixitem_ll1.setVisibility(View.VISIBLE);
                xf_matrixitem_ll2.setVisibility(View.INVISIBLE);
                xf_matrixitem_ll3.setVisibility(View.INVISIBLE);

                final NewsBean bean1 = list.get(position + matrixP);
                xf_matrixitem_tv1.setTextColor(context.getResources().getColor(R.color.grey_font));
                xf_matrixitem_iv1.setImageResource(R.drawable.xf_icon_location);
                xf_matrixitem_tv1.setText(bean1.getTitle());
                xf_matrixitem_ll1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToInfo(bean1.getJson_url(),bean1.getTitle());
                    }
                });

                // The next item fills the third slot only when the list reaches that far;
                // otherwise the slot stays invisible as set above.
                if (list.size() > position + matrixP + 1) {
                    xf_matrixitem_ll3.setVisibility(View.VISIBLE);

                    final NewsBean bean2 = list.get(position + matrixP + 1);
                    xf_matrixitem_tv3.setTextColor(context.getResources().getColor(R.color.grey_font));
                    xf_matrixitem_iv3.setImageResource(R.drawable.xf_icon_location);
                    xf_matrixitem_tv3.setText(bean2.getTitle());
                    xf_matrixitem_ll3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goToInfo(bean2.getJson_url(),bean2.getTitle());
                        }
                    });
                }
                break;
            // The fifth row skips past the double row's second item, hence the + 1. Example:
            // position 4 shows item 5.
            case 4:
                xf_matrixitem_ll1.setVisibility(View.INVISIBLE);
                xf_matrixitem_ll2.setVisibility(View.VISIBLE);
                xf_matrixitem_ll3.setVisibility(View.INVISIBLE);

                final NewsBean bean2 = list.get(position + matrixP + 1);
                xf_matrixitem_ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToInfo(bean2.getJson_url(),bean2.getTitle());
                    }
                });
                if (position < 3) {
                    xf_matrixitem_tv2.setTextColor(context.getResources().getColor(R.color.red));
                    xf_matrixitem_iv2.setImageResource(R.drawable.xf_icon_location_red);
                } else {
                    xf_matrixitem_tv2.setTextColor(context.getResources().getColor(R.color.grey_font));
                    xf_matrixitem_iv2.setImageResource(R.drawable.xf_icon_location);
                }
                xf_matrixitem_tv2.setText(bean2.getTitle());
                break;
        }
        return convertView;
    }


    /**
     * Starts the detail activity with the item's url and title as extras, then applies the shared
     * start animation to the context.
     */
    private void goToInfo(String url, String title) {
        Intent intent = new Intent(context, XF_MatrixInfoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
        AAnim.ActivityStartAnimation(context);
    }
}
