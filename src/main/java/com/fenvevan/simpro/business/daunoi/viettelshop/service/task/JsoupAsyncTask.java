/*
 * Base class for background scraping tasks that share a cookie map and report to a listener on the
 * Android main thread. Subclasses do their network work in doInBackground and then call
 * onComplete, onError or onProgress. Each of these posts the matching listener callback through a
 * Handler on the main Looper, so the listener can touch UI. onComplete hands back its result and
 * onError returns null, so a subclass can return either call directly as the task result.
 */
package com.fenvevan.simpro.business.daunoi.viettelshop.service.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import org.jsoup.Connection;

public abstract class JsoupAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * Callbacks run on the main thread; onComplete also receives whichever jsoup response the
	 * subclass chose to pass.
	 */
	public interface JsoupAsyncListener<Progress, T> {
		void onComplete(T result, Connection.Response response);
		void onError(Error error);
		void onProgress(Progress progress);
	}

	/**
	 * Shared with subclasses; OtpAndPaymentTask and SimRegisterAsyncTask merge response cookies
	 * into it with putAll, so the caller's map must accept puts.
	 */
	Map<String, String> mCookies;

	JsoupAsyncListener<Progress, Result> mListener;

	public JsoupAsyncTask(Map<String, String> cookies, JsoupAsyncListener<Progress, Result> listener) {
		mListener = listener;
		mCookies = cookies;
	}

	/**
	 * Called on the worker thread. The Runnable captures result and response, and the same result
	 * is returned for doInBackground to pass on.
	 */
	protected Result onComplete(Result result, Connection.Response response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onComplete(result, response);
			}
		});
		return result;
	}

	/**
	 * Returns null for any Result type; for Boolean tasks the task result is null, not false.
	 */
	protected Result onError(Error e) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onError(e);
			}
		});
		return null;
	}

	/**
	 * Posts straight to the listener without going through AsyncTask's publishProgress or
	 * onProgressUpdate.
	 */
	protected void onProgress(Progress progress) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onProgress(progress);
			}
		});
	}
}
