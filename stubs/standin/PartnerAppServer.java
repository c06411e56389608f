// Stand-in for the partner carrier's app API (the form POSTs ViettelApi sends): a test double on
// 127.0.0.1 that keeps its state in memory and computes its answers from what it was sent.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves POST /loginV2, /reToken, /omiSearchSim, /omiOrder and /omiGetAreaByParentCode under
 * /myviettel.php (point the setting simpro.partner.app.url at url()). Bodies are
 * application/x-www-form-urlencoded. Every answer is HTTP 200 JSON with "errorCode":0 on success, or a
 * non-zero errorCode and a "message"; an unknown token gives errorCode -2.
 * Tests seed accounts, stock and areas and read the recorded orders through the public methods below.
 */
public class PartnerAppServer extends LoopbackServer<PartnerAppServer> {

    public static final String BASE_PATH = "/myviettel.php";
    public static final int ERROR_TOKEN = -2;
    public static final int ERROR = 1;

    private static class Stock {
        String isdn;
        int type;
        long prePrice;
        long posPrice;
    }

    private final Map<String, String> mAccounts = new LinkedHashMap<>();
    /** token -> username */
    private final Map<String, String> mTokens = new HashMap<>();
    /** keyRefresh -> username */
    private final Map<String, String> mRefreshKeys = new HashMap<>();
    /** keyRefresh -> the token last issued with it */
    private final Map<String, String> mTokenOfKey = new HashMap<>();
    private final List<Stock> mStock = new ArrayList<>();
    private final List<String[]> mAreas = new ArrayList<>();
    private final List<Map<String, String>> mOrders = new ArrayList<>();

    /** A free port is taken at start(). */
    public PartnerAppServer() {
        this(0);
    }

    public PartnerAppServer(int port) {
        super(port);
    }

    /** The value for the setting simpro.partner.app.url (ViettelApi adds the endpoint path). */
    @Override
    public String url() {
        return super.url() + BASE_PATH;
    }

    // ---- test hooks ----

    public synchronized void addAccount(String username, String password) {
        mAccounts.put(username, password);
    }

    /** type 1 prepaid, 2 postpaid; /omiSearchSim lists the numbers of the type asked for, in the order added. */
    public synchronized void addSim(String isdn, int type, long prePrice, long posPrice) {
        Stock sim = new Stock();
        sim.isdn = isdn;
        sim.type = type;
        sim.prePrice = prePrice;
        sim.posPrice = posPrice;
        mStock.add(sim);
    }

    public synchronized boolean hasSim(String isdn) {
        return findSim(isdn) != null;
    }

    /** parentCode null (or empty) for a province. */
    public synchronized void addArea(String code, String name, String parentCode) {
        mAreas.add(new String[]{code, name, parentCode == null ? "" : parentCode});
    }

    /** The form fields of each accepted /omiOrder, plus "username" of the token's owner. */
    public synchronized List<Map<String, String>> orders() {
        return copies(mOrders);
    }

