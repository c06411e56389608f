/*
 * Shows payment instructions for one product chosen from a spinner of price configs held by the
 * ProductManager singleton: the amount and a deposit code, each copied to the clipboard when its
 * row is tapped. A code given to newInstance preselects a config; after that, spinner choices
 * update mCode and mProduct and redraw the text through updateDisplayInfo. A swipe refresh calls
 * fetchProduct, which shows a progress dialog and asks the manager to refetch. Each emission of
 * the manager's behavior subject is handled on the main thread: it dismisses the dialog and
 * refresh indicator, then shows an error bar or refreshes the adapter and selection. Every
 * subscription goes into one CompositeDisposable, which is disposed in onDestroy.
 */
package com.fenvevan.simpro.ui.screen.changeowner;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.fenvevan.simpro.business.ProductManager;
import com.fenvevan.simpro.common.AlertHelpers;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.databinding.FragmentDepositGuideBinding;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DepositGuideFragment extends Fragment {
    FragmentDepositGuideBinding mBinding;
    ProductManager mProductManager = ProductManager.getInstance();
    ArrayAdapter<ProductManager.PriceConfig> mProductAdapter;

    /**
     * Code of the config to select. updateProduct selects by it when it is non-empty. It is set by
     * newInstance and by the spinner listener, and is not stored in the arguments bundle.
     */
    String mCode;
    ProductManager.PriceConfig mProduct;

    CompositeDisposable mCompositeDisposable;

    /**
     * Stays null until the first swipe refresh; the subject subscriber dismisses it if it exists.
     */
    ProgressDialog mProgressDialog;

    public DepositGuideFragment() {
    }

    public static DepositGuideFragment newInstance(String code) {
        DepositGuideFragment fragment = new DepositGuideFragment();
        fragment.mCode = code;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mBinding = FragmentDepositGuideBinding.inflate(inflater,container,false);
        setHasOptionsMenu(true);

        mCompositeDisposable = new CompositeDisposable();

        Context context = getContext();

        // The adapter holds the list returned here, while the listener below reads positions from
        // getPriceConfigs again. Spinner positions match config indices only while both refer to
        // the same order.
        mProductAdapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_dropdown_item,mProductManager.getPriceConfigs());
        mBinding.spinnerProduct.setAdapter(mProductAdapter);
        mBinding.spinnerProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // mCode changes only for a non-null entry, but mProduct and the display follow the
                // entry even when it is null; a null entry shows the loading placeholders.
                ProductManager.PriceConfig product = mProductManager.getPriceConfigs().get(position);
                if(product != null){
                    mCode = product.code;
                }
                mProduct = product;
                updateDisplayInfo(mProduct);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The emitted value is ignored, and getError decides the outcome. On error the method
        // returns early, so the adapter and the current selection keep their previous contents.
        Disposable d = mProductManager.getBehaviorSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            mBinding.swipeRefresh.setRefreshing(false);
            if(mProgressDialog != null)
                mProgressDialog.dismiss();

            if(mProductManager.getError() != null){
                AlertHelpers.showErrorBar(context,mBinding.getRoot(),mProductManager.getError().getMessage());
                return;
            }
            mProductAdapter.notifyDataSetChanged();
            updateProduct();
        });
        mCompositeDisposable.add(d);

        // Taps do nothing until some config is selected.
        mBinding.buttonPayment.setOnClickListener((view)->{
            if(mProduct == null)
                return;
            mProductManager.doPayment(context,mBinding.getRoot() ,mProduct.code,null);
        });

        // Selects from whatever configs are already loaded, before any refresh has run.
        updateProduct();

        getActivity().setTitle("Hướng dẫn thanh toán");

        mBinding.swipeRefresh.setOnRefreshListener(()-> {fetchProduct();});

        // Only failures matter here: the success callback discards the result, and an error is
        // printed and shown as an error bar.
        d = mProductManager.fetchPaymentUrl(context,Constants.PRODUCT_REGISTER_1YEAR,0).subscribe(s->{}, e->{
            e.printStackTrace();
            View view = mBinding.getRoot();
            AlertHelpers.showErrorBar(context,view,e.getMessage());
        });

        mCompositeDisposable.add(d);

        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard keeps a second destroy from disposing again; the field is null if the view was
        // never created.
        if(mCompositeDisposable != null && !mCompositeDisposable.isDisposed()){
            mCompositeDisposable.dispose();
        }
    }


    void fetchProduct(){
        mProgressDialog =AlertHelpers.createProgressDialog(getContext(),"Đang tải...");
        mProgressDialog.show();
        ProductManager.getInstance().fetchConfig(getContext());
    }

    /**
     * Syncs the spinner and mProduct with the loaded configs. With a code, it scans for a config
     * whose code equals mCode, keeping the last match's index or -1 if none matches, and then
     * takes mProduct from findProduct(mCode). Without a code and with no product yet, it takes the
     * first config, so the list must not be empty then.
     */
    void updateProduct(){
        int index = 0;
        if(TextUtils.isEmpty(mCode)){
            if(mProduct == null){
                mProduct = mProductManager.getPriceConfigs().get(0);
            }else{
                int i = 0;
                while (i < mProductManager.getPriceConfigs().size()) {
                    if (mProductManager.getPriceConfigs().get(i).equals(mProduct.code))
                        index = i;
                    i++;
                }
            }
            mBinding.spinnerProduct.setSelection(index);
        }else {
            mProduct = null;
            index = -1;
            int i = 0;
            while (i < mProductManager.getPriceConfigs().size()) {
                if (mProductManager.getPriceConfigs().get(i).code.equals(mCode)) {
                    mProduct = mProductManager.getPriceConfigs().get(i);
                    index = i;
                }
                i++;
            }
            mProduct = mProductManager.findProduct(mCode);
            mBinding.spinnerProduct.setSelection(index);
        }

        updateDisplayInfo(mProduct);
    }

    /**
     * The clip label is the package name. The toast repeats the copied text so the user can see
     * exactly what was placed on the clipboard.
     */
    void copy(String text){
        Context c = getContext();
        ClipboardManager clipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(c.getPackageName(), text);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(c,"Nội dung đã được sao chép: \n" +text,Toast.LENGTH_SHORT).show();
    }

    /**
     * A null product shows "_" for the amount, an empty message and a loading label. Otherwise the
     * click listeners are rebound on each call and capture this product's values. For price
     * 150000, tapping copies the raw digits "150000" while the text view shows the value from
     * MoneyFormatter.
     */
    void updateDisplayInfo(ProductManager.PriceConfig product){
        if(product == null){
            mBinding.textDepositAmount.setText("_");
            mBinding.textDepositMessage.setText("");
            mBinding.textProduct.setText("Đang tải...");

            return;
        }

        long price = product.price;
        String depositMsg = mProductManager.getDepositCode(product.code);
        mBinding.layoutDepositAmount.setOnClickListener((view)->copy(price+""));
        mBinding.layoutDepositMessage.setOnClickListener((view)->copy(depositMsg));
        mBinding.textDepositAmount.setText(Constants.MoneyFormatter.format(price));
        mBinding.textDepositMessage.setText(depositMsg);
        mBinding.textProduct.setText(Constants.PRODUCT_NAMES.get(product.code));
    }
}
