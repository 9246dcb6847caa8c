// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The subscription area: the member's subscriptions (orders of research tasks) and their reports,
 * the stores and products a subscription is placed on, the order requests and the call-back
 * requests to customer service. (order/materielUp, whose ids orderup3's materiel_info names, is
 * ShopModule's: {@link ShopModule#materials(Store)}.)
 * <p>
 * order/myOrderList, myOrderReports, orderup2, orderup3, reporereceiveup;
 * task/getStoreType, getStores, getProductSearch2, getProducts, rcustomerserviceup.
 * <p>
 * Operator data comes from {@code data/subscription.json}: "subscription_tasks" (the research
 * tasks one subscribes to), "subscription_store_types", "subscription_stores",
 * "subscription_products" and "subscription_orders" (subscriptions members hold already, with the
 * reports delivered so far: ReportModule's report ids and whether the member has read each).
 * What requests add lives in {@link State}.
 */
public class SubscriptionModule implements Module {
    /** What the app sends for "no filter" / "every store" / "every brand". */
    public static final String ALL = "全部";
    /** update_rate 1, 2, 3 as the app shows them. */
    static final String[] RATE_NAMES = {"", "每日更新", "每周更新", "每月更新"};

    // ---- data and state ------------------------------------------------------------------------

    /** A research task one can subscribe to. */
    public static class Task {
        public long taskId;
        public String taskName;
        public int productLevel;
        public int productLibrary;
        public String updateRate;
        public String taskQuota;
        public String coverPic;
    }

    /** A store (StoreListMode.StoreInfoDate). */
    public static class StoreInfo {
        public Long id;
        public String storeCode;
        public String storeName;
        public String province;
        public String city;
        public String county;
        public String address;
        public String lng;
        public String lat;
        public String storeType;
        public String cityLevel;
        public String cityPrice;
    }

    /** A product of the product library. No store_types means every store carries it. */
    public static class Product {
        public String name;
        public String brand;
        public String category;
        public int level;
        public String pic;
        public List<String> store_types;
    }

    /** A report delivered to a subscription: one of ReportModule's reports, read or not. */
    public static class OrderReport {
        public long report_id;
        /** 0 unread, 1 read. */
        public int isRead;
    }

    /** A subscription (order): what orderup2/orderup3 carried, and the reports delivered since. */
    public static class Order {
        public long orderId;
        public String member_code;
        public String orderCode;
        /** 0 for orderup2 (several tasks, custom stores), else the task subscribed to. */
        public long taskId;
        public String taskName;
        public String coverPic;
        /** "orderup2" or "orderup3". */
        public String kind;
        public String orderBegintime;
        public String orderEndtime;
        /** 1 daily, 2 weekly, 3 monthly; 0 when the request named none (orderup2). */
        public int updateRate;
        public String wishReporttime;
        public String taskQuotas;
        /** "全部" or store ids joined with "||". */
        public String storeInfo;
        public String customStoreInfo;
        public String taskIds;
        public String researchIds;
        /** 1 the same products in every store (product_info), 0 per store (store_product_info). */
        public int isSame;
        public String productInfo;
        public String storeProductInfo;
        public String materielInfo;
        public String storeType;
        public String province;
        public String city;
        public String country;
        /** Where the reports go (reporereceiveup). */
        public String receiveEmail;
        public String receiveWechat;
        public String created;
        public List<OrderReport> reports = new ArrayList<>();
    }

    /** A call-back request to customer service. */
    public static class CallBack {
        public String member_code;
        public String needs_desc;
        public String contact_name;
        /** 1 男, 2 女. */
        public int contact_sex;
        public String contact_phone;
        public String contact_wechat;
        public String contact_email;
        public String contact_qq;
        public String created;
    }

    /** What requests change; rebuilt from the data file on reset. */
    public static class State {
        public final List<Task> tasks;
        public final List<String> storeTypes;
        public final List<StoreInfo> stores;
        public final List<Product> products;
        public final List<Order> orders;
        public final List<CallBack> callBacks = new ArrayList<>();
        long nextOrderId = 5001;

        State(Store store) {
            tasks = store.list("subscription_tasks", Task.class);
            storeTypes = store.list("subscription_store_types", String.class);
            stores = store.list("subscription_stores", StoreInfo.class);
            products = store.list("subscription_products", Product.class);
            orders = store.list("subscription_orders", Order.class);
            for (Order o : orders) {
                nextOrderId = Math.max(nextOrderId, o.orderId + 1);
                Task t = task(o.taskId);
                if (t != null) {
                    o.taskName = o.taskName == null ? t.taskName : o.taskName;
                    o.coverPic = o.coverPic == null ? t.coverPic : o.coverPic;
                }
                o.kind = o.kind == null ? "orderup3" : o.kind;
            }
        }

        public Task task(long id) {
            for (Task t : tasks) {
                if (t.taskId == id) {
                    return t;
                }
            }
            return null;
        }

        public StoreInfo store(long id) {
            for (StoreInfo s : stores) {
                if (s.id != null && s.id == id) {
                    return s;
                }
            }
            return null;
        }

        public Order order(long id) {
            for (Order o : orders) {
                if (o.orderId == id) {
                    return o;
                }
            }
            return null;
        }

        /** The member's subscriptions, newest first. */
        public List<Order> ordersOf(String memberCode) {
            List<Order> out = new ArrayList<>();
            for (Order o : orders) {
                if (memberCode.equals(o.member_code)) {
                    out.add(o);
                }
            }
            out.sort((a, b) -> Long.compare(b.orderId, a.orderId));
            return out;
        }
    }

    /** The subscription state of a store (tests read orders and call-backs here). */
    public static State state(Store store) {
        return store.state(State.class, State::new);
    }

    @Override
    public void register(StandInServer s) {
        s.post("/mobile/order/myOrderList", this::myOrderList);
        s.post("/mobile/order/myOrderReports", this::myOrderReports);
        s.post("/mobile/task/getStoreType", this::getStoreType);
        s.post("/mobile/task/getStores", this::getStores);
        s.post("/mobile/task/getProductSearch2", this::getProductSearch2);
        s.post("/mobile/task/getProducts", this::getProducts);
        s.post("/mobile/order/orderup2", this::orderup2);
        s.post("/mobile/order/orderup3", this::orderup3);
        s.post("/mobile/order/reporereceiveup", this::reporereceiveup);
        s.post("/mobile/task/rcustomerserviceup", this::rcustomerserviceup);
    }

    // ---- my subscriptions ----------------------------------------------------------------------

    /** {key, curpage} → MyOrderList: the member's subscriptions with their unread report counts. */
    private Object myOrderList(Request req) {
        Member m = AccountModule.requireMember(req);
        List<Order> mine = state(req.store()).ordersOf(m.member_code);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : req.pageOf(mine)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("taskName", o.taskName);
            row.put("updateRate", RATE_NAMES[o.updateRate]);
            row.put("orderBegintime", o.orderBegintime);
            row.put("coverPic", o.coverPic == null ? null : req.server().fileUrl(o.coverPic));
            row.put("orderCode", o.orderCode);
            row.put("orderId", o.orderId);
            row.put("orderNum", o.reports.size());
            int unread = 0;
            for (OrderReport r : o.reports) {
                if (r.isRead == 0) {
                    unread++;
                }
            }
            row.put("notReadNum", unread);
            rows.add(row);
        }
        return Reply.data(rows).paging(req, mine.size());
    }

    /**
     * {key, curpage, order_id} → ReportListMode: the reports delivered to one of the member's
     * orders, newest first, each as the report lists show it plus its read state.
     */
    private Object myOrderReports(Request req) {
        Member m = AccountModule.requireMember(req);
        Order o = ownOrder(req, m);
        ReportModule.Reports reports = ReportModule.reports(req.store());
        List<ReportModule.ReportItem> items = new ArrayList<>();
        Map<Long, Integer> read = new LinkedHashMap<>();
        for (OrderReport r : o.reports) {
            ReportModule.ReportItem i = reports.report(r.report_id);
            if (i != null) {
                items.add(i);
                read.put(r.report_id, r.isRead);
            }
        }
        items.sort((a, b) -> b.creatTime.compareTo(a.creatTime));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (ReportModule.ReportItem i : req.pageOf(items)) {
            Map<String, Object> row = ReportModule.row(req, reports, m, i);
            row.put("isRead", read.get(i.report_id));
            rows.add(row);
        }
        return Reply.data(rows).paging(req, items.size());
    }

    private static Order ownOrder(Request req, Member m) {
        Order o = state(req.store()).order(req.longField("order_id", -1));
        if (o == null || !m.member_code.equals(o.member_code)) {
            throw new ApiException("订单不存在");
        }
        return o;
    }

    // ---- stores and products -------------------------------------------------------------------

    /** {key} → StoreTypeMode: the store types to filter by. */
    private Object getStoreType(Request req) {
        AccountModule.requireMember(req);
        return Reply.data(state(req.store()).storeTypes);
    }

    /** {key, curpage, store_type, province, city, county} → StoreListMode; "" or "全部" does not filter. */
    private Object getStores(Request req) {
        AccountModule.requireMember(req);
        String type = req.field("store_type", "");
        String province = req.field("province", "");
        String city = req.field("city", "");
        String county = req.field("county", "");
        List<StoreInfo> hits = new ArrayList<>();
        for (StoreInfo s : state(req.store()).stores) {
            if (matches(type, s.storeType) && matches(province, s.province) && matches(city, s.city)
                    && matches(county, s.county)) {
                hits.add(s);
            }
        }
        return Reply.data(req.pageOf(hits)).paging(req, hits.size());
    }

    static boolean matches(String filter, String value) {
        return filter.isEmpty() || ALL.equals(filter) || "全国".equals(filter) || filter.equals(value);
    }

    /**
     * {key} → ProductSearchMode2 with the product categories; {key, category_name} (categories
     * joined with "|") → the brands of those categories. In data order, each once.
     */
    private Object getProductSearch2(Request req) {
        AccountModule.requireMember(req);
        String categories = req.field("category_name");
        Set<String> out = new LinkedHashSet<>();
        if (categories == null) {
            for (Product p : state(req.store()).products) {
                out.add(p.category);
            }
        } else {
            List<String> wanted = split(categories, "|");
            for (Product p : state(req.store()).products) {
                if (wanted.contains(p.category)) {
                    out.add(p.brand);
                }
            }
        }
        return Reply.data(new ArrayList<>(out));
    }

    /**
     * {key, product_level, category_names, brand_names, store_id?} → ProductListMode: the products
     * of the categories (and brands; "全部" is every brand) up to the task's product level (0: any
     * level), carried by the store when one is named, grouped by brand.
     */
    private Object getProducts(Request req) {
        AccountModule.requireMember(req);
        State st = state(req.store());
        int level = req.intField("product_level", 0);
        List<String> categories = split(req.require("category_names"), "|");
        String brandField = req.field("brand_names", ALL);
        List<String> brands = ALL.equals(brandField) ? null : split(brandField, "|");
        StoreInfo store = null;
        if (req.field("store_id", "").length() > 0) {
            store = st.store(req.longField("store_id", -1));
            if (store == null) {
                throw new ApiException("店铺不存在");
            }
        }
        Map<String, List<Map<String, Object>>> byBrand = new LinkedHashMap<>();
        for (Product p : st.products) {
            if (!categories.contains(p.category) || (brands != null && !brands.contains(p.brand))
                    || (level > 0 && p.level > level)
                    || (store != null && p.store_types != null && !p.store_types.contains(store.storeType))) {
                continue;
            }
            Map<String, Object> child = new LinkedHashMap<>();
            child.put("child_name", p.name);
            child.put("pic_url", req.server().fileUrl(p.pic));
            byBrand.computeIfAbsent(p.brand, b -> new ArrayList<>()).add(child);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byBrand.entrySet()) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("parent_name", e.getKey());
            g.put("childs", e.getValue());
            groups.add(g);
        }
        return Reply.data(groups);
    }

    // ---- placing an order ----------------------------------------------------------------------

    /**
     * {key, task_id, is_same, task_quotas, order_begintime, order_endtime, update_rate,
     * wish_reporttime?, store_info ("全部" or ids), custom_store_info (hand-added stores, as
     * orderup2's), product_info | store_product_info | materiel_info, store_type?, province?,
     * city?, country?} → OrderId: a subscription to one task.
     */
    private Object orderup3(Request req) {
        Member m = AccountModule.requireMember(req);
        State st = state(req.store());
        Task task = st.task(req.longField("task_id", -1));
        if (task == null) {
            throw new ApiException("订阅的报告不存在");
        }
        Order o = new Order();
        o.kind = "orderup3";
        o.taskId = task.taskId;
        o.taskName = task.taskName;
        o.coverPic = task.coverPic;
        o.taskQuotas = req.field("task_quotas", "");
        if (o.taskQuotas.isEmpty()) {
            throw new ApiException("请选择您期望看到报告中的其他信息");
        }
        period(req, o);
        o.updateRate = req.intField("update_rate", 0);
        o.wishReporttime = req.field("wish_reporttime", "");
        if (o.updateRate < 1 || o.updateRate > 3) {
            throw new ApiException("请选择报告更新频率");
        }
        int wish = o.wishReporttime.isEmpty() ? 0 : parseInt(o.wishReporttime);
        if ((o.updateRate == 2 && (wish < 1 || wish > 7)) || (o.updateRate == 3 && (wish < 1 || wish > 31))) {
            throw new ApiException("请选择期望看到报告的时间");
        }
        o.storeInfo = req.field("store_info", "");
        o.customStoreInfo = req.field("custom_store_info", "");
        if (o.storeInfo.isEmpty() && o.customStoreInfo.isEmpty()) {
            throw new ApiException("请选择店铺");
        }
        for (String id : ALL.equals(o.storeInfo) ? new ArrayList<String>() : split(o.storeInfo, "||")) {
            if (st.store(parseInt(id)) == null) {
                throw new ApiException("店铺不存在");
            }
        }
        o.isSame = req.intField("is_same", 1);
        o.productInfo = req.field("product_info", "");
        o.storeProductInfo = req.field("store_product_info", "");
        o.materielInfo = req.field("materiel_info", "");
        if (o.productInfo.isEmpty() && o.storeProductInfo.isEmpty() && o.materielInfo.isEmpty()) {
            throw new ApiException(task.productLibrary == 1 ? "请选择产品" : "请上传物料");
        }
        if (!o.materielInfo.isEmpty()) {
            for (String id : split(o.materielInfo, "||")) {
                ShopModule.Material mat = ShopModule.materials(req.store()).byId(parseInt(id));
                if (mat == null || !m.member_code.equals(mat.member)) {
                    throw new ApiException("物料不存在");
                }
            }
        }
        o.storeType = req.field("store_type", "");
        o.province = req.field("province", "");
        o.city = req.field("city", "");
        o.country = req.field("country", "");
        return place(req, st, m, o);
    }

    /**
     * {key, task_ids, research_ids, wish_reporttime, store_info, custom_store_info} → OrderId: an
     * order of several tasks on chosen and hand-added stores.
     */
    private Object orderup2(Request req) {
        Member m = AccountModule.requireMember(req);
        State st = state(req.store());
        Order o = new Order();
        o.kind = "orderup2";
        o.taskIds = req.field("task_ids", "");
        o.researchIds = req.field("research_ids", "");
        List<String> names = new ArrayList<>();
        for (String id : split(o.taskIds, "||")) {
            Task t = st.task(parseInt(id));
            if (t == null) {
                throw new ApiException("任务不存在");
            }
            names.add(t.taskName);
            o.coverPic = o.coverPic == null ? t.coverPic : o.coverPic;
        }
        o.taskName = names.isEmpty() ? "定制调研" : String.join("、", names);
        o.wishReporttime = req.field("wish_reporttime", "");
        if (o.wishReporttime.isEmpty()) {
            throw new ApiException("请填写期望查看时间");
        }
        o.orderBegintime = o.wishReporttime;
        o.orderEndtime = "";
        o.storeInfo = req.field("store_info", "");
        o.customStoreInfo = req.field("custom_store_info", "");
        if (o.storeInfo.isEmpty() && o.customStoreInfo.isEmpty()) {
            throw new ApiException("没有选择店铺");
        }
        for (String id : split(o.storeInfo, "||")) {
            if (st.store(parseInt(id)) == null) {
                throw new ApiException("店铺不存在");
            }
        }
        return place(req, st, m, o);
    }

    private static void period(Request req, Order o) {
        o.orderBegintime = req.field("order_begintime", "");
        o.orderEndtime = req.field("order_endtime", "");
        if (o.orderBegintime.isEmpty()) {
            throw new ApiException("请添加开始时间");
        }
        if (o.orderEndtime.isEmpty()) {
            throw new ApiException("请添加结束时间");
        }
        if (o.orderEndtime.compareTo(o.orderBegintime.substring(0, Math.min(10, o.orderBegintime.length()))) <= 0) {
            throw new ApiException("结束时间需晚于开始时间");
        }
    }

    private static Object place(Request req, State st, Member m, Order o) {
        o.member_code = m.member_code;
        o.orderId = st.nextOrderId++;
        Date now = new Date();
        o.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        o.orderCode = "DY" + new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", o.orderId % 10000);
        st.orders.add(o);
        req.server().log("order " + o.orderId + " (" + o.kind + ") by " + m.member_code + ": " + o.taskName
                + ", stores " + o.storeInfo);
        return Reply.ok("下单成功").with("id", o.orderId);
    }

    /** {key, order_id, receive_email, receive_wet} → BaseMode: where the order's reports go. */
    private Object reporereceiveup(Request req) {
        Member m = AccountModule.requireMember(req);
        Order o = ownOrder(req, m);
        String email = req.field("receive_email", "").trim();
        String wechat = req.field("receive_wet", "").trim();
        if (email.isEmpty() && wechat.isEmpty()) {
            throw new ApiException("请填写接收报告的邮箱或微信");
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiException("邮箱格式不正确");
        }
        o.receiveEmail = email;
        o.receiveWechat = wechat;
        return Reply.ok("提交成功");
    }

    // ---- customer service ----------------------------------------------------------------------

    /**
     * {key, needs_desc, contact_name, contact_sex, contact_phone, contact_wechat, contact_email,
     * contact_qq} → BaseMode: a call-back request.
     */
    private Object rcustomerserviceup(Request req) {
        Member m = AccountModule.requireMember(req);
        CallBack c = new CallBack();
        c.member_code = m.member_code;
        c.needs_desc = req.field("needs_desc", "").trim();
        c.contact_name = req.field("contact_name", "").trim();
        c.contact_sex = req.intField("contact_sex", 2);
        c.contact_phone = req.field("contact_phone", "").trim();
        c.contact_wechat = req.field("contact_wechat", "").trim();
        c.contact_email = req.field("contact_email", "").trim();
        c.contact_qq = req.field("contact_qq", "").trim();
        if (c.contact_phone.isEmpty()) {
            throw new ApiException("请填写联系电话");
        }
        if (c.needs_desc.isEmpty()) {
            throw new ApiException("请填写需求描述");
        }
        c.created = Accounts.now();
        state(req.store()).callBacks.add(c);
        req.server().log("call-back request from " + m.member_code + " to " + c.contact_phone);
        return Reply.ok("提交成功，客服会尽快与您联系");
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The non-empty parts of a list joined with the separator. */
    private static List<String> split(String joined, String separator) {
        List<String> out = new ArrayList<>();
        if (joined == null) {
            return out;
        }
        for (String part : joined.split(java.util.regex.Pattern.quote(separator))) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
