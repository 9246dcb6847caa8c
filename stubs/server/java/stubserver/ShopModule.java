// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The points shop: task/mallIndex, mallIndex2, taskShow, getStoresV2, getAreaV2, orgTaskIndex,
 * orgInfo; order/materielUp; goodscart/* (addGoodsCart, getGoodsCartCount, getGoodsCartList,
 * delGoodsCart); the goods' detail page /webapp/goodsDetail?taskId=.
 * <p>
 * Goods, service providers and the stores a good can be run in come from {@code data/shop.json}
 * ("mall_goods", "mall_orgs", "mall_stores"); {@link #mall(Store)} holds them (a good's
 * {@code pay_num} may change). Each member's cart is kept in {@link #carts(Store)}, uploaded
 * materials in {@link #materials(Store)}.
 */
public class ShopModule implements Module {
    // ---- data ----------------------------------------------------------------------------------

    /** A service provider (mall_orgs). */
    public static class Org {
        public long id;
        public String name;
        public String industry;
        /** File names under stubs/server/files. */
        public String logo;
        public String licence;
        public String desc;
        public List<String> industries = new ArrayList<>();
        /** The city levels it serves, "一线城市|二线城市". */
        public String city_level;
        public Float service_attitude;
        public Float refresh_rate;
    }

    /**
     * A priced option of a good: an indicator (quota; for type 3 a spec), a city level, an
     * execution time (named by its code: "0" any time, "1" the same time in every store, "2" a
     * time per store).
     */
    public static class Option {
        public String name;
        public String price;
    }

    /** A good (a "task" in the app's models): type 1 订阅, 2 试用, 3 a good chosen by spec. */
    public static class Good {
        public long id;
        public String name;
        public int type;
        public long org;
        public String cover;
        public List<String> pictures = new ArrayList<>();
        public int pay_num;
        /** The lowest price, "300.00". */
        public String price;
        public String price_range;
        public String share_message;
        public List<Option> quotas = new ArrayList<>();
        public List<Option> city_levels = new ArrayList<>();
        public List<Option> times = new ArrayList<>();
        public List<String> update_rates = new ArrayList<>();

        public Option quota(String name) {
            return find(quotas, name);
        }

        public Option cityLevel(String name) {
            return find(city_levels, name);
        }

        public Option time(String name) {
            return find(times, name);
        }

        private static Option find(List<Option> options, String name) {
            for (Option o : options) {
                if (o.name.equals(name)) {
                    return o;
                }
            }
            return null;
        }
    }

    /** A store a good can be run in (mall_stores). */
    public static class Shop {
        public long id;
        public String code;
        public String name;
        public String province;
        public String city;
        public String county;
        public String address;
        public String lng;
        public String lat;
        public String type;
        public String city_level;
    }

    /** Goods, providers and stores; get it with {@link #mall(Store)}. */
    public static final class Mall {
        public final List<Good> goods;
        public final List<Org> orgs;
        public final List<Shop> stores;

        Mall(Store s) {
            goods = s.list("mall_goods", Good.class);
            orgs = s.list("mall_orgs", Org.class);
            stores = s.list("mall_stores", Shop.class);
        }

        public Good good(long id) {
            for (Good g : goods) {
                if (g.id == id) {
                    return g;
                }
            }
            return null;
        }

        public Org org(long id) {
            for (Org o : orgs) {
                if (o.id == id) {
                    return o;
                }
            }
            return null;
        }

        public Shop shop(long id) {
            for (Shop s : stores) {
                if (s.id == id) {
                    return s;
                }
            }
            return null;
        }
    }

    // ---- state ---------------------------------------------------------------------------------

    /** One configured good in a cart; field names as the app's GoodsCartListMode.GoodsCart2. */
    public static class CartItem {
        public String goodscartId;
        public String storecartId;
        public String subscriptionPeriod;
        public String isClose = "0";
        public String oid;
        public String oname;
        public String goodId;
        public String goodsName;
        public String imgPath;
        public String properties;
        /** The cost of one period; goodsPrice × orderNum is the item's total. */
        public String goodsPrice;
        /** The number of periods. */
        public String orderNum;
        /** "storeId_level,...". */
        public String storeIds;
        public String taskId;
        public String orgId;
        /** The weekday (1-7) or day of month of a weekly/monthly update ("choicesDay"). */
        public String wishReporttime;
        /** The uploaded material ids, "id||id" ("productId"). */
        public String materielInfo;
        public String postscript;
        public String cityLevel;
        public String taskQuota;
        public String updateRate;
        /** The date reports start to arrive ("startReceivingDate"). */
        public String orderBegintime;
        public String executeTime;
        public String executeTimeBegintime;
        public String executeTimeEndtime;
        public int taskTypeId;
        /** The item's total as the app sent it and the server checked it. */
        public String totalPrice;
    }

