/*
 * Shows a static payment information screen and sets the activity title. A single TextView holds
 * an HTML anchor, and it is set up so that tapping the anchor opens the link.
 */
package com.fenvevan.simpro.ui.screen.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvevan.simpro.R;

public class PaymentFragment extends Fragment {
  private static final String TAG = "PaymentFragment";
  public PaymentFragment() {
    // Required empty public constructor
  }

  public static PaymentFragment newInstance() {
    PaymentFragment fragment = new PaymentFragment();
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_payment, container, false);
    getActivity().setTitle(R.string.title_screen_intemediary_payment);
    TextView textView = view.findViewById(R.id.text_link);
    textView.setClickable(true);
    textView.setLinksClickable(true);
    // Without LinkMovementMethod the anchor would render but ignore taps.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    String text =
        "Để biết thêm chi tiết, vui long xem tại <a href='https://whypay.vn/intemediary_money_transfer.html'>https://whypay.vn</a>";
    // Html.fromHtml turns the anchor tag into a clickable link span and drops the markup from the
    // shown text.
    textView.setText(Html.fromHtml(text));
    return view;
  }
}
