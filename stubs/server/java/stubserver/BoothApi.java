package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of company booths at job fairs, products and services, orders: jobfair/boothrels,
 * jobfair/reserve, company/jobfair/reserveboothlist, company/jobfair/booths/detail,
 * order/product/list, detail, pricerules, productservices, buy; order/order/detail, list, cancel.
 * Data in Booths (reservations, products, orders) and Fairs (fairs and their booths).
 */
final class BoothApi {

    private BoothApi() {
    }

    static void register(StubServer s, final State st) {
        final Fairs fairs = st.part(Fairs.class);
        final Booths shop = st.part(Booths.class);
        s.route("jobfair/boothrels", new Handler() {
            @Override
            public Object handle(Request r) {
                String fairId = r.param("jobFairId", "");
                if (fairs.fair(fairId) == null) {
                    return Reply.fail("招聘会不存在");
                }
                List<Object> list = new ArrayList<Object>();
                for (Fairs.Booth b : fairs.booths(fairId, r.param("floorNo", ""))) {
                    boolean taken = b.companyId != null;
                    list.add(Reply.map("boothRelId", b.boothRelId, "boothNo", b.boothNo, "boothType", b.boothType,
                            "boothTypeLabel", b.boothTypeLabel, "boothAvgPrice", b.boothAvgPrice,
                            "orderMoney", b.boothAvgPrice, "enable", b.enable,
                            "enableLabel", "1".equals(b.enable) ? "可用" : "不可用",
                            "isReserve", taken ? "1" : "0", "isReserveLabel", taken ? "已预定" : "未预定"));
                }
                return Reply.paged("boothRelList", list, 0, Math.max(list.size(), 1));
            }
        });
        s.route("jobfair/reserve", new Handler() {
            @Override
            public Object handle(Request r) {
                State.Company c = st.companyOf(st.sessionUser(r));
                if (c == null) {
                    return Reply.notLoggedIn();
                }
                if (!"2".equals(c.status)) {
                    return Reply.fail("企业审核未通过,不能预订展位");
                }
                Fairs.Fair f = fairs.fair(r.param("fairId", ""));
                if (f == null || f.fairEndTime.compareTo(State.now()) < 0) {
                    return Reply.fail("招聘会不存在或已结束");
                }
                List<Fairs.Booth> picked = new ArrayList<Fairs.Booth>();
                for (String id : r.param("boothRelIds", "").split(",")) {
                    Fairs.Booth b = fairs.booth(id.trim());
                    if (b == null || !b.fairId.equals(f.fairId)) {
                        return Reply.fail("展位不存在");
                    }
                    if (!"1".equals(b.enable) || b.companyId != null || picked.contains(b)) {
                        return Reply.fail("展位" + b.boothNo + "已预定或不可用");
                    }
                    picked.add(b);
                }
                if (picked.size() > 4) {
                    return Reply.fail("展位最多可选四个");
                }
                for (Fairs.Booth b : picked) {
                    b.companyId = c.companyId;
                    Booths.Order o = shop.newOrder(st, c.companyId, "2",
                            "展位 " + f.fairName + " " + floorLabel(st, b), b.boothAvgPrice, b.boothAvgPrice);
                    Booths.Reservation res = new Booths.Reservation();
                    res.cbRelId = st.newId();
                    res.companyId = c.companyId;
                    res.fairId = f.fairId;
                    res.boothRelId = b.boothRelId;
                    res.orderId = o.orderId;
                    res.time = o.createTime;
                    shop.reservations.add(0, res);
                }
                return Reply.ok("预定成功");
            }
        });
        s.route("company/jobfair/reserveboothlist", new Handler() {
            @Override
            public Object handle(Request r) {
                State.Company c = st.companyOf(st.sessionUser(r));
                if (c == null) {
                    return Reply.notLoggedIn();
                }
                List<Object> list = new ArrayList<Object>();
                for (Booths.Reservation res : shop.reservations) {
                    if (res.companyId.equals(c.companyId)) {
                        list.add(companyBooths(st, fairs, shop, res));
                    }
                }
                return Reply.paged("companyBoothsList", list, r);
            }
        });
        s.route("company/jobfair/booths/detail", new Handler() {
            @Override
            public Object handle(Request r) {
                Booths.Reservation res = shop.reservation(r.param("cbRelId", ""));
                if (res == null) {
                    return Reply.fail("展位预定不存在");
                }
                return Reply.ok().put("companyBooths", companyBooths(st, fairs, shop, res));
            }
        });
        s.route("order/product/list", new Handler() {
            @Override
            public Object handle(Request r) {
                return Reply.paged("productList", shop.products, r);
            }
        });
        s.route("order/product/detail", new Handler() {
            @Override
            public Object handle(Request r) {
                Booths.Product p = shop.product(r.param("productId", ""));
                return p == null ? Reply.fail("产品不存在") : Reply.ok().put("product", p);
            }
        });
        s.route("order/product/pricerules", new Handler() {
            @Override
            public Object handle(Request r) {
                String productId = r.param("productId", "");
                if (shop.product(productId) == null) {
                    return Reply.fail("产品不存在");
                }
                List<Booths.PriceRule> list = new ArrayList<Booths.PriceRule>();
                for (Booths.PriceRule p : shop.rules) {
                    if (p.productId.equals(productId)) {
                        list.add(p);
                    }
                }
                return Reply.paged("productPriceList", list, 0, 4);
            }
        });
        s.route("order/product/productservices", new Handler() {
            @Override
            public Object handle(Request r) {
                String ruleId = r.param("priceRuleId", "");
                if (shop.rule(ruleId) == null) {
                    return Reply.fail("价格规则不存在");
                }
                List<Booths.Service> list = new ArrayList<Booths.Service>();
                for (Booths.Service sv : shop.services) {
                    if (sv.priceRuleId.equals(ruleId)) {
                        list.add(sv);
                    }
                }
                return Reply.paged("productServiceList", list, 0, 3);
            }
        });
        s.route("order/product/buy", new Handler() {
            @Override
            public Object handle(Request r) {
                State.Company c = st.companyOf(st.sessionUser(r));
                if (c == null) {
                    return Reply.notLoggedIn();
                }
                if (!"2".equals(c.status)) {
                    return Reply.fail("该企业还未通过审核，请上传营业执照");
                }
                Booths.Product p = shop.product(r.param("productId", ""));
                Booths.PriceRule rule = shop.rule(r.param("priceRuleId", ""));
                if (p == null || rule == null || !rule.productId.equals(p.productId)) {
                    return Reply.fail("产品或价格不存在");
                }
                Booths.Order o = shop.newOrder(st, c.companyId, "1", p.productName + "（" + rule.cycleLabel + "）",
                        rule.priceOriginal, rule.priceTotal);
                o.productImgPath = p.iconPath;
                return Reply.ok("下单成功").put("order", o);
            }
        });
        s.route("order/order/detail", new Handler() {
            @Override
            public Object handle(Request r) {
                Booths.Order o = shop.order(r.param("orderId", ""));
                return o == null ? Reply.fail("订单不存在") : Reply.ok().put("order", o);
            }
        });
        s.route("order/order/list", new Handler() {
            @Override
            public Object handle(Request r) {
                State.Company c = st.companyOf(st.sessionUser(r));
                if (c == null) {
                    return Reply.notLoggedIn();
                }
                boolean paid = "1".equals(r.param("isPay"));
                List<Booths.Order> list = new ArrayList<Booths.Order>();
                for (Booths.Order o : shop.orders) {
                    if (o.companyId.equals(c.companyId) && (paid ? "3".equals(o.status) : "1".equals(o.status))) {
                        list.add(o);
                    }
                }
                return Reply.paged("orderList", list, r);
            }
        });
        s.route("order/order/cancel", new Handler() {
            @Override
            public Object handle(Request r) {
                State.Company c = st.companyOf(st.sessionUser(r));
                if (c == null) {
                    return Reply.notLoggedIn();
                }
                Booths.Order o = shop.order(r.param("orderId", ""));
                if (o == null || !o.companyId.equals(c.companyId)) {
                    return Reply.fail("订单不存在");
                }
                if (!"1".equals(o.status)) {
                    return Reply.fail("只能取消未支付的订单");
                }
                o.status = "4";
                o.statusLabel = "已取消";
                for (Booths.Reservation res : new ArrayList<Booths.Reservation>(shop.reservations)) {
                    if (res.orderId.equals(o.orderId)) {
                        fairs.booth(res.boothRelId).companyId = null;
                        shop.reservations.remove(res);
                    }
                }
                return Reply.ok("订单已取消");
            }
        });
    }

