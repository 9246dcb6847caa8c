/*
 * Builds the same three picker tables as AreaUtils from an Area2Mode2 tree, where each node has a
 * name and keeps its children in sub: provinces, then their cities, then the cities' districts.
 * Callers set resercuse and call getData; the maps are static and shared by every reader. If
 * resercuse.datas is null, getData only clears the two maps and leaves mProvinceDatas as it was.
 */
package com.orange.inforetailer.utils;

import com.orange.inforetailer.model.NetModel.Area2Mode2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaUtils2 {
    /**
     * Top-level names in list order; reassigned only when datas is non-null.
     */
    public static String[] mProvinceDatas;
    public static Map<String, String[]> mCitisDatasMap = new HashMap<>();
    public static Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    public static Area2Mode2 resercuse =null;
    public static boolean hasDatas=false;

    /**
     * 处理省市区
     */
    public static void getData() {
        mCitisDatasMap.clear();
        mDistrictDatasMap.clear();
        List<String> province = new ArrayList<>();
        // Only the datas list is checked; resercuse itself must already be set.
        if(resercuse.datas!=null){
            for (int q = 0; q < resercuse.datas.size(); q++) {
                province.add(resercuse.datas.get(q).name);
            }
            mProvinceDatas = province.toArray(new String[province.size()]);
            if(resercuse.datas!=null) {
                for (int i = 0; i < resercuse.datas.size(); i++) {
                    List<String> city = new ArrayList<>();
                    // A province with a null name adds no city entry, but its cities still get
                    // district entries in the loop below.
                    if(resercuse.datas.get(i).name!=null) {
                        for (int j = 0; j < resercuse.datas.get(i).sub.size(); j++) {
                            city.add(resercuse.datas.get(i).sub.get(j).name);
                            // Rewritten on each inner pass with the growing list, so the final
                            // value holds every city: sub names [A, B] store [A], then [A, B]. A
                            // province with an empty sub list gets no entry.
                            mCitisDatasMap.put(resercuse.datas.get(i).name, city.toArray(new String[city.size()]));
                        }
                    }
                }
            }
            if(resercuse.datas!=null) {
                for (int i = 0; i < resercuse.datas.size(); i++) {
                    if (resercuse.datas.size() > 0) {
                        for (int j = 0; j < resercuse.datas.get(i).sub.size(); j++) {
                            if (resercuse.datas.get(i).sub.size() > 0) {
                                List<String> countys = new ArrayList<>();
                                // Districts are the names of the third level; a city with an empty
                                // sub list gets no entry.
                                for (int m = 0; m < resercuse.datas.get(i).sub.get(j).sub.size(); m++) {
                                    countys.add(resercuse.datas.get(i).sub.get(j).sub.get(m).name);
                                    // Keyed by "province,city", so a city name repeated under
                                    // two provinces keeps each province's districts.
                                    mDistrictDatasMap.put(resercuse.datas.get(i).name + "," + resercuse.datas.get(i).sub.get(j).name, countys.toArray(new String[countys.size()]));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
