// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * task/getAllArea (provinces, cities and counties), from the "area_tree" array of
 * {@code data/area.json}. The answer is the app's {@code Area2Mode}:
 * {@code datas: [{province, citys: [{city, countys: ["..."]}]}]}. The first province is "全国"
 * (all areas; the area screens show it as row 0, MyAddr drops it), and every province's first
 * city is "全部" (the whole province: the area screens send only that pair when it is checked,
 * and the region pickers leave it out or put their own).
 */
public class AreaModule implements Module {

    /** One province of the area tree (field names as Area2Mode's). */
    public static class Province {
        public String province;
        public List<City> citys = new ArrayList<>();
    }

    /** One city of a province, with its county names. */
    public static class City {
        public String city;
        public List<String> countys = new ArrayList<>();
    }

    /** The area tree: every province with its cities and counties, "全国" first. */
    public static List<Province> provinces(Store store) {
        return store.list("area_tree", Province.class);
    }

    /** The province named so, or null. */
    public static Province province(Store store, String name) {
        for (Province p : provinces(store)) {
            if (p.province.equals(name)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public void register(StandInServer s) {
        s.post("/mobile/task/getAllArea", this::getAllArea);
    }

    /** {key, +dev} → Area2Mode. */
    private Object getAllArea(Request req) {
        AccountModule.requireMember(req);
        return Reply.data(provinces(req.store()));
    }
}
