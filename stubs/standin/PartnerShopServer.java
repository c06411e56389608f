// Stand-in for the partner shop web site (the pages the Jsoup tasks of ViettelShopService read): a
// test double on 127.0.0.1 that keeps its state in memory and computes its answers from what it was sent.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the shop pages (point the setting simpro.partner.shop.url at url()):
 * <ul>
 * <li>GET /sim-so (page 1) and /ajax/danh-sach-sim-theo-loai?page=N: the stock as
 * #ajaxListSimResults table.table-simso, a row per number: td.col-number with a link to its register
 * page, then two td.col-price (price, promo price, written like 1.500.000).</li>
 * <li>GET /thanh-toan-sim/thong-tin-giao-hang?isdn=X: the delivery form (#paymentSimForm,
 * #vt_order__csrf_token); a number no longer in stock redirects to /sim-so.</li>
 * <li>POST to that form: checks the session's csrf token and the fields, records the order and sends
 * the OTP (kept for the test, see lastOtpMessage), then shows the OTP page on the same path; a bad
 * post redirects to /sim-so.</li>
 * <li>POST /thanh-toan-sim/xac-thuc-otp with otp: JSON {errorCode:0,url} (served as text/plain) or
 * {errorCode,message}; GET that url: the payment page with #csrf_token; POST
 * /thanh-toan-sim/xac-thuc-otp with _csrf_token and paymentmethod: the number leaves the stock and the
 * answer redirects to /hoan-thanh-thanh-toan-sim.</li>
 * </ul>
 * The session is the cookie SHOPSESSID, given to any request that comes without a known one.
 */
public class PartnerShopServer extends LoopbackServer<PartnerShopServer> {

    public static final int PAGE_SIZE = 20;
    public static final String OTP_SENDER = "vtshop";
    public static final String SESSION_COOKIE = "SHOPSESSID";

    public static final String STATUS_WAITING_OTP = "waiting_otp";
    public static final String STATUS_OTP_CONFIRMED = "otp_confirmed";
    public static final String STATUS_PAID = "paid";

    private static final String REGISTER_PATH = "/thanh-toan-sim/thong-tin-giao-hang";
    private static final String OTP_PATH = "/thanh-toan-sim/xac-thuc-otp";
    private static final String PAYMENT_PATH = "/thanh-toan-sim/phuong-thuc-thanh-toan";
    private static final String DONE_PATH = "/hoan-thanh-thanh-toan-sim";

    private static class Session {
        String isdn;
        String orderCsrf;
        String paymentCsrf;
        Map<String, String> order;
    }

    private static class Answer {
        int code = 200;
        String type = "text/html; charset=utf-8";
        String body = "";
        String location;
    }

    private final Random mRandom = new Random();
    private final Map<String, long[]> mStock = new LinkedHashMap<>();
    private final Map<String, Session> mSessions = new HashMap<>();
    private final List<Map<String, String>> mOrders = new ArrayList<>();
    private String mLastOtp;
    private String mLastOtpMessage;
    private String mLastOtpPhone;

    /** A free port is taken at start(). */
    public PartnerShopServer() {
        this(0);
    }

    public PartnerShopServer(int port) {
        super(port);
    }

    // ---- test hooks ----

    /** Listed in the order added, PAGE_SIZE a page. */
    public synchronized void addSim(String isdn, long price, long promoPrice) {
        mStock.put(isdn, new long[]{price, promoPrice});
    }

    public synchronized boolean hasSim(String isdn) {
        return mStock.containsKey(isdn);
    }

    /** The last OTP sent, or null. */
    public synchronized String lastOtp() {
        return mLastOtp;
    }

    /** The body of the last OTP SMS (sender OTP_SENDER), for the test to deliver to the device. */
    public synchronized String lastOtpMessage() {
        return mLastOtpMessage;
    }

    /** The receiver phone the last OTP went to. */
    public synchronized String lastOtpPhone() {
        return mLastOtpPhone;
    }

    /**
     * Each registered order: the vt_order[...] fields by their inner name (receiver_name, ...), plus
     * isdn, status (STATUS_*) and, once paid, paymentmethod.
     */
    public synchronized List<Map<String, String>> orders() {
        return copies(mOrders);
    }

    // ---- HTTP ----

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = "POST".equals(method)
                ? parseForm(body(exchange))
                : new HashMap<>();
        String sessionId = cookie(exchange, SESSION_COOKIE);
        Answer answer;
        boolean newSession;
        synchronized (this) {
            newSession = sessionId == null || !mSessions.containsKey(sessionId);
            if (newSession) {
                sessionId = newToken();
                mSessions.put(sessionId, new Session());
            }
            answer = route(method, path, query, form, mSessions.get(sessionId));
        }
        if (newSession) {
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sessionId + "; Path=/");
        }
        byte[] out = answer.body.getBytes(StandardCharsets.UTF_8);
        if (answer.location != null) {
            answer.code = 302;
            exchange.getResponseHeaders().set("Location", url() + answer.location);
        }
        respond(exchange, answer.code, answer.type, out);
    }

    private Answer route(String method, String path, Map<String, String> query, Map<String, String> form, Session session) {
        boolean get = "GET".equals(method);
        boolean post = "POST".equals(method);
        if (get && path.equals("/sim-so")) {
            return html(page("Sim số", simList(1)));
        }
        if (get && path.equals("/ajax/danh-sach-sim-theo-loai")) {
            return html(simList(integer(query.get("page"), 1)));
        }
        if (get && path.equals(REGISTER_PATH)) {
            return registerPage(query.get("isdn"), session);
        }
        if (post && path.equals(REGISTER_PATH)) {
            return register(query.get("isdn"), form, session);
        }
        if (post && path.equals(OTP_PATH) && form.containsKey("otp")) {
            return confirmOtp(form.get("otp"), session);
        }
        if (get && path.equals(PAYMENT_PATH)) {
            return paymentPage(session);
        }
        if (post && path.equals(OTP_PATH)) {
            return pay(form, session);
        }
        if (get && path.equals(DONE_PATH)) {
            return html(page("Hoàn thành", "<p>Đặt sim thành công. Mã đơn hàng: " + escape(query.get("order")) + "</p>"));
        }
        Answer answer = html(page("Không tìm thấy", "<p>Trang không tồn tại</p>"));
        answer.code = 404;
        return answer;
    }

    private String simList(int page) {
        List<String> numbers = new ArrayList<>(mStock.keySet());
        StringBuilder rows = new StringBuilder();
        for (int i = (Math.max(page, 1) - 1) * PAGE_SIZE; i < numbers.size() && i < Math.max(page, 1) * PAGE_SIZE; i++) {
            String isdn = numbers.get(i);
            long[] prices = mStock.get(isdn);
            rows.append("<tr><td class=\"col-number\"><a href=\"").append(REGISTER_PATH).append("?isdn=").append(enc(isdn))
                    .append("\">").append(escape(isdn)).append("</a></td>")
                    .append("<td class=\"col-price\">").append(money(prices[0])).append("</td>")
                    .append("<td class=\"col-price\">").append(money(prices[1])).append("</td></tr>");
        }
        return "<div id=\"ajaxListSimResults\"><table class=\"table table-simso\">"
                + "<thead><tr><th>Số thuê bao</th><th>Giá</th><th>Giá khuyến mại</th></tr></thead>"
                + "<tbody>" + rows + "</tbody></table></div>";
    }

    private Answer registerPage(String isdn, Session session) {
        if (isdn == null || !mStock.containsKey(isdn)) {
            return redirect("/sim-so");
        }
        session.isdn = isdn;
        session.orderCsrf = newToken();
        String action = REGISTER_PATH + "?isdn=" + enc(isdn);
        StringBuilder form = new StringBuilder();
        form.append("<form id=\"paymentSimForm\" method=\"post\" action=\"").append(action).append("\">")
                .append("<p>Số thuê bao: ").append(escape(isdn)).append("</p>");
        for (String field : new String[]{"receiver_name", "receiver_phone", "identity_card", "vt_city_temp",
                "district_id", "precinct_id", "receiver_address", "channelValue", "register_type", "receiver_type"}) {
            form.append("<input type=\"text\" id=\"vt_order_").append(field).append("\" name=\"vt_order[").append(field).append("]\">");
        }
        form.append("<input type=\"hidden\" id=\"vt_order__csrf_token\" name=\"vt_order[_csrf_token]\" value=\"")
                .append(session.orderCsrf).append("\">")
                .append("<button type=\"submit\" name=\"btnValidatorDevice\">Tiếp tục</button></form>");
        return html(page("Thông tin giao hàng", form.toString()));
    }

    private Answer register(String isdn, Map<String, String> form, Session session) {
        String csrf = form.get("vt_order[_csrf_token]");
        if (session.orderCsrf == null || !session.orderCsrf.equals(csrf) || isdn == null || !isdn.equals(session.isdn)
                || !mStock.containsKey(isdn)) {
            return redirect("/sim-so");
        }
        Map<String, String> order = new LinkedHashMap<>();
        order.put("isdn", isdn);
        for (Map.Entry<String, String> entry : form.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("vt_order[") && key.endsWith("]") && !key.equals("vt_order[_csrf_token]")) {
                order.put(key.substring("vt_order[".length(), key.length() - 1), entry.getValue());
            }
        }
        for (String required : new String[]{"receiver_name", "receiver_phone", "identity_card"}) {
            String value = order.get(required);
            if (value == null || value.trim().isEmpty()) {
                return redirect("/sim-so");
            }
        }
        // One order per visit of the form.
        session.orderCsrf = null;
        String otp = String.format("%06d", mRandom.nextInt(1000000));
        order.put("status", STATUS_WAITING_OTP);
        order.put("otp", otp);
        mOrders.add(order);
        session.order = order;
        session.paymentCsrf = null;
        mLastOtp = otp;
        mLastOtpPhone = order.get("receiver_phone");
        mLastOtpMessage = "Ma OTP dat sim " + isdn + " cua Quy khach la " + otp + ". Vui long khong chia se ma nay.";
        String otpForm = "<p>Mã OTP đã được gửi tới số " + escape(mLastOtpPhone) + "</p>"
                + "<form id=\"otpForm\" method=\"post\" action=\"" + OTP_PATH + "\">"
                + "<input type=\"text\" name=\"otp\"><button type=\"submit\">Xác nhận</button></form>";
        return html(page("Xác thực OTP", otpForm));
    }

    private Answer confirmOtp(String otp, Session session) {
        Map<String, String> order = session.order;
        if (order == null || !STATUS_WAITING_OTP.equals(order.get("status"))) {
            return json(2, "Không có đơn hàng chờ xác thực", null);
        }
        if (!order.get("otp").equals(otp)) {
            return json(1, "Mã OTP không đúng", null);
        }
        order.put("status", STATUS_OTP_CONFIRMED);
        session.paymentCsrf = newToken();
        return json(0, "", url() + PAYMENT_PATH);
    }

    private Answer paymentPage(Session session) {
        // Without a confirmed order the token is empty, which the app reads as a failure.
        Map<String, String> order = session.order;
        String token = order != null && STATUS_OTP_CONFIRMED.equals(order.get("status")) ? session.paymentCsrf : "";
        String body = "<form id=\"paymentForm\" method=\"post\" action=\"" + OTP_PATH + "\">"
                + "<input type=\"hidden\" id=\"csrf_token\" name=\"_csrf_token\" value=\"" + token + "\">"
                + "<label><input type=\"radio\" name=\"paymentmethod\" value=\"5\"> Thanh toán khi nhận hàng</label>"
                + "<button type=\"submit\">Thanh toán</button></form>";
        return html(page("Phương thức thanh toán", body));
    }

    private Answer pay(Map<String, String> form, Session session) {
        Map<String, String> order = session.order;
        String method = form.get("paymentmethod");
        if (order == null || !STATUS_OTP_CONFIRMED.equals(order.get("status")) || session.paymentCsrf == null
                || !session.paymentCsrf.equals(form.get("_csrf_token")) || method == null || method.isEmpty()
                || !mStock.containsKey(order.get("isdn"))) {
            return redirect(PAYMENT_PATH);
        }
        mStock.remove(order.get("isdn"));
        order.put("status", STATUS_PAID);
        order.put("paymentmethod", method);
        session.paymentCsrf = null;
        return redirect(DONE_PATH + "?order=" + mOrders.indexOf(order));
    }

    private Answer json(int errorCode, String message, String url) {
        Answer answer = new Answer();
        // text/plain: jsoup 1.11 refuses application/json when ignoreContentType is not set.
        answer.type = "text/plain; charset=utf-8";
        try {
            JSONObject object = new JSONObject().put("errorCode", errorCode);
            if (url != null) {
                object.put("url", url);
            } else {
                object.put("message", message);
            }
            answer.body = object.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private static Answer html(String body) {
        Answer answer = new Answer();
        answer.body = body;
        return answer;
    }

    private static Answer redirect(String location) {
        Answer answer = new Answer();
        answer.location = location;
        return answer;
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>"
                + content + "</body></html>";
    }

    private static String money(long value) {
        return String.format(Locale.US, "%,d", value).replace(',', '.');
    }

    private static int integer(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                    return part.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }
}
