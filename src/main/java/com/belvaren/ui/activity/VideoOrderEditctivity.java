/*
 * Lets the user choose which video channels to subscribe to, using two drag grids of chosen and
 * unchosen channels. onCreate loads every stored channel, splits it by the database's choice flag
 * and binds each half to its own adapter. A tap moves a channel between the grids and updates its
 * choice flag at once. On destroy the grids' current order is saved as sort orders, stale choices
 * are dropped, and the chosen list is posted on EventBus.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.adapter.editcolumn.VideoDragAdapter;
import com.belvaren.adapter.editcolumn.VideoDragGridView;
import com.belvaren.modle.VideoChannelBean;
import com.belvaren.modle.event.VideoChannelSortedList;
import com.belvaren.utils.db.VideoChannelListDbTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: VideoOrderEditctivity
 * @Description: 栏目订阅
 */
public class VideoOrderEditctivity extends SBaseActivity {

    @ViewInject(R.id.choise_sv)
    private VideoDragGridView choise_sv;
    @ViewInject(R.id.nochoise_sv)
    private VideoDragGridView nochoise_sv;
    @ViewInject(R.id.stitle_tv_content)
    private TextView stitle_tv_content;

    private List<VideoChannelBean> selectList; // 已经添加的栏目的list
    private List<VideoChannelBean> unSelectList;// 未添加的栏目的list
    private VideoDragAdapter selectadapter;
    private VideoDragAdapter unselectdapter;
    private VideoChannelListDbTask nctask; // 栏目的数据库

    /**
     * Holds the filtered chosen list that writeData fills and onDestroy posts on EventBus.
     */
    private VideoChannelSortedList csl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vide_order_layout);
        ViewUtils.inject(this);
        stitle_tv_content.setText("栏目订阅");
        csl = new VideoChannelSortedList();
        nctask = new VideoChannelListDbTask(activity);
        // Both lists must exist before setViewData, which hands them to the adapters and reads
        // selectList's size.
        getChannelDataFromDb();
        setViewData();
    }

    /**
     * If findAll returns null, both lists stay empty rather than null, so setViewData can still
     * use them.
     */
    private void getChannelDataFromDb() {
        List<VideoChannelBean> titledatalist = nctask.findAll(); // 数据库中的栏目的List
        selectList = new ArrayList<>();
        unSelectList = new ArrayList<>();
        if (titledatalist != null) {
            for (int i = 0; i < titledatalist.size(); i++) {
                VideoChannelBean ncb = titledatalist.get(i);
                if (nctask.isChoice(ncb.getTid())) {
                    selectList.add(ncb);
                }
                else {
                    unSelectList.add(ncb);
                }
            }

            // 将tid为0的栏目放在第一个
            for (int i = 0; i < selectList.size(); i++) {
                VideoChannelBean nb = selectList.get(i);
                // A channel whose tid is "0" moves to index 0, and the channels before it shift
                // right by one. Index 0 is also the position the chosen grid's click handler
                // refuses to move.
                if ("0".equals(nb.getTid()))
                {
                    selectList.remove(i);
                    selectList.add(0, nb);
                }
            }
        }
    }

    private void setViewData() {
        selectadapter = new VideoDragAdapter(activity, selectList, 0);
        unselectdapter = new VideoDragAdapter(activity, unSelectList, 1);
        LogUtils.e("selectList size-->" + selectList.size());
        choise_sv.setAdapter(selectadapter);
        nochoise_sv.setAdapter(unselectdapter);
        setOnItemClickLisener();
    }

    private void setOnItemClickLisener() {
        choise_sv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("position-->" + position);
                // Position 0 never leaves the chosen grid, so the first chosen channel always
                // stays subscribed.
                if (position != 0) {
                    VideoChannelBean ncb = selectadapter.getAdapterData().get(position);
                    selectadapter.deleteDataAtPosition(position);
                    // The channel goes to the front of the unchosen grid, and its flag is cleared
                    // in the database immediately, not only on exit.
                    unselectdapter.addDataAtPosition(ncb, 0);
                    nctask.cancelChoice(ncb);
                }
            }
        });

        nochoise_sv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("position-->" + position);
                VideoChannelBean ncb = unselectdapter.getAdapterData().get(position);
                unselectdapter.deleteDataAtPosition(position);
                selectadapter.addDataAtPosition(ncb, -1);
                nctask.addChoice(ncb);
            }
        });
    }

    /**
     *
     * @Title: writeData
     * @Description: 每次离开响应的写数据
     */
    public void writeData() {
        List<VideoChannelBean> lis = new ArrayList<VideoChannelBean>();
        lis = nctask.findChoiceList();
        // 过滤掉在数据库里面不存在的栏目
        for (int i = 0; i < lis.size(); i++) {
            VideoChannelBean ncb = lis.get(i);
            // A choice with no channel record is removed and its flag cleared. i steps back so the
            // element that shifted into slot i is checked too: with [A, B, C] and B missing, i
            // returns to 1, which now holds C.
            if (nctask.find(ncb) == null) {
                lis.remove(i);
                i--;
                nctask.cancelChoice(ncb);
            }
        }

        LogUtils.i(lis.toString());
        // 通过eventbus传数据
        csl.setSaveTitleList(lis);
    }

    @Override
    protected void onDestroy() {
        try {
            List<VideoChannelBean> selectedChannels = selectadapter.getAdapterData();
            for (int i = 0; i < selectedChannels.size(); i++)
                selectedChannels.get(i).setSort_order("" + i);

            // Chosen channels get "0", "1", … in grid order. Unchosen ones get "1000" joined with
            // the index as text, not added: index 0 gives "10000" and index 12 gives "100012".
            List<VideoChannelBean> unselectedChannels = unselectdapter.getAdapterData();
            for (int i = 0; i < unselectedChannels.size(); i++)
                unselectedChannels.get(i).setSort_order("1000" + i);

            List<VideoChannelBean> addlist = new ArrayList<VideoChannelBean>();
            addlist.addAll(selectedChannels);
            addlist.addAll(unselectedChannels);
            nctask.saveList(addlist, "videocommon");

            // Each stored choice copies the sort order just saved for its channel; choices without
            // a record are skipped here and removed in writeData.
            List<VideoChannelBean> list = nctask.findChoiceList();
            for (VideoChannelBean nb : list) {
                if (nctask.find(nb) != null) {
                    nb.setSort_order(nctask.find(nb).getSort_order());
                    nctask.addChoice(nb);
                }
            }
            writeData();
            LogUtils.e("post event-->ChannelSortedList");
            EventBus.getDefault().post(csl);
        }
        catch (Exception e) {
            // Any failure skips the event post but is only logged, and super.onDestroy still runs.
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @OnClick(R.id.stitle_ll_back)
    private void goback(View v) {
        finish();
    }

}
