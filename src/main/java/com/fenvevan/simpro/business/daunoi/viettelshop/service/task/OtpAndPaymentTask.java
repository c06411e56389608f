/*
 * Submits a one-time password to the shop's checkout and, once it is accepted, walks the session
 * through the payment page to completion. The OTP POST must return status 200 and JSON with
 * errorCode 0. The JSON's url field names the payment page, and that page's CSRF token is posted
 * back with the fixed payment method. Success is judged by the final URL path after redirects;
 * every failure reports a message through onError.
 */
package com.fenvevan.simpro.business.daunoi.viettelshop.service.task;

import android.text.TextUtils;
import android.util.Log;

import com.fenvevan.simpro.business.daunoi.viettelshop.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class OtpAndPaymentTask extends JsoupAsyncTask<Void, String, Boolean> {
	private static final String TAG = "OtpAndPaymentTask";
	/**
	 * Sent unchanged as the paymentmethod form field; no constructor changes it.
	 */
	private String mPaymentMethod = "5";
	private String mOtp;

	public OtpAndPaymentTask(String otp, Map<String, String> cookies, JsoupAsyncListener<String, Boolean> listener) {
		super(cookies, listener);
		mOtp = otp;
	}


	/**
	 * Leaves mOtp null and can only be called from inside this class.
	 */
	private OtpAndPaymentTask(Map<String, String> cookies, JsoupAsyncListener<String, Boolean> listener) {
		super(cookies, listener);
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		String url = Constants.shopUrl() + "/thanh-toan-sim/xac-thuc-otp";

		Log.d(TAG, "Access url: " + url);

		try {
			Connection.Response response = Jsoup.connect(url)
					.method(Connection.Method.POST)
					.userAgent(Constants.UserAgent)
					.referrer(Constants.shopUrl() + "/thanh-toan-sim/thong-tin-giao-hang")
					.cookies(mCookies)
					.data("otp", mOtp)
					.execute();

			// Any non-200 status ends the task before the body is parsed as JSON.
			if (response.statusCode() != 200) {
				return onError(new Error("Request otp error"));
			}
			String jsonString = response.body();
			Log.e(TAG, "OTP: " + jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			// A missing or nonzero errorCode falls through to the server's message below; if
			// message is absent, getString throws a JSONException, which is caught as a parse
			// error.
			if (jsonObject.has("errorCode") && jsonObject.getInt("errorCode") == 0) {
				url = jsonObject.getString("url");
				// Merges cookies set by the OTP response, so the payment-page request and the
				// final POST carry them.
				mCookies.putAll(response.cookies());
				Connection.Response paymentPage = Jsoup.connect(url)
						.followRedirects(true)
						.userAgent(Constants.UserAgent)
						.referrer(Constants.shopUrl() + "/thanh-toan-sim/thong-tin-giao-hang")
						.cookies(mCookies)
						.execute();
				// The token from this page must be posted back as _csrf_token; an empty or missing
				// token stops the flow.
				String csrfToken = paymentPage.parse().select("#csrf_token").val();
				if (TextUtils.isEmpty(csrfToken)) {
					return onError(new Error("Error while getting token for " + url));
				}

				Map<String, String> data = new HashMap<>();
				data.put("_csrf_token", csrfToken);
				data.put("paymentmethod", mPaymentMethod);

				Connection.Response paymentResponse = Jsoup.connect(Constants.shopUrl() + "/thanh-toan-sim/xac-thuc-otp")
						.method(Connection.Method.POST)
						.userAgent(Constants.UserAgent)
						.referrer(url)
						.cookies(mCookies)
						.data(data)
						.execute();

				// jsoup follows redirects by default, so this is the path of the last page reached
				// after the POST.
				String path = paymentResponse.url().getPath();
				if (path.toLowerCase().startsWith("/hoan-thanh-thanh-toan-sim")) {
					// The listener receives the payment page, not the final response.
					return onComplete(true, paymentPage);
				}

				return onError(new Error("Loi khi thanh toan " + url));
			}
			return onError(new Error(jsonObject.getString("message")));
		} catch (IOException e) {
			e.printStackTrace();
			return onError(new Error("Không thể parse data"));
		} catch (JSONException e) {
			e.printStackTrace();
			return onError(new Error("Không thể parse data"));
		}
	}
}
