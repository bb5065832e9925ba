/*
 * Shows a swipeable guide of five images from the app's assets, with a button on the last page
 * that hands control back to the welcome screen. onActivityCreated builds the asset paths
 * pics/1.png through pics/5.png, gives them to the pager adapter and refreshes it. The adapter
 * inflates one page per position, loads its image with mImageLoader, and on the last page shows a
 * button that calls WelcomeActivity.guideclick(), so the host activity must be a WelcomeActivity.
 */
package com.belvaren.ui.fragments.welcome;

import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.ui.activity.WelcomeActivity;
import com.belvaren.ui.fragments.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends BaseFragment {

    @ViewInject(R.id.wel_guid_vp)
    private ViewPager wel_guid_vp;
    private GuidAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts empty, so notifyDataSetChanged after setData is what makes the pager
        // see the five pages.
        adapter = new GuidAdapter();
        wel_guid_vp.setAdapter(adapter);

        List<String> list = new ArrayList<String>();
        list.add("assets://" + "pics/" + 1 + ".png");
        list.add("assets://" + "pics/" + 2 + ".png");
        list.add("assets://" + "pics/" + 3 + ".png");
        list.add("assets://" + "pics/" + 4 + ".png");
        list.add("assets://" + "pics/" + 5 + ".png");
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wel_guidpic_layout, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    private class GuidAdapter extends PagerAdapter {
        private ArrayList<String> list = new ArrayList<>();

        public GuidAdapter() {
        }


        /**
         * A null or empty list is ignored and the current pages stay; otherwise the pages are
         * replaced.
         */
        public void setData(List<String> arrayList) {
            if (arrayList != null && arrayList.size() >= 1) {
                list.clear();
                list.addAll(arrayList);
            }
        }

        @Override
        public int getCount() {
            // Both branches give the list size, so an empty list yields zero pages.
            return list.size() == 0 ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view that instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.wel_guid_item, container, false);
            ImageView wel_guid_iv = (ImageView) view.findViewById(R.id.wel_guid_iv);
            // Only the last page shows the button that leaves the guide
            if (position == list.size() - 1) {
                TextView wel_guid_tv = (TextView) view.findViewById(R.id.wel_guid_tv);
                wel_guid_tv.setVisibility(View.VISIBLE);
                wel_guid_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host must be a WelcomeActivity, or this cast throws a
                        // ClassCastException.
                        WelcomeActivity wa = (WelcomeActivity) getActivity();
                        wa.guideclick();
                    }
                });
            }
            // The page view is added to the container before being returned, as the pager
            // requires.
            container.addView(view);
            mImageLoader.displayImage(list.get(position), wel_guid_iv);
            return view;
        }
    }
}
