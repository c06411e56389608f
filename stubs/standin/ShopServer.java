// Stand-in for the SIM shop's own REST server (the host SimNetworkService talks to): a test double on
// 127.0.0.1 that keeps its state in memory and computes its answers from what it was sent.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the endpoints of SimNetworkService under /api (point the setting simpro.shop.url at url()).
 * Every answer is HTTP 200 with {"status":1,"data":...} or, for a business error,
 * {"status":0,"msg":"...","code":...}; a missing or unknown agency-token on an endpoint that needs a
 * login gives code LOGIN_FAIL. Uploaded photos (data URIs) are kept and served back under /files/.
 * Tests seed data and read what was recorded through the plain public methods below.
 */
public class ShopServer extends LoopbackServer<ShopServer> {

    public static final int PAGE_SIZE = 20;
    public static final String LOGIN_FAIL = "LOGIN_FAIL";
    public static final String CHANGE_TELCO = "change-telco";
    public static final String CHANGE_OWNER = "change-owner";
    public static final String SHIP_SIM = "ship-sim";

    private static final Set<String> OPEN_PATHS = new HashSet<>(Arrays.asList(
            "/user/login", "/sim/configs", "/front/search", "/sim/order"));
    private static final Set<String> LOGIN_PATHS = new HashSet<>(Arrays.asList(
            "/user/changepassword", "/user/update", "/user/info", "/user/urlpay", "/sim/agency-price",
            "/sim/report", "/change-telco", "/change-telco/create", "/change-telco/cancel", "/change-owner",
            "/change-owner/create", "/change-owner/cancel", "/ship-sim", "/ship-sim/view",
            "/ship-sim/provinces", "/ship-sim/district", "/ship-sim/create", "/ship-sim/fee",
            "/ship-sim/cancel"));
    private static final String[] SHIP_STATUS = {
            "Khởi tạo", "Lấy hàng", "Đang xử lý", "Hoàn thành", "Bị huỷ", "Không thành công"};

    /** One request as received: path without the query, decoded query, token headers, JSON body ({} when none). */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String agencyToken;
        public final String apiToken;
        public final JSONObject body;

