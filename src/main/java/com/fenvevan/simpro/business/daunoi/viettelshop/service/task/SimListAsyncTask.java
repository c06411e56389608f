/*
 * Scrapes one page of the shop's SIM number listing into SimpleSimInfo objects. The first page
 * comes from the listing page and later pages come from an ajax endpoint. Each table row yields
 * the absolute detail link, the number text, and the original and promotional prices. Results
 * reach the caller only through the listener; doInBackground returns null on every path.
 */
package com.fenvevan.simpro.business.daunoi.viettelshop.service.task;

import android.util.Log;

import com.fenvevan.simpro.business.daunoi.viettelshop.Constants;
import com.fenvevan.simpro.model.Sim;
import com.fenvevan.simpro.model.SimpleSimInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SimListAsyncTask extends JsoupAsyncTask<Integer, String, ArrayList<SimpleSimInfo>> {
	private static final String TAG = "SimListAsyncTask";

	public SimListAsyncTask(Map<String, String> cookies, JsoupAsyncListener<String, ArrayList<SimpleSimInfo>> listener){
		super(cookies, listener);
	}

	@Override
	protected ArrayList<SimpleSimInfo> doInBackground(Integer... integers) {
		Document document;
		String url;
		// With no argument, or a page of 1 or less, the full listing page is loaded; page 3
		// requests the ajax URL ending in page=3.
		if (integers.length > 0 && integers[0] > 1) {
			url = Constants.shopUrl() + "/ajax/danh-sach-sim-theo-loai?is_commitment=0&page=" + integers[0];
		}
		else {
			url = Constants.shopUrl() + "/sim-so";
		}

		Log.d(TAG, "Access url: " + url);

		ArrayList<SimpleSimInfo> output = new ArrayList<>();
		Connection.Response response;
		try {
			response = Jsoup.connect(url)
					.userAgent(Constants.UserAgent)
					.execute();

			document = response.parse();

			// If any expected element is missing, the next call on null throws
			// NullPointerException, which is caught below as a RuntimeException and reported as a
			// parse error.
			Element ajaxListSimResults = document.select("#ajaxListSimResults").first();
			Element table = ajaxListSimResults.selectFirst("table.table-simso");
			Element tbody = table.selectFirst("tbody");
			for (Element tr : tbody.select("tr")) {
				// Cancelling stops the loop, but the rows collected so far are still passed to
				// onComplete.
				if (isCancelled())
					break;
				Element a = tr.select("td.col-number").first().select("a").first();
				// abs:href resolves the link against the page URL, giving an absolute address.
				String simLink = a.attr("abs:href");
				String simNumber = tr.select("td.col-number").first().text();
				Elements prices = tr.select("td.col-price");
				String origPrice = prices.first().text();
				// The second price cell is the promotional price; a row with fewer than two cells
				// throws IndexOutOfBoundsException. After the separators are stripped, a price
				// such as 1.500.000 parses as 1500000, and non-numeric text aborts the whole page.
				String promoPrice = prices.get(1).text();
				// strip thousands separators before parsing
				long origPriceLong = Long.parseLong(origPrice.replaceAll("[.,]", ""));
				long promoPriceLong = Long.parseLong(promoPrice.replaceAll("[.,]", ""));
				SimpleSimInfo simpleSimInfo = new SimpleSimInfo(simLink, simNumber, origPriceLong, promoPriceLong, Sim.SimType.UNKNOWN);
				output.add(simpleSimInfo);
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			onError(new Error("Không thể parse data"));
			return null;
		}
		// Reached only when no exception occurred, including after a cancellation.
		onComplete(output, response);
		return null;
	}

	/**
	 * Only delegates to the superclass; progress sent through onProgress never reaches this
	 * method.
	 */
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
}