    // ---- HTTP ----

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = null;
        synchronized (this) {
            if ("POST".equals(exchange.getRequestMethod()) && path.startsWith(BASE_PATH + "/")) {
                try {
                    answer = route(path.substring(BASE_PATH.length()), parseForm(body(exchange)));
                } catch (JSONException e) {
                    answer = fail(ERROR, "Dữ liệu không hợp lệ");
                }
            }
        }
        int code = answer == null ? 404 : 200;
        byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        respond(exchange, code, "application/json; charset=utf-8", out);
    }

    private JSONObject route(String endpoint, Map<String, String> form) throws JSONException {
        switch (endpoint) {
            case "/loginV2": return login(form);
            case "/reToken": return reToken(form);
            case "/omiSearchSim": return searchSim(form);
            case "/omiOrder": return order(form);
            case "/omiGetAreaByParentCode": return areas(form);
            default: return null;
        }
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        String username = str(form, "username");
        String password = mAccounts.get(username);
        if (password == null || !password.equals(str(form, "password"))) {
            return fail(ERROR, "Tên đăng nhập hoặc mật khẩu không đúng");
        }
        String keyRefresh = newToken();
        mRefreshKeys.put(keyRefresh, username);
        JSONObject user = user(username, keyRefresh);
        return ok(new JSONObject().put("data", user));
    }

    private JSONObject reToken(Map<String, String> form) throws JSONException {
        String keyRefresh = str(form, "keyRefresh");
        String username = mRefreshKeys.get(keyRefresh);
        if (username == null) {
            return fail(3, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại");
        }
        // The token given before with this key stops working.
        String oldToken = mTokenOfKey.get(keyRefresh);
        if (oldToken != null) {
            mTokens.remove(oldToken);
        }
        return ok(user(username, keyRefresh));
    }

    private JSONObject user(String username, String keyRefresh) throws JSONException {
        String token = newToken();
        mTokens.put(token, username);
        mTokenOfKey.put(keyRefresh, token);
        return new JSONObject()
                .put("token", token)
                .put("keyRefresh", keyRefresh)
                .put("phone_number", username);
    }

    private JSONObject searchSim(Map<String, String> form) throws JSONException {
        if (owner(form) == null) {
            return tokenFail();
        }
        int type = integer(form, "type", 1);
        int page = integer(form, "page", 0);
        int pageSize = integer(form, "page_size", 20);
        String key = str(form, "key_search");
        List<Stock> found = new ArrayList<>();
        for (Stock sim : mStock) {
            if (sim.type == type && (key.isEmpty() || sim.isdn.contains(key))) {
                found.add(sim);
            }
        }
        // Pages count from 0, as the app's first request asks for page 0.
        JSONArray data = new JSONArray();
        for (int i = Math.max(page, 0) * pageSize; i < found.size() && i < (Math.max(page, 0) + 1) * pageSize; i++) {
            Stock sim = found.get(i);
            data.put(new JSONObject()
                    .put("isdn", sim.isdn)
                    .put("pre_price", sim.prePrice)
                    .put("pos_price", sim.posPrice));
        }
        return ok(data);
    }

    private JSONObject order(Map<String, String> form) throws JSONException {
        String username = owner(form);
        if (username == null) {
            return tokenFail();
        }
        for (String key : new String[]{"isdn", "type", "name", "birthday", "idNo", "contact_phone", "ship_type", "ship_name", "ship_phone"}) {
            if (str(form, key).isEmpty()) {
                return fail(ERROR, "Thiếu thông tin " + key);
            }
        }
        if ("1".equals(str(form, "ship_type")) && (str(form, "ship_station").isEmpty() || str(form, "ship_add").isEmpty())) {
            return fail(ERROR, "Thiếu địa chỉ giao hàng");
        }
        Stock sim = findSim(str(form, "isdn"));
        if (sim == null) {
            return fail(ERROR, "Số " + str(form, "isdn") + " không còn");
        }
        mStock.remove(sim);
        Map<String, String> order = new LinkedHashMap<>(form);
        order.remove("token");
        order.put("username", username);
        mOrders.add(order);
        return ok(null).put("message", "Đặt sim thành công");
    }

    private JSONObject areas(Map<String, String> form) throws JSONException {
        if (owner(form) == null) {
            return tokenFail();
        }
        String parent = str(form, "parent_code");
        JSONArray data = new JSONArray();
        for (String[] area : mAreas) {
            if (area[2].equals(parent)) {
                JSONObject item = new JSONObject().put("code", area[0]).put("name", area[1]);
                if (!area[2].isEmpty()) {
                    item.put("parent_code", area[2]);
                }
                data.put(item);
            }
        }
        return ok(data);
    }

    private Stock findSim(String isdn) {
        for (Stock sim : mStock) {
            if (sim.isdn.equals(isdn)) {
                return sim;
            }
        }
        return null;
    }

    private String owner(Map<String, String> form) {
        return mTokens.get(str(form, "token"));
    }

    private static JSONObject ok(Object data) throws JSONException {
        JSONObject answer = new JSONObject().put("errorCode", 0).put("message", "");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static JSONObject fail(int errorCode, String message) {
        try {
            return new JSONObject().put("errorCode", errorCode).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject tokenFail() {
        return fail(ERROR_TOKEN, "Token không hợp lệ");
    }

    private static String str(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private static int integer(Map<String, String> form, String key, int fallback) {
        try {
            return Integer.parseInt(str(form, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
