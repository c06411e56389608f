/*
 * Builds a popup menu of actions for one SIM number, anchored to a view. The constructor inflates
 * the action menu, makes the phone group visible and installs one click listener. That listener
 * turns the SIM's isdn into a number with a leading zero, then dispatches on the item id. The
 * call, SMS, share and copy actions work through platform intents, the clipboard or SmsUtils. The
 * lock and active actions update the record through the shared SimsDataSource and pass the
 * returned Sim to the Listener given at construction, so that listener must be non-null before
 * either status item is tapped.
 */
package com.fenvevan.simpro.ui.menu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.model.Sim;
import com.fenvevan.simpro.repository.database.SimsDataSource;
import com.fenvevan.simpro.util.PermissionUtils;
import com.fenvevan.simpro.util.SmsUtils;

public class SimKeeperActionPopupMenu extends PopupMenu {

    /**
     * Receives the updated Sim after a lock or active status change; it is called without a null
     * check.
     */
    private Listener mListener;
    private Sim mSim;

    public SimKeeperActionPopupMenu(final Context context, View view, final Sim sim, Listener listener) {
        super(context, view);
        mSim = sim;
        mListener = listener;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.sim_keeper_actions, getMenu());
        // Forces the phone action group visible whatever visibility the menu resource declares for
        // it.
        getMenu().setGroupVisible(R.id.action_group_phone, true);

        setOnMenuItemClickListener(item -> {
            // isdn must be non-null here; a number without a leading zero gets one, e.g.
            // "912345678" becomes "0912345678" while "0912345678" is kept. Only the phone actions
            // use this value; the status actions pass the raw isdn.
            String telephone = sim.isdn;
            if (!telephone.startsWith("0")) {
                telephone = "0" + telephone;
            }
            // Each handled id returns true to mark the click consumed; any other id falls through
            // to false.
            switch (item.getItemId()) {
                case R.id.action_sms: {
                    onSendSms(context, telephone);
                }
                return true;
                case R.id.action_call: {
                    callNumber(context, telephone);
                }
                return true;
                case R.id.action_share: {
                    onShareClick(context, item, telephone);
                }
                return true;
                case R.id.action_copy: {
                    onCopyAddressClick(context, telephone);
                }
                return true;
                case R.id.action_charge: {
                }
                return true;
                case R.id.action_mark_lock: {
                    onMarkLockStatus(context, sim);
                }
                return true;
                case R.id.action_mark_active: {
                    onMarkActiveStatus(context, sim);
                }
                return true;
            }
            return false;
        });
    }

    /**
     * Asks the shared data source to update the active status by isdn and forwards whatever Sim it
     * returns straight to the listener.
     */
    private void onMarkActiveStatus(Context context, Sim sim) {
        SimsDataSource source = SimsDataSource.sharedInstance(context);
        Sim newSim = source.updateSimActiveStatus(sim.isdn);
        mListener.onStatusChanged(newSim);
    }

    /**
     * Same flow as onMarkActiveStatus, but for the lock status.
     */
    private void onMarkLockStatus(Context context, Sim sim) {
        SimsDataSource source = SimsDataSource.sharedInstance(context);
        Sim newSim = source.updateSimLockStatus(sim.isdn);
        mListener.onStatusChanged(newSim);
    }

    /**
     * Lets the host screen refresh its view of the SIM after a status action.
     */
    public interface Listener {
        void onStatusChanged(Sim sim);
    }

    /**
     * 1. Phone call
     */
    private void callNumber(Context context, String telephone) {
        // While the phone-call permission still needs requesting, the tap does nothing; nothing
        // here retries the call after a grant.
        if (PermissionUtils.needRequestPermissionPhoneCall(context)) {
            return;
        }
        // ACTION_CALL places the call directly, which is why the permission check comes first;
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-activity Context.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 2. SMS
     */
    private void onComposeNewSmsClick(Context context, String address){
        //Modify phone number
        if (address.startsWith("tel:")) {
            address = address.replaceFirst("tel:", "");
        }
    }

    /**
     * 2.2 SMS
     */
    private void onSendSms(Context context, String address) {
        // Same pattern as the call: returns without sending while the SMS permission still needs
        // requesting.
        if (PermissionUtils.needRequestPermissionSentSMS(context)) {
            return;
        }
        //Modify phone number
        if (address.startsWith("tel:")) {
            // Only the first "tel:" is removed; numbers built by the click listener never carry
            // it, so they pass through unchanged.
            address = address.replaceFirst("tel:", "");
        }
        // Sends the fixed message Constants.SIM_SENT_SMS_MESSAGE to the number, passing null as
        // the last argument.
        SmsUtils.sendSMS(context, address, Constants.SIM_SENT_SMS_MESSAGE, null);
    }

    /**
     * 3. Copy telephone number
     */
    private void onCopyAddressClick(Context context, String address) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The package name serves as the clip label; the toast echoes the copied number.
        ClipData clip = ClipData
                .newPlainText(context.getPackageName(), address);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "Copied to clipboard " + address, Toast.LENGTH_SHORT).show();
    }

    private void onAddToContactsClick(Context context, String telephone) {
        Intent contactIntent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT);
        contactIntent.putExtra("finishActivityOnSaveCompleted", true);
        contactIntent.setData(Uri.fromParts("tel", telephone, null));
        contactIntent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
        context.startActivity(contactIntent);
    }

    /**
     * 4. Share telephone number as plain text
     */
    private void onShareClick(Context context, MenuItem item, String telephone) {
        ShareActionProvider shareActionProvider = (ShareActionProvider) item.getActionProvider();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Strips at most one scheme prefix, e.g. "tel:0912" becomes "0912"; the break stops the
        // loop after the first match.
        String[] stringsToReplace = new String[]{"tel:", "mailto:"};
        String result = telephone;
        for (String replacement : stringsToReplace) {
            if (result.startsWith(replacement)) {
                result = result.substring(replacement.length());
                break;
            }
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, result);
        shareIntent.setType("text/plain");
        // The chooser lets the user pick the receiving app for the plain-text number.
        context.startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    /**
     * Trim url begin with "tel:" or "mailto:"
     *
     * @param url input url
     * @return url without trim prefix
     */
    private String trimUrl(String url) {
        String[] stringsToReplace = new String[]{"tel:", "mailto:"};
        String result = url;
        for (String replacement : stringsToReplace) {
            if (result.startsWith(replacement)) {
                result = result.substring(replacement.length());
                break;
            }
        }
        return result;
    }

    /**
     * 5. Sending email with supported mail applications
     */
    private void onSendEmail(Context context, MenuItem item, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(email));
        context.startActivity(intent);
    }

    /**
     * 6. Open link in browser application
     */
    private void onOpenLink(Context context, MenuItem item, String phone) {
        Uri uri = Uri.parse(phone);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