    /** A seller's group in a member's cart; field names as GoodsCartListMode.StoreCart2. */
    public static class CartGroup {
        public String storecartId;
        public String sellerStoreId;
        public String sellerStoreName;
        public String logoUrl;
        public List<CartItem> goodscartList = new ArrayList<>();
    }

    /** Every member's cart, by member_code; get it with {@link #carts(Store)}. */
    public static final class Carts {
        private final Map<String, List<CartGroup>> byMember = new LinkedHashMap<>();
        private long nextGroup = 1;
        private long nextItem = 1;

        /** The member's cart groups, oldest seller first (a live list). */
        public List<CartGroup> of(String member) {
            List<CartGroup> groups = byMember.get(member);
            if (groups == null) {
                groups = new ArrayList<>();
                byMember.put(member, groups);
            }
            return groups;
        }

        /** The number of items in the member's cart. */
        public int count(String member) {
            int n = 0;
            for (CartGroup g : of(member)) {
                n += g.goodscartList.size();
            }
            return n;
        }

        /** Puts an item into the member's cart under its seller's group (made when new). */
        public CartItem add(String member, String sellerId, String sellerName, String logoUrl, CartItem item) {
            CartGroup group = null;
            for (CartGroup g : of(member)) {
                if (g.sellerStoreId.equals(sellerId)) {
                    group = g;
                }
            }
            if (group == null) {
                group = new CartGroup();
                group.storecartId = String.valueOf(nextGroup++);
                group.sellerStoreId = sellerId;
                group.sellerStoreName = sellerName;
                group.logoUrl = logoUrl;
                of(member).add(group);
            }
            item.goodscartId = String.valueOf(nextItem++);
            item.storecartId = group.storecartId;
            group.goodscartList.add(item);
            return item;
        }

        /** The item with this "storecartId_goodscartId" (or bare goodscartId), or null. */
        public CartItem item(String member, String cartId) {
            for (CartGroup g : of(member)) {
                for (CartItem i : g.goodscartList) {
                    if (matches(g, i, cartId)) {
                        return i;
                    }
                }
            }
            return null;
        }

        /** Removes the item with this "storecartId_goodscartId" (or bare goodscartId); empty groups go too. */
        public boolean remove(String member, String cartId) {
            List<CartGroup> groups = of(member);
            for (CartGroup g : groups) {
                for (CartItem i : g.goodscartList) {
                    if (matches(g, i, cartId)) {
                        g.goodscartList.remove(i);
                        if (g.goodscartList.isEmpty()) {
                            groups.remove(g);
                        }
                        return true;
                    }
                }
            }
            return false;
        }

        private static boolean matches(CartGroup g, CartItem i, String cartId) {
            String id = cartId.trim();
            return id.equals(g.storecartId + "_" + i.goodscartId) || id.equals(i.goodscartId);
        }
    }

    /** A material (a product to be checked in the stores) uploaded through order/materielUp. */
    public static class Material {
        public long id;
        public String member;
        public String name;
        /** The JPEG pictures, decoded. */
        public List<byte[]> pictures = new ArrayList<>();
    }

    /** Uploaded materials; get it with {@link #materials(Store)}. */
    public static final class Materials {
        public final List<Material> all = new ArrayList<>();
        private long nextId = 1;

        public Material byId(long id) {
            for (Material m : all) {
                if (m.id == id) {
                    return m;
                }
            }
            return null;
        }
    }

    public static Mall mall(Store store) {
        return store.state(Mall.class, Mall::new);
    }

    public static Carts carts(Store store) {
        return store.state(Carts.class, s -> new Carts());
    }

    public static Materials materials(Store store) {
        return store.state(Materials.class, s -> new Materials());
    }

    // ---- routes --------------------------------------------------------------------------------

