/*
 * Lays out a flat list of news items as a zigzag grid, fitting each group of six items into five
 * list rows, with each row using one or two of three panels in the same row layout. getCount turns
 * the item count into a row count. getMyView works out, from a row position, which panels to show
 * and which items they hold. Each visible panel's click goes to goToInfo with that item's url and
 * title.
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

public class XF_weiboAdapter extends ListBaseAdapter<NewsBean> {
    public XF_weiboAdapter(Activity context) {
        super(context);
    }

    /**
     * One row is saved per full six items, plus one more for a remainder of 5. Example: 10 items
     * give c = 1 and 9 rows. 11 items give c = 2 (remainder 5) and also 9 rows. An empty list
     * gives 0.
     */
    @Override
    public int getCount() {
        // every group of five rows shows six items, so rows are fewer than items
        int s = list.size();
        int c = s / 6;
        int mod = list.size() % 6;
        // With remainder 5, items 6k+3 and 6k+4 share one slot 3 row, so the partial group needs 4
        // rows, not 5. With remainder 4 or less, each leftover item takes its own row.
        if (mod > 4) {
            c = c + 1;
        }
        return list.size() - c;
    }

    /**
     * Row p is in group matrixP = p / 5 and starts at item p + matrixP, because each earlier group
     * took one extra item. The slot p % 5 picks the pattern: 0 uses the first panel, 1 the third,
     * 2 the second, 3 the first and third with two items, and 4 the second. Example: p = 8 is slot
     * 3 of group 1 and shows items 9 and 10. p = 9 is slot 4 and shows item 11.
     */
    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.xf_matrix_item, parent, false);


        // All three panels live in one recycled row view, so every case below sets the visibility
        // of all three rather than relying on the layout's defaults.
        LinearLayout xf_matrixitem_ll1 = ViewHolder.get(convertView, R.id.xf_matrixitem_ll1);
        TextView xf_matrixitem_tv1 = ViewHolder.get(convertView, R.id.xf_matrixitem_tv1);
        ImageView xf_matrixitem_iv1 = ViewHolder.get(convertView, R.id.xf_matrixitem_iv1);
        LinearLayout xf_matrixitem_ll2 = ViewHolder.get(convertView, R.id.xf_matrixitem_ll2);
        TextView xf_matrixitem_tv2 = ViewHolder.get(convertView, R.id.xf_matrixitem_tv2);
        ImageView xf_matrixitem_iv2 = ViewHolder.get(convertView, R.id.xf_matrixitem_iv2);
        LinearLayout xf_matrixitem_ll3 = ViewHolder.get(convertView, R.id.xf_matrixitem_ll3);
        TextView xf_matrixitem_tv3 = ViewHolder.get(convertView, R.id.xf_matrixitem_tv3);
        ImageView xf_matrixitem_iv3 = ViewHolder.get(convertView, R.id.xf_matrixitem_iv3);


        int v = position % 5;
        int matrixP = position / 5;

        // Clearing the handlers first means that only the panels set up below for this row carry a
        // click handler, not ones left over from an earlier binding of the view.
        xf_matrixitem_ll1.setOnClickListener(null);
        xf_matrixitem_ll2.setOnClickListener(null);
        xf_matrixitem_ll3.setOnClickListener(null);

        switch (v) {
            case 1:
                // INVISIBLE rather than GONE keeps the space of each hidden panel, so the visible
                // panel stays in its own column.
                xf_matrixitem_ll1.setVisibility(View.INVISIBLE);
                xf_matrixitem_ll2.setVisibility(View.INVISIBLE);
                xf_matrixitem_ll3.setVisibility(View.VISIBLE);

                final NewsBean bean = list.get(position + matrixP);

                xf_matrixitem_ll3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToInfo(bean.getJson_url(), bean.getTitle());
                    }
                });

                // Only rows 0 to 2, which hold items 0, 1 and 2, get the red text and red icon.
                // Every later row uses the grey style.
                if(position<3){
                    xf_matrixitem_tv3.setTextColor(context.getResources().getColor(R.color.red));
                    xf_matrixitem_iv3.setImageResource(R.drawable.xf_icon_location_red);
                }else{
                    xf_matrixitem_tv3.setTextColor(context.getResources().getColor(R.color.grey_font));
                    xf_matrixitem_iv3.setImageResource(R.drawable.xf_icon_location);
                }

                xf_matrixitem_tv3.setText(bean.getTitle());
                break;

            case 2:
                xf_matrixitem_ll1.setVisibility(View.INVISIBLE);
                xf_matrixitem_ll2.setVisibility(View.VISIBLE);
                xf_matrixitem_ll3.setVisibility(View.INVISIBLE);

                final NewsBean centerBean = list.get(position + matrixP);

                xf_matrixitem_ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToInfo(centerBean.getJson_url(), centerBean.getTitle());
                    }
                });

                if(position<3){
                    xf_matrixitem_tv2.setTextColor(context.getResources().getColor(R.color.red));
                    xf_matrixitem_iv2.setImageResource(R.drawable.xf_icon_location_red);
                }else{
                    xf_matrixitem_tv2.setTextColor(context.getResources().getColor(R.color.grey_font));
                    xf_matrixitem_iv2.setImageResource(R.drawable.xf_icon_location);
                }

                xf_matrixitem_tv2.setText(centerBean.getTitle());
                break;

            case 3:
                xf_matrixitem_ll1.setVisibility(View.VISIBLE);
                xf_matrixitem_ll2.setVisibility(View.INVISIBLE);
                xf_matrixitem_ll3.setVisibility(View.INVISIBLE);

                final NewsBean bean1 = list.get(position + matrixP);
                // Slot 3 rows start at position 3, so both items here take the grey style with no
                // position check.
                xf_matrixitem_tv1.setTextColor(context.getResources().getColor(R.color.grey_font));
                xf_matrixitem_iv1.setImageResource(R.drawable.xf_icon_location);
                xf_matrixitem_tv1.setText(bean1.getTitle());
                xf_matrixitem_ll1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToInfo(bean1.getJson_url(), bean1.getTitle());
                    }
                });

                // The second item exists only while index position + matrixP + 1 is inside the
                // list. With 10 items, row 8 shows item 9 alone because index 10 is past the end,
                // and the third panel stays INVISIBLE from above.
                if (list.size() > position + matrixP + 1) {
                    xf_matrixitem_ll3.setVisibility(View.VISIBLE);
                    final NewsBean bean2 = list.get(position + matrixP + 1);
                    xf_matrixitem_tv3.setTextColor(context.getResources().getColor(R.color.grey_font));
                    xf_matrixitem_iv3.setImageResource(R.drawable.xf_icon_location);
                    xf_matrixitem_tv3.setText(bean2.getTitle());
                    xf_matrixitem_ll3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToInfo(bean2.getJson_url(), bean2.getTitle());
                        }
                    });
                }
                break;

            case 4:
                xf_matrixitem_ll1.setVisibility(View.INVISIBLE);
                xf_matrixitem_ll2.setVisibility(View.VISIBLE);
                xf_matrixitem_ll3.setVisibility(View.INVISIBLE);
                // The +1 skips the extra item that the slot 3 row of this group took.
                final NewsBean bean3 = list.get(position + matrixP+1);

                xf_matrixitem_ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToInfo(bean3.getJson_url(), bean3.getTitle());
                    }
                });


                if(position<3){
                    xf_matrixitem_tv2.setTextColor(context.getResources().getColor(R.color.red));
                    xf_matrixitem_iv2.setImageResource(R.drawable.xf_icon_location_red);
                }else{
                    xf_matrixitem_tv2.setTextColor(context.getResources().getColor(R.color.grey_font));
                    xf_matrixitem_iv2.setImageResource(R.drawable.xf_icon_location);
                }


                xf_matrixitem_tv2.setText(bean3.getTitle());
                break;

            default:
                xf_matrixitem_ll1.setVisibility(View.VISIBLE);
                xf_matrixitem_ll2.setVisibility(View.INVISIBLE);
                xf_matrixitem_ll3.setVisibility(View.INVISIBLE);
                final NewsBean newsBean = list.get(position + matrixP);
                xf_matrixitem_ll1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        goToInfo(newsBean.getJson_url(), newsBean.getTitle());
                    }
                });

                if(position<3){
                    xf_matrixitem_tv1.setTextColor(context.getResources().getColor(R.color.red));
                    xf_matrixitem_iv1.setImageResource(R.drawable.xf_icon_location_red);
                }else{
                    xf_matrixitem_tv1.setTextColor(context.getResources().getColor(R.color.grey_font));
                    xf_matrixitem_iv1.setImageResource(R.drawable.xf_icon_location);
                }

                xf_matrixitem_tv1.setText(newsBean.getTitle());

                break;
        }


        return convertView;
    }

    /**
     * Every panel click in getMyView ends here, passing the clicked item's url and title as the
     * "url" and "title" extras. AAnim.ActivityStartAnimation is called after startActivity on the
     * same context.
     */
    private void goToInfo(String url, String title) {
        Intent intent = new Intent(context, XF_MatrixInfoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
        AAnim.ActivityStartAnimation(context);
    }
}
