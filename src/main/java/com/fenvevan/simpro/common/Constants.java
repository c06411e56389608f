/*
 * Shared constants used across the app. These include flavor names, formatters, default SMS and
 * spreadsheet values that AppPreferences falls back on, operator codes, product codes, regexes for
 * parsing feedback, help text in HTML, and identifiers for where a SIM came from. Three lookup
 * maps keyed by the operator and product codes are built when the class is initialised.
 */
package com.fenvevan.simpro.common;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Làm hằng số cấu hình và phục vụ trong các giao tiếp dữ liệu
 */
public class Constants {
  
  public static final String FLAVOR_FULL   = "full";
  public static final String FLAVOR_DEMO   = "demo";
  public static final String FLAVOR_MOCKED = "mock";
  
  
  /**
   * A currency formatter for the vi-VN locale. AlertHelpers uses it to format the product price
   * shown in the payment dialog.
   */
  public static final NumberFormat MoneyFormatter = NumberFormat.getCurrencyInstance(new Locale("vi", "VN"));
  /**
   * Uses a day/month/four-digit-year pattern, with the day first.
   */
  public static final DateFormat   DateFormatter  = new SimpleDateFormat("dd/MM/yyyy");
  /**
   * The next three values are the defaults AppPreferences returns for the SMS keyword, the
   * spreadsheet data range and the sent-SMS message when those settings have not been stored.
   */
  public static final String       SMS_KEYWORD    = "sim38";
  public static final String       SPREAD_SHEET_DATA_RANGE = "A9";
  public static final String       SIM_SENT_SMS_MESSAGE = "hello";
  public static final String       SMS_IDENTITY_ADDRESS = "1414";
  public static final String       SMS_IDENTITY_MESSAGE = "TTTB";
  
  /**
   * Short operator codes. They are the keys of the NETWORKS map, which gives each code its display
   * name.
   */
  public static final String TELCO_VIETTEL = "VTT";
  public static final String TELCO_MOBI    = "VMS";
  public static final String TELCO_VINA    = "VNP";
  public static final String TELCO_VNMOBILE= "VNM";
  public static final String TELCO_BEE     = "BEE";
  
  /**
   * Product codes. The first four are keys in both PRODUCTS and PRODUCT_NAMES;
   * PRODUCT_SHIPMENT_SIM is in neither map.
   */
  public static final String PRODUCT_REGISTER_6MONTH = "SIX_MONTH";
  public static final String PRODUCT_REGISTER_1YEAR  = "ONE_YEAR";
  public static final String PRODUCT_CHANGE_NETWORK  = "CHANGE_TELCO";
  public static final String PRODUCT_CHANGE_OWNER    = "CHANGE_OWNER";
  public static final String PRODUCT_SHIPMENT_SIM = "DELIVER_SIM";
  
  /**
   * Group 1 captures a "dd-MM-yyyy HH:mm" timestamp. The seconds are matched but left out of the
   * group, and the month's first digit must be 0 or 1. After a '#', group 2 lazily captures the
   * text up to the first '@'.
   */
  public static final String CHANGE_NETWORK_FEEDBACK_REGEX = "(\\d\\d-[01]\\d-\\d{4} \\d{2}:\\d{2}):\\d{2}#(.*?)@";
  /**
   * This regex is character-for-character the same as CHANGE_NETWORK_FEEDBACK_REGEX, so both kinds
   * of feedback are parsed the same way.
   */
  public static final String CHANGE_OWNER_FEEDBACK_REGEX   = "(\\d\\d-[01]\\d-\\d{4} \\d{2}:\\d{2}):\\d{2}#(.*?)@";
  
  public static final String HOTLINE       = "01.23.45.67.89";
  public static final String LINK_HOMEPAGE = "https://shop.example";
  public static final String LINK_PAYMENT  = "https://pay.example/0123456789";
  public static final String LINK_HELP     = "https://shop.example/news/app-guide";
  public static final String LINK_DEPOSIT  = "https://shop.example/news/intro-deposit";
  public static final String LINK_SHIP  = "https://shop.example/news/intro-ship";
  
  public static final String VIP_ACCOUNT_FEATURE_DESC = "Lợi ích khi đăng ký tài khoản đại lý";
  