    /** The floor's dictionary name and the booth number, e.g. "一楼 A103". */
    private static String floorLabel(State st, Fairs.Booth b) {
        String floor = b.floorNo;
        List<State.Dict> floors = st.dictionaries.get("FLOORNO@JOBFAIR");
        if (floors != null) {
            for (State.Dict d : floors) {
                if (d.key.equals(b.floorNo)) {
                    floor = d.value;
                }
            }
        }
        return floor + " " + b.boothNo;
    }

    /** A reservation as bean CompanyBooths, its order's state included. */
    private static Map<String, Object> companyBooths(State st, Fairs fairs, Booths shop, Booths.Reservation res) {
        Fairs.Fair f = fairs.fair(res.fairId);
        Fairs.Booth b = fairs.booth(res.boothRelId);
        Booths.Order o = shop.order(res.orderId);
        return Reply.map("cbRelId", res.cbRelId, "fairName", f.fairName, "boothNo", b.boothNo,
                "floorNo", b.floorNo, "floorNoLabel", floorLabel(st, b), "joinPlace", f.fairPlace,
                "joinTime", f.fairStartTime, "status", "1", "orderFee", o.agioFee, "orderId", o.orderId,
                "orderStatus", o.status, "orderStatusLabel", o.statusLabel);
    }
}