    @Override
    public void register(StandInServer s) {
        s.post("/mobile/task/mallIndex", this::mallIndex);
        s.post("/mobile/task/mallIndex2", this::mallIndex2);
        s.post("/mobile/task/taskShow", this::taskShow);
        s.post("/mobile/task/getStoresV2", this::getStoresV2);
        s.post("/mobile/task/getAreaV2", this::getAreaV2);
        s.post("/mobile/task/orgTaskIndex", this::orgTaskIndex);
        s.post("/mobile/task/orgInfo", this::orgInfo);
        s.post("/mobile/order/materielUp", this::materielUp);
        s.post("/mobile/goodscart/addGoodsCart", this::addGoodsCart);
        s.post("/mobile/goodscart/getGoodsCartCount", this::getGoodsCartCount);
        s.post("/mobile/goodscart/getGoodsCartList", this::getGoodsCartList);
        s.post("/mobile/goodscart/delGoodsCart", this::delGoodsCart);
        s.post("/webapp/goodsDetail", ShopModule::goodsDetail);
    }

    /** The address of a good's detail page (its taskShow {@code deatil} and share link). */
    public static String detailUrl(StandInServer server, long taskId) {
        return server.baseUrl() + "/webapp/goodsDetail?taskId=" + taskId;
    }

    /** {key, taskName?, curpage, sortby (pay_num|min_price), sorttype (1 up, 2 down)} → MallIndexMode. */
    private Object mallIndex(Request req) {
        AccountModule.requireMember(req);
        Mall mall = mall(req.store());
        List<Good> found = search(mall.goods, req.field("taskName", ""));
        String sortby = req.field("sortby", "");
        Comparator<Good> order = null;
        if (sortby.equals("pay_num")) {
            order = Comparator.comparingInt(g -> g.pay_num);
        } else if (sortby.equals("min_price")) {
            order = Comparator.comparing(g -> new BigDecimal(g.price));
        }
        if (order != null) {
            found.sort(req.field("sorttype", "1").equals("2") ? order.reversed() : order);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Good g : req.pageOf(found)) {
            Org o = mall.org(g.org);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("taskId", g.id);
            m.put("taskName", g.name);
            m.put("coverPicUrl", req.server().fileUrl(g.cover));
            m.put("payNum", g.pay_num);
            m.put("minPrice", new BigDecimal(g.price));
            m.put("logoUrl", req.server().fileUrl(o.logo));
            m.put("orgName", o.name);
            m.put("orgId", o.id);
            m.put("taskTypeId", g.type);
            m.put("priceRange", g.price_range);
            rows.add(m);
        }
        return Reply.data(rows).paging(req, found.size());
    }

