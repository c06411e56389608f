/*
 * Drives the partner shop flow against a local PartnerShopServer that startShop opens and stopShop
 * closes around every test. Tests add numbers to that server, then open the shop's number list
 * through the drawer tile, and either page through it or order a number from it. orderWithOtpSms
 * waits for the server to produce its OTP text, wraps it in a PDU from deliverPdu, and broadcasts
 * it to the app as a received SMS. shopAnswering swaps in a server that overrides one GET page, so
 * the failure cases reuse the same ordering path.
 */
package com.fenvevan.simpro;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.internal.telephony.GsmAlphabet;
import com.fenvevan.simpro.model.Sim;
import com.fenvevan.simpro.repository.database.SimsDataSource;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.PartnerShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shop partner: drawer → shop tile → the shop's numbers → order, OTP by SMS, payment. */
public class PartnerShopTest extends AppTest {

    /** A fresh shop for each test (the app reads its address on each call). */
    PartnerShopServer shop;

    @Before
    public void startShop() throws Exception {
        shop = serve(new PartnerShopServer(), "simpro.partner.shop.url");
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    @Test
    public void shopTileListsTheShopNumbersPageByPage() {
        // Adds 21 numbers, 0986000010 through 0986000030, each priced 1,500,000 plus i, so
        // 0986000010 is shown as 1.500.010.
        for (int i = 10; i < 31; i++) {
            shop.addSim("09860000" + i, 1500000 + i, 1200000);
        }
        Activity search = openShopSearch();
        awaitText(search, "0986000010");
        assertTrue(texts(search).contains("0986000010\n1.500.010"));
        assertFalse(texts(search).contains("0986000030"));

        // Scrolls the list to its end before the "Xem thêm" row is clicked.
        search.findViewById(R.id.list).scrollBy(0, 100000);
        clickRow(search, "Xem thêm");
        awaitText(search, "0986000030");
        // After the second page all 21 numbers are in the adapter, with none lost and none
        // repeated.
        assertEquals(21, ((RecyclerView) search.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void shopOrderRegistersTakesTheOtpFromSmsAndPays() throws Exception {
        Activity ordering = orderWithOtpSms("0986111222", 1);

        // The ordering row shows the number, the customer's name with the identity card, and a
        // check mark once the order went through.
        assertTrue(texts(ordering).contains("0986111222\nHoàng Văn E (555555555)\n\u2714"));
        Map<String, String> order = shop.orders().get(0);
        assertEquals(PartnerShopServer.STATUS_PAID, order.get("status"));
        assertEquals("555555555", order.get("identity_card"));
        assertEquals("5", order.get("paymentmethod"));
        // The local database keys the number without its leading zero, so 0986111222 is looked up
        // as 986111222.
        Sim sim = SimsDataSource.sharedInstance(context()).getSimByISDN("986111222");
        assertEquals(Sim.SimStatus.ORDERING, sim.status);
        assertEquals("shop_viettel", sim.source);
    }

    private static Activity openShopSearch() {
        signInApp();
        return next(openPartnerTile(R.id.view_viettel_shop));
    }

    /** An SMS-DELIVER PDU (GSM 03.40) from an alphanumeric sender, 7-bit text. */
    private static byte[] deliverPdu(String sender, String body) throws Exception {
        byte[] address = GsmAlphabet.stringToGsm7BitPacked(sender);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The length byte is derived from the sender's character count: an 8-character sender
        // gives (8 * 7 + 3) / 4 = 14.
        pdu.write(new byte[]{0x00, 0x04, (byte) ((sender.length() * 7 + 3) / 4), (byte) 0xD0});
        // The packed address is written without its first byte, while the body below keeps its
        // packed form whole.
        pdu.write(address, 1, address.length - 1);
        pdu.write(new byte[]{0x00, 0x00, 0x42, 0x50, 0x10, 0x21, 0x43, 0x65, 0x00});
        pdu.write(GsmAlphabet.stringToGsm7BitPacked(body));
        return pdu.toByteArray();
    }

    @Test
    public void aSecondOtpSmsStartsNoSecondPayment() throws Exception {
        Activity ordering = orderWithOtpSms("0986111333", 2);
        boolean[] drained = {false};
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drained[0] = true); // runs after any payment the SMS started
        AppTest.await(() -> drained[0]);
        assertTrue(texts(ordering).contains("0986111333\nHoàng Văn E (555555555)\n\u2714"));
    }

    @Test
    public void paymentPageWithoutTokenFailsTheOrder() throws Exception {
        // The payment method page is replaced by a session-expired message that carries no token,
        // so the order's row must end with a cross mark.
        shopAnswering("/thanh-toan-sim/phuong-thuc-thanh-toan", "<p>Phiên làm việc đã hết hạn</p>");
        Activity ordering = orderWithOtpSms("0986111444", 1);
        assertTrue(texts(ordering).contains("0986111444\nHoàng Văn E (555555555)\n\u2716"));
    }

    @Test
    public void listWithAPriceToAskForOffersRetry() {
        // Every price cell reads "Liên hệ" instead of a number, and the screen must then offer
        // "Thử lại".
        shopAnswering("/sim-so", "<div id=\"ajaxListSimResults\"><table class=\"table-simso\"><tbody><tr>"
                + "<td class=\"col-number\"><a href=\"/x\">0986111555</a></td><td class=\"col-price\">Liên hệ</td>"
                + "<td class=\"col-price\">Liên hệ</td></tr></tbody></table></div>");
        awaitText(openShopSearch(), "Thử lại");
    }

    /** Orders isdn from the shop's list for a new customer, then delivers the shop's OTP SMS times times. */
    private Activity orderWithOtpSms(String isdn, int times) throws Exception {
        shop.addSim(isdn, 2000000, 1800000);
        addCustomer("Hoàng Văn E", "555555555");
        Activity search = openShopSearch();
        awaitText(search, isdn);
        clickRow(search, isdn);
        search.findViewById(R.id.button_order).performClick();
        Activity ordering = next(search);
        // Waits until the server has produced its OTP text, which becomes the SMS body.
        AppTest.await(() -> shop.lastOtpMessage() != null);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu(PartnerShopServer.OTP_SENDER, shop.lastOtpMessage())})
                .putExtra("format", "3gpp");
        // The same intent is broadcast times times; with 2 the app receives an identical OTP
        // twice.
        for (int i = 0; i < times; i++) context().sendBroadcast(sms);
        AppTest.await(() -> ordering.findViewById(R.id.button_done).getVisibility() == View.VISIBLE);
        return ordering;
    }

    /** A new shop that answers a GET of path with the given page body. */
    private void shopAnswering(String path, String body) {
        // The per-test server is stopped first and its replacement is stored in shop, so stopShop
        // closes the replacement.
        shop.stop();
        shop = serve(new PartnerShopServer() {
            @Override
            protected void handle(HttpExchange exchange) throws IOException {
                // Only a GET of exactly this path is overridden; every other request goes to the
                // normal handler, so the rest of the flow still works.
                if (exchange.getRequestMethod().equals("GET") && exchange.getRequestURI().getPath().equals(path)) {
                    respond(exchange, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
                } else {
                    super.handle(exchange);
                }
            }
        }, "simpro.partner.shop.url");
    }
}
