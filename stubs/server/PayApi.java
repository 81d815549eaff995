// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pay flow: pay ways per hospital and business, and the order string handed to the Alipay SDK
 * ("key=value&…" app-pay string, RSA2-signed) or the WeChat SDK (JSON with partnerid/prepayid/noncestr/
 * timestamp/package/sign). Each order is kept in table payOrders and stays unpaid: no payment notification
 * endpoint exists, so nothing is ever marked paid.
 */
public final class PayApi {
    /** Pay business types the app sends (BaseConfirmPay 1/2/4, prepay 3, exam/meal 6, settlement 7). */
    private static final int[] BUS_TYPES = {1, 2, 3, 4, 6, 7};
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The WeChat sign key here is random bytes made anew on each start, unlike WeChat Pay, which
     * checks the app-pay sign against the API key the merchant sets with WeChat, so these signs
     * would not pass there.
     */
    private static final String WECHAT_KEY = hex(16);
    private static KeyPair alipayKeys;

    private PayApi() {
    }

    public static void register(HospitalServer s) {
        final State st = s.state;
        s.route("auth/hos/getPaywayByHosAndBusType", r -> {
            JSONObject h = Lookup.hospital(st, r.require("hosid"));
            busType(r.require("busType"));
            String price = r.param("setPrice", null);
            if (price != null) amount(price, "setPrice");
            JSONArray out = new JSONArray();
            for (Object w : Lookup.list(h, "payways")) out.add(((Number) w).intValue());
            return out;
        });
        s.route("auth/hos/getPayOrderStr", r -> orderStr(st, r));
    }

    private static Object orderStr(State st, Request r) throws ApiError {
        JSONObject h = Lookup.hospital(st, r.require("hosid"));
        int paytype = r.intParam("paytype", 0);
        if (!Lookup.list(h, "payways").contains(paytype)) throw new ApiError(0, "该付款方式尚未开通");
        if (paytype != 1 && paytype != 2) throw new ApiError(0, "该付款方式尚未开通");
        String uid = r.param("uid", null);
        if (uid != null && !uid.equals(String.valueOf(r.user.id))) throw new ApiError(0, "无权操作其他账号");
        String fid = r.param("fid");
        if (String.valueOf(r.user.id).equals(fid)) fid = null; // the exam booking sends the user's own id for "self"
        JSONObject patient = FamilyApi.patient(st, r.user, fid, null);
        BigDecimal amount = amount(r.require("amount"), "amount");
        if (amount.signum() <= 0) throw new ApiError(0, "支付金额不正确");
        JSONObject body;
        try {
            body = JSON.parseObject(r.require("body"));
        } catch (RuntimeException e) {
            throw new ApiError(0, "订单内容格式不正确");
        }
        if (body == null) throw new ApiError(0, "订单内容格式不正确");
        int bustype = busType(body.getString("bustype"));
        String subject = r.param("subject", "医疗费用");
        BigDecimal due = null;
        String ref;
        if (bustype == 1 || bustype == 2) {
            ref = body.getString("hisOrderNumber");
            due = AppointApi.amountDue(st, r.user, patient, ref, body.getString("invoiceNumber"));
        } else if (bustype == 4) {
            ref = body.getString("identificationNumbers");
            due = OutpatientApi.amountDue(st, r.user, patient, h, ref, body.getString("invoiceNumber"));
        } else if (bustype == 6 && InpatientPayApi.mealOrder(st, String.valueOf(body.getString("identificationNumbers"))) == null) {
            JSONObject booking = ExamApi.reserve(st, r.user, body); // exam package: full day, price, double booking checked
            ref = booking.getString("invoiceNo");
            due = new BigDecimal(booking.getString("totalAmount"));
        } else if (bustype == 6) { // a meal order (InpatientPayApi): its patient's, for its amount
            JSONObject meal = InpatientPayApi.mealOrder(st, body.getString("identificationNumbers"));
            if (!meal.getString("idCard").equalsIgnoreCase(patient.getString("idcard"))) throw new ApiError(0, "该订单不属于所选就诊人");
            ref = meal.getString("ordernumber");
            due = new BigDecimal(meal.getString("orderamount"));
        } else {
            // prepay / settlement orders belong to other groups: taken as sent
            ref = body.getString("invoiceNumber") != null ? body.getString("invoiceNumber") : body.getString("identificationNumbers");
        }
        if (due != null && due.compareTo(amount) != 0) throw new ApiError(0, "支付金额与应付金额不符");

        String outTradeNo = "PO" + Lookup.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + st.nextId();
        JSONObject order = new JSONObject(true);
        order.put("outTradeNo", outTradeNo);
        order.put("uid", r.user.id);
        order.put("fid", patient.getString("fid"));
        order.put("hospitalCode", h.getString("code"));
        order.put("paytype", paytype);
        order.put("bustype", bustype);
        order.put("ref", ref);
        order.put("amount", Lookup.money(amount));
        order.put("subject", subject);
        order.put("body", body);
        order.put("status", "WAIT_PAY");
        order.put("createdon", System.currentTimeMillis());
        st.insert("payOrders", order);

        JSONObject merchant = st.data.getJSONObject("payMerchant");
        if (merchant == null) throw new ApiError(0, "医院未配置支付商户");
        String str = paytype == 1 ? alipay(r, merchant, outTradeNo, amount, subject, h)
                : wechat(merchant, outTradeNo);
        JSONObject o = new JSONObject(true);
        o.put("orderStr", str);
        return o;
    }

