/*
 * Serves region data from two bundled asset files: the city list is returned as raw JSON text, and
 * the address list is parsed into a province, city and area tree. parseAddresslistJson fills two
 * views of that tree in shared fields: name-keyed maps holding each level's code entity, and
 * nested name lists in file order. Each public lookup calls initAddressListData when its own
 * structure is empty, so the first call of any of them loads all of them. An unreadable or empty
 * file leaves everything empty, so later calls try the load again.
 */
package com.nortalor.ysn.model;

import android.content.Context;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.nortalor.ysn.bean.common.TypeEntity;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class QXCityDbManager {

    private final static String TAG = "QXCityDbManager";

    private static QXCityDbManager mInstance;
    private static final String FILE_NAME_CITY = "citylist.json";
    private static final String FILE_NAME_ADDRESS = "addresslist.json";
    private String mCityListJsonStr = "";

    /**
     * Province name to an entity whose id is the province adcode.
     */
    private HashMap<String, TypeEntity> mHashMapAddressProvinces = new HashMap<>();
    /**
     * Province name to a map of city name to city entity.
     */
    private HashMap<String, HashMap<String, TypeEntity>> mHashMapAddressCity = new HashMap<>();
    /**
     * City name to a map of area name to area entity; keyed by city name alone, so two same-named
     * cities in different provinces share one slot and the later one wins.
     */
    private HashMap<String, HashMap<String, TypeEntity>> mHashMapAddressArea = new HashMap<>();

    private ArrayList<String> mListAddressProvincesName = new ArrayList<>();
    /**
     * Parallel to mListAddressProvincesName: for a province whose districts parsed, the city list
     * and area lists at its index belong to it.
     */
    private ArrayList<ArrayList<String>> mListAddressCityName = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> mListAddressAreaName = new ArrayList<>();


    private QXCityDbManager() {
    }

    public static QXCityDbManager getInstance() {
        if (mInstance == null) {
            mInstance = new QXCityDbManager();
        }
        return mInstance;
    }

    /**
     * Only logs; the address data loads on the first lookup instead.
     */
    public void init(Context context) {
        QXLogUtils.i(TAG, "init()");
    }

    public String queryCityListJSONStr(Context context) throws Exception {

        // An empty string means not read yet, so a file that reads as empty is read again on every
        // call.
        if (!TextUtils.isEmpty(mCityListJsonStr)) {
            return mCityListJsonStr;
        }

        mCityListJsonStr = QXUtils.readTextFromAssets(context, FILE_NAME_CITY);
        return mCityListJsonStr;
    }

    /**
     * 省市区配置表
     *
     * @param context
     */
    private synchronized void initAddressListData(Context context) {
        QXLogUtils.e(TAG, "initAddressListData()");

        // Any read or parse failure is caught and logged, leaving the maps and lists as they were.
        try {
            String json = QXUtils.readTextFromAssets(context, FILE_NAME_ADDRESS);
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);
            parseAddresslistJson(jsonArray);
        } catch (Exception e) {
            QXLogUtils.e(TAG, "initAddressListData() e = " + e.toString());
        }
    }

    private void parseAddresslistJson(JSONArray jsonArray) {
        QXLogUtils.i(TAG, "parseAddresslistJson() jsonArray = " + jsonArray);
        // A null array returns before clearing, so earlier data survives.
        if (jsonArray == null)
            return;
        // Cleared first so a reload replaces earlier results rather than appending to them.
        mHashMapAddressProvinces.clear();
        mHashMapAddressCity.clear();
        mHashMapAddressArea.clear();
        mListAddressProvincesName.clear();
        mListAddressCityName.clear();
        mListAddressAreaName.clear();

        JSONObject jsonObject = null;
        for (int index = 0; index < jsonArray.length(); index++) {
            jsonObject = jsonArray.optJSONObject(index);
            String stringProvinceName = jsonObject.optString("name");

            TypeEntity entityProvince = new TypeEntity();
            entityProvince.setId(jsonObject.optString("adcode"));
            entityProvince.setName(stringProvinceName);

            try {
                HashMap<String, TypeEntity> cityMap = new HashMap<>();
                ArrayList<String> cityNameList = new ArrayList<>();
                ArrayList<ArrayList<String>> areaNameListS = new ArrayList<>();

                // Each province's "districts" value holds its cities and each city's holds its
                // areas; optString gives that nested array as text, or an empty string when
                // missing, which is then parsed on its own.
                JSONArray jsonArrayDistricts = NBSJSONArrayInstrumentation.init(jsonObject.optString("districts"));
                for (int cityIndex = 0; cityIndex < jsonArrayDistricts.length(); cityIndex++) {
                    JSONObject jsonObjectCity = jsonArrayDistricts.optJSONObject(cityIndex);
                    String stringCityName = jsonObjectCity.optString("name");
                    TypeEntity entityCity = new TypeEntity();
                    entityCity.setId(jsonObjectCity.optString("adcode"));
                    entityCity.setName(stringCityName);
                    cityMap.put(stringCityName, entityCity);
                    cityNameList.add(stringCityName);

                    //区域数组解析
                    HashMap<String, TypeEntity> areaMap = new HashMap<>();
                    ArrayList<String> areaNameList = new ArrayList<>();
                    JSONArray jsonArrayDistrictsArea = NBSJSONArrayInstrumentation.init(jsonObjectCity.optString("districts"));
                    for (int indexArea = 0; indexArea < jsonArrayDistrictsArea.length(); indexArea++) {
                        JSONObject jsonObjectArea = jsonArrayDistrictsArea.optJSONObject(indexArea);
                        String stringAreaName = jsonObjectArea.optString("name");
                        TypeEntity entityArea = new TypeEntity();
                        entityArea.setId(jsonObjectArea.optString("adcode"));
                        entityArea.setName(stringAreaName);
                        areaMap.put(stringAreaName, entityArea);
                        areaNameList.add(stringAreaName);
                    }
                    //市对区域的关联
                    mHashMapAddressArea.put(stringCityName, areaMap);
                    areaNameListS.add(areaNameList);
                }
                //省对市县的关联
                mHashMapAddressCity.put(stringProvinceName, cityMap);
                mListAddressCityName.add(cityNameList);
                mListAddressAreaName.add(areaNameListS);
            } catch (JSONException e) {
                QXLogUtils.e(TAG, "parseCitylistJson = " + e.toString());
            }
            mHashMapAddressProvinces.put(stringProvinceName, entityProvince);
            mListAddressProvincesName.add(stringProvinceName);
        }
    }


    public String getProvinceCode(Context context, String provinceName) {
        if (mHashMapAddressProvinces == null || mHashMapAddressProvinces.isEmpty()) {
            initAddressListData(context);
        }
        TypeEntity provinceEntity = mHashMapAddressProvinces.get(provinceName);
        // An unknown name, or data that failed to load, yields an empty string rather than null.
        return provinceEntity != null ? provinceEntity.getId() : "";
    }

    public String getCityCode(Context context, String provinceName, String cityName) {
        if (mHashMapAddressCity == null || mHashMapAddressCity.isEmpty()) {
            initAddressListData(context);
        }
        TypeEntity cityEntity = null;
        // The city is looked up under its province, so a city name given with the wrong province
        // returns an empty string.
        if (mHashMapAddressCity.get(provinceName) != null) {
            cityEntity = mHashMapAddressCity.get(provinceName).get(cityName);
        }
        return cityEntity != null ? cityEntity.getId() : "";
    }


    public String getAdCode(Context context, String cityName, String adName) {
        if (mHashMapAddressArea == null || mHashMapAddressArea.isEmpty()) {
            initAddressListData(context);
        }
        TypeEntity cityEntity = null;
        // Areas are found by city name alone; no province is involved.
        if (mHashMapAddressArea.get(cityName) != null) {
            cityEntity = mHashMapAddressArea.get(cityName).get(adName);
        }
        return cityEntity != null ? cityEntity.getId() : "";
    }


    public ArrayList<String> queryProvincesNameList(Context context) {
        if (mListAddressProvincesName == null || mListAddressProvincesName.size() < 1) {
            initAddressListData(context);
        }
        // Returns the cached list itself, so a caller that changes it changes the stored data.
        return mListAddressProvincesName;
    }

    public ArrayList<ArrayList<String>> queryCityNameList(Context context) {
        if (mListAddressCityName == null || mListAddressCityName.size() < 1) {
            initAddressListData(context);
        }
        return mListAddressCityName;
    }

    public ArrayList<ArrayList<ArrayList<String>>> queryAreaNameList(Context context) {
        if (mListAddressAreaName == null || mListAddressAreaName.size() < 1) {
            initAddressListData(context);
        }
        return mListAddressAreaName;
    }


}
