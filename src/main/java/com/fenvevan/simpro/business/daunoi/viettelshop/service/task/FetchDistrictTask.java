/*
 * Requests the district list for one province from the shop's ajax endpoint. The request sends the
 * session cookies and the shop's user agent. An IOException is reported to the listener through
 * onError.
 */
package com.fenvevan.simpro.business.daunoi.viettelshop.service.task;

import com.fenvevan.simpro.business.daunoi.viettelshop.Constants;
import com.fenvevan.simpro.model.Customer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class FetchDistrictTask extends JsoupAsyncTask<Void, String, ArrayList<Customer.District>> {

	/**
	 * Province whose value field is sent as the cityId query parameter.
	 */
	Customer.Province mProvince;

	public FetchDistrictTask(Customer.Province province, Map<String, String> cookies, JsoupAsyncTask.JsoupAsyncListener<String, ArrayList<Customer.District>> listener){
		super(cookies, listener);
		mProvince = province;
	}

	@Override
	protected ArrayList<Customer.District> doInBackground(Void... voids) {
		// For example, a province whose value is 7 gives a URL ending in cityId=7.
		String url = Constants.shopUrl() + "/ajax/lua-chon-quan-huyen-theo-city?cityId=" + mProvince.value;

		try {
			Connection.Response response = Jsoup.connect(url)
					.cookies(mCookies)
					.userAgent(Constants.UserAgent)
					.execute();
			response.body();

		} catch (IOException e) {
			e.printStackTrace();
			// onError posts the error to the main thread and returns null, which becomes the
			// task's result.
			return onError(new Error("Không thể parse data"));
		}
		return null;
	}
}
