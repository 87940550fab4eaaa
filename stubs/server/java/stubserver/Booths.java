package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Company side of fairs and the products shop (state.part(Booths.class)): booth reservations (the
 * booths themselves are in Fairs), products with price rules and services seeded from
 * stubserver/booths.json, and orders of both kinds. A reservation's payment is its order; an order
 * is "1" unpaid until paid ("3"), which only Alipay's notice would do, or "4" cancelled.
 */
public class Booths {

    /** A product (bean ProductListBean / ProductBean). */
    public static class Product {
        public String productId;
        public String productName;
        public String remark;
        public String iconPath;
    }

    /** A price rule of a product (bean ProductBean as productPriceList). */
    public static class PriceRule {
        public String priceRuleId;
        public String productId;
        public String cycleLabel;
        public String serviceCycle;
        public String priceOriginal;
        public String priceTotal;
    }

    /** A service a price rule includes (bean ProductServiceBean). */
    public static class Service {
        public String priceRuleId;
        public String serviceName;
        public String serviceNum;
        public String remark;
        public String iconPath;
    }

    /** An order of a company (bean Order); orderType "1" product, "2" booth. */
    public static class Order {
        public String orderId;
        public String orderNo;
        public String companyId;
        public String orderType;
        public String productTitle;
        public String productImgPath;
        public String totalFee;
        public String agioFee;
        public String realFee;
        public String createTime;
        public String status;
        public String statusLabel;
        public String operateName;
        public String operateMobile;
        public String operatePhone;
    }

    /** A booth a company reserved at a fair, paid through its order. */
    public static class Reservation {
        public String cbRelId;
        public String companyId;
        public String fairId;
        public String boothRelId;
        public String orderId;
        public String time;
    }

    /** Shape of booths.json. */
    static class Seed {
        List<Product> products;
        List<PriceRule> rules;
        List<Service> services;
        Order operator;
        List<Order> orders;
    }

    public final List<Product> products = new ArrayList<Product>();
    public final List<PriceRule> rules = new ArrayList<PriceRule>();
    public final List<Service> services = new ArrayList<Service>();
    public final List<Order> orders = new ArrayList<Order>();
    public final List<Reservation> reservations = new ArrayList<Reservation>();
    private final Order operator;

    public Booths() {
        Seed seed = State.readResource("booths.json", Seed.class);
        products.addAll(seed.products);
        rules.addAll(seed.rules);
        services.addAll(seed.services);
        orders.addAll(seed.orders);
        operator = seed.operator;
    }

    public Product product(String productId) {
        return State.first(products, p -> p.productId.equals(productId));
    }

    public PriceRule rule(String priceRuleId) {
        return State.first(rules, p -> p.priceRuleId.equals(priceRuleId));
    }

    public Order order(String orderId) {
        return State.first(orders, o -> o.orderId.equals(orderId));
    }

    public Reservation reservation(String cbRelId) {
        return State.first(reservations, r -> r.cbRelId.equals(cbRelId));
    }

    /** A new unpaid order of the company, first in its list. */
    public Order newOrder(State st, String companyId, String type, String title, String totalFee, String agioFee) {
        Order o = new Order();
        o.orderId = st.newId();
        o.orderNo = "XB" + State.now().replaceAll("[^0-9]", "").substring(0, 8) + o.orderId;
        o.companyId = companyId;
        o.orderType = type;
        o.productTitle = title;
        o.totalFee = totalFee;
        o.agioFee = agioFee;
        o.realFee = "0";
        o.createTime = State.now();
        o.status = "1";
        o.statusLabel = "待支付";
        o.operateName = operator.operateName;
        o.operateMobile = operator.operateMobile;
        o.operatePhone = operator.operatePhone;
        orders.add(0, o);
        return o;
    }
}
