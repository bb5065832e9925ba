/*
 * Shows places near the device's current position so the user can choose one, or choose none, and
 * returns the chosen name to the caller. onCreate starts a LocationClient; the first fix records
 * the city, creates a PoiSearch and requests page 0 of nearby places, which fills the list with
 * two fixed leading rows (the 不显示位置 entry and the city) followed by the results. Reaching the
 * bottom triggers onLoadMore, which reuses the stored search option with the next page number and
 * appends that page. Tapping a row only records its name; next_step returns it with result code
 * 777, and a choice made in LocationSearchActivity is forwarded straight back in the same way.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.adapter.LocationSelectorAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 选择位置
 */
public class LocationSelectorActivity extends AppCompatActivity implements OnLoadMoreListener {
    /**
     * Created and started in startLocate; its listener is unregistered and the client stopped in
     * onDestroy.
     */
    public LocationClient mLocationClient = null;
    public BDAbstractLocationListener myListener = new MyLocationListener();
    private TextView cancel_select_location, next_step;
    private RecyclerView my_locationlist_rl;
    private LinearLayout goto_search_location;
    private SmartRefreshLayout location_smart_refresh;
    /**
     * The first two entries are synthetic rows with only a name; later pages are appended, so
     * positions keep matching the rows the adapter shows.
     */
    private List<PoiInfo> listpoi;
    private ImmersionBar mImmersionBar;
    private LocationSelectorAdapter adapter;
    /**
     * Set from the location fix; until then it is null, so opening the search screen before a fix
     * passes a null "local_city".
     */
    private String city;
    /**
     * Built by SearchNearby and kept so onLoadMore can request further pages with the same
     * location and keywords; null before the first fix.
     */
    private PoiNearbySearchOption option;
    private PoiSearch mPoiSearch;
    /**
     * Starts as the placeholder text, so pressing next_step without tapping any row returns 不显示位置.
     */
    private String selected_location;
    /**
     * Page of the last request: 0 for the first search, raised by one before every load-more
     * request.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_selector_main);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.init();
        selected_location = "不显示位置";
        initView();
        listpoi = new ArrayList<>();
        adapter = new LocationSelectorAdapter(LocationSelectorActivity.this, null);
        adapter.setonItemClickListener(new LocationSelectorAdapter.onItemClick() {
            @Override
            public void onitemclick(View view, int position) {
                // Only the name is recorded; nothing is returned until next_step. Tapping row 0
                // picks the placeholder, row 1 the city name.
                selected_location = listpoi.get(position).getName();
            }
        });
        my_locationlist_rl.setAdapter(adapter);
        // Pull-to-refresh is disabled; only the load-more footer is active.
        location_smart_refresh.setEnableRefresh(false);
        location_smart_refresh.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        location_smart_refresh.setOnLoadMoreListener(this);
        startLocate();

    }


    private void initView() {
        cancel_select_location = (TextView) findViewById(R.id.cancel_select_location);
        my_locationlist_rl = (RecyclerView) findViewById(R.id.my_locationlist_rl);
        goto_search_location = (LinearLayout) findViewById(R.id.goto_search_location);
        location_smart_refresh = (SmartRefreshLayout) findViewById(R.id.location_smart_refresh);
        next_step = (TextView) findViewById(R.id.next_step);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        my_locationlist_rl.setLayoutManager(linearLayoutManager);
        cancel_select_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        goto_search_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LocationSelectorActivity.this, LocationSearchActivity.class);
                i.putExtra("local_city", city);
                // 7777 is matched in onActivityResult to recognise the answer coming back from the
                // search screen.
                startActivityForResult(i, 7777);
            }
        });
        next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("selected_location", selected_location);
                setResult(777, i);
                finish();
            }
        });
    }


    private void startLocate() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // 高精度模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIsNeedLocationPoiList(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("\n市 : ");
            sb.append(location.getCity());
            sb.append("\n区县 : ");
            sb.append(location.getDistrict());
            sb.append("\n区县代码 :");
            sb.append(location.getAdCode());
            // The city is stored both for the second synthetic row and for the extra passed to the
            // search screen.
            city = location.getCity();
            // The PoiSearch exists only after a fix has arrived, which is why onLoadMore checks it
            // for null.
            mPoiSearch = PoiSearch.newInstance();
            OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
                public void onGetPoiResult(PoiResult result) {
                    //获取POI检索结果
                    if (page == 0) {
                        // An empty first page leaves the list and adapter untouched. Otherwise the
                        // two inserts shift the results down: ten nearby places become twelve
                        // rows, with the nearest place at index 2.
                        if (result.getAllPoi() != null && result.getAllPoi().size() > 0) {
                            listpoi = result.getAllPoi();
                            PoiInfo poiInfo_pos = new PoiInfo();
                            poiInfo_pos.setName("不显示位置");
                            listpoi.add(0, poiInfo_pos);
                            PoiInfo poiInfo_city = new PoiInfo();
                            poiInfo_city.setName(city);
                            listpoi.add(1, poiInfo_city);
                            adapter.setList(listpoi);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The footer animation is stopped first; only after that does the code
                        // decide whether paging has ended.
                        location_smart_refresh.finishLoadMore();
                        if (result.getAllPoi() == null) {
                            // Only a null list ends paging; any other list is appended to listpoi,
                            // which the click handler indexes, and to the adapter.
                            location_smart_refresh.finishLoadMoreWithNoMoreData();
                        } else {
                            listpoi.addAll(result.getAllPoi());
                            adapter.addList(result.getAllPoi());
                            adapter.notifyDataSetChanged();
                        }

                    }

                }

                public void onGetPoiDetailResult(PoiDetailResult result) {
                    //获取Place详情页检索结果
                }

                public void onGetPoiDetailResult(PoiDetailSearchResult result) {
                    //获取Place详情页检索结果

                }

                public void onGetPoiIndoorResult(PoiIndoorResult res) {
                    //获取室内poi搜索结果
                }
            };
            mPoiSearch.setOnGetPoiSearchResultListener(listener);
            // The search is centred on the fix's latitude and longitude.
            SearchNearby(location.getLatitude(), location.getLongitude());
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // 定位结果返回前尚无检索条件
        if (option == null || mPoiSearch == null) {
            // finishLoadMore is still needed here so the footer does not stay in its loading state
            // when no search can be made yet.
            location_smart_refresh.finishLoadMore();
            return;
        }
        // Pre-increment: the first load-more asks for page 1, the next for page 2, matching the
        // page != 0 branch of the result handler.
        option.pageNum(++page);
        mPoiSearch.searchNearby(option);
    }

    private void SearchNearby(double latitude, double longitude) {
        //根据经纬度进行POI检索
        option = new PoiNearbySearchOption();
        option.sortType(PoiSortType.distance_from_near_to_far);//距离排序方式
        option.location(new LatLng(latitude, longitude));
        // The categories are joined with "$" into a single keyword string, so one request covers
        // all of them.
        option.mKeyword = "美食"                        // 美食
                + "$" + "酒店"                        // 酒店
                + "$" + "购物"                        // 购物
                + "$" + "生活服务"                     // 生活服务
                + "$" + "旅游景点"                     // 旅游景点
                + "$" + "休闲娱乐"                     // 休闲娱乐
                + "$" + "教育培训"                     // 教育培训
                + "$" + "文化传媒"                     // 文化传媒
                + "$" + "医疗"                         // 医疗
                + "$" + "交通设施";                     // 交通设施
        // Ten places per page within radius 100 of the fix, nearest first; page 0 is answered by
        // the page == 0 branch, which adds the two leading rows.
        option.pageCapacity(10);
        option.radius(100);
        option.pageNum(0);
        mPoiSearch.searchNearby(option);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        // The listener is detached and the client stopped separately, each guarded so that a
        // missing client is skipped.
        if (mLocationClient != null && myListener != null) {//注销定位监听
            mLocationClient.unRegisterLocationListener(myListener);
        }
        if (mLocationClient != null) {//停止定位客户端
            mLocationClient.stop();
        }
        if (mPoiSearch != null) {//销毁位置搜索客户端
            mPoiSearch.destroy();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This matches only when the search screen returned a chosen suggestion; pressing back
        // there leaves this screen open with its current selection.
        if (requestCode == 7777 && resultCode == 777) {
            String location_from_search = data.getStringExtra("selected_location");
            LogUtil.e("location_from_search:" + location_from_search);
            Intent i = new Intent();
            // The suggestion key is forwarded unchanged with the same extra name and result code,
            // so the caller receives the same format whichever screen made the choice.
            i.putExtra("selected_location", location_from_search);
            setResult(777, i);
            finish();
        }
    }
}
