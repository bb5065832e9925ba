/*
 * Shows saved search keywords as a list in which each row has a delete button. Tapping the button
 * removes that keyword from the search-record database and from the in-memory list, then redraws
 * the list.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.utils.ViewHolder;
import com.belvaren.utils.db.SearchRecordDbTask;

/**
 * 搜索记录适配器
 */
public class SearchRecordAdapter extends ListBaseAdapter<String> {
    /**
     * Database helper built once per adapter from the activity; the code here only uses it to
     * delete keywords.
     */
    private SearchRecordDbTask searchTask;
    
    public SearchRecordAdapter(Activity c){
        super(c);
        searchTask = new SearchRecordDbTask(c);
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_record_item, parent, false);
        }
        
        final String content  = list.get(position);
        final int p = position;
        TextView tv  = ViewHolder.get(convertView, R.id.keyword_tv);
        RelativeLayout cancel_rl = ViewHolder.get(convertView, R.id.delete_bt);
        tv.setText(list.get(position));
        // The listener keeps the keyword and position from this bind, so a tap deletes that
        // keyword from the database and removes the list entry at that index before the refresh.
        cancel_rl.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View arg0) {
                searchTask.deleteKeyword(content);
                list.remove(p);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
