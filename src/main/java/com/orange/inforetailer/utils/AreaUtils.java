/*
 * Flattens the area tree held in resercuse into lookup tables for a province, city and district
 * picker. Callers set resercuse, then call getData, which rebuilds mProvinceDatas from the top
 * level, mCitisDatasMap from province name to city names, and mDistrictDatasMap from
 * "province,city" to district names. All state is static and shared, so every reader sees the last
 * rebuild. getData reads resercuse.datas with no null check, so both must be set before it runs.
 */
package com.orange.inforetailer.utils;

import com.orange.inforetailer.model.NetModel.Area2Mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区数据处理
 */
public class AreaUtils {
    /**
     * Province names in the same order as resercuse.datas; replaced by a new array on each getData
     * call.
     */
    public static String[] mProvinceDatas;
    /**
     * Maps a province name to its city names; two provinces with the same name share one key, and
     * the later one wins.
     */
    public static Map<String, String[]> mCitisDatasMap = new HashMap<>();
    public static Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    public static Area2Mode resercuse =null;

    /**
     * 处理省市区
     */
    public static void getData() {
        // Clearing first drops entries from an earlier tree that the new one lacks.
        mCitisDatasMap.clear();
        mDistrictDatasMap.clear();
        List<String> province = new ArrayList<>();
        for (int q = 0; q < resercuse.datas.size(); q++) {
            province.add(resercuse.datas.get(q).province);
        }
        mProvinceDatas = province.toArray(new String[province.size()]);
        for (int i = 0; i < resercuse.datas.size(); i++) {
            List<String> city = new ArrayList<>();
            for (int j = 0; j < resercuse.datas.get(i).citys.size(); j++) {
                city.add(resercuse.datas.get(i).citys.get(j).city);
                // Written on every inner pass with the growing list, so the last write holds all
                // cities: cities [A, B] store [A], then [A, B]. A province with no cities gets no
                // entry.
                mCitisDatasMap.put(resercuse.datas.get(i).province, city.toArray(new String[city.size()]));
            }
        }
        for (int i = 0; i < resercuse.datas.size(); i++) {
            if (resercuse.datas.size() > 0) {
                for (int j = 0; j < resercuse.datas.get(i).citys.size(); j++) {
                    if (resercuse.datas.get(i).citys.size() > 0) {
                        List<String> countys = new ArrayList<>();
                        // A city with no districts adds no entry, so a lookup for it returns null.
                        for (int m = 0; m < resercuse.datas.get(i).citys.get(j).countys.size(); m++) {
                            countys.add(resercuse.datas.get(i).citys.get(j).countys.get(m));
                            // Keyed by "province,city", so a city name repeated under two
                            // provinces keeps each province's districts.
                            mDistrictDatasMap.put(resercuse.datas.get(i).province + "," + resercuse.datas.get(i).citys.get(j).city, countys.toArray(new String[countys.size()]));
                        }
                    }
                }
            }
        }
    }
}
