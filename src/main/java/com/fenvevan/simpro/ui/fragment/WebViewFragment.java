/*
 * Shows a web page inside a fragment: newInstance stores the title and URL in the arguments
 * bundle, and onCreateView reads both back to set the activity title and load the page into the
 * inflated WebView. Because onCreateView reads both values from getArguments, the fragment has to
 * be built through newInstance.
 */
package com.fenvevan.simpro.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvevan.simpro.R;

/**
 * Shows one web page under the given screen title.
 */
public class WebViewFragment extends Fragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_URL = "url";

    WebView mWebView;

    public WebViewFragment() {
    }

    public static WebViewFragment newInstance(String title, String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, because the fragment manager adds the
        // returned view to the container itself.
        View v = inflater.inflate(R.layout.fragment_web_view, container, false);
        mWebView = (WebView) v.findViewById(R.id.web_view);
        // Links open inside the view instead of handing over to the browser.
        mWebView.setWebViewClient(new WebViewClient());

        getActivity().setTitle(getArguments().getString(ARG_TITLE));
        mWebView.loadUrl(getArguments().getString(ARG_URL));
        return v;
    }
}
