// Stand-in for VerticalTabLayout (not served by the registry): a vertical, scrolling column of tabs kept in step with an androidx ViewPager.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.widget.TabView;

/**
 * Builds one TabView per adapter page in a vertical scrolling column; a tab tap turns the pager, a
 * page change selects the tab and tells the listeners, and tapping the current tab reports a
 * reselect. It reads no XML attributes and draws no indicator, unlike the library's view, which
 * styles its indicator from them.
 */
public class VerticalTabLayout extends ScrollView {

    private final LinearLayout column;
    private final List<TabView> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private ViewPager viewPager;
    private int selected = -1;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** One tab per adapter page, titled with its page title; tab taps turn the pager and page changes select the tab. */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        column.removeAllViews();
        tabs.clear();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TabView tab = new TabView(getContext());
            tab.getTitleView().setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                    } else {
                        setTabSelected(position);
                    }
                }
            });
            tabs.add(tab);
            column.addView(tab, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabSelected(position);
            }
        });
        selected = count > 0 ? pager.getCurrentItem() : -1;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == selected);
        }
    }

    public TabView getTabAt(int position) {
        return tabs.get(position);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void setTabSelected(int position) {
        TabView tab = tabs.get(position);
        if (position == selected) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabReselected(tab, position);
            }
            return;
        }
        if (selected >= 0) {
            tabs.get(selected).setSelected(false);
        }
        selected = position;
        tab.setSelected(true);
        for (OnTabSelectedListener l : listeners) {
            l.onTabSelected(tab, position);
        }
        smoothScrollTo(0, tab.getTop());
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }
}
