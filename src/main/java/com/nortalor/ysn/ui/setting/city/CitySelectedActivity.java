/*
 * City picker. onCreate loads every city from the JSON string given by QXCityDbManager into
 * mAllCityList, then shows them through filterCityList, which rebuilds mShowCityList and the
 * adapter on each search change. Tapping a row looks up the city at that position in
 * mShowCityList, returns it with RESULT_OK and closes the screen.
 */
package com.nortalor.ysn.ui.setting.city;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.R;
import com.nortalor.ysn.bean.LocationEntity;
import com.nortalor.ysn.model.QXCityDbManager;
import com.nortalor.ysn.utils.QXLogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 城市选择：列出 assets/citylist.json 中的城市，可按名称搜索，选中后把城市(LocationEntity)返回给调用页面
 */
public class CitySelectedActivity extends BaseActivity {
    private static final String TAG = "CitySelectedActivity";

    private QXSearchView mSearchView;
    private ScrollViewContainsListView mListView;
    /**
     * Holds only city names and is kept in step with mShowCityList, so a row position maps to the
     * same city in both.
     */
    private ArrayAdapter<String> mAdapter;

    /** 全部城市 */
    private ArrayList<LocationEntity> mAllCityList = new ArrayList<>();
    /** 当前显示的城市（搜索结果） */
    private ArrayList<LocationEntity> mShowCityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selected);
        setTitle("选择城市");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mSearchView = (QXSearchView) findViewById(R.id.citySelectedSearchView);
        mListView = (ScrollViewContainsListView) findViewById(R.id.citySelectedListView);
        mSearchView.setHintText("请输入城市名称");
        mSearchView.setSearchTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every text change, reading the input back from the search view rather
                // than using s.
                filterCityList(mSearchView.getInput());
            }
        });
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mShowCityList, not mAllCityList, so a tap on a filtered result
                // picks the right city.
                onCitySelected(mShowCityList.get(position));
            }
        });
        initCityList();
        // Empty input matches every named city, since contains("") is always true.
        filterCityList("");
    }

    private void initCityList() {
        mAllCityList.clear();
        try {
            // If the string can't be parsed as a JSON array, the error is only logged and the list
            // stays empty.
            JSONArray jsonArray = new JSONArray(QXCityDbManager.getInstance().queryCityListJSONStr(this));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Entries that are not objects are skipped; missing name or adcode fields become
                // empty strings through optString.
                if (jsonObject == null) {
                    continue;
                }
                LocationEntity entity = new LocationEntity();
                entity.setCity(jsonObject.optString("name"));
                entity.setAdCode(jsonObject.optString("adcode"));
                mAllCityList.add(entity);
            }
        } catch (Exception e) {
            QXLogUtils.e(TAG, "initCityList() e = " + e);
        }
        QXLogUtils.i(TAG, "initCityList() size = " + mAllCityList.size());
    }

    /**
     * 按输入的文字过滤城市，空输入显示全部
     */
    private void filterCityList(String input) {
        mShowCityList.clear();
        for (LocationEntity entity : mAllCityList) {
            // Matching is a case-sensitive substring test, so any name containing the input
            // matches; entries with a null name never appear.
            if (entity.getCity() != null && entity.getCity().contains(input)) {
                mShowCityList.add(entity);
            }
        }
        mAdapter.clear();
        for (LocationEntity entity : mShowCityList) {
            mAdapter.add(entity.getCity());
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onCitySelected(LocationEntity locationEntity) {
        QXLogUtils.i(TAG, "onCitySelected() city = " + locationEntity.getCity() + ",adCode = " + locationEntity.getAdCode());
        // The extra key is LocationEntity's canonical class name, which the calling page must use
        // to read the city back.
        setResult(RESULT_OK, new Intent().putExtra(LocationEntity.class.getCanonicalName(), locationEntity));
        finish();
    }
}