    /** Alipay app-pay order string: sorted "key=value" pairs, values URL-encoded, RSA2 (SHA256withRSA) sign last. */
    private static String alipay(Request r, JSONObject m, String outTradeNo, BigDecimal amount, String subject, JSONObject h) throws ApiError {
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", outTradeNo);
        biz.put("total_amount", Lookup.money(amount));
        biz.put("subject", subject);
        biz.put("body", h.getString("title") + " " + subject);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("timeout_express", "30m");
        Map<String, String> p = new TreeMap<>();
        p.put("app_id", m.getString("alipayAppId"));
        p.put("biz_content", biz.toJSONString());
        p.put("charset", "utf-8");
        p.put("format", "JSON");
        p.put("method", "alipay.trade.app.pay");
        p.put("notify_url", r.baseUrl() + m.getString("notifyPath"));
        p.put("sign_type", "RSA2");
        p.put("timestamp", Lookup.now().format(Lookup.DAY_TIME));
        p.put("version", "1.0");
        StringBuilder plain = new StringBuilder();
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
                out.append('&');
            }
            plain.append(e.getKey()).append('=').append(e.getValue());
            out.append(e.getKey()).append('=').append(enc(e.getValue()));
        }
        try {
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(alipayKeys().getPrivate());
            sig.update(plain.toString().getBytes(StandardCharsets.UTF_8));
            out.append("&sign=").append(enc(Base64.getEncoder().encodeToString(sig.sign())));
        } catch (Exception e) {
            throw new ApiError(0, "订单签名失败");
        }
        return out.toString();
    }

    /** WeChat app-pay request as JSON; sign = MD5 over the sorted pairs plus the merchant key, upper case. */
    private static String wechat(JSONObject m, String outTradeNo) {
        Map<String, String> p = new TreeMap<>();
        p.put("appid", m.getString("wechatAppId"));
        p.put("partnerid", m.getString("wechatMchId"));
        // The prepay id is built locally from the order number and random hex, unlike WeChat Pay,
        // where it is issued by WeChat's unified order call, so WeChat would not recognise it.
        p.put("prepayid", "wx" + outTradeNo.substring(2) + hex(4));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", hex(16));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
        plain.append("key=").append(WECHAT_KEY);
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, String> e : p.entrySet()) o.put(e.getKey(), e.getValue());
        o.put("sign", md5(plain.toString()).toUpperCase());
        return o.toJSONString();
    }

    private static int busType(String v) throws ApiError {
        int b;
        try {
            b = Integer.parseInt(v == null ? "" : v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(0, "业务类型不正确");
        }
        for (int t : BUS_TYPES) if (t == b) return b;
        throw new ApiError(0, "业务类型不正确");
    }

    static BigDecimal amount(String v, String name) throws ApiError {
        try {
            BigDecimal d = new BigDecimal(v.trim());
            if (d.scale() > 2 || d.signum() < 0) throw new NumberFormatException();
            return d;
        } catch (NumberFormatException e) {
            throw new ApiError(0, "参数 " + name + " 金额格式不正确");
        }
    }

    /**
     * The RSA key pair is generated in memory on first use and lost on restart, unlike Alipay,
     * which verifies an app-pay sign against the public key registered for the app_id, so Alipay
     * itself would reject these order strings.
     */
    private static synchronized KeyPair alipayKeys() throws Exception {
        if (alipayKeys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            alipayKeys = g.generateKeyPair();
        }
        return alipayKeys;
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
