/*
 * Tests the Google Sheet screens against GoogleApiServer, a local server for Drive and Sheets
 * created once for the class, while ShadowGoogleAuthUtil hands out a fixed token for the signed-in
 * account. Each test starts with the stored Google sign-in cleared. signInToGoogle stores a test
 * account and returns the result the sign-in screen would get: a test either feeds that intent
 * back to GoogleSignInActivity, or calls it beforehand to open the screens already signed in.
 * importByLink drives the add-file dialogs as a user would. Tests then check the shown texts,
 * SimsDataSource, CustomerService, KeeperFilesDataSource and the stored spreadsheet id.
 */
package com.fenvevan.simpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenvevan.simpro.business.googleservice.GoogleAuthorizeUtil;
import com.fenvevan.simpro.business.CustomerService;
import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.model.FileObject;
import com.fenvevan.simpro.model.Sim;
import com.fenvevan.simpro.repository.database.KeeperFilesDataSource;
import com.fenvevan.simpro.repository.database.SimsDataSource;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.GoogleDriveActivity;
import com.fenvevan.simpro.ui.screen.google.GoogleSignInActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.zzp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.GoogleApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google Sheet import: the Drive file list, adding a sheet by link, and picking a file for the keeper's list. */
@Config(shadows = SheetImportTest.ShadowGoogleAuthUtil.class, instrumentedPackages = {"com.google.android.gms.auth"})
public class SheetImportTest extends AppTest {

    /** Google's token service can't run here: the signed-in account gets a token for any scope. */
    @Implements(className = "com.google.android.gms.auth.zzd")
    public static class ShadowGoogleAuthUtil {
        @Implementation
        public static String getToken(Context context, String accountName, String scope) {
            // A null account name throws instead of giving a token; any other name gets
            // "token-of-" followed by that name.
            if (accountName == null) throw new IllegalArgumentException("Account name cannot be null");
            return "token-of-" + accountName;
        }
    }

    // Static, so one server serves every test in the class; each test uses its own file ids, such
    // as list-1 and add-1.
    static final GoogleApiServer GOOGLE = serve(new GoogleApiServer(), "simpro.google.url");

    // String.format puts the file id after /d/, for example add-1.
    private static final String LINK = "https://docs.google.com/spreadsheets/d/%s/edit#gid=0";

    private Context app;

