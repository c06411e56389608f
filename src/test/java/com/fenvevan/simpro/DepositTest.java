/*
 * Checks the deposit guide, the payment screen and two web pages, each reached by picking a drawer
 * item on a started MainActivity. The deposit guide is read from the shop server (SHOP) after
 * signing in. Its payment button launches an ACTION_VIEW intent whose URL carries the package
 * code, the amount and the URL-encoded account. The other tests only inspect started intents and
 * the WebView's last loaded URL.
 */
package com.fenvevan.simpro;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deposit guide with its payment link, the payment screen, and the help and deposit web pages. */
public class DepositTest extends AppTest {

    @Test
    public void depositGuideShowsChosenProductAndOpensPaymentLink() {
        // The deposit guide and its payment link need a signed-in account, so one is created on
        // the shop server first.
        SHOP.addAccount("khanh@shop.vn", "pw");
        signIn("khanh@shop.vn", "pw");
        MainActivity main = startMain();
        open(main, R.id.nav_purchase);
        Spinner products = main.findViewById(R.id.spinner_product);
        // The product list arrives asynchronously, so the test waits until the 900.000 price
        // appears, which is the selection shown by default.
        await(() -> allTexts(main).contains("900.000"));
        assertTrue(allTexts(main).contains("Gia hạn 1 năm"));
        assertTrue(allTexts(main).contains("ONE_YEAR"));

        main.findViewById(R.id.button_payment).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The amount goes plain as 900000, and the '@' of the account is encoded as %40.
        assertEquals(SHOP.url() + "/pay?package_code=ONE_YEAR&amount=900000&account=khanh%40shop.vn", browser.getDataString());

        // Selecting position 0 switches to the six-month product, whose price and code replace the
        // one-year ones.
        products.setSelection(0);
        await(() -> allTexts(main).contains("500.000"));
        assertTrue(allTexts(main).contains("SIX_MONTH"));
    }

    @Test
    public void paymentScreenLinksToTheTransferGuide() {
        MainActivity main = startMain();
        open(main, R.id.nav_payment);
        assertEquals("Thanh toán trung gian", main.getTitle().toString());
        TextView link = main.findViewById(R.id.text_link);
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        // Clicking the first URLSpan in text_link starts a view intent for its URL, just as
        // tapping the link does.
        spans[0].onClick(link);
        assertEquals("https://whypay.vn/intemediary_money_transfer.html", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpAndDepositPagesLoadTheirUrls() {
        MainActivity main = startMain();
        open(main, R.id.nav_help);
        assertEquals("Hướng dẫn", main.getTitle().toString());
        assertEquals("https://portal.example/news/app-guide",
                shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());

        open(main, R.id.nav_sim_deposit);
        assertEquals("Ký gửi sim", main.getTitle().toString());
        assertEquals("https://portal.example/news/intro-deposit",
                shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Picks a drawer item as the user does. */
    private static void open(MainActivity main, int item) {
        // performIdentifierAction passes the item to the navigation listener as a real tap would.
        // Idling the main looper then lets the fragment transaction and title change run.
        main.mNavigationView.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