        Call(String method, String path, Map<String, String> query, String agencyToken, String apiToken, JSONObject body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.agencyToken = agencyToken;
            this.apiToken = apiToken;
            this.body = body;
        }
    }

    private static class Account {
        String email;
        String password;
        String fcmToken;
        long packageId;
        String packageName;
        String packageStart;
        String packageExpire;
    }

    private long mNextId = 1;
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private JSONObject mConfigs;
    private final List<JSONObject> mStock = new ArrayList<>();
    private final Set<String> mReserved = new HashSet<>();
    private final List<JSONObject> mDealers = new ArrayList<>();
    private final List<JSONObject> mOrders = new ArrayList<>();
    private final List<JSONObject> mReports = new ArrayList<>();
    private final List<Call> mCalls = new ArrayList<>();
    private final Map<String, List<JSONObject>> mItems = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private final Map<String, String> mProvinces = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> mDistricts = new HashMap<>();
    private long mShipBaseFee = 30000;
    private int mShipCodPercent = 1;

    /** A free port is taken at start(). */
    public ShopServer() {
        this(0);
    }

    public ShopServer(int port) {
        super(port);
        mItems.put(CHANGE_TELCO, new ArrayList<>());
        mItems.put(CHANGE_OWNER, new ArrayList<>());
        mItems.put(SHIP_SIM, new ArrayList<>());
        addProvince("01", "Hà Nội");
        addDistrict("01", "001", "Ba Đình");
        addDistrict("01", "002", "Hoàn Kiếm");
        addProvince("48", "Đà Nẵng");
        addDistrict("48", "490", "Liên Chiểu");
        addDistrict("48", "492", "Hải Châu");
        addProvince("79", "Hồ Chí Minh");
        addDistrict("79", "760", "Quận 1");
        addDistrict("79", "769", "Thủ Đức");
    }

    // ---- test hooks: seeding ----

    public synchronized void addAccount(String email, String password) {
        Account account = new Account();
        account.email = email;
        account.password = password;
        mAccounts.put(email, account);
    }

    /** Gives the account a package valid through expireDate ("yyyy-MM-dd"); without this call it has none. */
    public synchronized void setPackage(String email, String name, String expireDate) {
        Account account = mAccounts.get(email);
        account.packageId = mNextId++;
        account.packageName = name;
        account.packageStart = LocalDate.now().toString();
        account.packageExpire = expireDate;
    }

    /** A login token for the account, as /user/login would give, for tests that start signed in. */
    public synchronized String issueToken(String email) {
        String token = newToken();
        mTokens.put(token, email);
        return token;
    }

    /** Replaces the whole data of /sim/configs (agency[], change_owner, change_telco, payment_whypay). */
    public synchronized void setConfigs(JSONObject data) {
        mConfigs = data;
    }

    public synchronized JSONObject getConfigs() {
        if (mConfigs == null) {
            try {
                mConfigs = new JSONObject()
                        .put("agency", new JSONArray()
                                .put(product("SIX_MONTH", "Gia hạn 6 tháng", 500000))
                                .put(product("ONE_YEAR", "Gia hạn 1 năm", 900000)))
                        .put("change_owner", product("CHANGE_OWNER", "Đổi chủ quyền", 200000))
                        .put("change_telco", product("CHANGE_TELCO", "Chuyển mạng giữ số", 150000))
                        .put("payment_whypay", url() + "/whypay/0900000001");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return mConfigs;
    }

    /** A number in stock; telco as the search sends it (viettel, vinaphone, ...); price in VND. */
    public synchronized void addSim(String number, long price, String telco, String typePhone) {
        String now = now();
        mStock.add(obj("phone_num", number, "raw_num", number, "price", price, "type_phone", typePhone,
                "telco", telco, "created_at", now, "updated_at", now));
    }

    /** A dealer's offer for a number in stock, shown by /sim/agency-price. */
    public synchronized void addDealer(String number, String name, long dealerPrice, String hotline) {
        mDealers.add(obj("id", mNextId++, "number", number, "name", name, "giadaily", dealerPrice,
                "hotline", hotline, "last_update", now()));
    }

    public synchronized void addProvince(String code, String name) {
        mProvinces.put(code, name);
        mDistricts.put(code, new LinkedHashMap<>());
    }

    public synchronized void addDistrict(String provinceCode, String code, String name) {
        mDistricts.get(provinceCode).put(code, name);
    }

    /** Shipping fee = baseFee + codPercent % of the cod amount. */
    public synchronized void setShipFee(long baseFee, int codPercent) {
        mShipBaseFee = baseFee;
        mShipCodPercent = codPercent;
    }

    // ---- test hooks: reading what was recorded ----

    public synchronized String getPassword(String email) {
        return mAccounts.get(email).password;
    }

    public synchronized String getFcmToken(String email) {
        return mAccounts.get(email).fcmToken;
    }

    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(mOrders);
    }

    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(mReports);
    }

    public synchronized boolean isReserved(String number) {
        return mReserved.contains(number);
    }

    public synchronized List<Call> calls() {
        return new ArrayList<>(mCalls);
    }

    /** Requests of one kind (CHANGE_TELCO, CHANGE_OWNER, SHIP_SIM), oldest first; the objects are live, so a test can put "status", "paid" or "note". */
    public synchronized List<JSONObject> items(String kind) {
        return mItems.get(kind);
    }

    // ---- HTTP ----

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            if (path.startsWith("/files/")) {
                out = mFiles.get(path.substring("/files/".length()));
                type = "image/jpeg";
            } else {
                JSONObject answer;
                try {
                    String raw = body(exchange).trim();
                    Call call = new Call(exchange.getRequestMethod(), path, parseQuery(exchange.getRequestURI().getRawQuery()),
                            exchange.getRequestHeaders().getFirst("agency-token"),
                            exchange.getRequestHeaders().getFirst("api_token"),
                            raw.isEmpty() ? new JSONObject() : new JSONObject(raw));
                    mCalls.add(call);
                    answer = route(call);
                } catch (JSONException e) {
                    answer = fail("Dữ liệu gửi lên không hợp lệ", null);
                }
                out = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        if (out == null) {
            code = 404;
            out = new byte[0];
        }
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        respond(exchange, code, type, out);
    }

    private JSONObject route(Call call) throws JSONException {
        if (!call.path.startsWith("/api/")) return null;
        String p = call.path.substring("/api".length());
        boolean open = OPEN_PATHS.contains(p);
        if (!open && !LOGIN_PATHS.contains(p)) return null;
        String email = call.agencyToken == null ? null : mTokens.get(call.agencyToken);
        Account me = email == null ? null : mAccounts.get(email);
        if (!open && me == null) return fail("Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại", LOGIN_FAIL);
        JSONObject b = call.body;
        switch (p) {
            case "/user/login": return login(b);
            case "/user/changepassword": return changePassword(me, b);
            case "/user/update":
                me.fcmToken = str(b, "token_android_fcm");
                return ok(null);
            case "/user/info": return ok(userInfo(me));
            case "/sim/configs": return ok(getConfigs());
            case "/user/urlpay": return paymentLink(me, b);
            case "/front/search": return search(call.query);
            case "/sim/agency-price": return dealerPrices(me, str(b, "number"));
            case "/sim/report": return report(me, b);
            case "/sim/order": return order(me, b);
            case "/change-telco":
            case "/change-owner":
            case "/ship-sim": return list(p.substring(1), me, call.query);
            case "/change-telco/create": return createChangeTelco(me, b);
            case "/change-owner/create": return createChangeOwner(me, b);
            case "/ship-sim/create": return createShipment(me, b);
            case "/change-telco/cancel": return cancel(CHANGE_TELCO, me, call.query, 2);
            case "/change-owner/cancel": return cancel(CHANGE_OWNER, me, call.query, 2);
            case "/ship-sim/cancel": return cancel(SHIP_SIM, me, call.query, 2);
            case "/ship-sim/view":
                JSONObject item = find(SHIP_SIM, me, call.query.get("id"));
                return item == null ? fail("Không tìm thấy đơn hàng", null) : ok(item);
            case "/ship-sim/provinces": return ok(areas(mProvinces));
            case "/ship-sim/district":
                Map<String, String> districts = mDistricts.get(call.query.get("id"));
                return districts == null ? fail("Tỉnh/thành phố không hợp lệ", null) : ok(areas(districts));
            case "/ship-sim/fee": return computeFee(b);
        }
        return null;
    }

    // ---- account ----

    private JSONObject login(JSONObject b) {
        String email = str(b, "email");
        Account account = mAccounts.get(email);
        if (account == null || !account.password.equals(str(b, "password"))) {
            return fail("Email hoặc mật khẩu không đúng", null);
        }
        return ok(obj("token", issueToken(email)));
    }

    private JSONObject changePassword(Account me, JSONObject b) {
        String newPassword = str(b, "new_password");
        if (!me.password.equals(str(b, "old_password"))) return fail("Mật khẩu cũ không đúng", null);
        if (newPassword.isEmpty()) return fail("Mật khẩu mới không được để trống", null);
        if (!newPassword.equals(str(b, "repeat_password"))) return fail("Mật khẩu nhập lại không khớp", null);
        me.password = newPassword;
        return ok(null);
    }

    private JSONObject userInfo(Account me) {
        JSONObject info = obj("email", me.email);
        if (me.packageExpire != null) {
            put(info, "package_name", me.packageName, "package_id", me.packageId,
                    "package_expire", me.packageExpire, "package_start", me.packageStart);
        }
        return info;
    }

    private boolean hasValidPackage(Account me) {
        return me.packageExpire != null && !LocalDate.parse(me.packageExpire).isBefore(LocalDate.now());
    }

    private JSONObject paymentLink(Account me, JSONObject b) throws JSONException {
        String code = str(b, "package_code");
        long amount = b.optLong("amount");
        JSONObject product = findProduct(code);
        if (amount <= 0 && product != null) amount = product.getLong("price");
        if (code.isEmpty() || amount <= 0) return fail("Gói dịch vụ không hợp lệ", null);
        return ok(url() + "/pay?package_code=" + enc(code) + "&amount=" + amount + "&account=" + enc(me.email));
    }

    private JSONObject findProduct(String code) throws JSONException {
        JSONObject configs = getConfigs();
        List<JSONObject> products = new ArrayList<>();
        JSONArray agency = configs.getJSONArray("agency");
        for (int i = 0; i < agency.length(); i++) products.add(agency.getJSONObject(i));
        if (configs.has("change_owner")) products.add(configs.getJSONObject("change_owner"));
        if (configs.has("change_telco")) products.add(configs.getJSONObject("change_telco"));
        for (JSONObject product : products) {
            if (product.getString("code").equals(code)) return product;
        }
        return null;
    }

    // ---- numbers ----

    private JSONObject search(Map<String, String> query) throws JSONException {
        String number = query.getOrDefault("number", "").trim();
        String telco = query.getOrDefault("telco_num", "");
        String sort = query.getOrDefault("sort_num", "");
        Matcher range = Pattern.compile("(\\d+)_(\\d+)").matcher(query.getOrDefault("price_num", ""));
        long min = 0, max = Long.MAX_VALUE;
        if (range.matches()) {
            min = Long.parseLong(range.group(1)) * 1000000;
            max = Long.parseLong(range.group(2)) * 1000000;
        }
        // "*" stands for any digits and anchors the pattern (e.g. 09*888); otherwise a plain substring.
        Pattern pattern = null;
        if (!number.isEmpty()) {
            if (number.contains("*")) {
                StringBuilder regex = new StringBuilder("^");
                for (String part : number.split("\\*", -1)) {
                    if (regex.length() > 1) regex.append("\\d*");
                    regex.append(Pattern.quote(part));
                }
                pattern = Pattern.compile(regex.append("$").toString());
            } else {
                pattern = Pattern.compile(Pattern.quote(number));
            }
        }
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject sim : mStock) {
            String phone = sim.getString("phone_num");
            long price = sim.getLong("price");
            if (mReserved.contains(phone) || price < min || price > max) continue;
            if (!telco.isEmpty() && !telco.equalsIgnoreCase(sim.getString("telco"))) continue;
            JSONObject hit = new JSONObject(sim.toString());
            if (pattern != null) {
                Matcher m = pattern.matcher(phone);
                if (!m.find()) continue;
                hit.put("parse_num", phone.substring(0, m.start()) + "[" + m.group() + "]" + phone.substring(m.end()));
            }
            hits.add(hit);
        }
        if (sort.equals("new_num")) Collections.reverse(hits);
        if (sort.equals("price_asc")) hits.sort(Comparator.comparingLong(o -> o.optLong("price")));
        if (sort.equals("price_desc")) hits.sort(Comparator.comparingLong(o -> -o.optLong("price")));
        return ok(page(hits, query));
    }

    private JSONObject findSim(String number) throws JSONException {
        for (JSONObject sim : mStock) {
            if (sim.getString("phone_num").equals(number)) return sim;
        }
        return null;
    }

    private JSONObject dealerPrices(Account me, String number) throws JSONException {
        JSONObject sim = findSim(number);
        if (sim == null) return fail("Số " + number + " không có trong kho", null);
        if (!hasValidPackage(me)) return fail("Tài khoản chưa đăng ký gói dịch vụ hoặc gói đã hết hạn", null);
        long price = sim.getLong("price");
        JSONArray rows = new JSONArray();
        for (JSONObject dealer : mDealers) {
            if (!dealer.getString("number").equals(number)) continue;
            long dealerPrice = dealer.getLong("giadaily");
            rows.put(new JSONObject(dealer.toString()).put("giaban", price)
                    .put("chietkhau", price == 0 ? 0 : (price - dealerPrice) * 100 / price).put("img", ""));
        }
        if (rows.length() == 0) return fail("Chưa có đại lý nào báo giá số " + number, null);
        return ok(rows);
    }

    private JSONObject report(Account me, JSONObject b) {
        String number = str(b, "phone_num");
        if (number.isEmpty()) return fail("Thiếu số cần báo cáo", null);
        mReports.add(obj("phone_num", number, "type", b.optInt("type"), "desc", str(b, "desc"),
                "email", me.email, "created_at", now()));
        return ok(null);
    }

    private JSONObject order(Account me, JSONObject b) throws JSONException {
        String number = str(b, "order_number");
        if (str(b, "customer_name").isEmpty() || str(b, "customer_mobile").isEmpty() || str(b, "customer_address").isEmpty()) {
            return fail("Vui lòng nhập đầy đủ họ tên, số điện thoại và địa chỉ", null);
        }
        if (findSim(number) == null || mReserved.contains(number)) {
            return fail("Số " + number + " đã được đặt hoặc không còn trong kho", null);
        }
        mReserved.add(number);
        JSONObject order = obj("id", mNextId++, "order_number", number, "customer_name", str(b, "customer_name"),
                "customer_mobile", str(b, "customer_mobile"), "customer_address", str(b, "customer_address"),
                "email", me == null ? JSONObject.NULL : me.email, "created_at", now());
        mOrders.add(order);
        return ok(order);
    }

    // ---- change-telco, change-owner, ship-sim ----

    private JSONObject list(String kind, Account me, Map<String, String> query) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject item : mItems.get(kind)) {
            if (item.getString("email").equals(me.email)) mine.add(0, item);
        }
        return ok(page(mine, query));
    }

    private JSONObject find(String kind, Account me, String id) throws JSONException {
        for (JSONObject item : mItems.get(kind)) {
            if (String.valueOf(item.getLong("id")).equals(id) && item.getString("email").equals(me.email)) return item;
        }
        return null;
    }

    private JSONObject newItem(String kind, Account me, String tel, String note) {
        String now = now();
        JSONObject item = obj("id", mNextId++, "email", me.email, "tel", tel, "status", 0, "paid", 0,
                "created_at", now, "updated_at", now);
        if (!note.isEmpty()) put(item, "note", note);
        mItems.get(kind).add(item);
        return item;
    }

    private JSONObject createChangeTelco(Account me, JSONObject b) {
        String from = str(b, "from_telco"), to = str(b, "to_telco");
        if (str(b, "tel").isEmpty()) return fail("Vui lòng nhập số điện thoại", null);
        if (from.isEmpty() || to.isEmpty()) return fail("Vui lòng chọn nhà mạng", null);
        if (from.equals(to)) return fail("Nhà mạng mới phải khác nhà mạng hiện tại", null);
        JSONObject item = newItem(CHANGE_TELCO, me, str(b, "tel"), str(b, "note"));
        long id = item.optLong("id");
        put(item, "from_telco", from, "to_telco", to,
                "cmt_left", file(id, "cmt_left", str(b, "file_cmt_left")),
                "cmt_right", file(id, "cmt_right", str(b, "file_cmt_right")),
                "profile_pic", file(id, "profile_pic", str(b, "file_profile_pic")),
                "sms_1441_pic", file(id, "sms_1441_pic", str(b, "file_sms_1441_pic")));
        return ok(item);
    }

    private JSONObject createChangeOwner(Account me, JSONObject b) {
        if (str(b, "tel").isEmpty()) return fail("Vui lòng nhập số điện thoại", null);
        if (str(b, "telco").isEmpty()) return fail("Vui lòng chọn nhà mạng", null);
        JSONObject item = newItem(CHANGE_OWNER, me, str(b, "tel"), str(b, "note"));
        long id = item.optLong("id");
        put(item, "telco", str(b, "telco"), "telco_type", b.optInt("telco_type"),
                "recently_tels", str(b, "recently_tels"),
                "cmt_left", file(id, "cmt_left", str(b, "file_cmt_left")),
                "cmt_right", file(id, "cmt_right", str(b, "file_cmt_right")),
                "profile_pic", file(id, "profile_pic", str(b, "profile_pic")),
                "new_cmt_left", file(id, "new_cmt_left", str(b, "file_new_cmt_left")),
                "new_cmt_right", file(id, "new_cmt_right", str(b, "file_new_cmt_right")),
                "new_profile_pic", file(id, "new_profile_pic", str(b, "new_profile_pic")));
        return ok(item);
    }

    private JSONObject createShipment(Account me, JSONObject b) {
        JSONObject fee = computeFee(b);
        if (fee.optInt("status") != 1) return fee;
        if (str(b, "tel").isEmpty() || str(b, "receiver_name").isEmpty() || str(b, "receiver_tel").isEmpty()
                || str(b, "receiver_addr").isEmpty()) {
            return fail("Vui lòng nhập đầy đủ thông tin đơn hàng", null);
        }
        JSONObject item = newItem(SHIP_SIM, me, str(b, "tel"), str(b, "note"));
        long id = item.optLong("id");
        put(item, "telco", str(b, "telco"), "status_desc", SHIP_STATUS[0],
                "front_id_card", file(id, "front_id_card", str(b, "file_front_id_card")),
                "back_id_card", file(id, "back_id_card", str(b, "file_back_id_card")),
                "profile_pic", file(id, "profile_pic", str(b, "file_profile_pic")),
                "receiver_name", str(b, "receiver_name"), "receiver_tel", str(b, "receiver_tel"),
                "receiver_addr", str(b, "receiver_addr"), "receiver_district", str(b, "receiver_district"),
                "receiver_province", str(b, "receiver_province"), "cod", cod(b),
                "final_fee", fee.optJSONObject("data").optLong("final_fee"));
        return ok(item);
    }

    /** The fee of an order: base fee plus a percentage of the cod amount; the address must be known. */
    private JSONObject computeFee(JSONObject b) {
        Map<String, String> districts = mDistricts.get(str(b, "receiver_province"));
        if (districts == null || !districts.containsKey(str(b, "receiver_district"))) {
            return fail("Địa chỉ nhận hàng không hợp lệ", null);
        }
        long cod = cod(b);
        long codFee = cod * mShipCodPercent / 100;
        return ok(obj("origin_fee", mShipBaseFee, "final_fee", mShipBaseFee + codFee, "cod_amount", cod,
                "desc", "Phí vận chuyển " + mShipBaseFee + "đ + phí thu hộ " + mShipCodPercent + "% của " + cod + "đ"));
    }

    private long cod(JSONObject b) {
        try {
            return Long.parseLong(str(b, "cod"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Cancels while the status is at most maxStatus; the cancelled status is 4 for all three kinds. */
    private JSONObject cancel(String kind, Account me, Map<String, String> query, int maxStatus) throws JSONException {
        JSONObject item = find(kind, me, query.get("id"));
        if (item == null) return fail("Không tìm thấy yêu cầu", null);
        if (item.getInt("status") > maxStatus) return fail("Không thể huỷ yêu cầu ở trạng thái này", null);
        item.put("status", 4).put("updated_at", now());
        if (kind.equals(SHIP_SIM)) item.put("status_desc", SHIP_STATUS[4]);
        return ok(null);
    }

    /** Keeps an uploaded data URI and gives back the URL it is served at; "" when nothing was sent. */
    private String file(long id, String name, String value) {
        int comma = value.indexOf("base64,");
        if (!value.startsWith("data:") || comma < 0) return value;
        String fileName = id + "_" + name + ".jpg";
        mFiles.put(fileName, Base64.getMimeDecoder().decode(value.substring(comma + "base64,".length())));
        return url() + "/files/" + fileName;
    }

    private JSONArray areas(Map<String, String> areas) {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, String> area : areas.entrySet()) {
            array.put(obj("code", area.getKey(), "name", area.getValue()));
        }
        return array;
    }

    // ---- helpers ----

    /** One 1-based page of PAGE_SIZE items as {total, data[]}. */
    private JSONObject page(List<JSONObject> all, Map<String, String> query) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            data.put(all.get(i));
        }
        return obj("total", all.size(), "data", data);
    }

    private static JSONObject ok(Object data) {
        return obj("status", 1, "data", data);
    }

    private static JSONObject fail(String msg, String code) {
        return obj("status", 0, "msg", msg, "code", code);
    }

    private static JSONObject product(String code, String name, long price) {
        return obj("code", code, "name", name, "price", price);
    }

    /** Pairs of name and value; a null value leaves the name out. */
    private static JSONObject obj(Object... pairs) {
        return put(new JSONObject(), pairs);
    }

    private static JSONObject put(JSONObject object, Object... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) object.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /** A body field as trimmed text; "" when missing or null. */
    private static String str(JSONObject b, String key) {
        return b.isNull(key) ? "" : b.optString(key).trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The query decoded; a bad escape answers as bad data. */
    private static Map<String, String> parseQuery(String raw) throws JSONException {
        try {
            return parseForm(raw);
        } catch (IllegalArgumentException e) {
            throw new JSONException("bad query");
        }
    }
}