    /** {key, taskName?, curpage?} → MallIndex2Mode: the providers with their (matching) goods. */
    private Object mallIndex2(Request req) {
        AccountModule.requireMember(req);
        Mall mall = mall(req.store());
        List<Good> found = search(mall.goods, req.field("taskName", ""));
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Org o : mall.orgs) {
            List<Map<String, Object>> tasks = new ArrayList<>();
            for (Good g : found) {
                if (g.org == o.id) {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("taskId", g.id);
                    t.put("taskName", g.name);
                    t.put("coverPicUrl", req.server().fileUrl(g.cover));
                    t.put("payNum", g.pay_num);
                    t.put("minPrice", new BigDecimal(g.price));
                    t.put("orgName", o.name);
                    t.put("taskTypeId", g.type);
                    tasks.add(t);
                }
            }
            if (!tasks.isEmpty()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orgId", o.id);
                m.put("orgName", o.name);
                m.put("industryName", o.industry);
                m.put("logoUrl", req.server().fileUrl(o.logo));
                m.put("taskDatas", tasks);
                groups.add(m);
            }
        }
        return Reply.data(req.pageOf(groups)).paging(req, groups.size());
    }

    /** {key, taskId, curpage} → TaskInfoMode: the good's page. */
    private Object taskShow(Request req) {
        AccountModule.requireMember(req);
        Good g = requireGood(req, "taskId");
        StandInServer server = req.server();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", String.valueOf(g.id));
        d.put("goodsName", g.name);
        d.put("coverPicUrl", server.fileUrl(g.cover));
        List<String> urls = new ArrayList<>();
        for (String p : g.pictures) {
            urls.add(server.fileUrl(p));
        }
        d.put("urls", urls);
        d.put("price", g.price);
        d.put("taskType", String.valueOf(g.type));
        d.put("deatil", detailUrl(server, g.id));
        d.put("shareUrl", detailUrl(server, g.id));
        d.put("shareMessage", g.share_message);
        d.put("updateRates", g.update_rates);
        d.put("quotas", g.quotas);
        d.put("cityLevels", g.city_levels);
        d.put("timesList", g.times);
        return Reply.data(d);
    }

    /**
     * GET/POST {taskId}: the good's detail page (CommodityDetailsPage's WebView, the share link);
     * also what Settings.MALL_DETAIL, the report page's path, shows for a good's id.
     */
    static Object goodsDetail(Request req) {
        Good g = mall(req.store()).good(req.longField("taskId", -1));
        if (g == null) {
            return Response.html("<html><body><p>商品不存在</p></body></html>").status(404);
        }
        Org o = mall(req.store()).org(g.org);
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(esc(g.name)).append("</title></head><body><h3>").append(esc(g.name)).append("</h3>");
        for (String p : g.pictures) {
            sb.append("<img src=\"").append(req.server().fileUrl(p)).append("\" width=\"100%\"/>");
        }
        sb.append("<p>").append(esc(g.share_message)).append("</p><p>服务商：").append(esc(o.name))
                .append("</p><p>价格：￥").append(esc(g.price_range)).append("</p>");
        if (!g.quotas.isEmpty()) {
            sb.append("<p>").append(g.type == 3 ? "规格" : "指标").append("：");
            for (Option q : g.quotas) {
                sb.append(esc(q.name)).append(" ￥").append(esc(q.price)).append("；");
            }
            sb.append("</p>");
        }
        return Response.html(sb.append("</body></html>").toString());
    }

    /**
     * {key, curpage, taskId, cityLevel ("A|B"), store_type, province, city, county} →
     * StoreListMode2: the stores of those city levels the good can be run in, with the good's
     * price of each store's level, and the store types there.
     */
    private Object getStoresV2(Request req) {
        AccountModule.requireMember(req);
        Good g = requireGood(req, "taskId");
        Set<String> levels = parts(req.field("cityLevel", ""));
        List<Shop> inLevels = new ArrayList<>();
        Set<String> types = new LinkedHashSet<>();
        for (Shop s : mall(req.store()).stores) {
            if (levels.contains(s.city_level) && g.cityLevel(s.city_level) != null) {
                inLevels.add(s);
                types.add(s.type);
            }
        }
        String type = req.field("store_type", "");
        String province = req.field("province", "");
        String city = req.field("city", "");
        String county = req.field("county", "");
        List<Shop> found = new ArrayList<>();
        for (Shop s : inLevels) {
            if (any(type) || type.equals(s.type)) {
                if ((any(province) || province.equals(s.province)) && (any(city) || city.equals(s.city))
                        && (any(county) || county.equals(s.county))) {
                    found.add(s);
                }
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Shop s : req.pageOf(found)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.id);
            m.put("storeCode", s.code);
            m.put("storeName", s.name);
            m.put("province", s.province);
            m.put("city", s.city);
            m.put("county", s.county);
            m.put("address", s.address);
            m.put("lng", s.lng);
            m.put("lat", s.lat);
            m.put("storeType", s.type);
            m.put("cityLevel", s.city_level);
            m.put("cityPrice", g.cityLevel(s.city_level).price);
            rows.add(m);
        }
        return Reply.data(rows).paging(req, found.size()).with("storeTypes", types);
    }

    /**
     * {key, cityLevel, orgId, store_type} → Area2Mode2: the provinces, cities and counties of the
     * stores of those levels (and type) in the provider's city levels.
     */
    private Object getAreaV2(Request req) {
        AccountModule.requireMember(req);
        Mall mall = mall(req.store());
        Org o = mall.org(req.longField("orgId", -1));
        if (o == null) {
            throw new ApiException("服务商不存在");
        }
        Set<String> levels = parts(req.field("cityLevel", ""));
        levels.retainAll(parts(o.city_level));
        String type = req.field("store_type", "");
        Map<String, Map<String, Set<String>>> tree = new LinkedHashMap<>();
        for (Shop s : mall.stores) {
            if (levels.contains(s.city_level) && (any(type) || type.equals(s.type))) {
                tree.computeIfAbsent(s.province, k -> new LinkedHashMap<>())
                        .computeIfAbsent(s.city, k -> new LinkedHashSet<>()).add(s.county);
            }
        }
        List<Map<String, Object>> provinces = new ArrayList<>();
        for (Map.Entry<String, Map<String, Set<String>>> p : tree.entrySet()) {
            List<Map<String, Object>> cities = new ArrayList<>();
            for (Map.Entry<String, Set<String>> c : p.getValue().entrySet()) {
                List<Map<String, Object>> counties = new ArrayList<>();
                for (String county : c.getValue()) {
                    counties.add(named(county, null));
                }
                cities.add(named(c.getKey(), counties));
            }
            provinces.add(named(p.getKey(), cities));
        }
        return Reply.data(provinces).with("grade", "3");
    }

    /** {key, orgid, taskName, curpage} → OrgTaskIndex: the provider and a page of its goods. */
    private Object orgTaskIndex(Request req) {
        AccountModule.requireMember(req);
        Mall mall = mall(req.store());
        Org o = requireOrg(req);
        List<Good> found = new ArrayList<>();
        for (Good g : search(mall.goods, req.field("taskName", ""))) {
            if (g.org == o.id) {
                found.add(g);
            }
        }
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (Good g : req.pageOf(found)) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("taskId", g.id);
            t.put("taskName", g.name);
            t.put("coverPicUrl", req.server().fileUrl(g.cover));
            t.put("minPrice", g.price);
            t.put("payNum", String.valueOf(g.pay_num));
            t.put("taskTypeId", g.type);
            tasks.add(t);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orgId", o.id);
        m.put("orgName", o.name);
        m.put("logoUrl", req.server().fileUrl(o.logo));
        m.put("industryName", o.industry);
        m.put("taskDatas", tasks);
        List<Object> datas = new ArrayList<>();
        datas.add(m);
        return Reply.data(datas).paging(req, found.size());
    }

    /** {key, orgid} → OrdInfoMode (its fields at the top level). */
    private Object orgInfo(Request req) {
        AccountModule.requireMember(req);
        Org o = requireOrg(req);
        return Reply.ok()
                .with("orgId", o.id)
                .with("orgName", o.name)
                .with("cityLevel", o.city_level)
                .with("logoUrl", req.server().fileUrl(o.logo))
                .with("businessLicenseUrl", req.server().fileUrl(o.licence))
                .with("orgDesc", o.desc)
                .with("orgIndustryRel", o.industries)
                .with("serviceAttitude", o.service_attitude)
                .with("refreshRate", o.refresh_rate);
    }

    /** {key, materiel_name, demo_pic ("|"-joined base64 JPEGs)} → OrderId: the new material's id. */
    private Object materielUp(Request req) {
        Member m = AccountModule.requireMember(req);
        String name = req.field("materiel_name", "").trim();
        if (name.isEmpty()) {
            throw new ApiException("请填写物料名");
        }
        Material mat = new Material();
        for (String part : req.field("demo_pic", "").split("\\|")) {
            if (part.isEmpty()) {
                continue;
            }
            byte[] jpeg;
            try {
                jpeg = Base64.getDecoder().decode(part);
            } catch (IllegalArgumentException e) {
                throw new ApiException("物料照片格式错误");
            }
            if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
                throw new ApiException("物料照片格式错误");
            }
            mat.pictures.add(jpeg);
        }
        if (mat.pictures.isEmpty()) {
            throw new ApiException("请补充物料照片");
        }
        Materials materials = materials(req.store());
        mat.id = materials.nextId++;
        mat.member = m.member_code;
        mat.name = name;
        materials.all.add(mat);
        req.server().log("materielUp: material " + mat.id + " \"" + name + "\", " + mat.pictures.size() + " pictures");
        return Reply.ok("上传成功").with("id", mat.id);
    }

    /**
     * MakeSureProductPage's item: {key, goodId, sellerStoreId, sellerStoreName, subscriptionPeriod,
     * startReceivingDate?, updateRate, taskQuotas, cityLevel, executeTimeType, goodsPrice,
     * executeTimeBegintime?, executeTimeEndtime?, storeId ("id_level,..."), productId ("id||id"),
     * totalPrice, postscript, choicesDay?}. The server prices the choices from the good's options
     * and refuses a total that differs; the item goes into the member's cart.
     */
    private Object addGoodsCart(Request req) {
        Member m = AccountModule.requireMember(req);
        Good g = requireGood(req, "goodId");
        Org o = mall(req.store()).org(g.org);
        if (!String.valueOf(o.id).equals(req.field("sellerStoreId", ""))) {
            throw new ApiException("商品与服务商不符");
        }
        int periods = Math.max(1, req.intField("subscriptionPeriod", 1));
        BigDecimal perPeriod = perPeriod(req.store(), g, req.field("taskQuotas", ""), req.field("executeTimeType", ""),
                req.field("storeId", ""), req.field("productId", ""), req.field("cityLevel", ""));
        String properties = g.type == 3 ? req.field("taskQuotas", "")
                : req.field("taskQuotas", "") + "；" + req.field("cityLevel", "") + "；"
                + req.field("storeId", "").split(",").length + "家店铺；"
                + products(req.field("productId", "")) + "种产品；" + timeLabel(req.field("executeTimeType", ""));
        BigDecimal total = perPeriod.multiply(new BigDecimal(periods));
        BigDecimal sent;
        try {
            sent = new BigDecimal(req.field("totalPrice", "").replace("￥", "").replace("¥", "").trim());
        } catch (NumberFormatException e) {
            throw new ApiException("商品价格有误");
        }
        if (sent.compareTo(total) != 0) {
            throw new ApiException("商品价格有误");
        }
        CartItem item = new CartItem();
        item.subscriptionPeriod = String.valueOf(periods);
        item.orderNum = String.valueOf(periods);
        item.oid = String.valueOf(o.id);
        item.oname = o.name;
        item.orgId = String.valueOf(o.id);
        item.goodId = String.valueOf(g.id);
        item.taskId = String.valueOf(g.id);
        item.goodsName = g.name;
        item.imgPath = req.server().fileUrl(g.cover);
        item.properties = properties;
        item.goodsPrice = perPeriod.setScale(2, RoundingMode.HALF_UP).toPlainString();
        item.totalPrice = total.setScale(2, RoundingMode.HALF_UP).toPlainString();
        item.storeIds = req.field("storeId", "");
        item.wishReporttime = req.field("choicesDay", "");
        item.materielInfo = req.field("productId", "");
        item.postscript = req.field("postscript", "");
        item.cityLevel = req.field("cityLevel", "");
        item.taskQuota = req.field("taskQuotas", "");
        item.updateRate = req.field("updateRate", "1");
        item.orderBegintime = req.field("startReceivingDate", "");
        item.executeTime = req.field("executeTimeType", "");
        item.executeTimeBegintime = req.field("executeTimeBegintime", "");
        item.executeTimeEndtime = req.field("executeTimeEndtime", "");
        item.taskTypeId = g.type;
        carts(req.store()).add(m.member_code, item.oid, o.name, req.server().fileUrl(o.logo), item);
        return Reply.ok("已加入购物车");
    }

    /**
     * The cost of one period of a good with these choices, as MakeSureProductPage works it out. A
     * type 3 good costs its spec's price ({@code taskQuotas} names the spec). Other goods: for each
     * city level, (its stores) × (products) × (the indicators' prices + the level's price + the
     * execution time's price), over the levels {@code cityLevel} ("A|B") names. Refuses choices the
     * good does not offer.
     */
    static BigDecimal perPeriod(Store store, Good g, String taskQuotas, String executeTime, String storeIds,
                                String productIds, String cityLevel) {
        if (g.type == 3) {
            Option spec = g.quota(taskQuotas);
            if (spec == null) {
                throw new ApiException("请选择商品属性");
            }
            return new BigDecimal(spec.price);
        }
        BigDecimal unit = BigDecimal.ZERO;
        for (String q : parts(taskQuotas)) {
            Option o = g.quota(q);
            if (o == null) {
                throw new ApiException("请选择指标");
            }
            unit = unit.add(new BigDecimal(o.price));
        }
        Option time = g.time(executeTime);
        if (time == null) {
            throw new ApiException("请选择执行时间");
        }
        unit = unit.add(new BigDecimal(time.price));
        Map<String, Integer> storesByLevel = new LinkedHashMap<>();
        for (String pair : storeIds.split(",")) {
            int cut = pair.indexOf('_');
            Shop s = cut < 0 ? null : mall(store).shop(parseLong(pair.substring(0, cut)));
            if (s == null) {
                throw new ApiException("请添加店铺");
            }
            storesByLevel.merge(s.city_level, 1, Integer::sum);
        }
        int products = products(productIds);
        if (products == 0) {
            throw new ApiException("请添加产品");
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (String level : parts(cityLevel)) {
            Option l = g.cityLevel(level);
            if (l == null) {
                throw new ApiException("请选择城市级别");
            }
            int stores = storesByLevel.getOrDefault(level, 0);
            sum = sum.add(unit.add(new BigDecimal(l.price)).multiply(new BigDecimal(stores * products)));
        }
        return sum;
    }

    /** {key} → GoodsCartCountMode: the number of items in the member's cart. */
    private Object getGoodsCartCount(Request req) {
        Member m = AccountModule.requireMember(req);
        return Reply.ok().with("count", carts(req.store()).count(m.member_code));
    }

    /** {key, userId, curpage} → GoodsCartListMode: a page of the member's cart, by seller. */
    private Object getGoodsCartList(Request req) {
        Member m = AccountModule.requireMember(req);
        List<CartGroup> groups = carts(req.store()).of(m.member_code);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (CartGroup g : req.pageOf(groups)) {
            BigDecimal sum = BigDecimal.ZERO;
            for (CartItem i : g.goodscartList) {
                sum = sum.add(new BigDecimal(i.goodsPrice).multiply(new BigDecimal(i.orderNum)));
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("storecartId", g.storecartId);
            r.put("sellerStoreId", g.sellerStoreId);
            r.put("sellerStoreName", g.sellerStoreName);
            r.put("sellerStorePrice", sum.setScale(2, RoundingMode.HALF_UP).toPlainString());
            r.put("logoUrl", g.logoUrl);
            r.put("sellerStoreNum", String.valueOf(g.goodscartList.size()));
            r.put("goodscartList", g.goodscartList);
            rows.add(r);
        }
        return Reply.ok().paging(req, groups.size()).with("dates", rows);
    }

    /** {key, userId, goodCartId ("storecartId_goodscartId,...")} → BaseMode. */
    private Object delGoodsCart(Request req) {
        Member m = AccountModule.requireMember(req);
        String ids = req.field("goodCartId", "").trim();
        if (ids.isEmpty()) {
            throw new ApiException("请选择要删除的商品");
        }
        Carts carts = carts(req.store());
        for (String id : ids.split(",")) {
            if (carts.item(m.member_code, id) == null) {
                throw new ApiException("购物车中没有该商品");
            }
        }
        for (String id : ids.split(",")) {
            carts.remove(m.member_code, id);
        }
        return Reply.ok("删除成功");
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static Good requireGood(Request req, String field) {
        Good g = mall(req.store()).good(req.longField(field, -1));
        if (g == null) {
            throw new ApiException("商品不存在");
        }
        return g;
    }

    private static Org requireOrg(Request req) {
        Org o = mall(req.store()).org(req.longField("orgid", -1));
        if (o == null) {
            throw new ApiException("服务商不存在");
        }
        return o;
    }

    /** The goods whose name holds the text (all for an empty text), in data order; a new list. */
    private static List<Good> search(List<Good> goods, String text) {
        String t = text.trim().toLowerCase(Locale.ROOT);
        List<Good> out = new ArrayList<>();
        for (Good g : goods) {
            if (t.isEmpty() || g.name.toLowerCase(Locale.ROOT).contains(t)) {
                out.add(g);
            }
        }
        return out;
    }

    /** "A|B" → {A, B} (blank parts dropped). */
    private static Set<String> parts(String joined) {
        Set<String> out = new LinkedHashSet<>();
        for (String s : joined.split("\\|")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** The number of material ids in "id||id". */
    private static int products(String ids) {
        int n = 0;
        for (String s : ids.split("\\|")) {
            if (!s.trim().isEmpty()) {
                n++;
            }
        }
        return n;
    }

    /** The label of an execution time code, as SelectCommoditySettingAdapter3 shows it. */
    private static String timeLabel(String code) {
        switch (code) {
            case "0":
                return "任意时间开始执行均可";
            case "1":
                return "所有店铺相同的执行时间";
            case "2":
                return "每家店铺不同的执行时间";
            default:
                return code;
        }
    }

    /** An empty filter, or one of the pickers' "all" choices. */
    private static boolean any(String filter) {
        return filter.isEmpty() || filter.equals("全部") || filter.equals("全国");
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, Object> named(String name, Object sub) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        if (sub != null) {
            m.put("sub", sub);
        }
        return m;
    }


    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
