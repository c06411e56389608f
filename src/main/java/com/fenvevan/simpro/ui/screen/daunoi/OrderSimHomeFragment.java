/*
 * Entry screen for SIM activation, offering three partner options as tappable views. Two of them
 * open a PartnerLoginFragment in ContainerActivity, each with its own shared partner service
 * instance and 1 as the third argument. The third only shows a dialog with the in-development
 * message. The views are looked up and wired in bindView, which onCreateView calls.
 */
package com.fenvevan.simpro.ui.screen.daunoi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.daunoi.viettelapp.service.ViettelAppServicePartner;
import com.fenvevan.simpro.business.daunoi.viettelshop.service.ViettelShopServicePartner;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.ui.screen.ContainerActivity;

public class OrderSimHomeFragment extends Fragment {
    private static final String TAG = "OrderSimHomeFragment";

    View mViettelAppView;
    View mViettelShopView;
    View mBBCSView;

    public OrderSimHomeFragment() {
    }

    public static OrderSimHomeFragment newInstance() {
        OrderSimHomeFragment fragment = new OrderSimHomeFragment();
        // An empty Bundle is still set, so getArguments() is not null for a fragment made here.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_sim_home, container, false);

        bindView(view);

        getActivity().setTitle("Đấu nối sim");
        return view;
    }

    void bindView(View view) {
        mViettelAppView = view.findViewById(R.id.view_viettel_app);
        mViettelShopView = view.findViewById(R.id.view_viettel_shop);
        mBBCSView = view.findViewById(R.id.view_mBBCS);

        // Method references link each view to its handler, and each handler takes the clicked View
        // without using it.
        mViettelAppView.setOnClickListener(this::openViettelAppService);
        mViettelShopView.setOnClickListener(this::openViettelShopService);
        mBBCSView.setOnClickListener(this::openBBCsService);
    }

    void openViettelAppService(View view) {
        PartnerLoginFragment fragment = PartnerLoginFragment.newInstance(
                ViettelAppServicePartner.sharedInstance());
        ContainerActivity.startActivity(getContext(), fragment, 1);
    }

    void openViettelShopService(View view) {
        PartnerLoginFragment fragment = PartnerLoginFragment.newInstance(
                ViettelShopServicePartner.sharedInstance(getContext()));
        ContainerActivity.startActivity(getContext(), fragment, 1);
    }

    void openBBCsService(View view) {
        AlertHelpers.showAlertDialog(getContext(), getString(R.string.message_feature_in_develop));
    }
}