  /**
   * These two paths point to HTML help pages bundled in the app's assets, not to pages on the
   * network.
   */
  public static final String GUIDE_CHANGE_NETWORK = "file:///android_asset/helpchangenetwork.html";
  public static final String GUIDE_CHANGE_OWNER   = "file:///android_asset/helpchangeowner.html";
  /**
   * This is an HTML fragment. The less-than sign is written as the &lt; entity so that it appears
   * as text when the fragment is rendered as HTML.
   */
  public static final String CHANGE_NETWORK_HELP  = "<h3>Điều kiện Đổi mạng giữ số</h3>\n" +
      "    <ol>\n" +
      "        <li>Thuê bao đang hoạt động 2 chiều tại nhà mạng chuyển đi</li>\n" +
      "        <li>Thông tin thuê bao chuyển mạng trùng khớp với thông tin thuê bao đăng ký tại nhà mạng chuyển đi</li>\n" +
      "        <li>Thuê bao không nợ cước</li>\n" +
      "        <li>Cước nóng thuê bao trả sau &lt;500.000đ</li>\n" +
      "        <li>Thuê bao không đăng ký Chuyển vùng Quốc tế hoặc hủy dịch vụ trên 60 ngày</li>\n" +
      "        <li>Các thuê bao chung hợp đồng phải thực hiện đồng thời trong một yêu cầu chuyển mạng</li>\n" +
      "        <li>Thuê bao không vi phạm hợp đồng, không vi phạm cam kết với nhà mạng chuyển đi</li>\n" +
      "        <li>Thuê bao hòa mạng lần đầu tại nhà mạng gốc có thời gian hoạt động trên 6 tháng</li>\n" +
      "        <li>Thuê bao có khiếu nại về việc sử dụng dịch vụ với nhà mạng chuyển đi</li>\n" +
      "        <li>Số lượng thuê bao trong một yêu cầu chuyển mạng không vượt quá số lượng theo quy định</li>\n" +
      "        <li>Thuê bao có thời gian chuyển mạng gần nhất tối thiểu 90 ngày và không trong quá trình xử lý chuyển mạng của yêu cầu khác.</li>\n" +
      "    </ol>";
  
  public static final String CHANGE_OWNER_HELP    = "<h3>Điều kiện Chuyển chủ quyền</h3>\n" +
      "    <ol>\n" +
      "        <li>Thuê bao đang hoạt động 2 chiều</li>\n" +
      "        <li>Thuê bao không nợ cước, không ứng tiền</li>\n" +
      "        <li>Thuê bao đã đăng ký thông tin chính chủ theo quy định</li>\n" +
      "    </ol>";
  
  public static final String SIM_SHIPMENT_HELP    = "<h3>Dịch vụ vận chuyển sim nhanh</h3>\n" +
      "        <p>\n" +
      "            Dịch vụ vận chuyển sim nhanh ra đời nhằm đáp ứng nhu cầu vận chuyển sim trắng nhanh nhất tới tay khách hàng mua số,\n" +
      "            kết hợp thu tiền hộ (COD), đấu nối số điện thoại với sim trắng ...Dịch vụ cam kết vận chuyển sim tới tay  khách hàng chỉ trong 24h. \n" +
      "        </p>\n" +
      "        \n" +
      "        <p>\n" +
      "            Với các đại lý sim số trên trên 63 tỉnh thành dịch vụ vận chuyển sim nhanh sẽ mang lại cho đại lý sự hài lòng về dịch vụ.\n" +
      "            Các đại lý cũng có thể đang ký làm cộng tác viên vận chuyển của ShopCo sư tham gia của Quý khách sẽ giúp cho cộng đồng sim số lớn mạnh hơn\n" +
      "            góp phần giảm thiểu tỷ lệ hủy đơn do những lý do không nên có (Khách lâu không nhận được sim sô, khách hàng thay đổi quyết định ..)\n" +
      "        </p>\n" +
      "       \n" +
      "    ";
  
  /**
   * Identifiers for where a SIM came from: an imported file or one of three operator-specific
   * sources.
   */
  public static final String SIM_SOURCE_FILE = "file";
  public static final String SIM_SOURCE_VIETTEL_APP = "my_viettel";
  public static final String SIM_SOURCE_VIETTEL_SHOP = "shop_viettel";
  public static final String SIM_SOURCE_VIETTEL_MBCCS = "mbccs";
  
  /**
   * The maps below are filled when the class is initialised. This works because their builders
   * only use the string constants declared above.
   */
  public static Map<String, String> NETWORKS = buildNetworkConstant();
  
  /**
   * Every product is given 0L here.
   */
  public static Map<String, Long> PRODUCTS = buildProductCode();
  public static Map<String, String> PRODUCT_NAMES = buildProductName();
  
  static Map<String, Long> buildProductCode() {
    Map<String, Long> results = new HashMap<>();
    results.put(PRODUCT_CHANGE_NETWORK, 0L);
    results.put(PRODUCT_CHANGE_OWNER, 0L);
    results.put(PRODUCT_REGISTER_6MONTH, 0L);
    results.put(PRODUCT_REGISTER_1YEAR, 0L);
    
    return results;
  }
  static Map<String, String> buildProductName() {
    Map<String, String> results = new HashMap<>();
    results.put(PRODUCT_CHANGE_NETWORK, "Chuyển mạng giữ số");
    results.put(PRODUCT_CHANGE_OWNER, "Đổi chủ quyền");
    results.put(PRODUCT_REGISTER_6MONTH, "Gia hạn 6 tháng");
    results.put(PRODUCT_REGISTER_1YEAR, "Giá hạn 1 năm");
    
    return results;
  }
  
  static Map<String, String> buildNetworkConstant() {
    Map<String, String> results = new HashMap<>();
    results.put(TELCO_VIETTEL, "Viettel");
    results.put(TELCO_MOBI, "Mobifone");
    results.put(TELCO_VNMOBILE, "Vietnam Mobile");
    results.put(TELCO_VINA, "Vinaphone");
    results.put(TELCO_BEE, "Beeline");
    
    return results;
  }
  
  // Demo login
  public class Demo {
    public static final String EMAIL    = "demo.user@mail.example";
    public static final int MAX_RULE = 2;
    public static final String PASSWORD = "DEMO_PASSWORD";
  }
}
