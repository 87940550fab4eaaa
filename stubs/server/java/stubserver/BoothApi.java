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
        s.route("jobfair/boothrels", FairApi.forFair(fairs, "jobFairId", (r, f) -> {
            List<Object> list = new ArrayList<Object>();
            for (Fairs.Booth b : fairs.booths(f.fairId, r.param("floorNo", ""))) {
                boolean taken = b.companyId != null;
                list.add(Reply.map("boothRelId", b.boothRelId, "boothNo", b.boothNo, "boothType", b.boothType,
                        "boothTypeLabel", b.boothTypeLabel, "boothAvgPrice", b.boothAvgPrice,
                        "orderMoney", b.boothAvgPrice, "enable", b.enable,
                        "enableLabel", "1".equals(b.enable) ? "可用" : "不可用",
                        "isReserve", taken ? "1" : "0", "isReserveLabel", taken ? "已预定" : "未预定"));
            }
            return Reply.paged("boothRelList", list, 0, Math.max(list.size(), 1));
        }));
        s.route("jobfair/reserve", Handler.forCompany(st, (r, c) -> {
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
        }));
        s.route("company/jobfair/reserveboothlist", Handler.forCompany(st, (r, c) -> {
            List<Object> list = new ArrayList<Object>();
            for (Booths.Reservation res : State.where(shop.reservations, x -> x.companyId.equals(c.companyId))) {
                list.add(companyBooths(st, fairs, shop, res));
            }
            return Reply.paged("companyBoothsList", list, r);
        }));
        s.route("company/jobfair/booths/detail", Handler.found(r -> shop.reservation(r.param("cbRelId", "")),
                "展位预定不存在", (r, res) -> Reply.ok().put("companyBooths",
                        companyBooths(st, fairs, shop, res))));
        s.route("order/product/list", r -> Reply.paged("productList", shop.products, r));
        s.route("order/product/detail", forProduct(shop, (r, p) -> Reply.ok().put("product", p)));
        s.route("order/product/pricerules", forProduct(shop, (r, p) -> Reply.paged("productPriceList",
                State.where(shop.rules, x -> x.productId.equals(p.productId)), 0, 4)));
        s.route("order/product/productservices", Handler.found(r -> shop.rule(r.param("priceRuleId", "")),
                "价格规则不存在", (r, rule) -> Reply.paged("productServiceList",
                        State.where(shop.services, x -> x.priceRuleId.equals(rule.priceRuleId)), 0, 3)));
        s.route("order/product/buy", Handler.forCompany(st, (r, c) -> {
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
        }));
        s.route("order/order/detail", Handler.found(r -> shop.order(r.param("orderId", "")), "订单不存在",
                (r, o) -> Reply.ok().put("order", o)));
        s.route("order/order/list", Handler.forCompany(st, (r, c) -> {
            boolean paid = "1".equals(r.param("isPay"));
            return Reply.paged("orderList", State.where(shop.orders,
                    o -> o.companyId.equals(c.companyId) && (paid ? "3".equals(o.status) : "1".equals(o.status))), r);
        }));
        s.route("order/order/cancel", Handler.forCompany(st, (r, c) -> {
            Booths.Order o = shop.order(r.param("orderId", ""));
            if (o == null || !o.companyId.equals(c.companyId)) {
                return Reply.fail("订单不存在");
            }
            if (!"1".equals(o.status)) {
                return Reply.fail("只能取消未支付的订单");
            }
            o.status = "4";
            o.statusLabel = "已取消";
            for (Booths.Reservation res : State.where(shop.reservations, x -> x.orderId.equals(o.orderId))) {
                fairs.booth(res.boothRelId).companyId = null;
                shop.reservations.remove(res);
            }
            return Reply.ok("订单已取消");
        }));
    }

    /** An endpoint for the product of the request's productId; "产品不存在" when there is none. */
    private static Handler forProduct(Booths shop, Handler.With<Booths.Product> h) {
        return Handler.found(r -> shop.product(r.param("productId", "")), "产品不存在", h);
    }

    /** The floor's dictionary name and the booth number, e.g. "一楼 A103". */
    private static String floorLabel(State st, Fairs.Booth b) {
        String floor = Resumes.dictLabel(st, "FLOORNO@JOBFAIR", b.floorNo);
        return (floor != null ? floor : b.floorNo) + " " + b.boothNo;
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
