/*
 * Base of the app's list adapters: holds the rows in list, with the activity, its layout
 * inflater and the shared image loader ready for subclasses. Subclasses build each row in
 * getMyView; appendData adds a page of rows, replacing the old ones when asked.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {

    protected Activity context;
    protected List<T> list;
    protected LayoutInflater inflater;
    protected ImageLoader mImageLoader;

    public ListBaseAdapter(Activity context) {
        this(context, null);
    }

    public ListBaseAdapter(Activity context, List<T> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<T>() : list;
        inflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
    }

    public abstract View getMyView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getMyView(position, convertView, parent);
    }

    public void appendData(List<T> data, boolean isClearOld) {
        if (isClearOld) {
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
    }

    public List<T> getAdapterData() {
        return list;
    }

    public void clear() {
        list.clear();
    }
}
