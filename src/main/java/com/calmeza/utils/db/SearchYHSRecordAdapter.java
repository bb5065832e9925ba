/*
 * Shows saved search keywords in a list and lets each row delete its keyword from both the
 * database and the list shown.
 */
package com.calmeza.utils.db;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.adapter.ListBaseAdapter;
import com.belvaren.utils.ViewHolder;

public class SearchYHSRecordAdapter extends ListBaseAdapter<String> {

    private SearchYHSRecordDbTask searchTask;

    public SearchYHSRecordAdapter(Activity mActivity) {
        super(mActivity);
        searchTask = new SearchYHSRecordDbTask(mActivity);
    }


    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_record_item, parent, false);
        }
        // The keyword is read once here so the click listener below deletes the same text the row
        // shows.
        final String content = list.get(position);

        TextView keyword_tv = ViewHolder.get(convertView, R.id.keyword_tv);
        RelativeLayout delete_bt = ViewHolder.get(convertView, R.id.delete_bt);
        keyword_tv.setText(list.get(position));
        // A click removes the database record by keyword and the list entry by the captured
        // position. It then redraws, which shifts the positions of the rows after it.
        delete_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTask.deleteKeyword(content);
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

}
