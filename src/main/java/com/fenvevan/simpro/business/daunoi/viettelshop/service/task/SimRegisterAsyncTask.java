/*
 * Starts checkout for one SIM and submits the customer's delivery details to the shop. It opens
 * the SIM's link and expects a redirect to the delivery-information page. From that page's form it
 * reads the CSRF token and action URL, and it merges the response cookies into the shared map. It
 * then posts the customer fields to the action URL. Landing on the delivery-information path after
 * the POST counts as success, and the POST response is handed to the listener.
 */
package com.fenvevan.simpro.business.daunoi.viettelshop.service.task;

import android.util.Log;

import com.fenvevan.simpro.business.daunoi.viettelshop.Constants;
import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.model.SimpleSimInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SimRegisterAsyncTask extends JsoupAsyncTask<SimpleSimInfo, String, Boolean> {
	private static final String TAG = "SimRegisterAsyncTask";
	/**
	 * Source of every customer form field posted below; only the public constructor sets it.
	 */
	Customer mCustomer;

	/**
	 * Leaves mCustomer null and can only be called from inside this class.
	 */
	private SimRegisterAsyncTask(Map<String, String> cookies, JsoupAsyncListener<String, Boolean> listener) {
		super(cookies, listener);
	}

	public SimRegisterAsyncTask(Map<String, String> cookies, Customer customer,  JsoupAsyncListener<String, Boolean> listener) {
		super(cookies, listener);
		mCustomer = customer;
	}

	@Override
	protected Boolean doInBackground(SimpleSimInfo... simpleSimInfos) {
		String url = null;
		// With no argument, the listener is called directly on this worker thread rather than
		// posted to the main thread, and url stays null for the request below.
		if (simpleSimInfos.length > 0) {
			url = simpleSimInfos[0].getId();
		} else {
			mListener.onError(new Error("No sim data"));
		}

		Log.d(TAG, "Access url: " + url);

		try {
			Connection.Response response = Jsoup.connect(url)
					.followRedirects(true)
					.userAgent(Constants.UserAgent)
					.cookies(mCookies)
					.referrer(Constants.shopUrl() + "/sim-so")
					.execute();
			// Any other final path is reported as the SIM being already used or another error; the
			// task returns false while the listener receives the error.
			if (!response.url().getPath().toLowerCase().startsWith("/thanh-toan-sim/thong-tin-giao-hang")) {
				onError(new Error("Sim đã sử dụng hoặc có lỗi xảy ra"));
				return false;
			}
			Document thongTinGiaoHang = response.parse();
			// first() returns null when an element is absent, and the resulting
			// NullPointerException is not caught by the IOException handler; abs:action resolves
			// the form action to an absolute URL.
			String csrfToken = thongTinGiaoHang.select("#vt_order__csrf_token").first().attr("value");
			String actionUrl = thongTinGiaoHang.select("#paymentSimForm").first().attr("abs:action");

			// Cookies from the redirected page are added before the POST, so it sends them along
			// with the caller's cookies.
			mCookies.putAll(response.cookies());
			Log.d(TAG, "thong-tin-giao-hang cookie: " + mCookies.keySet());
			//fill customer's info
			Map<String,String> data = new HashMap<>();
			data.put("vt_order[receiver_name]", mCustomer.getFullName());
			data.put("vt_order[receiver_phone]", mCustomer.getPhoneNumber());
			data.put("vt_order[identity_card]", mCustomer.getCmnd());
			// Concatenating with an empty string sends each id in its string form.
			data.put("vt_order[vt_city_temp]", "" + mCustomer.getProvinceId());
			data.put("vt_order[district_id]", "" + mCustomer.getDistrictId());
			data.put("vt_order[precinct_id]", "" + mCustomer.getWardId());
			// Saved customers keep no address; the form field must not be null.
			data.put("vt_order[receiver_address]", mCustomer.getAddress() == null ? "" : mCustomer.getAddress());
			// These values are posted unchanged on every submission.
			data.put("vt_order[channelValue]", "0");
			data.put("vt_order[register_type]", "0");
			data.put("vt_order[receiver_type]", "" + mCustomer.getReceiverType() );
			data.put("vt_order[_csrf_token]", csrfToken);
			data.put("btnValidatorDevice", "");

			Connection postConn = Jsoup.connect(actionUrl)
					.referrer(actionUrl)
					.cookies(mCookies)
					.userAgent(Constants.UserAgent)
					.data(data)
					.followRedirects(true)
					.method(Connection.Method.POST);

			Connection.Response postResp = postConn.execute();
			// A final path other than the delivery-information page is reported as an error, and
			// the task result is null.
			if (!postResp.url().getPath().toLowerCase().startsWith("/thanh-toan-sim/thong-tin-giao-hang")) {
				return onError(new Error("Sim đã sử dụng hoặc có lỗi xảy ra"));
			}
			else
				return onComplete(true, postResp);

		} catch (IOException e) {
			e.printStackTrace();
			return onError(new Error("Không thể parse data"));
		}
	}

}
