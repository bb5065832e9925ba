/*
 * Shows the city channels stored under a top-level channel in a drag-sortable grid and lets the
 * user pick one. onCreate reads the top channel from the intent. getChannelData loads its city
 * list from ChannelListDbTask, and setUpView binds that list to the grid. Tapping a city records
 * its name and tid in the shared preferences and closes the screen. onDestroy then writes the
 * grid's current order back to the database and posts it as a ChannelSortedList event on EventBus.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.adapter.editcolumn.DragAdapter;
import com.belvaren.adapter.editcolumn.DragGridView;
import com.belvaren.modle.CityChannelBean;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.event.ChannelSortedList;
import com.belvaren.utils.db.ChannelListDbTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyEditColumnActivity extends SBaseActivity {


    @ViewInject(R.id.choise_sv)
    private DragGridView choise_sv;

    private NewsChannelBean topchannelBean;

    private DragAdapter selectAdapter;

    private ChannelListDbTask channelListDbTask;

    /**
     * Created in getChannelData, then filled and posted in onDestroy.
     */
    private ChannelSortedList csl;

    private NewsChannelBean channelBean;

    private List<CityChannelBean> selectList;

    @ViewInject(R.id.stitle_tv_content)
    private TextView stitle_tv_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        channelListDbTask = new ChannelListDbTask(activity);
        // Must be present: its cnname keys the database query and the preference entries, and its
        // tid goes into the posted event.
        topchannelBean = (NewsChannelBean) intent.getSerializableExtra("topchannelbean");
        channelBean = (NewsChannelBean) intent.getSerializableExtra("channelbean");
        setContentView(R.layout.editcolumn_my_layout);
        // Must follow setContentView so that the annotated views exist when they are injected.
        ViewUtils.inject(this);
        stitle_tv_content.setText(topchannelBean.getCnname());
        // getChannelData must run before setUpView because the adapter is built from selectList.
        getChannelData();
        setUpView();

    }


    /*
       处理数据
    */
    private void getChannelData() {
        csl = new ChannelSortedList();
        /*
        获取频道数据
        */
        selectList = channelListDbTask.findAllCity(topchannelBean.getCnname());
    }


    private void setUpView() {
        selectAdapter = new DragAdapter(this, selectList, 0);
        choise_sv.setAdapter(selectAdapter);

        choise_sv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("position-->" + position);
                // The position indexes the adapter's own list, which is the order the grid
                // currently shows after any dragging.
                final CityChannelBean ncb = selectAdapter.getAdapterData().get(position);
                // Both values are stored under the top channel's name, so each top channel keeps
                // its own selected city.
                spu.setSelectedCityname(topchannelBean.getCnname(), ncb.getCnname());
                spu.setSelectedCityId(topchannelBean.getCnname(), ncb.getTid());
                selectAdapter.notifyDataSetChanged();
                // Finishing leads to onDestroy, which persists the grid order.
                finish();
                LogUtils.i("category-->" + ncb.getCategory());
            }
        });

    }


    @OnClick(R.id.ad_center_back)
    private void goback(View v) {
        finish();
    }


    @Override
    protected void onDestroy() {
        try {
            // Each city's sort_order becomes its position as a string, so the third item gets "2".
            List<CityChannelBean> list = selectAdapter.getAdapterData();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSort_order(i + "");
            }
            channelListDbTask.saveCityList(list, topchannelBean.getCnname());
            LogUtils.e("post event-->" + ChannelSortedList.class.getSimpleName());
            csl.setTid(topchannelBean.getTid());
            csl.setSaveTitleList(list);
            // Posted only after the save, so subscribers receive the same order that is now in the
            // database.
            EventBus.getDefault().post(csl);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
