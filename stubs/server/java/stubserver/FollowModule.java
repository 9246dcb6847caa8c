// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * memberfollow/* (the brands, store types, store brands, quotas and areas a member follows).
 * <p>
 * The lists come from {@code data/member.json} ("follow_brands", "follow_store_types",
 * "follow_store_brands", "follow_quotas"; areas from {@link AreaModule}); what a member follows is
 * kept per phone in {@link #follows(Store, String)} and set by myFollowsUp. The brand and store
 * lists page by {@code curpage}, {@value Request#PAGE_SIZE} a page, with {@code hasmore} and
 * {@code page_total}, and mark each entry {@code is_follow} 1 or 0.
 */
public class FollowModule implements Module {
    /** A product brand or a store brand (BrandListMode.BrandInfoDate); {@code logo} names a file. */
    public static class Brand {
        public Long brand_id;
        public String chinese_name;
        public String english_name;
        public String logo;
    }

    public static class StoreType {
        public Long store_type_id;
        public String store_type_name;
    }

    /** A quota group (QuotaListMode.QuotaPDate), for the store types it names (none: all). */
    public static class QuotaP {
        public String quota_p_name;
        public List<Long> store_type_ids = new ArrayList<>();
        public List<QuotaC> quotaCs = new ArrayList<>();
    }

    public static class QuotaC {
        public Long quota_c_id;
        public String quota_c_name;
    }

    /** What one member follows; the data file's "member_follows" gives the first (with member_code). */
    public static class Follows {
        String member_code;
        public final List<Long> brandIds = new ArrayList<>();
        /** Brands the member typed in (FocusedBrands' "其他"). */
        public final List<String> otherBrands = new ArrayList<>();
        public final List<Long> storeTypeIds = new ArrayList<>();
        public final List<Long> storeBrandIds = new ArrayList<>();
        public final List<Long> quotaIds = new ArrayList<>();
        public String otherQuotas = "";
        /** {province_name, city_name, county_name} entries, as MyAreaListMode reads them. */
        public final List<Map<String, String>> areas = new ArrayList<>();

        int count() {
            return brandIds.size() + otherBrands.size() + storeTypeIds.size() + storeBrandIds.size()
                    + quotaIds.size() + areas.size();
        }
    }

    static final class State {
        final Map<String, Follows> byPhone = new HashMap<>();

        static State load(Store store) {
            State st = new State();
            for (Follows f : store.listOrEmpty("member_follows", Follows.class)) {
                st.byPhone.put(f.member_code, f);
            }
            return st;
        }
    }

    /** What the member with this phone follows (empty lists when nothing yet). */
    public static Follows follows(Store store, String phone) {
        Map<String, Follows> all = store.state(State.class, State::load).byPhone;
        Follows f = all.get(phone);
        if (f == null) {
            f = new Follows();
            all.put(phone, f);
        }
        return f;
    }

    @Override
    public void register(StandInServer s) {
        s.post("/mobile/memberfollow/myBrands", req -> brands(req, "follow_brands", follows(req).brandIds));
        s.post("/mobile/memberfollow/myStoreBrands", req -> brands(req, "follow_store_brands", follows(req).storeBrandIds));
        s.post("/mobile/memberfollow/myStoreTypes", this::myStoreTypes);
        s.post("/mobile/memberfollow/myQuotas", this::myQuotas);
        s.post("/mobile/memberfollow/myAreas", this::myAreas);
        s.post("/mobile/memberfollow/myFollowsUp", this::myFollowsUp);
    }

    private static Follows follows(Request req) {
        return follows(req.store(), AccountModule.requireMember(req).member_code);
    }

    /** {key, curpage} → BrandListMode. */
    private Object brands(Request req, String name, List<Long> followed) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Brand b : req.store().list(name, Brand.class)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("brand_id", b.brand_id);
            m.put("logo_pic", b.logo == null || b.logo.isEmpty() ? "" : req.server().fileUrl(b.logo));
            m.put("chinese_name", b.chinese_name);
            m.put("english_name", b.english_name);
            m.put("is_follow", followed.contains(b.brand_id) ? 1 : 0);
            rows.add(m);
        }
        return page(req, rows);
    }

    /** {key, curpage} → StoreTypeListMode. */
    private Object myStoreTypes(Request req) {
        List<Long> followed = follows(req).storeTypeIds;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (StoreType t : req.store().list("follow_store_types", StoreType.class)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("store_type_id", t.store_type_id);
            m.put("store_type_name", t.store_type_name);
            m.put("is_follow", followed.contains(t.store_type_id) ? 1 : 0);
            rows.add(m);
        }
        return page(req, rows);
    }

    /** {key, storeTypeIds? ("id||id")} → QuotaListMode: the groups for those store types (all without). */
    private Object myQuotas(Request req) {
        Follows f = follows(req);
        List<Long> types = ids(req.field("storeTypeIds", ""));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (QuotaP p : req.store().list("follow_quotas", QuotaP.class)) {
            boolean fits = types.isEmpty() || p.store_type_ids.isEmpty();
            for (Long t : types) {
                fits |= p.store_type_ids.contains(t);
            }
            if (!fits) {
                continue;
            }
            List<Map<String, Object>> cs = new ArrayList<>();
            for (QuotaC c : p.quotaCs) {
                Map<String, Object> cm = new LinkedHashMap<>();
                cm.put("quota_c_id", c.quota_c_id);
                cm.put("quota_c_name", c.quota_c_name);
                cm.put("is_follow", f.quotaIds.contains(c.quota_c_id) ? 1 : 0);
                cs.add(cm);
            }
            Map<String, Object> pm = new LinkedHashMap<>();
            pm.put("quota_p_name", p.quota_p_name);
            pm.put("quotaCs", cs);
            rows.add(pm);
        }
        return Reply.data(rows);
    }

    /** {key, +dev} → MyAreaListMode: the followed province/city pairs. */
    private Object myAreas(Request req) {
        return Reply.data(follows(req).areas);
    }

    /**
     * {key} and any of: brandIds, otherBrands ("a|b|null"), store_typeIds, store_brandIds,
     * quotaIds ("id||id"), otherQuotas, area_infos ("prov|city||prov|city"). Each one sent
     * replaces what the member followed of that kind; the member's is_follow is 1 while anything
     * is followed. → FocusedResultMode, whose {@code id} is the number of stores (task/getStores')
     * of a followed store type in a followed area (a kind followed not at all does not filter).
     */
    private Object myFollowsUp(Request req) {
        Member m = AccountModule.requireMember(req);
        Store store = req.store();
        List<Long> brands = req.has("brandIds") ? known(ids(req.field("brandIds")), brandIds(store, "follow_brands"), "品牌") : null;
        List<Long> storeBrands = req.has("store_brandIds") ? known(ids(req.field("store_brandIds")), brandIds(store, "follow_store_brands"), "店铺品牌") : null;
        List<Long> storeTypes = null;
        if (req.has("store_typeIds")) {
            List<Long> all = new ArrayList<>();
            for (StoreType t : store.list("follow_store_types", StoreType.class)) {
                all.add(t.store_type_id);
            }
            storeTypes = known(ids(req.field("store_typeIds")), all, "店铺类型");
        }
        List<Long> quotas = null;
        if (req.has("quotaIds")) {
            List<Long> all = new ArrayList<>();
            for (QuotaP p : store.list("follow_quotas", QuotaP.class)) {
                for (QuotaC c : p.quotaCs) {
                    all.add(c.quota_c_id);
                }
            }
            quotas = known(ids(req.field("quotaIds")), all, "指标");
        }
        List<Map<String, String>> areas = null;
        if (req.has("area_infos")) {
            areas = new ArrayList<>();
            for (String pair : req.field("area_infos", "").split("\\|\\|")) {
                if (pair.isEmpty()) {
                    continue;
                }
                String[] pc = pair.split("\\|", -1);
                AreaModule.Province p = AreaModule.province(store, pc[0]);
                String city = pc.length > 1 ? pc[1] : "";
                boolean found = false;
                for (AreaModule.City c : p == null ? new ArrayList<AreaModule.City>() : p.citys) {
                    found |= c.city.equals(city);
                }
                if (!found) {
                    throw new ApiException("地区不存在: " + pair);
                }
                Map<String, String> a = new LinkedHashMap<>();
                a.put("province_name", pc[0]);
                a.put("city_name", city);
                a.put("county_name", "");
                areas.add(a);
            }
        }
        Follows f = follows(store, m.member_code);
        replace(f.brandIds, brands);
        replace(f.storeBrandIds, storeBrands);
        replace(f.storeTypeIds, storeTypes);
        replace(f.quotaIds, quotas);
        replace(f.areas, areas);
        if (req.has("otherBrands")) {
            List<String> others = new ArrayList<>();
            for (String b : req.field("otherBrands", "").split("\\|")) {
                if (!b.trim().isEmpty() && !"null".equals(b.trim())) {
                    others.add(b.trim());
                }
            }
            replace(f.otherBrands, others);
        }
        if (req.has("otherQuotas")) {
            f.otherQuotas = req.field("otherQuotas", "");
        }
        m.is_follow = f.count() > 0 ? 1 : 0;
        List<String> types = new ArrayList<>();
        for (StoreType t : store.list("follow_store_types", StoreType.class)) {
            if (f.storeTypeIds.contains(t.store_type_id)) {
                types.add(t.store_type_name);
            }
        }
        int stores = 0;
        for (SubscriptionModule.StoreInfo s : SubscriptionModule.state(store).stores) {
            boolean inArea = f.areas.isEmpty();
            for (Map<String, String> a : f.areas) {
                inArea |= SubscriptionModule.matches(a.get("province_name"), s.province)
                        && SubscriptionModule.matches(a.get("city_name"), s.city);
            }
            stores += inArea && (types.isEmpty() || types.contains(s.storeType)) ? 1 : 0;
        }
        return Reply.ok("关注成功").with("id", stores);
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** One page of rows by {@code curpage} (1-based), with hasmore and page_total. */
    private static Reply page(Request req, List<Map<String, Object>> rows) {
        return Reply.data(req.pageOf(rows)).paging(req, rows.size());
    }

    /** "3||7" → [3, 7]; empty or "null" parts are skipped. */
    private static List<Long> ids(String joined) {
        List<Long> out = new ArrayList<>();
        for (String part : joined.split("\\|\\|")) {
            String p = part.trim();
            if (p.isEmpty() || "null".equals(p)) {
                continue;
            }
            try {
                out.add(Long.parseLong(p));
            } catch (NumberFormatException e) {
                throw new ApiException("参数错误: " + joined);
            }
        }
        return out;
    }

    private static List<Long> brandIds(Store store, String name) {
        List<Long> all = new ArrayList<>();
        for (Brand b : store.list(name, Brand.class)) {
            all.add(b.brand_id);
        }
        return all;
    }

    private static List<Long> known(List<Long> ids, List<Long> all, String what) {
        List<Long> out = new ArrayList<>();
        for (Long id : ids) {
            if (!all.contains(id)) {
                throw new ApiException(what + "不存在: " + id);
            }
            if (!out.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    private static <T> void replace(List<T> list, List<T> with) {
        if (with != null) {
            list.clear();
            list.addAll(with);
        }
    }
}
