/*
 * Assembles the pieces of an Alipay payment request. getOrderInfo builds the quoted key="value"
 * string, filling a generated trade number when none is given. sign() then signs that exact
 * string, and getSignType gives the trailing sign_type part. The caller joins order, signature and
 * sign type, so the string must not change between signing and sending. getNotifyUrl appends an
 * order number to the notify endpoint for use as getOrderInfo's notifyUrl.
 */
package com.bm.xbrc.alipay;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Builds the order string for Alipay's mobile payment (PayTask.pay) and signs it with RSA-SHA1.
 * The merchant's partner id, seller account and PKCS#8 private key are not part of the code:
 * PARTNER, SELLER and RSA_PRIVATE are empty, so the order carries empty ids and sign() returns ""
 * until a merchant configures them. Alipay then refuses the order and the app shows "支付失败".
 */
public class AlipayHelper {

    /** Merchant partner id (2088...). Not configured. */
    public static final String PARTNER = "";
    /** Merchant Alipay account. Not configured. */
    public static final String SELLER = "";
    /** Merchant RSA private key, Base64 PKCS#8. Not configured: sign() returns "". */
    public static final String RSA_PRIVATE = "";

    /** Where Alipay posts the asynchronous payment notice of the given order. */
    private static final String NOTIFY_URL = "http://www.jobs.example/ws-mobile/order/order/alipaynotify";

    /**
     * The order number is URL-encoded as UTF-8 and null becomes empty, so "A1 2" gives
     * "?orderNo=A1+2".
     */
    public static String getNotifyUrl(String orderNo) {
        try {
            return NOTIFY_URL + "?orderNo=" + URLEncoder.encode(orderNo == null ? "" : orderNo, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this raw fallback is not expected to run.
            return NOTIFY_URL + "?orderNo=" + orderNo;
        }
    }

    /** Order string without a notify url and with a generated trade number. */
    public static String getOrderInfo(String subject, String body, String price) {
        return getOrderInfo(subject, body, price, null, null);
    }

    /**
     * Order string in Alipay's {@code key="value"&...} form. A null notifyUrl leaves notify_url
     * out; a null outTradeNo is replaced by a generated trade number.
     */
    public static String getOrderInfo(String subject, String body, String price, String notifyUrl,
                                      String outTradeNo) {
        // Values are inserted between the quotes exactly as given, and the keys follow a fixed
        // order; the signature covers this exact text.
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"").append(PARTNER).append("\"");
        sb.append("&seller_id=\"").append(SELLER).append("\"");
        sb.append("&out_trade_no=\"").append(outTradeNo != null ? outTradeNo : getOutTradeNo()).append("\"");
        sb.append("&subject=\"").append(subject).append("\"");
        sb.append("&body=\"").append(body).append("\"");
        sb.append("&total_fee=\"").append(price).append("\"");
        // With a null notifyUrl the key is left out entirely rather than sent empty.
        if (notifyUrl != null) {
            sb.append("&notify_url=\"").append(notifyUrl).append("\"");
        }
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        sb.append("&it_b_pay=\"30m\"");
        sb.append("&return_url=\"m.alipay.com\"");
        return sb.toString();
    }

    /** Trade number from the time and a random suffix. */
    private static String getOutTradeNo() {
        // Ten time digits followed by five random digits give a 15-character number.
        String time = new SimpleDateFormat("MMddHHmmss", Locale.US).format(new Date());
        // nextInt(90000) gives 0 to 89999, and adding 10000 keeps the suffix at exactly five
        // digits (10000 to 99999); two orders in the same second can still collide.
        return time + (new Random().nextInt(90000) + 10000);
    }

    /**
     * RSA-SHA1 signature of content with RSA_PRIVATE, Base64 without line breaks. Returns "" when
     * no key is configured or signing fails (never null: callers URL-encode the result).
     */
    public static String sign(String content) {
        if (RSA_PRIVATE == null || RSA_PRIVATE.length() == 0) {
            return "";
        }
        try {
            // Base64.DEFAULT decoding accepts a key containing line breaks.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line, so no newline enters the request.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The sign_type part appended after the signature. */
    public static String getSignType() {
        // The caller appends this after the signature.
        return "sign_type=\"RSA\"";
    }
}