    @Before
    public void signOutOfGoogle() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears what signInToGoogle stores, so no test starts signed in to Google.
        zzp.zzd(app).clear();
    }

    /** What the library's sign-in screen does: stores the account and returns it as its result. */
    private Intent signInToGoogle() throws Exception {
        // The account grants the read-only Drive and Sheets scopes, and its email is what the list
        // screen later shows.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"email\":\"a@mail.example\",\"displayName\":\"Nguyen A\","
                + "\"obfuscatedIdentifier\":\"42\",\"expirationTime\":0,\"grantedScopes\":["
                + "\"https://www.googleapis.com/auth/drive.readonly\",\"https://www.googleapis.com/auth/spreadsheets.readonly\"]}");
        // The account is stored together with the app's own GoogleSignInOptions from
        // GoogleAuthorizeUtil.
        zzp.zzd(app).zzc(GoogleAuthorizeUtil.getGoogleSignInOptions(), account);
        return new Intent().putExtra("googleSignInAccount", account);
    }

    @Test
    public void signInButtonThenDriveSheetList() throws Exception {
        // Three Drive entries are added, but only the spreadsheet that is neither a folder nor
        // trashed may appear.
        GOOGLE.addSpreadsheet("list-1", "Kho sim tháng 5", Collections.emptyList());
        GOOGLE.addFile("list-folder", "Thư mục sim", GoogleApiServer.MIME_FOLDER);
        GOOGLE.addSpreadsheet("list-old", "Sim cũ", Collections.emptyList());
        GOOGLE.setTrashed("list-old", true);
        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().visible().get();
        assertTrue(activity.findViewById(R.id.sign_in_button).isShown());
        // Before sign-in only the button is shown, and the file list is hidden.
        assertFalse(activity.findViewById(R.id.list).isShown());

        // SignInButton hands the click of its inner button on to its listener
        ((ViewGroup) activity.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(signIn);
        // Hands the stored account back to the activity as the sign-in screen's OK result.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, signInToGoogle());
        await(() -> texts(activity).contains("Kho sim tháng 5"));
        String texts = texts(activity);
        assertTrue(texts, texts.contains("a@mail.example"));
        assertFalse(texts, texts.contains("Thư mục sim") || texts.contains("Sim cũ"));
        assertFalse(activity.findViewById(R.id.sign_in_button).isShown());
    }

    @Test
    public void sheetAddedByLinkImportsItsSims() throws Exception {
        // Rows: a header, a number with spaces and a dotted price, an empty row, and a number with
        // an 84 prefix and no price.
        GOOGLE.addSpreadsheet("add-1", "Kho", Arrays.asList(Arrays.asList("Số", "Giá"),
                Arrays.asList("0912 345 678", "1.500.000"), Arrays.asList(""), Arrays.asList("84983456789")));
        // Only the stored account is needed here; the returned intent is ignored.
        signInToGoogle();
        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().visible().get();

        importByLink(activity, "add-1", "A2");
        await(() -> texts(activity).contains("Thêm thành công: 2 sim"));
        SimsDataSource sims = SimsDataSource.sharedInstance(app);
        // Two sims come from four rows: the A2 start cell skips the header and the empty row is
        // dropped.
        assertEquals(2, sims.getAllSims(null, null, null, true).size());
        // Spaces and the leading zero are dropped, and "1.500.000" becomes 1500000.
        Sim sim = sims.getSimByISDN("912345678");
        assertEquals(1500000L, sim.price);
        // The 84-prefixed number is stored as 983456789.
        assertNotNull(sims.getSimByISDN("983456789"));
        // A successful import also records the sheet as the stored spreadsheet id and as the first
        // keeper file.
        assertEquals("add-1", AppPreferences.getInstance().getSimSpreadSheetId());
        assertEquals("add-1", KeeperFilesDataSource.getInstance(app).getAllFiles(app).get(0).fileId);
        // The progress dialog is closed once the import ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void badLinkBadRowsAndFailedFetchAddNothing() throws Exception {
        GOOGLE.addSpreadsheet("bad-1", "Kho", Arrays.asList(Arrays.asList("Số", "Giá"), Arrays.asList("0912345678")));
        signInToGoogle();
        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().visible().get();

        // a link without the file id keeps the dialog open with its error
        activity.findViewById(R.id.fab_add_file).performClick();
        AlertDialog linkDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) linkDialog.findViewById(R.id.edit_text)).setText("https://docs.google.com/spreadsheets");
        linkDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(linkDialog.isShowing());
        assertEquals("Link không hợp lệ", ((TextInputLayout) linkDialog.findViewById(R.id.layout_edit_text)).getError());
        // A rejected link leaves the dialog open, so it is dismissed before the next import opens
        // its own.
        linkDialog.dismiss();

        // the header row is no phone number: the whole sheet is a bad format
        importByLink(activity, "bad-1", "A1");
        await(() -> texts(activity).contains("Không thể xử lý dữ liệu. Vui lòng kiểm tra lại định dang."));
        // The rejected sheet stores nothing, not even the spreadsheet id.
        assertEquals(0, SimsDataSource.sharedInstance(app).getAllSims(null, null, null, true).size());
        assertNull(AppPreferences.getInstance().getSimSpreadSheetId());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a sheet the server doesn't have: the progress dialog closes
        importByLink(activity, "no-such-sheet", "A1");
        // Right after importByLink, the latest dialog is the progress dialog of the fetch.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        await(() -> !progress.isShowing());
        // Neither failed import was added to the keeper's files.
        assertTrue(KeeperFilesDataSource.getInstance(app).getAllFiles(app).isEmpty());
    }

    @Test
    public void importMenuListsThePickedFile() throws Exception {
        SHOP.addAccount("keeper@mail.example", "secret1");
        signIn("keeper@mail.example", "secret1");
        GOOGLE.addSpreadsheet("pick-1", "Sim nuôi tháng 6", Collections.emptyList());
        signInToGoogle();

        GoogleSignInActivity drive = Robolectric.buildActivity(GoogleSignInActivity.class).setup().visible().get();
        // button_optional_action opens the keeper file list, titled "Danh sách file", inside
        // ContainerActivity.
        drive.findViewById(R.id.button_optional_action).performClick();
        ContainerActivity container = next(drive, ContainerActivity.class);
        assertEquals("Danh sách file", container.getTitle().toString());
        shadowOf(container).clickMenuItem(R.id.action_import_sim);
        // The import menu item starts GoogleSignInActivity for a result, and the picker is built
        // from that same intent.
        ShadowActivity.IntentForResult pick = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(GoogleSignInActivity.class.getName(), pick.intent.getComponent().getClassName());

        ActivityController<GoogleSignInActivity> picker = Robolectric.buildActivity(GoogleSignInActivity.class, pick.intent).setup().visible();
        await(() -> texts(picker.get()).contains("Sim nuôi tháng 6"));
        row(picker.get(), "Sim nuôi tháng 6").performClick();
        // Clicking a sheet in this picker finishes it at once; its result is passed back to the
        // container by hand.
        assertTrue(picker.get().isFinishing());
        shadowOf(container).receiveResult(pick.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());

        await(() -> texts(container).contains("Sim nuôi tháng 6"));
        List<FileObject> files = KeeperFilesDataSource.getInstance(app).getAllFiles(app);
        // The picked sheet's id is the first keeper file.
        assertEquals("pick-1", files.get(0).fileId);
    }

    @Test
    public void customerListAddsCustomersFromASheet() throws Exception {
        // kh-1 has a header, two full customer rows and an empty row; kh-2 has one row whose third
        // cell, the CMND, is empty.
        GOOGLE.addSpreadsheet("kh-1", "Khách tháng 7", Arrays.asList(Arrays.asList("Họ tên", "Số điện thoại"),
                Arrays.asList("Nguyễn Văn An", "0912000111", "123456789", "Hà Nội", "01/02/1990", "03/04/2010"),
                Arrays.asList(""), Arrays.asList("Lê Thị Bích", "0913000222", "987654321", "Đà Nẵng", "05/06/1992", "07/08/2012")));
        GOOGLE.addSpreadsheet("kh-2", "Khách lỗi", Arrays.asList(Arrays.asList("Trần Văn C", "0914000333", "", "Huế", "01/01/1991", "02/02/2011")));
        signInToGoogle();
        ActivityController<MainActivity> main = openDrawerItem(R.id.nav_customers);
        main.get().findViewById(R.id.button_add_from_file).performClick();
        GoogleDriveActivity drive = next(main.get(), GoogleDriveActivity.class);

        // a sheet picked from the list: its two rows are two customers, the empty row is skipped
        await(() -> texts(drive).contains("Khách tháng 7"));
        row(drive, "Khách tháng 7").performClick();
        // Picking a sheet here keeps the screen open and asks for the start cell, in a dialog
        // whose view is the EditText itself.
        assertFalse(drive.isFinishing());
        AlertDialog cellDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(cellDialog).getView()).setText("A2");
        cellDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> texts(drive).contains("Thêm thành công: 2 khách hàng"));
        // Pausing and resuming reloads the customer list, so the new names are shown.
        main.pause().resume();
        String shown = allTexts(main.get());
        assertTrue(shown, shown.contains("Nguyễn Văn An") && shown.contains("Lê Thị Bích"));
        // Looked up by CMND 987654321, the customer keeps the phone number with its leading zero,
        // unlike the stored sims.
        assertEquals("0913000222", CustomerService.sharedInstance(app).getCustomers().stream()
                .filter(c -> c.getCmnd().equals("987654321")).findFirst().get().getPhoneNumber());
        letBarLeave();

        // a row without its CMND makes the sheet a bad format: nothing is added
        importByLink(drive, "kh-2", "A1");
        await(() -> texts(drive).contains("Không thể xử lý dữ liệu. Vui lòng kiểm tra lại định dang."));
        // The count stays at the 2 added from kh-1.
        assertEquals(2, CustomerService.sharedInstance(app).getCustomers().size());
    }

    @Test
    public void overlappingListLoadsShowEachSheetOnce() throws Exception {
        GOOGLE.addSpreadsheet("once-1", "Kho một lần", Collections.emptyList());
        signInToGoogle();
        GoogleSignInActivity activity;
        synchronized (GOOGLE) { // the load of the opening screen is still running when the user pulls to refresh
            activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().visible().get();
            // mListener is private, so reflection fetches it and onRefresh is called as a pull
            // would call it.
            Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
            pulled.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) pulled.get(activity.findViewById(R.id.swipe_refresh))).onRefresh();
        }
        await(() -> texts(activity).contains("Kho một lần"));
        // Waits one real second and one second of main looper time, so a late result from either
        // load would also land before counting.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Splitting on the title gives two pieces when it appears once among the texts; a doubled
        // row gives three.
        assertEquals(2, allTexts(activity).split("Kho một lần").length);
    }

    /** fab_add_file, the link, then the start cell, as the user types them. */
    private static void importByLink(GoogleSignInActivity activity, String fileId, String startCell) {
        activity.findViewById(R.id.fab_add_file).performClick();
        AlertDialog linkDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) linkDialog.findViewById(R.id.edit_text)).setText(String.format(LINK, fileId));
        linkDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog cellDialog = ShadowAlertDialog.getLatestAlertDialog();
        // The start-cell dialog's view is the EditText, so it is cast directly.
        EditText cell = (EditText) shadowOf(cellDialog).getView();
        cell.setText(startCell);
        cellDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work the dialog clicks posted runs before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
