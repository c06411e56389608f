/*
 * Static UI shortcuts for snackbars, a progress dialog and alert dialogs, so that screens show
 * messages with consistent colours and button sets. Most of the dialog helpers call show() before
 * returning the dialog. createProgressDialog and alertPaymentConfirmDialog only build and return
 * the dialog, so the caller has to show it. Login, subscription and payment actions are sent on to
 * LoginActivity, ContainerActivity and ProductManager.
 */
package com.fenvevan.simpro.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.ProductManager;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.login.LoginActivity;
import com.fenvevan.simpro.ui.screen.login.UserProfileFragment;

public class AlertHelpers {
  
  public static void showSuccessBar(Context context, View view, String message) {
    // Success bars use LENGTH_LONG and error bars use LENGTH_SHORT, so success messages stay on
    // screen longer.
    Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
    snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.success));
    snackbar.setActionTextColor(context.getResources().getColor(R.color.on_success));
    snackbar.show();
  }
  
  public static void showErrorBar(Context context, View view, String message) {
    Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
    snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.error));
    snackbar.setActionTextColor(context.getResources().getColor(R.color.on_error));
    snackbar.show();
  }
  
  /**
   * The dialog cannot be cancelled by the user, so the caller is responsible for showing it and
   * dismissing it when the work finishes.
   */
  public static ProgressDialog createProgressDialog(Context context, String message) {
    ProgressDialog progressDialog = new ProgressDialog(context);
    progressDialog.setTitle(message);
    progressDialog.setCancelable(false);
    return progressDialog;
  }
  
  /**
   * The negative button has an empty listener, so pressing it only closes the dialog through
   * AlertDialog's default button behaviour. The positive button opens LoginActivity with false as
   * its second argument.
   */
  public static AlertDialog showS38PermissionAuthDialog(Context context) {
    AlertDialog confirmDialog = new AlertDialog.Builder(context)
        .setMessage("Bạn cần đăng nhập tài khoản đại lý để sử dung chức năng này")
        .setPositiveButton("Đăng nhập", (dialog, which) -> LoginActivity.start(context, false))
        .setNegativeButton("Để sau", (dialog, which) -> {}).create();
    confirmDialog.show();
    return confirmDialog;
  }
  
  public static AlertDialog showS38PermissionSubscribeDialog(Context context) {
    AlertDialog confirmDialog = new AlertDialog.Builder(context)
        .setMessage("Bạn cần gia hạn tài khoản để sử dụng chức năng này.")
        .setPositiveButton("Xem hướng dẫn",
            (dialog, which) -> ContainerActivity.startActivity(context, UserProfileFragment.newInstance()))
        .setNegativeButton("Để sau", (dialog, which) -> {})
        .create();
    confirmDialog.show();
    return confirmDialog;
  }
  
  /**
   * Looks up the product's price through ProductManager. If the product is found, the dialog gets
   * the vi-VN formatted price, a payment button and a "later" button. If it is not found, the
   * dialog has only a "pay later" button. In every branch the listener receives the Button that
   * was pressed, found with getButton(which), so the caller can tell the buttons apart. The
   * listener must not be null.
   */
  public static AlertDialog alertPaymentConfirmDialog(Activity activity, String message, String productCode, View.OnClickListener listener) {
    ProductManager.PriceConfig productConfig = ProductManager.getInstance().findProduct(productCode);

    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
        .setTitle(message);
    if (productConfig != null) {
      builder.setMessage("Bạn cần thanh toán " + Constants.MoneyFormatter.format(productConfig.price))
          .setPositiveButton(activity.getString(R.string.payment_action_title),
              (dialog, which) -> ProductManager.getInstance().doPayment(activity, activity.findViewById(android.R.id.content), productCode,
                  view -> listener.onClick(((AlertDialog) dialog).getButton(which))))
          .setNegativeButton("Để sau", (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which)));
    } else {
      builder.setNegativeButton("Thanh toán sau", (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which)));
    }
    // The dialog is returned without being shown.
    return builder.create();
  }
  
  public static AlertDialog showAlertDialog(Context context, String message) {
    AlertDialog confirmDialog = new AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton("Ok", (dialog, which) -> {})
        .create();
    confirmDialog.show();
    return confirmDialog;
  }
}
