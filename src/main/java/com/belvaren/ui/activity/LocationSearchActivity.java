/*
 * Lets the user type a place name and pick one of the online suggestions for it, limited to the
 * city the caller passed in. Every text change goes through the TextWatcher to searchPOI, which
 * discards the previous SuggestionSearch, sends a fresh request and, on a non-empty answer,
 * replaces listpoi and hands it to the adapter. Clicking a row returns that suggestion's key under
 * "selected_location" with result code 777 and closes the screen. listpoi is shared between the
 * search callback and the click handler, so a clicked position indexes the same list the adapter
 * was last given.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.adapter.LocationSearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索位置
 */
public class LocationSearchActivity extends AppCompatActivity {
    private TextView cancel_search;
    private ImmersionBar mImmersionBar;
    private EditText search_content;
    private ImageView clear_edit;
    private RecyclerView search_result;
    /**
     * Rows currently shown; replaced by the returned list on each non-empty result and cleared in
     * place when the field is emptied.
     */
    private List<SuggestionResult.SuggestionInfo> listpoi;
    private LocationSearchAdapter adapter;
    /**
     * Read from the "local_city" extra; if the caller did not supply it, this stays null and is
     * passed to option.city as is.
     */
    private String city;
    /**
     * Only one search instance is kept: it is replaced on every keystroke and released in
     * onDestroy.
     */
    private SuggestionSearch mSuggestionSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_location_layout);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.init();
        city = getIntent().getStringExtra("local_city");
        initView();
        listpoi = new ArrayList<>();
        // The adapter starts with no list, so nothing is shown until the first result or clear
        // calls setList.
        adapter = new LocationSearchAdapter(LocationSearchActivity.this, null);
        adapter.setonItemClickListener(new LocationSearchAdapter.onItemClick() {
            @Override
            public void onitemclick(View view, int position) {
                Intent i = new Intent();
                i.putExtra("selected_location", listpoi.get(position).getKey());
                // 777 is the result code LocationSelectorActivity checks, together with its
                // request code 7777, before forwarding the value to its own caller.
                setResult(777, i);
                finish();
            }
        });
        search_result.setAdapter(adapter);


    }

    private void initView(){
        search_content = (EditText) findViewById(R.id.search_content);
        clear_edit = (ImageView) findViewById(R.id.clear_edit);
        cancel_search = (TextView) findViewById(R.id.cancel_search);
        search_result = (RecyclerView) findViewById(R.id.search_result_recyc);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        search_result.setLayoutManager(linearLayoutManager);
        cancel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        clear_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires onTextChanged, whose empty branch clears the list,
                // so this one call resets both the field and the rows.
                search_content.setText("");
                clear_edit.setVisibility(View.GONE);
            }
        });
        search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(search_content.getText())) {
                    // Each non-empty change, including every single character typed, sends a new
                    // request.
                    searchPOI();
                    clear_edit.setVisibility(View.VISIBLE);
                } else {
                    // The list is cleared in place and set again on the adapter so that listpoi
                    // and the adapter keep referring to the same empty list.
                    if (mSuggestionSearch != null) {
                        mSuggestionSearch.destroy();
                        mSuggestionSearch = null;
                    }
                    listpoi.clear();
                    adapter.setList(listpoi);
                    adapter.notifyDataSetChanged();
                    clear_edit.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    private void searchPOI(){

        // 释放上一次的检索实例
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        mSuggestionSearch = SuggestionSearch.newInstance();
        OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
            public void onGetSuggestionResult(SuggestionResult res) {
                // 获取在线建议检索结果
                if (res.getAllSuggestions() != null && res.getAllSuggestions().size() > 0) {
                    // A null or empty suggestion list is ignored, leaving the previous rows on
                    // screen.
                    listpoi = res.getAllSuggestions();
                    adapter.setList(listpoi);
                    // The keyword is read from the field when the response arrives, so it can be
                    // newer than the text that was requested.
                    adapter.setKeyword(search_content.getText().toString());
                    adapter.notifyDataSetChanged();
                }
            }
        };
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        SuggestionSearchOption option = new SuggestionSearchOption();
        // Suggestions are restricted to the caller's city; the keyword is the whole current field
        // text.
        option.city(city);
        option.keyword(search_content.getText().toString());
        mSuggestionSearch.requestSuggestion(option);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the search instance and the status bar helper are released here because they
        // outlive individual searches.
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }

    }
}
