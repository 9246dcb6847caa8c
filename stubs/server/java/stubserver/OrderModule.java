// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cart checkout, orders, receiving addresses and the older orders:
 * order/orderTradePay, alipay, myPOrderList, myCOrderList, myPOrderinfo, myCOrderinfo,
 * cancelOrder, delOrder, myorders2; report/reportAcceptance, showExpressInfo; address/addressList,
 * saveAddress, updateAddress, delAddress; task/ocustomerserviceup.
 * <p>
 * A parent order (code "P…") holds one child order (id, code "C…") per good bought together. The
 * parent waits for payment (status 1) and is cancelled (9) by the member or 40 hours after it was
 * made; once paid (2) its children are paid (2), and a child is completed (8) when the member has
 * accepted the report of every period. Payment never happens here by itself: the Alipay
 * stand-in answers unpaid; {@link #notifyPaid(Store, String)} is the payment service's
 * notification a test may send. Seed addresses and orders come from {@code data/orders.json};
 * goods, prices and the cart from {@link ShopModule}; the older orders (subscriptions) from
 * {@link SubscriptionModule}.
 */
public class OrderModule implements Module {
    public static final int WAITING = 1;
    public static final int PAID = 2;
    public static final int COMPLETED = 8;
    public static final int CANCELLED = 9;
    /** A waiting order is cancelled this long after it was made (the app counts it down). */
    public static final long PAY_WINDOW_MS = 40L * 3600 * 1000;
    /** Reports a member has not accepted are accepted this long after delivery (the app counts it down). */
    public static final long ACCEPT_WINDOW_MS = 88L * 3600 * 1000;

    // ---- state ---------------------------------------------------------------------------------

    /** A receiving address (field names as AddressListMode.Address2's). */
    public static class Address {
        public String member;
        public String addressId;
        public String userName;
        public String phone;
        public String province;
        public String city;
        public String town;
        public String detailAddr;
        /** The app's "check" field (0). */
        public String status;
    }

    /** One period's report of a child order. */
    public static class Report {
        public String reportId;
        public String reportName;
        public Integer issue;
        public Long releaseTime;
        public int memberCheckStatus;
        public int paperReportStatus;
        public int isMessage;
        /** Seed data only: days since the report came out. */
        Integer daysAgo;
    }

    /** Where a child order's paper reports were sent. */
    public static class Express {
        public String company;
        public String number;
    }

    /** A child order: one good of a parent order. */
    public static class Child {
        public Long orderId;
        public String orderCode;
        public long taskId;
        public String taskTypeId;
        public String taskName;
        public int orgId;
        public String orgName;
        /** File names under stubs/server/files. */
        public String logo;
        public String cover;
        /** The price of one period. */
        public String unitPrice;
        public int orderNum;
        public String taskQuotas;
        public String storeIds;
        public String materielInfo;
        public String postscript;
        public String cityLevel;
        public String updateRate;
        public String executeTime;
        public Integer status;
        public Long deliveryTime;
        public Express express;
        public List<Report> reports = new ArrayList<>();
        /** Seed data only. */
        Integer deliveredHoursAgo;

        public BigDecimal totalPrice() {
            return new BigDecimal(unitPrice).multiply(new BigDecimal(orderNum));
        }

        /** Its report with this id, or null. */
        Report report(String reportId) {
            for (Report r : reports) {
                if (r.reportId.equals(reportId)) {
                    return r;
                }
            }
            return null;
        }
    }

    /** A parent order with its children and receiving address. */
    public static class Parent {
        public String member;
        public String orderPCode;
        public long createTime;
        public int status;
        public String receiver;
        public String receiverPhone;
        public String province;
        public String city;
        public String town;
        public String detailAddr;
        public List<Child> sons = new ArrayList<>();
        /** Seed data only. */
        Integer hoursAgo;

        public BigDecimal totalPrice() {
            BigDecimal sum = BigDecimal.ZERO;
            for (Child c : sons) {
                sum = sum.add(c.totalPrice());
            }
            return sum;
        }
    }

    /** A customer-service request sent from ConnectMe. */
    public static class ServiceRequest {
        public String member;
        public String orderId;
        public String description;
        public String time;
    }

    /** What requests change: addresses, orders, service requests. */
    public static final class Orders {
        final List<Address> addresses = new ArrayList<>();
        final List<Parent> parents = new ArrayList<>();
        final List<ServiceRequest> serviceRequests = new ArrayList<>();
        long nextAddressId = 1;
        long nextOrderId = 10001;
        int nextCode = 1;

        static Orders load(Store store) {
            Orders o = new Orders();
            long now = System.currentTimeMillis();
            for (Address a : store.listOrEmpty("order_addresses", Address.class)) {
                a.addressId = String.valueOf(o.nextAddressId++);
                a.status = "0";
                o.addresses.add(a);
            }
            for (Parent p : store.listOrEmpty("order_parents", Parent.class)) {
                p.createTime = now - (p.hoursAgo == null ? 0 : p.hoursAgo) * 3600L * 1000;
                if (p.receiver == null) {
                    // Seeded orders go to the member's own city.
                    Member m = AccountModule.accounts(store).byPhone(p.member);
                    p.receiver = m == null ? "" : m.member_name;
                    p.receiverPhone = p.member;
                    p.province = m == null ? "" : m.province_name;
                    p.city = m == null ? "" : m.city_name;
                    p.town = m == null ? "" : m.county_name;
                    p.detailAddr = "人民路1号";
                }
                for (Child c : p.sons) {
                    if (c.status == null) {
                        c.status = p.status;
                    }
                    if (c.deliveredHoursAgo != null) {
                        c.deliveryTime = now - c.deliveredHoursAgo * 3600L * 1000;
                    }
                    int issue = 1;
                    for (Report r : c.reports) {
                        r.issue = issue++;
                        r.isMessage = 1;
                        r.releaseTime = now - (r.daysAgo == null ? 0 : r.daysAgo) * 24L * 3600 * 1000;
                    }
                    addUnpublishedReports(c);
                    o.nextOrderId = Math.max(o.nextOrderId, c.orderId + 1);
                }
                o.parents.add(p);
            }
            return o;
        }

        /** The member's parent order with this code; 订单不存在 otherwise. */
        Parent parent(Member m, String code) {
            for (Parent p : parents) {
                if (p.member.equals(m.member_code) && p.orderPCode.equals(code)) {
                    return p;
                }
            }
            throw new ApiException("订单不存在");
        }

        /** The member's child order with this id; 订单不存在 otherwise. */
        Child child(Member m, String orderId) {
            for (Parent p : parents) {
                if (p.member.equals(m.member_code)) {
                    for (Child c : p.sons) {
                        if (String.valueOf(c.orderId).equals(orderId)) {
                            return c;
                        }
                    }
                }
            }
            throw new ApiException("订单不存在");
        }

        /** The member's child order holding the report with this id; 报告不存在 otherwise. */
        Child childWithReport(Member m, String reportId) {
            for (Parent p : parents) {
                if (p.member.equals(m.member_code)) {
                    for (Child c : p.sons) {
                        if (c.report(reportId) != null) {
                            return c;
                        }
                    }
                }
            }
            throw new ApiException("报告不存在");
        }

        /**
         * The member's parent with this code, or the parent of the child with this code (delOrder
         * takes either); 订单不存在 otherwise.
         */
        Parent parentOf(Member m, String code) {
            for (Parent q : parents) {
                if (q.member.equals(m.member_code)) {
                    if (q.orderPCode.equals(code)) {
                        return q;
                    }
                    for (Child c : q.sons) {
                        if (c.orderCode.equals(code)) {
                            return q;
                        }
                    }
                }
            }
            throw new ApiException("订单不存在");
        }

        /** The clock's work: unpaid orders cancel after 40 hours, delivered reports accept after 88. */
        void expire() {
            long now = System.currentTimeMillis();
            for (Parent p : parents) {
                if (p.status == WAITING && now > p.createTime + PAY_WINDOW_MS) {
                    setStatus(p, CANCELLED);
                }
                for (Child c : p.sons) {
                    if (c.status == PAID && c.deliveryTime != null && now > c.deliveryTime + ACCEPT_WINDOW_MS) {
                        for (Report r : c.reports) {
                            if (r.isMessage == 1) {
                                r.memberCheckStatus = 1;
                            }
                        }
                        completeIfAccepted(c);
                    }
                }
            }
        }

        String newCode(String prefix) {
            return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", 5000 + nextCode++);
        }
    }

    static void setStatus(Parent p, int status) {
        p.status = status;
        for (Child c : p.sons) {
            c.status = status;
        }
    }

    /** A period's report not yet out, for every period past the published ones. */
    static void addUnpublishedReports(Child c) {
        for (int issue = c.reports.size() + 1; issue <= c.orderNum; issue++) {
            Report r = new Report();
            r.reportId = c.orderId + "-" + issue;
            r.reportName = c.taskName + " 第" + issue + "期";
            r.issue = issue;
            c.reports.add(r);
        }
    }

    /** A paid child whose every period is out and accepted is completed. */
    static void completeIfAccepted(Child c) {
        for (Report r : c.reports) {
            if (r.isMessage != 1 || r.memberCheckStatus != 1) {
                return;
            }
        }
        c.status = COMPLETED;
    }

    /** The order state of a store. */
    public static Orders orders(Store store) {
        return store.state(Orders.class, Orders::load);
    }

    /**
     * The payment service's notice that a waiting order was paid (what Alipay would send the
     * server). Only tests call it, after setting the pay stand-in's paid answer.
     */
    public static void notifyPaid(Store store, String orderPCode) {
        for (Parent p : orders(store).parents) {
            if (p.orderPCode.equals(orderPCode) && p.status == WAITING) {
                setStatus(p, PAID);
                return;
            }
        }
        throw new IllegalArgumentException("no waiting order " + orderPCode);
    }

    /** The member's parent orders, newest first (tests read what checkout made). */
    public static List<Parent> parents(Store store, String phone) {
        List<Parent> out = new ArrayList<>();
        for (Parent p : orders(store).parents) {
            if (p.member.equals(phone)) {
                out.add(0, p);
            }
        }
        return out;
    }

    /** The member's receiving addresses. */
    public static List<Address> addresses(Store store, String phone) {
        List<Address> out = new ArrayList<>();
        for (Address a : orders(store).addresses) {
            if (a.member.equals(phone)) {
                out.add(a);
            }
        }
        return out;
    }

    /** The service requests sent so far, oldest first. */
    public static List<ServiceRequest> serviceRequests(Store store) {
        return new ArrayList<>(orders(store).serviceRequests);
    }

    @Override
    public void register(StandInServer s) {
        s.post("/mobile/address/addressList", this::addressList);
        s.post("/mobile/address/saveAddress", this::saveAddress);
        s.post("/mobile/address/updateAddress", this::updateAddress);
        s.post("/mobile/address/delAddress", this::delAddress);
        s.post("/mobile/order/orderTradePay", this::orderTradePay);
        s.post("/mobile/order/alipay", this::alipay);
        s.post("/mobile/order/myPOrderList", this::myPOrderList);
        s.post("/mobile/order/myCOrderList", this::myCOrderList);
        s.post("/mobile/order/myPOrderinfo", this::myPOrderinfo);
        s.post("/mobile/order/myCOrderinfo", this::myCOrderinfo);
        s.post("/mobile/order/cancelOrder", this::cancelOrder);
        s.post("/mobile/order/delOrder", this::delOrder);
        s.post("/mobile/report/reportAcceptance", this::reportAcceptance);
        s.post("/mobile/report/showExpressInfo", this::showExpressInfo);
        s.post("/mobile/order/myorders2", this::myorders2);
        s.post("/mobile/task/ocustomerserviceup", this::customerService);
    }

    // ---- addresses -----------------------------------------------------------------------------

    /** {key, userId, curpage, +dev} → AddressListMode. */
    private Object addressList(Request req) {
        Member m = AccountModule.requireMember(req);
        List<Address> all = addresses(req.store(), m.member_code);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Address a : req.pageOf(all)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("addressId", a.addressId);
            row.put("province", a.province);
            row.put("city", a.city);
            row.put("town", a.town);
            row.put("detailAddr", a.detailAddr);
            row.put("userName", a.userName);
            row.put("phone", a.phone);
            row.put("status", a.status);
            rows.add(row);
        }
        return Reply.ok().paging(req, all.size()).with("addressList", rows);
    }

    /** {key, userId, receiver, phone, areaInfo, check, province, city, town, +dev}. */
    private Object saveAddress(Request req) {
        Member m = AccountModule.requireMember(req);
        Orders o = orders(req.store());
        Address a = new Address();
        a.member = m.member_code;
        a.addressId = String.valueOf(o.nextAddressId++);
        fill(a, req);
        o.addresses.add(a);
        return Reply.ok("保存成功");
    }

    /** saveAddress's fields plus addrId. */
    private Object updateAddress(Request req) {
        Member m = AccountModule.requireMember(req);
        Address a = address(req, m);
        fill(a, req);
        return Reply.ok("修改成功");
    }

    /** {key, addrId, +dev}. */
    private Object delAddress(Request req) {
        Member m = AccountModule.requireMember(req);
        Address a = address(req, m);
        orders(req.store()).addresses.remove(a);
        return Reply.ok("删除成功");
    }

    private static Address address(Request req, Member m) {
        String id = req.require("addrId");
        for (Address a : addresses(req.store(), m.member_code)) {
            if (a.addressId.equals(id)) {
                return a;
            }
        }
        throw new ApiException("地址不存在");
    }

    private static void fill(Address a, Request req) {
        String name = req.field("receiver", "").trim();
        String phone = req.field("phone", "").trim();
        String detail = req.field("areaInfo", "").trim();
        String province = req.field("province", "").trim();
        String city = req.field("city", "").trim();
        String town = req.field("town", "").trim();
        if (name.isEmpty()) {
            throw new ApiException("请填写姓名");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new ApiException("请输入正确的手机号码");
        }
        if (province.isEmpty() || city.isEmpty() || town.isEmpty()) {
            throw new ApiException("请填写区域");
        }
        if (detail.isEmpty()) {
            throw new ApiException("请填写详细地址");
        }
        a.userName = name;
        a.phone = phone;
        a.detailAddr = detail;
        a.province = province;
        a.city = city;
        a.town = town;
        a.status = req.field("check", "0");
    }

    // ---- checkout and payment ------------------------------------------------------------------

    /**
     * {key, userId, commodityJson}: one child order per item of the JSON array, all under a new
     * parent that waits for payment; items from the cart leave the cart. → Order2Model.orderCode.
     */
    private Object orderTradePay(Request req) {
        Member m = AccountModule.requireMember(req);
        Orders o = orders(req.store());
        ShopModule.Mall mall = ShopModule.mall(req.store());
        JsonArray items;
        try {
            JsonElement e = JsonParser.parseString(req.require("commodityJson"));
            items = e.getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiException("订单内容有误");
        }
        if (items.size() == 0) {
            throw new ApiException("请选择结算产品");
        }
        Parent p = new Parent();
        p.member = m.member_code;
        p.orderPCode = o.newCode("P");
        p.createTime = System.currentTimeMillis();
        p.status = WAITING;
        List<String> cartIds = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (p.receiver == null) {
                p.receiver = text(item, "addressReceiverName");
                p.receiverPhone = text(item, "addressReceiverPhone");
                p.province = text(item, "addressProvince");
                p.city = text(item, "addressCity");
                p.town = text(item, "addressCounty");
                p.detailAddr = text(item, "addressInfo");
                if (p.receiver.isEmpty() || p.receiverPhone.isEmpty() || p.detailAddr.isEmpty()) {
                    throw new ApiException("请选择收货地址");
                }
            }
            Child c = new Child();
            c.taskId = number(item, "taskId");
            c.orderNum = (int) Math.max(1, number(item, "orderNum"));
            c.taskQuotas = text(item, "taskQuota");
            c.storeIds = text(item, "storeIds");
            c.materielInfo = text(item, "materielInfo");
            c.postscript = text(item, "postscript");
            c.cityLevel = text(item, "cityLevel");
            c.updateRate = text(item, "updateRate");
            c.executeTime = text(item, "executeTime");
            String cartId = text(item, "goodsCartId");
            ShopModule.Good g;
            if (cartId.isEmpty()) {
                g = mall.good(c.taskId);
                if (g == null) {
                    throw new ApiException("商品不存在");
                }
                // Priced as the cart prices it.
                c.unitPrice = ShopModule.perPeriod(req.store(), g, c.taskQuotas, c.executeTime, c.storeIds,
                        c.materielInfo, c.cityLevel).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            } else {
                // The cart's item is what was priced and chosen when it went into the cart.
                ShopModule.CartItem in = ShopModule.carts(req.store()).item(m.member_code, cartId);
                g = in == null ? null : mall.good(Long.parseLong(in.taskId));
                if (g == null) {
                    throw new ApiException("购物车中没有该商品");
                }
                c.unitPrice = in.goodsPrice;
                c.orderNum = Integer.parseInt(in.orderNum);
                c.taskQuotas = in.taskQuota;
                c.storeIds = in.storeIds;
                c.materielInfo = in.materielInfo;
                c.postscript = in.postscript;
                c.cityLevel = in.cityLevel;
                c.updateRate = in.updateRate;
                c.executeTime = in.executeTime;
                cartIds.add(cartId);
            }
            ShopModule.Org org = mall.org(g.org);
            c.taskId = g.id;
            c.taskName = g.name;
            c.taskTypeId = String.valueOf(g.type);
            c.orgId = (int) org.id;
            c.orgName = org.name;
            c.logo = org.logo;
            c.cover = g.cover;
            c.orderId = o.nextOrderId++;
            c.orderCode = o.newCode("C");
            c.status = WAITING;
            addUnpublishedReports(c);
            p.sons.add(c);
        }
        for (String id : cartIds) {
            ShopModule.carts(req.store()).remove(m.member_code, id);
        }
        o.parents.add(p);
        return Reply.ok("下单成功").with("orderCode", p.orderPCode);
    }

    /** {key, orderCode} → Order2Mode.orderStr, the order string the pay call takes. */
    private Object alipay(Request req) {
        Member m = AccountModule.requireMember(req);
        Orders o = orders(req.store());
        o.expire();
        Parent p = o.parent(m, req.require("orderCode"));
        if (p.status == CANCELLED) {
            throw new ApiException("订单已取消");
        }
        if (p.status != WAITING) {
            throw new ApiException("订单已支付");
        }
        String subject = p.sons.size() == 1 ? p.sons.get(0).taskName : p.sons.get(0).taskName + "等" + p.sons.size() + "件商品";
        // Unlike an Alipay app-payment order string, which nests out_trade_no, total_amount,
        // subject and timeout_express in a URL-encoded biz_content JSON beside app_id, sign_type
        // and a sign, this one puts the four as plain top-level pairs, unencoded and unsigned.
        String orderStr = "out_trade_no=" + p.orderPCode
                + "&total_amount=" + p.totalPrice().setScale(2, BigDecimal.ROUND_HALF_UP)
                + "&subject=" + subject
                + "&timeout_express=" + ((p.createTime + PAY_WINDOW_MS - System.currentTimeMillis()) / 60000) + "m";
        return Reply.ok().with("orderStr", orderStr);
    }

    // ---- order lists and details ---------------------------------------------------------------

    /** {key, orderStatus 1|9, curpage} → OrderParentListMode. */
    private Object myPOrderList(Request req) {
        Member m = AccountModule.requireMember(req);
        Orders o = orders(req.store());
        o.expire();
        int status = req.intField("orderStatus", WAITING);
        List<Parent> all = new ArrayList<>();
        for (Parent p : parents(req.store(), m.member_code)) {
            if (p.status == status) {
                all.add(p);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Parent p : req.pageOf(all)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("orderPCode", p.orderPCode);
            row.put("totalPrice", p.totalPrice());
            row.put("orderSonsCount", p.sons.size());
            row.put("createTime", String.valueOf(p.createTime));
            row.put("orderStatus", p.status);
            List<Map<String, Object>> sons = new ArrayList<>();
            for (Child c : p.sons) {
                Map<String, Object> son = new LinkedHashMap<>();
                son.put("orderId", c.orderId);
                son.put("orderSCode", c.orderCode);
                son.put("totalPrice", c.totalPrice());
                son.put("orgName", c.orgName);
                son.put("taskName", c.taskName);
                son.put("demoPic", fileUrl(req, c.cover));
                sons.add(son);
            }
            row.put("orderSons", sons);
            rows.add(row);
        }
        return Reply.ok().with("hasmore", req.hasMore(all.size())).with("pageTotal", Request.pages(all.size()))
                .with("orderParents", rows);
    }

    /** {key, orderStatus 2|8, curpage} → OrderSonListMode. */
    private Object myCOrderList(Request req) {
        Member m = AccountModule.requireMember(req);
        Orders o = orders(req.store());
        o.expire();
        int status = req.intField("orderStatus", PAID);
        List<Child> all = new ArrayList<>();
        for (Parent p : parents(req.store(), m.member_code)) {
            for (Child c : p.sons) {
                if (c.status == status) {
                    all.add(c);
                }
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Child c : req.pageOf(all)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("orderId", c.orderId);
            row.put("orderCode", c.orderCode);
            row.put("createTime", String.valueOf(o.parentOf(m, c.orderCode).createTime));
            row.put("logoUrl", fileUrl(req, c.logo));
            row.put("orgName", c.orgName);
            row.put("taskName", c.taskName);
            row.put("demoPic", fileUrl(req, c.cover));
            row.put("totalPrice", c.totalPrice());
            row.put("orderStatus", c.status);
            rows.add(row);
        }
        return Reply.ok().with("hasmore", req.hasMore(all.size())).with("pageTotal", Request.pages(all.size()))
                .with("orderSons", rows);
    }

    /** {key, orderPCode} → MyPOrderinfoMode: the parent and one row per child. */
    private Object myPOrderinfo(Request req) {
        Member m = AccountModule.requireMember(req);
        Orders o = orders(req.store());
        o.expire();
        Parent p = o.parent(m, req.require("orderPCode"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Child c : p.sons) {
            Map<String, Object> row = childInfo(req, p, c);
            row.put("orderNum", c.orderNum);
            rows.add(row);
        }
        return Reply.ok().with("orderPCode", p.orderPCode).with("createTime", String.valueOf(p.createTime))
                .with("datas", rows);
    }

    /** {key, orderId} → MyCOrderinfoMode: the child, its receiving address and its reports. */
    private Object myCOrderinfo(Request req) {
        Member m = AccountModule.requireMember(req);
        Orders o = orders(req.store());
        o.expire();
        Child c = o.child(m, req.require("orderId"));
        Parent p = o.parentOf(m, c.orderCode);
        Map<String, Object> info = childInfo(req, p, c);
        info.put("orderNum", String.valueOf(c.orderNum));
        info.put("userName", p.receiver);
        info.put("phone", p.receiverPhone);
        info.put("province", p.province);
        info.put("city", p.city);
        info.put("town", p.town);
        info.put("detailAddr", p.detailAddr);
        info.put("deliveryTime", c.deliveryTime == null ? "" : String.valueOf(c.deliveryTime));
        info.put("createTime", String.valueOf(p.createTime));
        int released = 0;
        List<Map<String, Object>> reports = new ArrayList<>();
        for (Report r : c.reports) {
            if (r.isMessage == 1) {
                released++;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("reportId", r.reportId);
            row.put("reportName", r.reportName);
            row.put("releaseTime", r.releaseTime);
            row.put("memberCheckStatus", r.memberCheckStatus);
            row.put("paperReportStatus", r.paperReportStatus);
            row.put("issue", r.issue);
            row.put("isMessage", r.isMessage);
            row.put("isCreate", r.isMessage);
            row.put("isRelease", r.isMessage);
            reports.add(row);
        }
        info.put("releaseNum", String.valueOf(released));
        Reply reply = Reply.ok();
        reply.putAll(info);
        return reply.with("datas", reports);
    }

    private static Map<String, Object> childInfo(Request req, Parent p, Child c) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("orderCode", c.orderCode);
        row.put("orderPCode", p.orderPCode);
        row.put("orgId", c.orgId);
        row.put("logoUrl", fileUrl(req, c.logo));
        row.put("orgName", c.orgName);
        row.put("taskName", c.taskName);
        row.put("quotaNum", count(c.taskQuotas, "\\|"));
        row.put("storeNum", count(c.storeIds, ","));
        row.put("materielNum", count(c.materielInfo, "\\|"));
        row.put("unitPrice", new BigDecimal(c.unitPrice));
        row.put("postscript", c.postscript == null ? "" : c.postscript);
        row.put("coverPicUrl", fileUrl(req, c.cover));
        row.put("taskTypeId", c.taskTypeId);
        row.put("taskQuotas", c.taskQuotas);
        return row;
    }

    /** {key, orderId = parent code, +dev}: a waiting order is cancelled. */
    private Object cancelOrder(Request req) {
        Member m = AccountModule.requireMember(req);
        Orders o = orders(req.store());
        o.expire();
        Parent p = o.parent(m, req.require("orderId"));
        if (p.status != WAITING) {
            throw new ApiException(p.status == CANCELLED ? "订单已取消" : "订单已支付，不能取消");
        }
        setStatus(p, CANCELLED);
        return Reply.ok("订单已取消");
    }

    /** {key, orderId = parent (or child) code, +dev}: a cancelled order is deleted. → Order2Model. */
    private Object delOrder(Request req) {
        Member m = AccountModule.requireMember(req);
        Orders o = orders(req.store());
        o.expire();
        Parent p = o.parentOf(m, req.require("orderId"));
        if (p.status != CANCELLED) {
            throw new ApiException("只能删除已取消的订单");
        }
        o.parents.remove(p);
        return Reply.ok("删除成功").with("orderCode", p.orderPCode);
    }

    // ---- reports of an order -------------------------------------------------------------------

    /** {key, reportId, +dev}: the member accepts a published report of a paid order. */
    private Object reportAcceptance(Request req) {
        Member m = AccountModule.requireMember(req);
        Orders o = orders(req.store());
        o.expire();
        String id = req.require("reportId");
        Child c = o.childWithReport(m, id);
        Report r = c.report(id);
        if (r.isMessage != 1) {
            throw new ApiException("报告尚未发布");
        }
        if (r.memberCheckStatus == 1) {
            throw new ApiException("该报告已验收");
        }
        r.memberCheckStatus = 1;
        completeIfAccepted(c);
        return Reply.ok("验收成功");
    }

    /** {key, reportId, +dev} → ShowExpressInfo: where the paper report went. */
    private Object showExpressInfo(Request req) {
        Member m = AccountModule.requireMember(req);
        Orders o = orders(req.store());
        String id = req.require("reportId");
        Child c = o.childWithReport(m, id);
        if (c.report(id).paperReportStatus != 1 || c.express == null) {
            throw new ApiException("纸质报告尚未寄出");
        }
        return Reply.ok().with("expressCompany", c.express.company).with("expressNumber", c.express.number);
    }

    // ---- older orders and customer service -----------------------------------------------------

    /**
     * {key, curpage, +dev} → OrderListMode2: the member's older orders, the subscriptions placed
     * through orderup2/orderup3 ({@link SubscriptionModule}), newest first, 10 a page.
     */
    private Object myorders2(Request req) {
        Member m = AccountModule.requireMember(req);
        SubscriptionModule.State st = SubscriptionModule.state(req.store());
        List<Map<String, Object>> all = new ArrayList<>();
        for (SubscriptionModule.Order o : st.ordersOf(m.member_code)) {
            List<Map<String, String>> researchs = new ArrayList<>();
            List<String> taskIds = parts(o.taskIds, "||");
            if (taskIds.isEmpty()) {
                taskIds.add(String.valueOf(o.taskId));
            }
            for (String id : taskIds) {
                SubscriptionModule.Task t = st.task(Long.parseLong(id));
                Map<String, String> r = new LinkedHashMap<>();
                r.put("taskName", t == null ? o.taskName : t.taskName);
                r.put("demoPic", fileUrl(req, t == null ? o.coverPic : t.coverPic));
                r.put("productName", productNames(req, o));
                researchs.add(r);
            }
            List<String> provinces = new ArrayList<>();
            int stores = 0;
            for (String id : parts(o.storeInfo, "||")) {
                if (id.equals(SubscriptionModule.ALL)) {
                    // Every store of the chosen area and type.
                    for (SubscriptionModule.StoreInfo si : st.stores) {
                        if (within(o.province, si.province) && within(o.city, si.city)
                                && within(o.country, si.county) && within(o.storeType, si.storeType)) {
                            stores++;
                            addOnce(provinces, si.province);
                        }
                    }
                } else {
                    SubscriptionModule.StoreInfo si = st.store(Long.parseLong(id));
                    if (si != null) {
                        stores++;
                        addOnce(provinces, si.province);
                    }
                }
            }
            for (String custom : parts(o.customStoreInfo, "||")) {
                // "name|province|city|...": a store added by hand.
                String[] f = custom.split("\\|");
                stores++;
                addOnce(provinces, f.length > 1 ? f[1] : "");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("researchs", researchs);
            row.put("order_status_name", statusName(o));
            row.put("store_provinces", String.join("、", provinces));
            row.put("store_count", stores);
            row.put("order_code", o.orderCode);
            row.put("order_id", o.orderId);
            all.add(row);
        }
        return Reply.data(req.pageOf(all)).paging(req, all.size());
    }

    /** 待执行 before the order's period, 已完成 after it, else 执行中. */
    private static String statusName(SubscriptionModule.Order o) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String begin = o.orderBegintime == null ? "" : o.orderBegintime.trim();
        String end = o.orderEndtime == null ? "" : o.orderEndtime.trim();
        if (begin.length() >= 10 && today.compareTo(begin.substring(0, 10)) < 0) {
            return "待执行";
        }
        if (end.length() >= 10 && today.compareTo(end.substring(0, 10)) > 0) {
            return "已完成";
        }
        return "执行中";
    }

    /** The products an order checks: "brand|name" entries, per-store lists or uploaded materials. */
    private static String productNames(Request req, SubscriptionModule.Order o) {
        List<String> names = new ArrayList<>();
        List<String> entries = parts(o.productInfo, "||");
        for (String perStore : parts(o.storeProductInfo, "|||")) {
            int colon = perStore.indexOf(':');
            entries.addAll(parts(perStore.substring(colon + 1), "||"));
        }
        for (String entry : entries) {
            String[] f = entry.split("\\|");
            addOnce(names, f[f.length - 1]);
        }
        for (String id : parts(o.materielInfo, "||")) {
            ShopModule.Material mat = ShopModule.materials(req.store()).byId(Long.parseLong(id));
            if (mat != null) {
                addOnce(names, mat.name);
            }
        }
        return String.join("、", names);
    }

    /** {key, needs_desc, order_id, +dev}: a request for customer service about an older order. */
    private Object customerService(Request req) {
        Member m = AccountModule.requireMember(req);
        String orderId = req.field("order_id", "");
        boolean own = false;
        for (SubscriptionModule.Order o : SubscriptionModule.state(req.store()).ordersOf(m.member_code)) {
            own |= String.valueOf(o.orderId).equals(orderId);
        }
        if (!own) {
            throw new ApiException("订单不存在");
        }
        String desc = req.field("needs_desc", "").trim();
        if (desc.isEmpty()) {
            throw new ApiException("请描述您的需求");
        }
        ServiceRequest r = new ServiceRequest();
        r.member = m.member_code;
        r.orderId = orderId;
        r.description = desc;
        r.time = Accounts.now();
        orders(req.store()).serviceRequests.add(r);
        req.server().log("ocustomerserviceup: " + m.member_code + " about order " + orderId + ": " + desc);
        return Reply.ok("提交成功，客服将尽快与您联系");
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static int count(String joined, String separator) {
        int n = 0;
        for (String part : (joined == null ? "" : joined).split(separator)) {
            n += part.trim().isEmpty() ? 0 : 1;
        }
        return n;
    }

    private static List<String> parts(String joined, String separator) {
        List<String> out = new ArrayList<>();
        for (String part : (joined == null ? "" : joined).split(java.util.regex.Pattern.quote(separator))) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    private static boolean within(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(SubscriptionModule.ALL) || filter.equals(value);
    }

    private static void addOnce(List<String> list, String value) {
        if (value != null && !value.isEmpty() && !list.contains(value)) {
            list.add(value);
        }
    }

    private static String fileUrl(Request req, String name) {
        return name == null || name.isEmpty() ? "" : req.server().fileUrl(name);
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static long number(JsonObject o, String name) {
        try {
            return Long.parseLong(text(o, name));
        } catch (NumberFormatException e) {
            throw new ApiException("订单内容有误: " + name);
        }
    }
}
